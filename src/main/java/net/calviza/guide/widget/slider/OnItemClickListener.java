/*
 * Callback that receives the position of the item that was clicked.
 */
package net.calviza.guide.widget.slider;

public interface OnItemClickListener {
    void onItemClick(int position);
}
