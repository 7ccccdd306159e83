/*
 * Lists Baidu map place results as rows with a name and an optional address, and adjusts separator
 * lines while a row is pressed or selected. setResultList copies the given results into the
 * adapter's own list, so later changes to the caller's list do not reach it. Each row's root
 * StateLinearLayout reports press and selection changes back to this adapter. The adapter then
 * finds that row among the ListView's visible children. It makes the top line of the row below
 * transparent and restores the selector drawable on release. The first row never shows a top line.
 */
package net.calviza.taldevel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;

import net.calviza.taldevel.R;
import net.calviza.taldevel.utils.Tools;
import net.calviza.contact.widget.StateLinearLayout;

public class MapSearchAdapter extends BaseAdapter implements StateLinearLayout.StateChangedListener {

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Created in the constructor and refilled in place, so it is never null inside this class.
     */
    private List<PoiInfo> mResultList;
    private ListView mListview;
    private String mSearchKey;

    public MapSearchAdapter(Context context, ListView listview) {
        mContext = context;
        mListview = listview;
        mInflater = LayoutInflater.from(context);
        mResultList = new ArrayList<PoiInfo>();
    }

    public void setResultList(List<PoiInfo> resultList) {
        // Clearing first means null or empty input leaves an empty list. The caller still has to
        // call notifyDataSetChanged to redraw.
        mResultList.clear();
        if (resultList != null && resultList.size() > 0) {
            mResultList.addAll(resultList);
        }
    }

    public void setSearchKey(String searchKey) {
        mSearchKey = searchKey;
    }

    /**
     * Returns the adapter's internal list itself.
     */
    public List<PoiInfo> getResultList() {
        return mResultList;
    }

    class ResultHolder {
        TextView mVName;
        TextView mVAddress;
        StateLinearLayout mVRoot;
    }

    @Override
    public void onPressedStateChanged(boolean pressed, View view) {
        // Press and selection changes are handled in the same way.
        onSelectedStateChanged(pressed, view);
    }

    @Override
    public void onSelectedStateChanged(boolean selected, View view) {
        // Only visible children are searched, and getChildAt counts from the first visible row,
        // not from the adapter position. If the touched view is child 2 of 5, pos ends at 3 and
        // child 3's top line changes. If it is the last child, or is not found, pos reaches count
        // or more and nothing changes.
        int count = mListview.getChildCount();
        int pos = 0;
        while (pos < count && !mListview.getChildAt(pos).equals(view)) {
            pos++;
        }
        // the top line to change belongs to the child below the touched one
        pos++;
        if (pos > 0 && pos < count) {
            changeLineBackground(pos, selected);
        }
    }

    private void changeLineBackground(int pos, boolean state) {
        View v = mListview.getChildAt(pos);
        // Rows whose layout has no line_top view are left alone.
        if (v.findViewById(R.id.line_top) != null) {
            if (state == true) {
                v.findViewById(R.id.line_top).setBackgroundColor(mContext.getResources().getColor(R.color.full_transparent));
            } else {
                v.findViewById(R.id.line_top).setBackgroundResource(R.drawable.line_bg_selector);
            }
        }
    }

    @Override
    public int getCount() {
        return mResultList == null ? 0 : mResultList.size();
    }

    @Override
    public PoiInfo getItem(int position) {
        return mResultList == null ? null : mResultList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        ResultHolder holder;
        if (contentView == null) {
            holder = new ResultHolder();
            contentView = mInflater.inflate(R.layout.adapter_map_search_list_item, null);
            holder.mVName = (TextView) contentView.findViewById(R.id.name);
            holder.mVAddress = (TextView) contentView.findViewById(R.id.address);
            holder.mVRoot = (StateLinearLayout) contentView;
            contentView.setTag(holder);
        } else {
            holder = (ResultHolder) contentView.getTag();
        }

        // The listener is set on every bind, so recycled rows also report their state here.
        holder.mVRoot.setOnStateChangedListener(this);

        // Visibility is reset on each bind because a recycled view may come from the first row,
        // which hides its line.
        if (position == 0) {
            contentView.findViewById(R.id.line_top).setVisibility(View.GONE);
        } else {
            contentView.findViewById(R.id.line_top).setVisibility(View.VISIBLE);
        }

        PoiInfo poiInfo = mResultList.get(position);
        holder.mVName.setText(poiInfo.name);
        // When Tools.isEmpty reports no address, the view is hidden. Otherwise it is made visible
        // again, since a recycled row may have hidden it.
        if (Tools.isEmpty(poiInfo.address)) {
            holder.mVAddress.setVisibility(View.GONE);
        } else {
            holder.mVAddress.setText(poiInfo.address);
            holder.mVAddress.setVisibility(View.VISIBLE);
        }
        return contentView;
    }
}
