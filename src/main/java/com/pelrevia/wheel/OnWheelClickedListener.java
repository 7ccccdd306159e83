/*
 * Called with the wheel and the index of the clicked item.
 */
package com.pelrevia.wheel;

public interface OnWheelClickedListener {
	
	public void onItemClicked(AbstractWheel wheel, int itemIndex);
	
}
