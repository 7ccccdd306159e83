/*
 * Adapter that shows a list of ChatPanel entries in a grid. Each cell is a vertical LinearLayout
 * with an icon over a label, and recycled cells are reused. The adapter keeps the list it is given
 * rather than a copy, so the caller's changes to that list show up in the count and the items.
 */
package net.calviza.chat.adater;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.calviza.chat.bean.ChatPanel;

/**
 * Grid adapter of one page of the chat's "more" panel: each cell is the panel's icon over its
 * label, hidden when the panel is only a filler.
 */
public class PanelAdapter extends BaseAdapter {
    private static final int ICON_DP = 56;

    private final Context mContext;
    private final List<ChatPanel> mList;

    public PanelAdapter(Context context, List<ChatPanel> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public ChatPanel getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout cell = (LinearLayout) convertView;
        if (cell == null) {
            cell = new LinearLayout(mContext);
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER_HORIZONTAL);
            // Converts 56 dp to pixels: at density 3 the icon is 168 px square.
            int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ICON_DP,
                    mContext.getResources().getDisplayMetrics());
            cell.addView(new ImageView(mContext), new LinearLayout.LayoutParams(size, size));
            TextView label = new TextView(mContext);
            label.setGravity(Gravity.CENTER);
            cell.addView(label);
        }
        // Binding relies on the child order set up above: index 0 is the icon and index 1 is the
        // label.
        ChatPanel panel = getItem(position);
        ((ImageView) cell.getChildAt(0)).setImageResource(panel.getIcon());
        ((TextView) cell.getChildAt(1)).setText(panel.getName());
        // A panel marked invisible keeps its grid slot but shows nothing.
        cell.setVisibility(panel.getVisibility());
        return cell;
    }
}
