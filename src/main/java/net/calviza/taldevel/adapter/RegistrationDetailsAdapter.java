/*
 * Binds a list of registration rows of two kinds, section titles and applicants, and lets the
 * organiser approve an applicant from the row's button. Approving sends an agree message through
 * GoRoute's MessageSender; the send callbacks post to a Handler, which on success appends the
 * applicant to one of two header lists chosen by the row's type, refreshes that header adapter and
 * its count label, and on failure restores the button. Each RegistrationDetail's agree field
 * carries the button state between binding and clicks: 0 not approved, 2 pending, any other value
 * approved. The setters' values are read at click time, and without setResRegistrationHead the
 * limit check is skipped.
 */
package net.calviza.taldevel.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import net.calviza.taldevel.R;
import net.calviza.taldevel.bean.RegistrationDetail;
import net.calviza.taldevel.bean.RegistrationDetailPersonnel;
import net.calviza.taldevel.goroute.GoRoute;
import net.calviza.taldevel.goroute.MessageSender;
import net.calviza.taldevel.message.ActivityMessage;
import net.calviza.taldevel.message.GoRouteMessage;
import net.calviza.taldevel.provider.CurrentUserInfos;
import net.calviza.taldevel.provider.UserIconHelper;
import net.calviza.taldevel.response.ResRegistrationHead;
import net.calviza.taldevel.utils.Debuger;
import net.calviza.taldevel.utils.ToastUtil;
import net.calviza.taldevel.utils.Tools;
import net.calviza.taldevel.utils.ValuesUtil;
import net.calviza.taldevel.volley.GoNetworkImageView;

/**
 * <p>活动报名详情
 */
