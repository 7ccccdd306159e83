/*
 * A LinearLayout that passes every pressed and selected change, together with itself, to an
 * optional StateChangedListener before applying it.
 */
package net.calviza.contact.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class StateLinearLayout extends LinearLayout {

    private StateChangedListener mListener;

    public void setOnStateChangedListener(StateChangedListener listener) {
        mListener = listener;
    }

    public StateLinearLayout(Context context) {
        this(context, null);
    }

    public StateLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setPressed(boolean pressed) {
        // The listener runs before super.setPressed, so during the callback the view still reports
        // its old state; it is also called when the value does not change.
        if(mListener != null) {
            mListener.onPressedStateChanged(pressed, this);
        }

        super.setPressed(pressed);
    }

    @Override
    public void setSelected(boolean selected) {
        // Same order as setPressed: the listener first, then the state change.
        if(mListener != null) {
            mListener.onSelectedStateChanged(selected, this);
        }

        super.setSelected(selected);
    }

    public interface StateChangedListener {
        void onPressedStateChanged(boolean pressed, View view);

        void onSelectedStateChanged(boolean selected, View view);
    }
}
