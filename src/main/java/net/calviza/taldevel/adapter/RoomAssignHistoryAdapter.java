/*
 * Lists room-assignment history records, each row showing its date formatted in the
 * YYYY_MM_DD_HH_MM_CN style, with a bottom divider on every row but the last. The adapter also
 * listens to each row's StateLinearLayout. When a row is pressed or selected, it makes the divider
 * lines of the visible row above transparent, and it restores their selector background when the
 * state clears.
 */
package net.calviza.taldevel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import net.calviza.taldevel.R;
import net.calviza.taldevel.db.RoomAssignTable;
import net.calviza.taldevel.utils.DateStyle;
import net.calviza.taldevel.utils.DateUtil;
import net.calviza.taldevel.utils.Tools;
import net.calviza.contact.widget.StateLinearLayout;

public class RoomAssignHistoryAdapter extends BaseAdapter implements
		StateLinearLayout.StateChangedListener {
	private Context mContext;
	private List<RoomAssignTable> mList;
	private LayoutInflater mInflater;
	/**
	 * Used only to find rows by child index; child indices count rows currently on screen, not
	 * adapter positions.
	 */
	private ListView mListview;

	public RoomAssignHistoryAdapter(Context mContext,
			List<RoomAssignTable> mList, ListView mListview) {
		super();
		this.mContext = mContext;
		this.mList = mList;
		this.mListview = mListview;
		this.mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		// A null list is treated as empty.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public RoomAssignTable getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.adapter_room_assign_history, null);
			holder.title = (TextView) convertView.findViewById(R.id.titleText);
			// The cast requires the layout's root element to be the StateLinearLayout itself.
			holder.mMyLinearLayout = (StateLinearLayout) convertView;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.mMyLinearLayout.setOnStateChangedListener(this);
		final RoomAssignTable bean = mList.get(position);
		// The stored date is numeric text, parsed to a long before formatting; an empty formatted
		// result shows as "".
		long checkInAt = Long.valueOf(bean.getDate());
		String time = DateUtil.toString(checkInAt,DateStyle.YYYY_MM_DD_HH_MM_CN);	
		if (Tools.isEmpty(time)) {
			holder.title.setText("");
		} else {
			holder.title.setText(time);
		}
		// Set on every bind so a recycled row gets its divider back when it is no longer last.
		if (position < (getCount() - 1)) {
			convertView.findViewById(R.id.line_bottom).setVisibility(View.VISIBLE);
		} else if (position == (getCount() - 1)) {
			convertView.findViewById(R.id.line_bottom).setVisibility(View.GONE);
		}
		return convertView;
	}
	public class ViewHolder {
		public TextView title;
		StateLinearLayout mMyLinearLayout;
	}
	@Override
	public void onPressedStateChanged(boolean pressed, View view) {
		onSelectedStateChanged(pressed,view);
	}

	@Override
	public void onSelectedStateChanged(boolean selected, View view) {
		// The loop leaves pos equal to count when the view is not a visible child; that case and
		// pos 0, with no row above on screen, return early.
		int count = mListview.getChildCount();
		int pos = 0;
		for (; pos < count; pos++) {
			if (mListview.getChildAt(pos).equals(view)) {
				break;
			}
		}
		if ((pos <= 0) || (pos >= count)) {
			return;
		}
		// the row above the touched one shares its divider line
		changeLineBackground(pos - 1, selected);
	}
	
	/**
	 * Each line is changed only if the row's layout contains it: true gives the transparent
	 * colour, false restores line_bg_selector.
	 */
	private void changeLineBackground(int pos, boolean state) {
		View v = mListview.getChildAt(pos);
		if (v.findViewById(R.id.line_top) != null) {
			if (state) {
				v.findViewById(R.id.line_top)
						.setBackgroundColor(mContext.getResources().getColor(R.color.full_transparent));
			} else {
				v.findViewById(R.id.line_top).setBackgroundResource(R.drawable.line_bg_selector);
			}
		}
		if (v.findViewById(R.id.line_bottom) != null) {
			if (state) {
				v.findViewById(R.id.line_bottom).setBackgroundColor(
						mContext.getResources().getColor(R.color.full_transparent));
			} else {
				v.findViewById(R.id.line_bottom).setBackgroundResource(R.drawable.line_bg_selector);
			}
		}
	}
}