public class RegistrationDetailsAdapter extends BaseAdapter implements
		View.OnClickListener {
	private Context mContext;
	private List<RegistrationDetail> mList;
	private LayoutInflater mInflater;
	private UserIconHelper mUserIconHelper;
	private CurrentUserInfos mCurrentUserInfos = null;
	/**
	 * Header lists owned by the caller; this adapter appends approved applicants to them and reads
	 * their sizes for the limit check.
	 */
	private List<RegistrationDetailPersonnel> mHeadLiftList;
	private List<RegistrationDetailPersonnel> mHeadDrivindList;
	/**
	 * Adapters shown over those header lists, notified after each append so the new avatar
	 * appears.
	 */
	private RegisrationDetailHeadAdapter mHeadDrivingAdapter;
	private RegisrationDetailHeadAdapter mHeadLiftAdapter;
	private TextView mHeadLiftNum;
	private TextView mHeadDrivingNum;
	private String mActionId;
	/**
	 * Default sent in the agree message until setActionType is called.
	 */
	private int mActivityType = ActivityMessage.ACTIVITY_TYPE_NORMAL;
	private String mActivityTitle = "";
	/**
	 * Planned limits; while null, isAttainUpper does nothing.
	 */
	private ResRegistrationHead mHead;
	

	/**
	 * Keeps the caller's lists, header adapters and count labels by reference, so appends made
	 * after an approval show up in the caller's header views.
	 */
	public RegistrationDetailsAdapter(Context mContext,
			List<RegistrationDetail> mList,
			List<RegistrationDetailPersonnel> headDrivindList,
			List<RegistrationDetailPersonnel> headLiftList,
			RegisrationDetailHeadAdapter headDrivingAdapter,
			RegisrationDetailHeadAdapter headLiftAdapter,
			TextView headDrivingTop,TextView headLiftNum,
			String mActionId) {
		super();
		this.mContext = mContext;
		this.mInflater = LayoutInflater.from(mContext);
		this.mUserIconHelper = UserIconHelper.getInstance(mContext);
		this.mCurrentUserInfos = CurrentUserInfos.getInstance(mContext);
		this.mList = mList;
		this.mHeadDrivindList = headDrivindList;
		this.mHeadLiftList = headLiftList;
		this.mHeadDrivingNum = headDrivingTop;
		this.mHeadLiftNum = headLiftNum;
		this.mHeadDrivingAdapter = headDrivingAdapter;
		this.mHeadLiftAdapter = headLiftAdapter;
		this.mActionId = mActionId;
	}
	public void setActionType(int mType) {
		this.mActivityType = mType;
	}
	public void setResRegistrationHead(ResRegistrationHead mHead) {
		this.mHead = mHead;
	}
	public void setActivityTitle(String mTitle) {
		this.mActivityTitle = mTitle;
	}
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public RegistrationDetail getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// getView picks the layout by getItemViewType. Because getViewTypeCount returns 2, the
		// ListView only hands back a convertView of the same type, so the cached holder has the
		// fields that type filled.
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			if (getItemViewType(position) == 1) {
				convertView = mInflater.inflate(
						R.layout.adapter_registration_details_one, null);
				holder.mViewItemTitle = (TextView) convertView
						.findViewById(R.id.detail_adapter_title);
				convertView.setTag(holder);
			} else {
				convertView = mInflater.inflate(R.layout.adapter_registration_details, null);
				holder.mAvatorImage = (GoNetworkImageView) convertView
						.findViewById(R.id.detail_adapter_avator);
				holder.mSexImage = (ImageView) convertView
						.findViewById(R.id.detail_adapter_sex);
				holder.mNicknameText = (TextView) convertView
						.findViewById(R.id.detail_adapter_nickname);
				holder.mPhoneText = (TextView) convertView
						.findViewById(R.id.detail_adapter_phone);
				holder.mAgreeBn = (Button) convertView
						.findViewById(R.id.detail_adapter_agree);
				holder.mModelsText = (TextView) convertView
						.findViewById(R.id.detail_adapter_models);
				holder.mHourseText = (TextView) convertView
						.findViewById(R.id.detail_adapter_content);
				convertView.setTag(holder);
			}
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final RegistrationDetail bean = getItem(position);
		if (getItemViewType(position) == 1) {
			String title = "";
			// A missing title becomes "" so a recycled title row does not keep its old text.
			if (!Tools.isEmpty(bean.getViewItemTitle())) {
				title = bean.getViewItemTitle();
			}
			holder.mViewItemTitle.setText(title);
		} else {
			
			mUserIconHelper.showUserIcon(holder.mAvatorImage,bean.getMemberId(),bean.getUserIcon());
			// The sex code is compared as a string: "5749" shows man_icon, any other non-null
			// value woman_icon, and null hides the icon.
			if (bean.getSex() != null) {
				holder.mSexImage.setVisibility(View.VISIBLE);
				if (bean.getSex().equals(String.valueOf(5749))) {
					holder.mSexImage.setImageResource(R.drawable.man_icon);
				} else {
					holder.mSexImage.setImageResource(R.drawable.woman_icon);
				}
			} else {
				holder.mSexImage.setVisibility(View.GONE);
			}
			String nickname = "";
			if (!Tools.isEmpty(bean.getNickName())) {
				nickname = bean.getNickName();
			}
			holder.mNicknameText.setText(nickname);
			String phone = "";
			if (!Tools.isEmpty(bean.getMobile())) {
				phone = bean.getMobile();
			}
			holder.mPhoneText.setText(phone);

			if (Tools.isEmpty(bean.getModels())) {
				holder.mModelsText.setVisibility(View.GONE);
			} else {
				String models = bean.getModels();
				holder.mModelsText.setVisibility(View.VISIBLE);
				holder.mModelsText.setText(models);
			}

			// The house code "5754" shows accept_together_no in its colour, any other non-null
			// value shows accept_together, and null hides the text.
			if (bean.getHouse() != null) {
				holder.mHourseText.setVisibility(View.VISIBLE);
				if (bean.getHouse().equals(
						String.valueOf(5754))) {
					holder.mHourseText.setText(R.string.accept_together_no);
					holder.mHourseText.setTextColor(ValuesUtil
							.getColor(R.color.accept_together_no));
				} else {
					holder.mHourseText.setText(R.string.accept_together);
					holder.mHourseText.setTextColor(ValuesUtil
							.getColor(R.color.accept_together));
				}
			} else {
				holder.mHourseText.setVisibility(View.GONE);
			}

			// agree 0 offers the agree action, 2 shows the loading text, and any other value shows
			// approved; 2 and approved share one colour.
			if (bean.getAgree() == 0) {
				holder.mAgreeBn
						.setBackgroundColor(ValuesUtil.getColor(R.color.agree));
				holder.mAgreeBn.setText(R.string.agree);
			} else if (bean.getAgree() == 2) {
				holder.mAgreeBn
						.setBackgroundColor(ValuesUtil.getColor(R.color.has_agreeed));
				holder.mAgreeBn.setText(R.string.agree_loading);
			} else {
				holder.mAgreeBn
						.setBackgroundColor(ValuesUtil.getColor(R.color.has_agreeed));
				holder.mAgreeBn.setText(R.string.has_agreeed);
			}
			// The bean rides on the button's tag so onClick can find the row's data; this adapter
			// is the click listener for every row's button.
			holder.mAgreeBn.setTag(bean);
			holder.mAgreeBn.setOnClickListener(this);
		}
		return convertView;
	}

	/** 标题栏不可选择 */
	@Override
	public boolean isEnabled(int position) {
		// Only rows whose viewItemType is 0 are enabled; any other value counts as a title row.
		return mList.get(position).getViewItemType() == 0;
	}

	/** 有两种类型的Item，一 普通，二标题 */
	@Override
	public int getItemViewType(int position) {
		// Enabled rows map to type 0 and title rows to type 1, which getView uses to choose the
		// layout.
		return isEnabled(position) ? 0 : 1;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	/**
	 * Applicant rows fill every field but mViewItemTitle; title rows fill only mViewItemTitle.
	 */
	public class ViewHolder {
		private GoNetworkImageView mAvatorImage;
		private ImageView mSexImage;
		private TextView mNicknameText;
		private TextView mPhoneText;
		private TextView mModelsText;
		private TextView mHourseText;
		private Button mAgreeBn;
		private TextView mViewItemTitle;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.detail_adapter_agree:
			final Button bn = (Button) v;
			final RegistrationDetail bean = (RegistrationDetail) v.getTag();
			// Only an unapproved row reacts, so taps on a pending or approved row never send a
			// second message.
			if (bean.getAgree() == 0) {
				sendMessage(bean, bn);
				// The limit check only shows a warning toast; the send has already started and is
				// not stopped.
				isAttainUpper(bean.getType());
				
				// Handler messages are queued, so even a failure posted synchronously inside
				// sendMessage runs after this line and resets the state from 2 back to 0.
				bean.setAgree(2);
				bn.setBackgroundColor(ValuesUtil
								.getColor(R.color.has_agreeed));
				bn.setText(R.string.agree_loading);
			}
			break;

		default:
			break;
		}

	}
	
	/**
	 * Builds the agree message from the current user's id and icon, the action id, type and title,
	 * and the applicant's member id parsed as a long. The Handler made here binds to the calling
	 * thread's looper, so callback results are applied to the views on that thread.
	 */
	public void sendMessage(final RegistrationDetail bean,final Button bn) {
		ActivityMessage activityMessage = ActivityMessage
				.sendAgreeMessage(mCurrentUserInfos.getId(), mActionId,
						mActivityType, mActivityTitle, Long
								.parseLong(bean.getMemberId()), mCurrentUserInfos
								.getUserIconUri());
		GoRoute route = GoRoute.getsInstance(mContext);
		final Handler handler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Network success marks the row approved and appends a personnel item with the
				// icon and member id. Type "5752" goes to headDrivindList and "5751" to
				// headLiftList. A null or other type is approved without being added. The label
				// shows the new list size followed by 人.
				if (msg.what == 2) {
					bean.setAgree(1);
					bn.setBackgroundColor(ValuesUtil
									.getColor(R.color.has_agreeed));
					bn.setText(R.string.has_agreeed);
					RegistrationDetailPersonnel item = new RegistrationDetailPersonnel();
					item.setIconUrl(bean.getUserIcon());
					item.setMemberId(bean.getMemberId());
					if (bean.getType() != null && bean.getType().equals(String.valueOf(5752))) {
						mHeadDrivindList.add(item);
						mHeadDrivingAdapter.notifyDataSetChanged();
						mHeadDrivingNum.setText(mHeadDrivindList.size()+"人");
					} else if (bean.getType() != null && bean.getType().equals(String.valueOf(5751))) {
						mHeadLiftList.add(item);
						mHeadLiftAdapter.notifyDataSetChanged();
						mHeadLiftNum.setText(mHeadLiftList.size()+"人");
					}
				} else if(msg.what ==3) {
					Toast.makeText(mContext, "消息发送失败", Toast.LENGTH_LONG).show();
					
					bean.setAgree(0);
					bn.setBackgroundColor(ValuesUtil.getColor(R.color.agree));
					bn.setText(R.string.agree);
				}
				
			}
			
		};
		MessageSender sender = route.getMessageSender(new MessageSender.OnSendMessageCompletedListener() {

			@Override
			public void onSendErrorInLocal(int errorCodeMessageInLocal, String messageUri, int type, Bundle extras) {
				Debuger.logI("lwl", "onSendErrorInLocal=");
			}
			
			@Override
			public void onSendErrorInInernet(int errorCodeMessage, String messageUri, int type, Bundle extras) {
				Debuger.logI("lwl", "onSendErrorInInernet=");
				handler.sendEmptyMessage(3);
			}
			
			@Override
			public void onSendSuccessInLocal(String messageUri, int type) {
				Debuger.logI("lwl", "onSendSuccessInLocal=");
			}

			@Override
			public void onSendSuccessInInernet(String messageUri, int type) {
				Debuger.logI("lwl", "onSendSuccessInInernet="+Thread.currentThread().getName());
				handler.sendEmptyMessage(2);
			}
		});
		// A thrown exception is printed and handled as a network failure, so the pending state
		// set in onClick is reset to 0.
		try {
			sender.sendMessage(GoRouteMessage.obtain(activityMessage));
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(3);
		}
	}
	
	/**
	 * Compares the header counts, taken before the new applicant is added, with the planned
	 * limits. With planJoiners 10 and 6 + 4 already listed, either type shows the total-limit
	 * toast. For "5752" with the total under the limit, planCars 3 and 3 in the driving list, it
	 * shows the driving toast instead. A planJoiners of 0 or less skips every check, and a
	 * planCars of 0 skips the driving check.
	 */
	public void isAttainUpper(String type) {
		if (mHead == null)
			return;
		if (mHead.getPlanJoiners() > 0) {
			if (String.valueOf(5752).equals(type)) {
				if ((mHeadDrivindList.size() + mHeadLiftList.size()) >= mHead.getPlanJoiners()) {
					ToastUtil.makeText("活动总人数已达到上限");
				} else if (mHeadDrivindList.size() >= mHead.getPlanCars() && mHead.getPlanCars() > 0) {
					ToastUtil.makeText("自驾人数已达到");
				}
			} else if (String.valueOf(5751).equals(type)) {
				if ((mHeadDrivindList.size() + mHeadLiftList.size()) >= mHead.getPlanJoiners()) {
					ToastUtil.makeText("活动总人数已达到上限");
				} 
			}
		}
		
	}
}
