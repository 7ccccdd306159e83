/*
 * Shows the members of an account as avatar tiles, with placeholder tiles for adding and removing
 * members and an optional kick button on each member. Entries with a negative member id are action
 * tiles, not people, and the ids -100 and -101 choose the add and delete images. updateView swaps
 * in a new list, sorts it in place by AccountMember's natural ordering, sets whether kick buttons
 * show, and asks the widget to redraw. Avatars for real members are loaded through the shared
 * UserIconHelper instance by member id and icon.
 */
package net.calviza.taldevel.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.calviza.taldevel.R;
import net.calviza.taldevel.bean.AccountMember;
import net.calviza.taldevel.provider.UserIconHelper;
import net.calviza.taldevel.utils.Tools;
import net.calviza.taldevel.volley.GoNetworkImageView;

public class AccountMemberAdapter extends BaseAdapter {
	/**
	 * Whether real members get a visible kick button; it starts false and only updateView changes
	 * it.
	 */
	private boolean mIsKick = false;
	private ArrayList<String> mMemberList;
	private List<AccountMember> mList;
	private LayoutInflater mInflater;
	private Context mContext;
	private UserIconHelper mUserIconHelper;

	public AccountMemberAdapter(Context context, List<AccountMember> list, ArrayList<String> memberList) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mList = list;
		mMemberList = memberList;
		mUserIconHelper = UserIconHelper.getInstance(mContext);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public AccountMember getItem(int position) {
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
			convertView = mInflater.inflate(R.layout.adapter_account_member, null);
			holder = new ViewHolder();
			holder.mAvator = (GoNetworkImageView) convertView.findViewById(R.id.member_list_item_avator);
			holder.mNickname = (TextView) convertView.findViewById(R.id.member_list_item_nick);
			holder.mDeleteView = (ImageView) convertView.findViewById(R.id.member_list_item_kick);
			holder.mGroupManager = (ImageView) convertView.findViewById(R.id.member_list_item_identity);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 添加设置图像大小
		int widthAndHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 55, mContext.getResources()
				.getDisplayMetrics());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(widthAndHeight, widthAndHeight);
		holder.mAvator.setLayoutParams(params);
		// The kick button carries its row index as its tag, so the member at that position can be
		// looked up from the button view.
		holder.mDeleteView.setTag(position);

		AccountMember bean = getItem(position);

		// Both branches set the visibility of each view they use because rows are recycled; a row
		// that last showed a member would otherwise keep its name and kick button on an action
		// tile.
		if (bean.getMemberId() < 0) {
			holder.mGroupManager.setVisibility(View.GONE);
			holder.mNickname.setVisibility(View.GONE);
			holder.mDeleteView.setVisibility(View.GONE);
			// -100 为添加按钮，-101 为删除按钮
			if(bean.getMemberId() == -100){
				holder.mAvator.setLocalImageResource(R.drawable.member_list_item_add);
			}else if(bean.getMemberId() == -101){
				holder.mAvator.setLocalImageResource(R.drawable.member_list_item_del);
			}
			holder.mAvator.setVisibility(View.VISIBLE);
		} else {
			holder.mGroupManager.setVisibility(View.GONE);
			holder.mAvator.setVisibility(View.VISIBLE);
			holder.mNickname.setVisibility(View.VISIBLE);
			String name = Tools.isEmpty(bean.getNickname()) ? "" : bean.getNickname();
			holder.mNickname.setText(name);
			mUserIconHelper.showUserIcon(holder.mAvator,String.valueOf(bean.getMemberId()),bean.getIcon());
			// 可踢人时显示删除按钮
			if (mIsKick) {
				holder.mDeleteView.setVisibility(View.VISIBLE);
			} else {
				holder.mDeleteView.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	public void updateView(List<AccountMember> list, boolean isKick) {
		mList = list;    
		// Sorting changes the list passed in, not a copy, and needs AccountMember to be
		// Comparable; a null list fails here.
		Collections.sort(mList);    
		mIsKick = isKick;
		notifyDataSetChanged();
	}

	public class ViewHolder {
		private TextView mNickname;
		private GoNetworkImageView mAvator;
		private ImageView mDeleteView;
		private ImageView mGroupManager;
	}

}
