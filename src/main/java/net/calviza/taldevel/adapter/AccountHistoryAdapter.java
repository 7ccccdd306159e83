/*
 * Binds a list of AccountHistory records to list rows, each showing a name, an amount in 元, a
 * creation time, a member count and a send-status marker. The adapter keeps the caller's list by
 * reference, so changes to it appear on the next redraw once the owner notifies the adapter.
 * getView inflates adapter_account_history only when no recycled row is offered, and caches its
 * five TextViews in a ViewHolder stored as the row's tag.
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
import net.calviza.taldevel.bean.AccountHistory;
import net.calviza.taldevel.utils.DateStyle;
import net.calviza.taldevel.utils.DateUtil;
import net.calviza.taldevel.utils.ListUtil;
import net.calviza.taldevel.utils.Tools;

public class AccountHistoryAdapter extends BaseAdapter {
	/**
	 * Held by reference, not copied; getCount and getItem read it directly, so it must not be
	 * null.
	 */
	private List<AccountHistory> mList;
	private LayoutInflater mInflater;
	private Context mContext;

	public AccountHistoryAdapter(Context context, List<AccountHistory> list) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public AccountHistory getItem(int position) {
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
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.adapter_account_history, null);
			holder.mTitle = (TextView) convertView.findViewById(R.id.account_title);
			holder.mMoney = (TextView) convertView.findViewById(R.id.account_money);
			holder.mTime = (TextView) convertView.findViewById(R.id.account_time);
			holder.mMemberNum = (TextView) convertView.findViewById(R.id.account_member_num);
			holder.mSendStatus = (TextView) convertView.findViewById(R.id.account_status);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		AccountHistory bean = getItem(position);
		// Missing values get fallbacks: no name shows blank, no fee parses as 0, and a null
		// creation time shows the current clock time.
		String name = Tools.isEmpty(bean.getName()) ? "" : bean.getName();
		String money = Tools.isEmpty(bean.getFees()) ? "0" : bean.getFees();
		long time = bean.getCreateAt() == null ? System.currentTimeMillis() : bean.getCreateAt();
		// Members arrive as one string joined by '$' (the regex \\$ matches a literal dollar
		// sign); for example "11$12$13" yields three entries and the row reads "3人". A null result
		// leaves the count at 0.
		List<String> list = ListUtil.getStringList(bean.getMembers(), "\\$");
		int memberToatal = 0; // 参与人
		if (list != null) {
			memberToatal = list.size();
		}
		holder.mTitle.setText(name);
		// Fees must parse as a double, because Double.parseDouble throws NumberFormatException on
		// any other text; the value goes to Tools.getCeilNum with a scale of 2 before 元 is
		// appended.
		holder.mMoney.setText(Tools.getCeilNum(Double.parseDouble(money), 2) + "元");
		holder.mTime.setText(DateUtil.toString(time, DateStyle.YYYY_MM_DD_HH_MM_EN));
		holder.mMemberNum.setText(memberToatal + "人");
		// 本地状态不为 3 且不为 0 时显示发送状态
		if (bean.getLocalStatus() != 3 && bean.getLocalStatus() != 0) {
			holder.mSendStatus.setVisibility(View.VISIBLE);
		} else {
			holder.mSendStatus.setVisibility(View.GONE);
		}
		return convertView;
	}

	public class ViewHolder {
		private TextView mTitle;
		private TextView mMoney;
		private TextView mTime;
		private TextView mMemberNum;
		private TextView mSendStatus;
	}

}
