/*
 * Turns a list of strings into small single-line TextViews, each with coloured text in a rounded
 * box outlined in the same colour, with sizes scaled by the screen density.
 */
package com.common.widget.tagflow;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * One tag per string: the text in a rounded outlined box.
 */
public class TagBaseAdapter extends BaseAdapter {
    private static final int TAG_COLOR = 0xFF00B5FF;

    private final Context mContext;
    /**
     * Kept as given; changes to it show only after notifyDataSetChanged.
     */
    private final List<String> mList;

    public TagBaseAdapter(Context context, List<String> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public String getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is cast to TextView. Styling happens only when a new one is built; every
        // call sets the text.
        TextView tag = (TextView) convertView;
        if (tag == null) {
            float density = mContext.getResources().getDisplayMetrics().density;
            tag = new TextView(mContext);
            tag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tag.setTextColor(TAG_COLOR);
            tag.setSingleLine(true);
            tag.setPadding((int) (8 * density), (int) (3 * density), (int) (8 * density), (int) (3 * density));
            GradientDrawable background = new GradientDrawable();
            // At least 1 px wide: density 0.75 still gives a 1 px stroke, and density 3 gives 3
            // px.
            background.setStroke((int) Math.max(1, density), TAG_COLOR);
            background.setCornerRadius(12 * density);
            tag.setBackground(background);
        }
        tag.setText(getItem(position));
        return tag;
    }
}
