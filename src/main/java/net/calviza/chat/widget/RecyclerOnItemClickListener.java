/*
 * Callback interface for item clicks, given the clicked view and position.
 */
package net.calviza.chat.widget;

import android.view.View;

public interface RecyclerOnItemClickListener {
    /** item 点击回调 */
    public void onItemClick(View view, int position);
}
