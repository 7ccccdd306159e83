/*
 * Shows and edits one group chat's settings for the current user. It loads the group and the
 * user's level from local DAOs, fills the header and rows, and wires each row or toggle to an
 * action. Disturb changes go straight to MemberSettingDao, while contact and avoid-apply changes
 * go out as session messages through the GoRoute sender. Exit opens a confirm box whose handler
 * clears sign data and sends a removal request for the user, with an 8-second progress timeout. A
 * receiver for type 724 closes that progress and, when the response lists this user, leaves for
 * MainActivity.
 */
package net.calviza.taldevel.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.HashMap;

import net.calviza.taldevel.R;
import net.calviza.taldevel.StaticTemporaryData;
import net.calviza.taldevel.activities.MainActivity;
import net.calviza.taldevel.bean.GroupInfo;
import net.calviza.taldevel.bean.Member;
import net.calviza.taldevel.business.LocationSignBusiness;
import net.calviza.taldevel.dao.GroupDao;
import net.calviza.taldevel.dao.GroupMemberDao;
import net.calviza.taldevel.dao.MemberSettingDao;
import net.calviza.taldevel.dialog.GoProgressDialog;
import net.calviza.taldevel.dialog.MessageBox;
import net.calviza.taldevel.goroute.GoRoute;
import net.calviza.taldevel.goroute.MessageFilter;
import net.calviza.taldevel.goroute.MessageReceiver;
import net.calviza.taldevel.goroute.MessageSender;
import net.calviza.taldevel.message.GoRouteMessage;
import net.calviza.taldevel.message.SessionMessage;
import net.calviza.taldevel.provider.CurrentUserInfos;
import net.calviza.taldevel.provider.UserIconHelper;
import net.calviza.taldevel.utils.Debuger;
import net.calviza.taldevel.utils.ToastUtil;
import net.calviza.taldevel.utils.Tools;
import net.calviza.taldevel.utils.UIHelper;
import net.calviza.taldevel.volley.GoNetworkImageView;

public class GroupSettingFragment extends BaseFragment {

	/**
	 * The what code given to MessageBox and matched in groupSettingHandler, so both places must
	 * use this same value.
	 */
	public static final int EXIT_GROUP = 4;
	/**
	 * Argument key for the int group id; the child fragments opened here receive the same literal
	 * key string.
	 */
	public static final String EXTRA_KEY_GROUP_ID="extra_key_group_id";
	private GroupInfo groupInfo;
	//head 标签
	private ImageButton mBack,mMore;
	private TextView mTitle;
	private RelativeLayout mHeadLaout;
	//个人群聊头像标签
	private GoNetworkImageView groupAvator; //头像
	private TextView groupHeadName,groupAuth;//fragment head
	private LinearLayout groupSignLayout;//个性签名
	
	private RelativeLayout groupNameLayout;//群聊名称
	private View groupQrcodeLayout;//群聊二维码
	private TextView groupName,groupCreatorName,groupTag ;//群聊名称
	private ToggleButton disturbCkb,contactCkb,avoidApplyCkb ;//消息免打扰；置顶联系人
	private RelativeLayout avoidApplayLayout;//群聊防骚扰
	private RelativeLayout grouptCountLayout;//群聊成员标签
	private RelativeLayout groupTagLayout;//群组标签
	private TextView groupCount;//群聊成员人数
	private Button mExit;//退出按钮
	
	/**
	 * Both ids are kept as strings: mUid from CurrentUserInfos and mGroupId from the int argument,
	 * and they are compared against DAO data as strings.
	 */
	private String mGroupId ,mUid;
	
	private GoRoute mRoute=null;
	
	private MessageSender mSender =null;
	private GroupSettingReceiver mReceiver =null;
	private MessageStatusListener mStatusListener=null;
	private GoProgressDialog mProgressDialog = null;
	
