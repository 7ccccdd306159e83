/*
 * Lists ResTuCao entries as rows, each with an avatar, a sign-name line and a button, and the
 * adapter itself handles the button's clicks. getView binds each row and stores the row's item in
 * the button's tag. onClick reads that tag back and opens a chat through TuCaoActivity.showChat,
 * passing the current user's id.
 */
package net.calviza.taldevel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;

import net.calviza.taldevel.R;
import net.calviza.taldevel.activities.TuCaoActivity;
import net.calviza.taldevel.provider.CurrentUserInfos;
import net.calviza.taldevel.provider.UserIconHelper;
import net.calviza.taldevel.response.ResTuCao;
import net.calviza.taldevel.utils.Tools;
import net.calviza.taldevel.volley.GoNetworkImageView;

public class TuCaoAdapter extends BaseAdapter implements View.OnClickListener{
	private LayoutInflater mInflater;
	private List<ResTuCao> mList;
	private Context mContext;
	private UserIconHelper mUserIconHelper;
	private CurrentUserInfos mCurrentUserInfos;
	public TuCaoAdapter(Context context, List<ResTuCao> list) {
		mContext = context;
		mList = list;
		mInflater = LayoutInflater.from(mContext);
		mUserIconHelper = UserIconHelper.getInstance(mContext);
		mCurrentUserInfos = CurrentUserInfos.getInstance(context);
	}
	
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public ResTuCao getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Recycled rows reuse their cached ViewHolder from the tag, so the layout is inflated only
		// for new rows.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adapter_tucao, null);
			holder = new ViewHolder();
			holder.avator = (GoNetworkImageView) convertView.findViewById(R.id.tucao_icon);
			holder.content = (TextView) convertView.findViewById(R.id.tucao_content);
			holder.sendBn = (Button) convertView.findViewById(R.id.tucao_bn);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		ResTuCao bean = getItem(position);
		// The numeric id is turned into a string because the icon helper takes a string key.
		mUserIconHelper.showUserIcon(holder.avator, ""+bean.getId(), bean.getImg());
		String s = "";
		// A sign name that Tools.isEmpty rejects is shown as "", which clears text left over from
		// a recycled row.
		if (Tools.isEmpty(bean.getSignName())) {
			s = "";
		}else {
			s = bean.getSignName();
		}
		holder.content.setText(s);
		// The tag is reset on every bind, so a recycled button always refers to the item now shown
		// in its row.
		holder.sendBn.setTag(bean);
		holder.sendBn.setOnClickListener(this);
		return convertView;
	}
	
	public class ViewHolder {
        GoNetworkImageView avator;
        TextView content;
        Button sendBn;
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the row button is handled; its tag must hold the ResTuCao that was set in getView.
		case R.id.tucao_bn:
			ResTuCao item = (ResTuCao) v.getTag();
			TuCaoActivity.showChat(item,mContext,mCurrentUserInfos.getId());
			break;

		default:
			break;
		}
	}
}
