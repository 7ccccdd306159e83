/*
 * Shows a list of tags and highlights the one whose server id equals the selected id. The
 * highlight and normal colors are looked up once in the constructor. updateView changes the
 * selection and redraws at once, while setSelectedItemId only stores the id, which shows on the
 * next redraw.
 */
package net.calviza.taldevel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.calviza.taldevel.R;
import net.calviza.taldevel.db.TagTable;
import net.calviza.taldevel.utils.Tools;

/**
 * <p>
 *     体现设置的标签列表
 * </p>
 */

public class LabelSettingAdapter extends BaseAdapter {
    /**
     * Compared with TagTable.getServerId, not with a row position; the default 0 highlights any
     * tag whose server id is 0.
     */
    private int mSelectedItemId = 0;
    private Context mContext;
    private LayoutInflater mInflater;
    private List<TagTable> mList;

    private int bgSelected = 0;
    private int textSelected = 0;
    private int textNormal = 0;

    public LabelSettingAdapter(Context mContext, List<TagTable> mList) {
        this.mContext = mContext;
        this.mInflater = LayoutInflater.from(mContext);
        this.mList = mList;
        bgSelected = mContext.getResources().getColor(R.color.blue_deep_item);
        textSelected = mContext.getResources().getColor(R.color.white);
        textNormal = mContext.getResources().getColor(R.color.ash_deep);
    }

    public void updateView(int selectedItemId) {
        this.mSelectedItemId = selectedItemId;
        this.notifyDataSetChanged();
    }

    public void setSelectedItemId(int selectedItemId) {
        this.mSelectedItemId = selectedItemId;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public TagTable getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.adapter_label_setting, null);
            holder = new ViewHolder();

            holder.tagItem = (TextView) convertView.findViewById(R.id.label_item);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        TagTable tag = getItem(position);
        // 赋值
        if (!Tools.isEmpty(tag.getName())) {
            holder.tagItem.setText(tag.getName());
        } else {
            holder.tagItem.setText("");
        }

        // Both branches set the background and the text color, so a reused row never keeps a
        // highlight from the row it showed before.
        if (tag.getServerId() == mSelectedItemId) {
            holder.tagItem.setBackgroundColor(bgSelected);
            holder.tagItem.setTextColor(textSelected);
        } else {
            holder.tagItem.setBackgroundResource(R.drawable.label_bg);
            holder.tagItem.setTextColor(textNormal);
        }
        return convertView;
    }

    public class ViewHolder {
        private TextView tagItem;
    }

}
