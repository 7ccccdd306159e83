/*
 * Shows a dim, titleless popup with one row for each string in a list. The list, listener and
 * title are kept in fields, so they can be set before the views exist; onCreate binds the views
 * and applies whatever has been set so far. The inner adapter reads mList on every call, so
 * replacing it through updateView and notifying the adapter redraws the rows.
 */
package net.calviza.taldevel.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import net.calviza.taldevel.R;

/**
 * Dialog with a list of choices; a tapped row goes to the caller's item click listener. The
 * title shows only once set.
 */
public class ChoiceListDialog extends Dialog {

    private final Context mContext;
    private List<String> mList;
    private AdapterView.OnItemClickListener mListener;
    private String mTitleText;

    /**
     * Null until onCreate has run; every method that touches them checks this first or runs only
     * after onCreate.
     */
    private TextView mTitle;
    private View mTitleLine;
    private ListView mListView;
    private ChoiceAdapter mAdapter;

    public ChoiceListDialog(Context context, List<String> list,
            AdapterView.OnItemClickListener listener) {
        super(context);
        mContext = context;
        mList = list;
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window wind = getWindow();
        // A transparent window lets only the layout's own background show.
        wind.setBackgroundDrawableResource(android.R.color.transparent);
        wind.addFlags(LayoutParams.FLAG_DIM_BEHIND);
        wind.setWindowAnimations(android.R.style.Animation_Dialog);
        setContentView(R.layout.choice_list_dialog);
        mTitle = (TextView) findViewById(R.id.title);
        mTitleLine = findViewById(R.id.title_line);
        mListView = (ListView) findViewById(R.id.list);
        mAdapter = new ChoiceAdapter();
        mListView.setAdapter(mAdapter);
        // Applies a listener given in the constructor or through setListener before the dialog was
        // created; a null listener leaves the rows unclickable.
        mListView.setOnItemClickListener(mListener);
        // A title set before onCreate is shown here, once its views are bound.
        if (mTitleText != null) {
            showTitle();
        }
    }

    /**
     * Stored as well as applied, so a listener set before onCreate is used by onCreate.
     */
    public void setListener(AdapterView.OnItemClickListener listener) {
        mListener = listener;
        if (mListView != null) {
            mListView.setOnItemClickListener(listener);
        }
    }

    /** Shows title above the choices; may be called before or after the dialog is shown. */
    public void setTitle(String title) {
        mTitleText = title;
        // Before onCreate, only the text is kept and onCreate shows it later.
        if (mTitle != null) {
            showTitle();
        }
    }

    /**
     * Relies on mTitle and mTitleLine being bound, so it is only reached after onCreate.
     */
    private void showTitle() {
        mTitle.setVisibility(View.VISIBLE);
        mTitleLine.setVisibility(View.VISIBLE);
        mTitle.setText(mTitleText);
    }

    /**
     * Before onCreate there is no adapter yet, but the new list is still used because the adapter
     * reads mList when it is created.
     */
    public void updateView(List<String> list) {
        mList = list;
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    private class ChoiceAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null list shows an empty dialog instead of throwing.
            return mList == null ? 0 : mList.size();
        }

        @Override
        public String getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is just the position; it identifies nothing beyond the current list
            // order.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses recycled rows and inflates a new one only when there is nothing to reuse; a
            // reused row gets its text and divider reset below.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.choice_list_item, null);
            }
            ((TextView) convertView.findViewById(R.id.operate)).setText(mList.get(position));
            // the last row has no divider under it
            convertView.findViewById(R.id.line)
                    .setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);
            return convertView;
        }
    }
}
