/*
 * A GridView that reports a finger lifted over empty space, where no item lies, to an optional
 * listener, and lets that listener's return value decide whether the event is consumed.
 */
package net.calviza.taldevel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

public class MemberGrid extends GridView {

    private OnTouchBlankPositionListener onTouchBlankPositionListener;

    public interface OnTouchBlankPositionListener {
        boolean onTouchBlankPosition();
    }

    public MemberGrid(Context context) {
        super(context);

    }

    public MemberGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MemberGrid(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnTouchBlankPositionListener(OnTouchBlankPositionListener listener) {
        onTouchBlankPositionListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handler = false;
        // Without a listener every event goes straight to GridView. With one, a disabled grid
        // consumes touches only if clickable, and an ACTION_UP that lands off every item goes to
        // the listener instead of GridView.
        if (onTouchBlankPositionListener != null) {
            if (!isEnabled()) {
                return isClickable() || isLongClickable();
            }

            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_UP:
                    int position = pointToPosition((int) event.getX(), (int) event.getY());
                    if (position == INVALID_POSITION) {
                        return onTouchBlankPositionListener.onTouchBlankPosition();
                    }
                    break;
            }
        }
        if(event.getAction() == MotionEvent.ACTION_MOVE){
            handler = super.onTouchEvent(event);
        }else{
            handler = super.onTouchEvent(event);
        }
        return handler;
    }


}
