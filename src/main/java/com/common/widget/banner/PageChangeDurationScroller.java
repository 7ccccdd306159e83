/*
 * A Scroller that swaps the duration passed to every startScroll call for a fixed value: 1000
 * unless the second constructor supplies another.
 */
package com.common.widget.banner;

import android.content.Context;
import android.widget.Scroller;

/**
 * @Description 控制轮播图切换速度的Scroller
 */
@Deprecated
public class PageChangeDurationScroller extends Scroller {
    //scroller动画维持时间
    private int duration = 1000;

    public PageChangeDurationScroller(Context context) {
        super(context);
    }

    public PageChangeDurationScroller(Context context, int duration) {
        super(context);
        this.duration = duration;
    }

    //忽略传入的时长，始终使用设定的duration
    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // With a duration of 1000, a caller asking for 250 still scrolls over 1000.
        super.startScroll(startX, startY, dx, dy, this.duration);
    }
}
