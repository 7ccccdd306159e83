/*
 * Shows a list of strings as a single-choice popup list that can highlight the chosen row. getView
 * inflates or reuses a row, stores its position in the row's tag, and attaches one shared click
 * listener. On a tap, the listener reads the tag, records the selection, refreshes the list and
 * then calls the optional callback. selectedPosition is the state shared between the click path
 * and getView.
 */
package net.calviza.taldevel.user.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import net.calviza.taldevel.R;

/**
 * 按钮选择\或者单选\
 *
 */
public class TextAdapter extends ArrayAdapter<String> {

    /**
     * When false, getView never changes row backgrounds and selection is tracked only.
     */
    private boolean highlightSelected;
    /**
     * -1 means nothing is selected.
     */
    private int selectedPosition = -1;

    // Item点击事件监听器
    private OnItemClickListener itemClickCallback;
    // item_click\
    private View.OnClickListener itemClickListener;
    /**
     * 事件回调函数
     */
    public interface OnItemClickListener{
        void onItemClick(View view, int position);
    }

    // 数据
    private List<String> items;
    // 上下文对象
    private Context context;


    /**
     * Resource id 0 is passed to the parent because getView inflates its own layout.
     */
    public TextAdapter(Context context, List<String> items, boolean highlightSelected) {
        super(context, 0, items);
        this.context = context;
        this.items = items;
        this.highlightSelected = highlightSelected;
        // One listener is built here and shared by all rows; each row's tag tells it which
        // position was tapped.
        createClickListener();
    }

    /**
     * 创建条目点击监听器
     */
    private void createClickListener()
    {
        itemClickListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Store position
                selectedPosition = (Integer) view.getTag();
                // The call stores the position again and refreshes the list only when the position
                // is in range. The callback fires either way.
                setSelectedPosition(selectedPosition);
                // Notify listener of change
                if (itemClickCallback != null)
                    itemClickCallback.onItemClick(view, (Integer) view.getTag());
            }
        };

    }

    /**
     * 选中某个item
     *
     * @param position
     */
    public void setSelectedPosition(int position)
    {
        // Out-of-range positions are ignored, and so is a null list, leaving the old selection in
        // place.
        if (items != null && position < items.size())
        {
            selectedPosition = position;
            this.notifyDataSetChanged();
        }
    }

    /**
     * The list is not refreshed, so the highlight moves only on the next getView.
     */
    public void setSelectedPositionNoNotify(int position)
    {
        selectedPosition = position;
    }

    public int getSelectedPosition()
    {
        // Returns -1 for a null list or a position past the end; values below zero, such as the
        // initial -1, pass through unchanged.
        if (items == null || selectedPosition >= items.size())
            return -1;
        return selectedPosition;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {

        // A recycled row is reused and only its text, tag, listener and background are reset.
        View view = convertView;
        // Check if existing view is being reused, otherwise inflate a new view from custom row layout
        if (view == null)
        {
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(
                    R.layout.item_pop_content, parent, false);
        }

        TextView item_text = (TextView) view.findViewById(R.id.item_textView_popItem);

        // The tag carries the position to the shared click listener.
        view.setTag(position);

        // Falls back to empty text when the position has no item.
        String itemString = "";

        if (items != null && position < items.size())
        {
            itemString = items.get(position);
        }

        // set item text
        item_text.setText(itemString);

        // attach click listener
        view.setOnClickListener(itemClickListener);

        // 用来修改选中项的背景色
        if (highlightSelected)
        {
            // The background is reset to white first because a recycled row may still carry a
            // highlight.
            view.setBackgroundColor(Color.WHITE);
            if (position == selectedPosition)
                view.setBackgroundColor(context.getResources().getColor(R.color.selection_gray));
        }

        return view;

    }

    /**
     * 设置item点击监听器
     * @param callback
     */
    public void setOnItemClickListener(OnItemClickListener callback)
    {
        // Passing null stops the callbacks, while selection still updates.
        itemClickCallback = callback;
    }


}
