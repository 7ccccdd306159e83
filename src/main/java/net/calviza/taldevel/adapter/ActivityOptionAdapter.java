/*
 * Shows a list of OptionsEntity labels and highlights those also found in a separate selected list
 * with a deep blue background and white text; the rest get the label_bg drawable and ash-coloured
 * text. The three colours are resolved once in the constructor. Selection lives only in
 * mSelectedList, which callers can replace or add to.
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
import net.calviza.taldevel.bean.OptionsEntity;

public class ActivityOptionAdapter extends BaseAdapter {
	private List<OptionsEntity> mList;
	private List<OptionsEntity> mSelectedList;
	private LayoutInflater mInflater;
	private Context mContext;
	private int bgSelected = 0;
	private int textSelected = 0;
	private int textNormal = 0;

	public ActivityOptionAdapter(Context context, List<OptionsEntity> list, List<OptionsEntity> selectedList) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mList = list;
		mSelectedList = selectedList;
		bgSelected = context.getResources().getColor(R.color.blue_deep_item);
		textSelected = context.getResources().getColor(R.color.white);
		textNormal = context.getResources().getColor(R.color.ash_deep);
	}

	/**
	 * Unlike setSelectedItem and setSelectedList, this redraws the widget; after those two the
	 * owner must call notifyDataSetChanged for the highlights to change.
	 */
	public void updateView(List<OptionsEntity> selectedList) {
		mSelectedList = selectedList;
		this.notifyDataSetChanged();
	}

	public void setSelectedItem(OptionsEntity selectedID) {
		// Adds to whichever list was last passed in, so the caller's list changes too; duplicates
		// are not checked.
		mSelectedList.add(selectedID);
	}

	public void setSelectedList(List<OptionsEntity> selectedList) {
		mSelectedList = selectedList;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public OptionsEntity getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adapter_label_setting, null);
			holder = new ViewHolder();
			holder.tagItem = (TextView) convertView.findViewById(R.id.label_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		OptionsEntity entity = getItem(position);
		String name = entity.getName();
		holder.tagItem.setText(name);
		// Membership uses List.contains, which compares by OptionsEntity.equals. Both branches set
		// background and text colour, so a recycled row never keeps the other state.
		if (mSelectedList.contains(entity)) {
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
