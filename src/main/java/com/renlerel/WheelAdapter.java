/*
 * Gives the item count, each item's text by index, and the maximum item length.
 */
package com.renlerel;

public interface WheelAdapter {
    int getItemsCount();

    String getItem(int index);

    int getMaximumLength();
}
