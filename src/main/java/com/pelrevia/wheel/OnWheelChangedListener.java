/*
 * Called with the wheel plus its old and new values on change.
 */
package com.pelrevia.wheel;

public interface OnWheelChangedListener {
	public void onChanged(AbstractWheel wheel, int oldValue, int newValue);
}
