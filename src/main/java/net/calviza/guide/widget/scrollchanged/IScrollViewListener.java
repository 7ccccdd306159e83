/*
 * Callback receiving an ObservableScrollView's new scroll offsets together with the previous ones.
 */
package net.calviza.guide.widget.scrollchanged;

import com.common.widget.scrollchanged.ObservableScrollView;

/**
 * ObservableScrollView滚动的监听类
 */

public interface IScrollViewListener {
    void onScrollChanged(ObservableScrollView scrollView, int x,int y,int oldx,int oldy);
}
