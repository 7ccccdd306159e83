/*
 * Consumes touch events, reports to one settable listener, and says whether scaling is underway.
 */
package com.pelrevia.photoview.gestures;

import android.view.MotionEvent;

public interface GestureDetector {

    boolean onTouchEvent(MotionEvent ev);

    boolean isScaling();

    void setOnGestureListener(OnGestureListener onGestureListener);
}
