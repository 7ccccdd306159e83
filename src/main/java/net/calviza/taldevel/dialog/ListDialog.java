/*
 * Shows a list of strings in a dimmed dialog and reports taps to a ListDialogListener, together
 * with a caller-set position. The private ChoiceAdapter renders each string as one row and hides
 * the divider under the last row. updateView can replace the list later; it hands the new list to
 * the adapter, which refreshes the rows. initView builds the adapter during onCreate, so setTitle
 * and updateView need the dialog to have been created.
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

import java.util.Arrays;
import java.util.List;

import net.calviza.taldevel.R;

public class ListDialog extends Dialog implements AdapterView.OnItemClickListener{

    private Context mContext;

    private ListDialogListener mListDialogListener;

    /**
     * May be null, in which case the adapter shows zero rows.
     */
    private List<String> mList;

    private TextView mTitle;
    private View mTitleLine;

    private ListView mListView;

    private ChoiceAdapter mAdapter;

    /**
     * Passed back unchanged as dialogPosition with every tap; it is 0 unless setPosition is
     * called.
     */
    private int mPosition = 0;

    public ListDialog(Context context, List<String> list, ListDialogListener listDialogListener){
        super(context);
        mContext = context;
        mList = list;
        mListDialogListener = listDialogListener;
    }

    public ListDialog(Context context, String[] list, ListDialogListener listDialogListener){
        super(context);
        mContext = context;
        // A null or empty array leaves mList null, which the adapter treats as zero rows.
        if(list != null && list.length > 0) {
            // Arrays.asList gives a fixed-size list backed by the caller's array, so later writes
            // to that array show up in the rows.
            mList = Arrays.asList(list);
        }
        mListDialogListener = listDialogListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(true);
        Window wind = this.getWindow();
        wind.setBackgroundDrawableResource(android.R.color.transparent);
        wind.addFlags(LayoutParams.FLAG_DIM_BEHIND);
        wind.setWindowAnimations(android.R.style.Animation_Dialog);
        setContentView(R.layout.choice_list_dialog);
        initView();
    }

    public void initView() {
        mTitle = (TextView) findViewById(R.id.title);
        mTitleLine = findViewById(R.id.title_line);

        mListView = (ListView) findViewById(R.id.list);
        // The adapter is built here, so updateView before onCreate would meet a null mAdapter.
        mAdapter = new ChoiceAdapter(mList);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
    }

    /**
     * Makes the title and its divider visible and sets the text; needs onCreate to have run, since
     * both views are found there.
     */
    public void setTitle(String title){
        mTitle.setVisibility(View.VISIBLE);
        mTitleLine.setVisibility(View.VISIBLE);
        mTitle.setText(title);
    }

    public void setPosition(int position) {
        this.mPosition = position;
    }

    public void updateView(List<String> list) {
        mList = list;
        mAdapter.updateView(mList);
    }

    public interface ListDialogListener{
        public void onItemClick(int dialogPosition,int listPosition);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position,
                            long id) {
        // position is the tapped row index; mListDialogListener must be non-null, as neither
        // constructor checks it.
        mListDialogListener.onItemClick(this.mPosition, position);
    }

    private class ChoiceAdapter extends BaseAdapter {

        private List<String> mData;

        public ChoiceAdapter(List<String> list){
            mData = list;
        }

        @Override
        public int getCount() {
            // Null data counts as an empty list.
            return mData == null? 0 : mData.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            if (convertView == null) {
                // A row is inflated only when no recycled view is offered; otherwise the recycled
                // row is refilled.
                convertView = LayoutInflater.from(ListDialog.this.mContext).inflate(R.layout.choice_list_item, null);
            }

            TextView textView = (TextView) convertView.findViewById(R.id.operate);
            textView.setText(mData.get(position));

            // The divider is set both ways because a recycled row may come from the last position;
            // with 3 rows, only position 2 hides it.
            if(position == getCount() - 1) {
                convertView.findViewById(R.id.line).setVisibility(View.GONE);
            } else{
                convertView.findViewById(R.id.line).setVisibility(View.VISIBLE);
            }
            return convertView;
        }

        /**
         * Replaces the shown list and notifies the ListView so it redraws.
         */
        public void updateView(List<String> list) {
            mData = list;
            notifyDataSetChanged();
        }
    }

}
