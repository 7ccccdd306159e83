/*
 * Lists AccountSee records as rows showing a name, a creation time and each member's share of the
 * fee in 元. The adapter_account_see layout is inflated only when no recycled view is given, and
 * its three TextViews are cached in a ViewHolder. The per-person amount comes from setEachMoney,
 * which divides the total by the number of '$'-separated member ids.
 */
package net.calviza.taldevel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.math.BigDecimal;
import java.util.List;

import net.calviza.taldevel.R;
import net.calviza.taldevel.bean.AccountSee;
import net.calviza.taldevel.utils.DateStyle;
import net.calviza.taldevel.utils.DateUtil;
import net.calviza.taldevel.utils.ListUtil;
import net.calviza.taldevel.utils.Tools;

public class AccountSeeAdapter extends BaseAdapter {
	private List<AccountSee> mList;
	private LayoutInflater mInflater;
	private Context mContext;

	public AccountSeeAdapter(Context context, List<AccountSee> list) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public AccountSee getItem(int position) {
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
			convertView = mInflater.inflate(R.layout.adapter_account_see, null);
			holder.mTitle = (TextView) convertView.findViewById(R.id.account_title);
			holder.mMoney = (TextView) convertView.findViewById(R.id.account_money);
			holder.mTime = (TextView) convertView.findViewById(R.id.account_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		AccountSee bean = getItem(position);
		String name = Tools.isEmpty(bean.getName()) ? "" : bean.getName();
		// Missing fees count as "0", which setEachMoney turns into "0.00元"; a fee string that is
		// not a number makes Double.parseDouble throw.
		String money = Tools.isEmpty(bean.getFees()) ? "0" : bean.getFees();
		long time = bean.getCreateAt() == null ? System.currentTimeMillis() : bean.getCreateAt();
		holder.mTitle.setText(name);
		holder.mMoney.setText(setEachMoney(Double.parseDouble(money), bean.getMembers()));
		holder.mTime.setText(DateUtil.toString(time, DateStyle.YYYY_MM_DD_HH_MM_EN));
		return convertView;
	}

	/**
	 * Splits memberIds on '$' and divides the total among them; for example, a total of 100 with
	 * "1$2$3" passes 33.333… to Tools.getCeilNum at scale 2. With no members, a null list, or a
	 * total of zero or below, the default "0.00元" is returned, which also keeps the division from
	 * running with a zero divisor.
	 */
	private String setEachMoney(double totalMoney, String memberIds) {
		String text = "0.00元";
		List<String> list = ListUtil.getStringList(memberIds, "\\$");
		int memberNum = 0;
		if (list != null && !list.isEmpty()) {
			memberNum = list.size();
		}
		if (memberNum > 0 && totalMoney > 0) {
			BigDecimal bd = Tools.getCeilNum(totalMoney / memberNum, 2);
			text = bd + "元";
		}
		return text;
	}

	public class ViewHolder {
		private TextView mTitle;
		private TextView mMoney;
		private TextView mTime;
	}

}