	/**
	 * Cached toggle states set in initData; each change listener acts only when the new checked
	 * state differs from its cached flag, then updates the flag.
	 */
	private boolean isDisturb=false,isContact=false,isAvoidApply=false;
	private MessageBox mMessageDialog ;
	/**
	 * Filled from GroupMemberDao in initData: 99 picks the dissolve prompt, 99 or 2 may rename,
	 * and only 2 opens the tag screen; it stays 0 until initData runs.
	 */
	private int myLevel =0;//当前权限级别
	/**
	 * Timeout for the progress dialog in kickMember: 8 * 1000 = 8000 ms.
	 */
	private long delayMillis =8*1000;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.chat_setting_group_fragment, null);
		//组件的初始化工作
		inject();
		initView(contentView);
		setListener();
		// Listeners are attached before the data is loaded, so each setChecked call in initData
		// reaches a change listener, which sends only if its cached flag differs at that moment.
		initData();
		return contentView;
	}
	
	/**
	 * Gets the GoRoute singleton and builds a sender whose results go to MessageStatusListener. If
	 * that throws, the trace is printed and mSender is left null. The receiver registered here
	 * stays until onDestroy.
	 */
	private void inject(){
		mRoute = GoRoute.getsInstance(context);
		try{
			mStatusListener=new MessageStatusListener();
			mSender = mRoute.getMessageSender(mStatusListener);
		}catch(Exception e){
			e.printStackTrace();
			mSender = null;
		}
		mReceiver = new GroupSettingReceiver();
		MessageFilter filter =new MessageFilter();
		// Only messages of type 724 are routed to GroupSettingReceiver.
		filter.addType(724);
		mRoute.registerMsgReceiver(mReceiver, filter);
	}
	
	private void initView(View contentView){
		mBack =(ImageButton)contentView.findViewById(R.id.headLeftImage);
		mTitle = (TextView)contentView.findViewById(R.id.headCenter);
		mMore =(ImageButton)contentView.findViewById(R.id.headRightImage);
		mHeadLaout = (RelativeLayout)contentView.findViewById(R.id.head_layout);
		
		groupAvator  = (GoNetworkImageView)contentView.findViewById(R.id.group_setting_avator);
		groupHeadName = (TextView)contentView.findViewById(R.id.group_setting_group_head_name);
		groupSignLayout =(LinearLayout) contentView.findViewById(R.id.group_setting_sign_layout);
		
		groupName = (TextView)contentView.findViewById(R.id.group_setting_group_name);
		groupCreatorName = (TextView)contentView.findViewById(R.id.group_setting_creator_name);
		
		
		groupTag = (TextView)contentView.findViewById(R.id.group_setting_tag);
		groupAuth = (TextView)contentView.findViewById(R.id.group_setting_auth);
		
		disturbCkb =(ToggleButton)contentView.findViewById(R.id.group_setting_disturb);
		contactCkb = (ToggleButton)contentView.findViewById(R.id.group_setting_contact);
		
		avoidApplayLayout = (RelativeLayout)contentView.findViewById(R.id.group_setting_avoid_apply_layout);
		groupQrcodeLayout =  contentView.findViewById(R.id.group_setting_qrcode_layout);
		avoidApplyCkb = (ToggleButton)contentView.findViewById(R.id.group_setting_avoid_apply);
		
		grouptCountLayout =(RelativeLayout) contentView.findViewById(R.id.group_setting_count_layout);
		groupTagLayout = (RelativeLayout)contentView.findViewById(R.id.group_setting_tag_layout);
		groupCount = (TextView) contentView.findViewById(R.id.group_setting_count);
		groupNameLayout = (RelativeLayout)contentView.findViewById(R.id.chat_setting_group_name_layout);
		mExit = (Button)contentView.findViewById(R.id.group_setting_exit);
		
		mMore.setVisibility(View.GONE);
		
		// Header height is 150 times the device scale factor, cut to an int; a scale of 1.5 gives
		// 225, and a scale of 0.72 gives 108.
		float scaleHeight=Tools.getScaleHeight(context);
		int titleHeight=(int) (150f*scaleHeight);
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, titleHeight);
		mHeadLaout.setLayoutParams(params);
	}
	
	/**
	 * Needs an arguments bundle holding the group id and a GroupInfo row for it, since groupInfo
	 * is read without a null check.
	 */
	private void initData(){
		mTitle.setText("设置");
		Bundle bundle = getArguments();
		mUid = ""+CurrentUserInfos.getInstance(context).getId();
		// A missing key makes getInt return 0, which turns into the id "0".
		mGroupId = String.valueOf(bundle.getInt(EXTRA_KEY_GROUP_ID));
		groupInfo = GroupDao.getInstance().queryInfo(mGroupId, mUid);
		
		String mFileUrlBase = GoRoute.getsInstance(context.getApplicationContext()).getDownloadURL();
		myLevel =GroupMemberDao.getInstance().getMemberLevel(mUid, mGroupId);
		
		//群聊头像
		groupAvator.setDefaultBitmap(StaticTemporaryData.getInstance().getDefaultUserIcon());
		groupAvator.setErrorBitmap(StaticTemporaryData.getInstance().getDefaultUserIcon());
		groupAvator.setImageType(256);
		// The avatar URL is the download base with the group's avatar path appended directly, so
		// the path must fit that base.
		groupAvator.setImageUrl(mFileUrlBase +groupInfo.getAvator(), UserIconHelper.getInstance(context).getImageLoader());

		groupHeadName.setText(groupInfo.getGroupName());
		// Only the emptiness of the auth string picks the label; the value itself is not shown.
		if(!Tools.isEmpty(groupInfo.getAuth())){
			new ImageView(context);
			groupAuth.setText("已认证");
		}else{
			groupAuth.setText("未认证");
		}
		//群聊名称
		groupName.setText(groupInfo.getGroupName());
		
		//群聊创建人
		groupCreatorName.setText(groupInfo.getCreatorName());
		
		
		//群聊标签
		if(Tools.isEmpty(groupInfo.getTag())){
			groupTag.setText("未设置");
		}else{
			groupTag.setText(groupInfo.getTagName());
		}
		//消息免打扰
		if(groupInfo.getDisturb()!=null){
			// Only 2704 counts as do-not-disturb on; any other value or null means off. The
			// disturb listener writes these same codes back.
			if(groupInfo.getDisturb()==2704){
				disturbCkb.setChecked(true);
				isDisturb=true;
			}else{
				isDisturb=false;
				disturbCkb.setChecked(false);
			}
		}else{
			isDisturb=false;
			disturbCkb.setChecked(false);
		}
		//置顶联系人
		if(groupInfo.getOnContact()!=null){
			// 2717 means pinned to contacts; anything else or null means not pinned. This matches
			// the code the contact listener sends.
			if(groupInfo.getOnContact()==2717){
				isContact = true;
				contactCkb.setChecked(true);
			}else {
				isContact=false;
				contactCkb.setChecked(false);
			}
		}else{
			isContact=false;
			contactCkb.setChecked(false);
		}
		
		//群聊防骚扰
		if(groupInfo.getAvoidApply()!=null){
			if(groupInfo.getAvoidApply()==2719){
				isAvoidApply = true;
				avoidApplyCkb.setChecked(true);
			}else {
				isAvoidApply=false;
				avoidApplyCkb.setChecked(false);
			}
		}else{
			isAvoidApply=false;
			avoidApplyCkb.setChecked(false);
		}
		// The anti-harassment row is shown only to the creator, found by comparing ids as strings.
		if(mUid.equals(groupInfo.getCreatorId().toString())){
			avoidApplayLayout.setVisibility(View.VISIBLE);
		}else{
			avoidApplayLayout.setVisibility(View.GONE);
		}
		// A count of 12 shows as "12人".
		groupCount.setText(groupInfo.getGroupCount()+"人");
		
		// The button label depends on the creator id, while the confirm text in the click handler
		// depends on myLevel being 99.
		if(groupInfo.getCreatorId().toString().equals(mUid)){
			mExit.setText("解散群聊");
		}else{
			mExit.setText("删除并退出");
		}
	}
	
	private void setListener(){
		//退出群聊或解散群聊
		mExit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The box is built once and reused, so its text is fixed by myLevel at the first
				// click.
				if(mMessageDialog==null){
					if(myLevel==99){
						//如果是群主，则解散群聊
						mMessageDialog = new MessageBox(context, groupSettingHandler,R.string.dissolve_group_tips,EXIT_GROUP);
					}else{
						//如果不是群主，则删除并退出
						mMessageDialog = new MessageBox(context, groupSettingHandler,R.string.exit_group_tips,EXIT_GROUP);
					}
				}
				mMessageDialog.show();
			}
		});
		
		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		//群聊名称修改
		groupNameLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Levels 99 and 2 may open the rename screen; any other level gets a toast
				// instead.
				if(myLevel==99 || myLevel ==2){
					GroupSettingInfoFragment infoFragment = new GroupSettingInfoFragment();
					Bundle bundle =new Bundle();
					bundle.putInt("extra_key_group_id", Integer.valueOf(mGroupId));
					infoFragment.setArguments(bundle);
					replaceFragment(R.id.chat_setting_layout, infoFragment);
				}else{
					ToastUtil.makeText("只有群主和管理员才可以修改噢");
				}
			}	
		});
		//群聊二维码界面
		groupQrcodeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UIHelper.showQrCode(context, 2, mGroupId);
			}
		});
		
		//消息免打扰
		disturbCkb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean CheckState) {
				// Skips calls where the state did not change, so matching setChecked calls write
				// nothing.
				if(isDisturb != CheckState){
					isDisturb = CheckState;
					int mute;
					if(CheckState){
						mute = 2704;
					}else{
						mute = 2705;
					}
					HashMap<String ,Object> update =new HashMap<String, Object>();
					update.put("disturb",mute);
					// Disturb is saved locally through MemberSettingDao with 1 and the key
					// "disturb", not sent as a session message.
					MemberSettingDao.getInstance().setMemberSetting(mUid, mGroupId, 1, update);
				}
			}
		});
		
		//置顶联系人
		contactCkb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean CheckState) {
				if(isContact != CheckState){
					isContact = CheckState;
					int addToContact;
					if(CheckState){
						addToContact = 2717;
					}else{
						addToContact = 2718;
					}
					// Only the contact field is filled; the other fields stay empty or 0. The
					// content goes out with content type 2711.
					String content = SessionMessage.createSettingContent("", "", 0,
							addToContact, "", "", 0, "");
					updateSetting(content, 2711);
				}
			}
		});
		
		//群聊防骚扰
		avoidApplyCkb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean CheckState) {

				if(isAvoidApply != CheckState){
					isAvoidApply = CheckState;
					int avoidApply;
					if(CheckState){
						avoidApply = 2719;
					}else{
						avoidApply = 2720;
					}
					// Same as the contact toggle, but the avoid-apply code goes in the seventh
					// argument.
					String content = SessionMessage.createSettingContent("", "", 0,
							0, "", "", avoidApply, "");
					updateSetting(content, 2711);
				}
			}
		});
		//跳转到群聊成员管理界面
		grouptCountLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The member screen opens only when the stored count is above zero; otherwise the
				// tap does nothing.
				if(groupInfo.getGroupCount()>0 ){
					Bundle bundle = new Bundle();
					bundle.putInt("extra_key_group_id", Integer.parseInt(mGroupId));
					GroupMemberManagerFragment fragment = new GroupMemberManagerFragment();
					fragment.setArguments(bundle);
					replaceFragment(R.id.chat_setting_layout, fragment);
				}
			}
		});
		// 群聊标签设置
		groupTagLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//只有权限级别为2的成员才可以进入设置
				if(myLevel==2){
					Bundle bundle = new Bundle();
					bundle.putInt("extra_key_group_id", Integer.parseInt(mGroupId));
					LabelSettingFragment fragment = new LabelSettingFragment();
					fragment.setArguments(bundle);
					replaceFragment(R.id.chat_setting_layout, fragment);
				}
			}
		});
		
	}
	
	/**
	 * Wraps the content in a SessionMessage from this user to the group, with 1303 and the given
	 * content type, and sends it through mSender. Send results come back through
	 * MessageStatusListener.
	 */
	private void updateSetting(String content,int type){
		SessionMessage sessionMessage = SessionMessage.obtain(mUid, mGroupId,
				1303, type,
				content);
		mSender.sendMessage(GoRouteMessage.obtain(sessionMessage));
	}
	
	/**
	 * The progress dialog is created once and reused. It closes when the receiver sees content
	 * type 2714 or when the timeout runnable runs, whichever comes first.
	 */
	private void kickMember(Member member){
		if(mProgressDialog == null){
			mProgressDialog = new GoProgressDialog(context, true, false);
		}
		mProgressDialog.show();
		// The label depends on whether the member id ends with mUid; the handler passes a member
		// carrying mUid, so exiting shows the exit text.
		if(member.getuId().endsWith(mUid)){
			mProgressDialog.setProgressText("退出群聊中...");
		}else{
			mProgressDialog.setProgressText("移除参与人中...");
		}
		String content = SessionMessage
				.createRequestContent(member.getuId());
		updateSetting(content, 2709);
		// After delayMillis (8 * 1000 = 8000 ms) a timeout toast appears if mProgressDialog is
		// still showing, and then mProgressDialog is dismissed either way.
		groupSettingHandler.postDelayed(
				new Runnable() {
					
					@Override
					public void run() {
						if(mProgressDialog.isShowing()){
							ToastUtil.makeText(R.string.timed_out);
						}
						mProgressDialog.dismiss();
					}
				}, delayMillis);
	};
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters so the route stops delivering 724 messages to a fragment that no longer
		// exists.
		mRoute.unregisterMsgReceiver(mReceiver);
	}
	
	/**
	 * MessageBox posts EXIT_GROUP here when the user confirms. The handler closes the box, clears
	 * sign data for this user and group, then asks to remove the user from the group.
	 */
	private Handler groupSettingHandler =new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case EXIT_GROUP:
				//关闭弹窗并退出群聊
				if(mMessageDialog!=null){
					mMessageDialog.dismiss();
				}
				//清除签到信息
				LocationSignBusiness.getInstance().destorySignFromMessage(mUid, mGroupId);
				// A Member holding only the uid is enough here, because kickMember reads just the
				// uid.
				Member member = new Member();
				member.setuId(mUid);
				kickMember(member);
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Every callback logs; only an internet-side send error also shows a toast to the user.
	 */
	class MessageStatusListener implements
	MessageSender.OnSendMessageCompletedListener{

		@Override
		public void onSendErrorInLocal(int errorCode, String msgId, int type,
				Bundle ext) {
			Debuger.logD(TAG, "errorCode:"+errorCode);
		}

		@Override
		public void onSendErrorInInernet(int errorCode, String msgId, int type,
				Bundle ext) {
			Debuger.logD(TAG, "errorCode:"+errorCode);
			ToastUtil.makeText("网络不给力");
		}

		@Override
		public void onSendSuccessInLocal(String msgId, int type) {
			Debuger.logD(TAG, "onSendSuccessInLocal");
		}

		@Override
		public void onSendSuccessInInernet(String msgId, int type) {
			Debuger.logD(TAG, "onSendSuccessInLocal");
		}
		
	}
	class GroupSettingReceiver extends MessageReceiver{

		@Override
		public boolean onMessageReceive(int type, final GoRouteMessage msg) {
			if(724==type){
				final SessionMessage sessionMessage = SessionMessage.obtain(msg);
				if(2714 == sessionMessage.getContentType()){
					getActivity().runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							if(mProgressDialog!=null){
								mProgressDialog.dismiss();
							}
							//群聊设置
							if(sessionMessage.getResponseMemberIds().contains(mUid)){
								//如果成员列表包含本用户id，表示退出群聊或从群聊移除或解散群聊
								getActivity().finish();
								Intent intent = new Intent(getActivity(), MainActivity.class);
								intent.putExtra("key_detault_tab","_session");
								startActivity(intent);
							}
						}
					});
				}
			}
			return false;
		}
		
	}
	
}
