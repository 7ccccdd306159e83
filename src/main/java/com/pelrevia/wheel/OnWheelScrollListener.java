/*
 * Called with the wheel when its scrolling starts and when it finishes.
 */
package com.pelrevia.wheel;

public interface OnWheelScrollListener {
	
	public void onScrollingStarted(AbstractWheel wheel);
	
	public void onScrollingFinished(AbstractWheel wheel);
	
}
