/*
 * Told, with the WheelView, when its scrolling starts and when it finishes.
 */
package com.renlerel;

public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
