/*
 * A LinearLayout that reports each pressed and selected change, including repeats of the same
 * value, to one optional listener before applying it, so the listener can restyle the layout in
 * step.
 */
package net.calviza.taldevel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class StateLinearLayout extends LinearLayout {

	private StateChangedListener mListener;

	public interface StateChangedListener {
		void onPressedStateChanged(boolean pressed, View content);

		/**
		 * The parameter named pressed carries the selected value here.
		 */
		void onSelectedStateChanged(boolean pressed, View content);
	}

	public void setOnStateChangedListener(StateChangedListener listener) {
		this.mListener = listener;
	}

	public StateLinearLayout(Context context) {
		this(context, null);
	}

	public StateLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setPressed(boolean pressed) {
		if (mListener != null) {
			// Called before super.setPressed, so isPressed() inside the callback still returns the
			// old state.
			mListener.onPressedStateChanged(pressed, this);
		}
		super.setPressed(pressed);
	}

	@Override
	public void setSelected(boolean selected) {
		if (mListener != null) {
			mListener.onSelectedStateChanged(selected, this);
		}
		super.setSelected(selected);
	}
}
