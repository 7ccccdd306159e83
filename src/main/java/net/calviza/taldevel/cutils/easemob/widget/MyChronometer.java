/*
 * A Chronometer whose updates do not pause when its window is hidden. The override reports every
 * window visibility change to the base class as VISIBLE, so window hiding never stops the ticking.
 */
package net.calviza.taldevel.cutils.easemob.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Chronometer;

public class MyChronometer extends Chronometer {
 
	public MyChronometer(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public MyChronometer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyChronometer(Context context) {
		super(context);
	}

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(View.VISIBLE);//始终按可见处理，窗口隐藏时计时也不停止刷新
    }
    

}
