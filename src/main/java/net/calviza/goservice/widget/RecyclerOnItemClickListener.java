/*
 * Receives the clicked item's view and its position when an item is clicked.
 */
package net.calviza.goservice.widget;

import android.view.View;

public interface RecyclerOnItemClickListener {

    void onItemClick(View view, int position);
}
