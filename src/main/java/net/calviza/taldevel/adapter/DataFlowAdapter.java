/*
 * Backs an expandable list of data-traffic statistics with three fixed groups: upload at group 0,
 * download at 1 and unknown at 2. Each group header shows a label and the summed mTotalSize of its
 * StatisticsItem entries, formatted by Tools.convertSize, and each child row shows one item's key,
 * hit count and size. The three lists are handed in through separate setters and held by
 * reference. All three must be non-null before the widget asks for counts or views, since those
 * methods read them without checks.
 */
package net.calviza.taldevel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.LinkedList;

import net.calviza.taldevel.R;
import net.calviza.taldevel.StatisticsItem;
import net.calviza.taldevel.utils.Tools;

/**
 * 伸缩 adapter
 */
public class DataFlowAdapter extends BaseExpandableListAdapter {

    private Context mContext;

    private LinkedList<StatisticsItem> mUploadItems;

    private LinkedList<StatisticsItem> mDownLoadItems;

    private LinkedList<StatisticsItem> mUnknowItems;

    public DataFlowAdapter(Context context) {
        this.mContext = context;
    }

    public void setUploadItems(LinkedList<StatisticsItem> uploadItems) {
        this.mUploadItems = uploadItems;
    }

    public void setDownLoadItems(LinkedList<StatisticsItem> downLoadItems) {
        this.mDownLoadItems = downLoadItems;
    }

    public void setUnknowItems(LinkedList<StatisticsItem> unknowItems) {
        this.mUnknowItems = unknowItems;
    }

    @Override
    public int getGroupCount() {
        // The group count is fixed at three, matching the index mapping used in getChildrenCount,
        // getGroupView and getChildView.
        return 3;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        int count = 0;
        // A group index outside 0 to 2 matches no case and reports no children.
        switch (groupPosition) {
            case 0:
                count = mUploadItems.size();
                break;
            case 1:
                count = mDownLoadItems.size();
                break;
            case 2:
                count = mUnknowItems.size();
                break;
        }
        return count;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return 3;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A holder is created and attached only for a freshly inflated row, then read from the tag
        // in both cases, so a recycled view must come from this same group layout.
        if (convertView == null) {
            GroupHolder holder = new GroupHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_data_flow_group_item, null);
            holder.mVType = (TextView) convertView.findViewById(R.id.type);
            holder.mVSize = (TextView) convertView.findViewById(R.id.size);
            convertView.setTag(holder);
        }
        GroupHolder holder = (GroupHolder) convertView.getTag();
        if (groupPosition == 0) {
            holder.mVType.setText("上传");
            // The total is recomputed on every bind by walking the whole list; for example, items
            // of 1024 and 2048 give 3072, which Tools.convertSize then formats.
            long size = 0;
            for (StatisticsItem item : mUploadItems) {
                size += item.mTotalSize;
            }
            holder.mVSize.setText("已上传: " + Tools.convertSize(size));
        } else if (groupPosition == 1) {
            holder.mVType.setText("下载");
            long size = 0;
            for (StatisticsItem item : mDownLoadItems) {
                size += item.mTotalSize;
            }
            holder.mVSize.setText("已下载: " + Tools.convertSize(size));
        } else if (groupPosition == 2) {
            holder.mVType.setText("未知");
            long size = 0;
            for (StatisticsItem item : mUnknowItems) {
                size += item.mTotalSize;
            }
            // The unknown group labels its sum as a plain total size rather than as uploaded or
            // downloaded.
            holder.mVSize.setText("总大小: " + Tools.convertSize(size));
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            ChildHolder holder = new ChildHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_data_flow_list_item, null);
            holder.mVKey = (TextView) convertView.findViewById(R.id.key);
            holder.mVNumber = (TextView) convertView.findViewById(R.id.number);
            holder.mVSize = (TextView) convertView.findViewById(R.id.size);
            convertView.setTag(holder);
        }
        ChildHolder holder = (ChildHolder) convertView.getTag();
        // Picks the list with the same group mapping as the headers; the group index must be 0 to
        // 2, or item stays null when the next line reads it.
        StatisticsItem item = null;
        switch (groupPosition) {
            case 0 :
                item = mUploadItems.get(childPosition);
                break;
            case 1 :
                item = mDownLoadItems.get(childPosition);
                break;
            case 2 :
                item = mUnknowItems.get(childPosition);
                break;
        }
        holder.mVKey.setText("Key: " + item.mKey);
        holder.mVNumber.setText("次数: " + item.mHitTimes);
        holder.mVSize.setText("大小: " + Tools.convertSize(item.mTotalSize));
        return convertView;
    }

    /**
     * Every child row reports itself selectable, so the widget passes child taps on to its click
     * handling.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    class GroupHolder {

        TextView mVType;

        TextView mVSize;

    }

    class ChildHolder {

        TextView mVKey;

        TextView mVNumber;

        TextView mVSize;

    }

}
