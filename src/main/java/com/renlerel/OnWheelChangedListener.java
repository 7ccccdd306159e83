/*
 * Told of a WheelView value change with its old and new values.
 */
package com.renlerel;

public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
