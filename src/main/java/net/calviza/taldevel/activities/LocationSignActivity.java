/*
 * Runs location sign-in for one group: members are listed in a grid and a bottom button changes
 * role with the sign state and the user's member level. Admins pick a point on a map, a create or
 * close message goes out through the GoRoute sender, and the replies come back through the
 * registered receiver. While a sign is open, a background runnable polls the signed users and
 * reorders the grid, signed first. Members send their own position through LocationWorker and
 * PostGroupSign. mLocationStatus and mSignId are shared by the message, polling and UI paths.
 */
package net.calviza.taldevel.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Paint;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.calviza.taldevel.R;
import net.calviza.taldevel.TaldeVel;
import net.calviza.taldevel.adapter.LocationSignAdapter;
import net.calviza.taldevel.background.BackgroundWorker;
import net.calviza.taldevel.background.LocationWorker;
import net.calviza.taldevel.bean.Member;
import net.calviza.taldevel.bean.SignGroupInfo;
import net.calviza.taldevel.business.LocationSignBusiness;
import net.calviza.taldevel.dao.GroupDao;
import net.calviza.taldevel.dao.GroupMemberDao;
import net.calviza.taldevel.dao.LocationSignDao;
import net.calviza.taldevel.db.LocationSignTable;
import net.calviza.taldevel.dialog.CancelOrOkDialog;
import net.calviza.taldevel.dialog.GoProgressDialog;
import net.calviza.taldevel.dialog.LocationSignTipsDialog;
import net.calviza.taldevel.goroute.GoRoute;
import net.calviza.taldevel.goroute.MessageFilter;
import net.calviza.taldevel.goroute.MessageReceiver;
import net.calviza.taldevel.goroute.MessageSender;
import net.calviza.taldevel.message.GoRouteMessage;
import net.calviza.taldevel.message.LocationSignMessage;
import net.calviza.taldevel.message.SessionMessage;
import net.calviza.taldevel.provider.CurrentUserInfos;
import net.calviza.taldevel.request.PostAdminSign;
import net.calviza.taldevel.request.PostGroupSign;
import net.calviza.taldevel.request.PostSignUsers;
import net.calviza.taldevel.utils.Debuger;
import net.calviza.taldevel.utils.NetworkUtil;
import net.calviza.taldevel.utils.ToastUtil;
import net.calviza.taldevel.utils.Tools;
import net.calviza.taldevel.utils.UIHelper;
import net.calviza.taldevel.widget.MemberGrid;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 位置签到
 * 
 */
public class LocationSignActivity extends BaseActivity implements MessageSender.OnSendMessageCompletedListener {

	private static final String TAG = LocationSignActivity.class.getSimpleName();

	/**
	 * Passed to the map picker; onActivityResult sends a create-sign message only for this code
	 * with RESULT_OK.
	 */
	public static final int REQUEST_CODE_LOCATION_SIGN = 512;// 选择位置requestCode
	/**
	 * Used when opening the map on the current sign address; onActivityResult takes no action for
	 * this code.
	 */
	public static final int REQUEST_CODE_LOCATION_SCAN = 513;
	/**
	 * Any return from the settings screen with this code starts a manual sign, whatever its result
	 * code.
	 */
	private static final int REQUEST_CODE_GPS = 514;// 开启GPS requestCode

	/**
	 * mSendMsgType is set just before each send, so onSendErrorInInernet can pick the matching
	 * failure text.
	 */
	private static final int SEND_MSG_TYPE_CREATE_SIGN = 768;// 发起签到
	private static final int SEND_MSG_TYPE_DESTORY_SIGN = 769;// 关闭签到
	private int mSendMsgType = SEND_MSG_TYPE_CREATE_SIGN;// 发送消息的类型

	public static final String EXTRA_KEY_GROUP_ID = "extra_key_group_id";// 群id

	/**
	 * mLocationStatus drives updateSignUI and gates admin long-press edits; it stays END until
	 * initData finds an open local record.
	 */
	private static final int LOCATION_STATUS_START = 256;// 已经发起签到
	private static final int LOCATION_STATUS_END = 257;// 关闭签到
	private int mLocationStatus = LOCATION_STATUS_END;

	private String mGroupId;
	private double mLongitude;
	private double mLatitude;
	private String mAddress = "";
	/**
	 * Stays "-1" until a sign id comes from the local record, a built create message, or an
	 * incoming message.
	 */
	private String mSignId = "-1";
	private String mUid; // 当前用户ID

	private ImageButton mBack;// 返回
	private Button mBottomBtn;
	private RelativeLayout mHeadLaout;
	private TextView mNumber;
	private TextView addressInfo;
	private View addressRoot;
	private View mSignUseTip;
	private MemberGrid gvMember;
	private LocationSignAdapter mAdapter;
	private GoProgressDialog mProgressDialog;

	private LocationSignTipsDialog mLocationSignTipsDialog;

	private GoRoute mRoute = null;
	private MessageReceiver mMessageReceiver = null;
	private MessageSender mSender = null;

	private static final String BTN_TYPE_START_SIGN = "btn_type_start_sign";
	private static final String BTN_TYPE_DESTORY_SIGN = "btn_type_destory_sign";
	private static final String BTN_TYPE_MANUALLY_SIGN = "btn_type_manually_sign";

	/**
	 * getIntervalTime increments the counter before comparing with 7, so delays 1 to 6 are 10000
	 * ms and the 7th onward are 30000 ms; startGetSignUserInfo resets the counter to 0.
	 */
	private static final int SIGN_USERS_INFO_INTERVAL_TIME_SHORT = 10000;
	private static final int SIGN_USERS_INFO_INTERVAL_TIME_LONG = 30000;
	/**
	 * While true, a poll shows a progress dialog and toasts its outcome; after the first response
	 * it turns false and later errors are only logged.
	 */
	private boolean isFirstGetSignUserInfo = true;
	private GetSignUserInfoRunnable mGetSignUserInfoRunnable;
	private int mGetSignUserInfoNumber = 0;

	/**
	 * 1000 * 60 * 65 = 3,900,000 ms, added to server time in createSignResult to get the stored
	 * end time.
	 */
	public long MAX_LOCATION_SIGN_TIME = 1000 * 60 * 65;// 签到过期的最大时长
	/**
	 * Set by getGroupMemberList. Above 0 the user gets the start and close buttons; below 99
	 * long-press edits are refused.
	 */
	private int myLevel;// 自身等级

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_location_sign);

		// The order matters: views must exist before listeners attach to them, and initData runs
		// last because updateSignUI reads mAdapter, which getGroupMemberList creates.
		initSend();
		initView();
		setListener();
		initData();
	}

	private void initSend() {
		mRoute = GoRoute.getsInstance(this);

		// If getMessageSender throws, mSender stays null; both send paths check for null and show
		// a toast instead of sending.
		try {
			mSender = mRoute.getMessageSender(this);
		} catch (Exception e) {
			mSender = null;
		}

		mMessageReceiver = new MyMessageReceiver();
		// Only the two types added here reach MyMessageReceiver.
		MessageFilter filter = new MessageFilter();
		// 位置签到消息
		filter.addType(738);
		// 会话消息
		filter.addType(724);
		mRoute.registerMsgReceiver(mMessageReceiver, filter);
	}

	private void initView() {
		mBack = (ImageButton) findViewById(R.id.back);
		mNumber = (TextView) findViewById(R.id.number);
		mHeadLaout = (RelativeLayout) findViewById(R.id.head_layout);
		mNumber.setVisibility(View.GONE);
		addressRoot = findViewById(R.id.addressRoot);
		addressInfo = (TextView) findViewById(R.id.addressInfo);
		gvMember = (MemberGrid) findViewById(R.id.member_gridview);
		mBottomBtn = (Button) findViewById(R.id.bottomBtn);
		mSignUseTip = findViewById(R.id.signUseTip);

		// The header height is 150 units scaled by the screen factor, set in code and not from the
		// layout.
		float scaleHeight = Tools.getScaleHeight(context);
		int titleHeight = (int) (150 * scaleHeight);
		android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, titleHeight);
		mHeadLaout.setLayoutParams(params);
	}

	private void setListener() {
		mBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		addressInfo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the map on the current sign coordinates; the result for this request code
				// is ignored.
				UIHelper.showMapLocation(LocationSignActivity.this, REQUEST_CODE_LOCATION_SCAN, 259, mLatitude,
						mLongitude);
			}
		});

		gvMember.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				List<Member> memberList = mAdapter.getData();
				Member member = memberList.get(position);

				// Profiles open only for entries that carry a group id.
				if (!Tools.isEmpty(member.getGroupId())) {
					UIHelper.showFriendInfo(context, String.valueOf(member.getMemberId()), 3);
				}
			}
		});
		gvMember.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				List<Member> memberList = mAdapter.getData();
				if (memberList != null) {
					Member member = memberList.get(position);
					if (!Tools.isEmpty(member.getGroupId())) {
						// 长按成员更改签到状态
						if (mLocationStatus == LOCATION_STATUS_START) {
							if (myLevel < 99) {
								ToastUtil.makeText("只有群主才可以更改成员的签到哦！");
								return true;
							}
							// The member's current state is toggled: 1 becomes 0, and any other
							// value, including unknown, becomes 1.
							long memberId = Long.valueOf(member.getMemberId());
							int status = mAdapter.getMemberSignState(memberId + "");
							if (status == 1) {
								status = 0;
							} else {
								status = 1;
							}
							adminChangeMemberSign(memberId, status);
						}
					}
				}

				// Returning true consumes the long press, so the item click listener does not also
				// fire.
				return true;
			}

		});
		mBottomBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The tag is set by updateSignUI. With no tag yet the click is ignored.
				if (v.getTag() != null) {
					String btnType = (String) v.getTag();
					if (btnType.endsWith(BTN_TYPE_START_SIGN)) {
						selectLocation();
					} else if (btnType.endsWith(BTN_TYPE_DESTORY_SIGN)) {
						sendDestorySignMsg();
					} else if (btnType.endsWith(BTN_TYPE_MANUALLY_SIGN)) {
						// Without GPS a dialog asks first; either choice in it still leads to
						// startManuallySign.
						boolean isGps = NetworkUtil.isGpsEnable(LocationSignActivity.this);
						if (isGps) {
							startManuallySign();
						} else {
							showGpsDialog();
						}
					}
				}
			}
		});
	}

	private void initData() {
		// When a new intent arrives, onNewIntent calls setIntent first, so this reads the new
		// group id.
		mGroupId = getIntent().getStringExtra(EXTRA_KEY_GROUP_ID);
		mUid = CurrentUserInfos.getInstance(context).getId() + "";
		// This also sets myLevel, which updateSignUI below needs to choose the button.
		getGroupMemberList(mGroupId);

		String uid = CurrentUserInfos.getInstance(context).getId() + "";
		// A local record with status 0 marks an open sign; its coordinates, address and sign id
		// are restored. No record or any other status means closed.
		LocationSignTable locationSignTable = LocationSignDao.getInstance().query(uid, mGroupId);
		if (locationSignTable == null) {
			mLocationStatus = LOCATION_STATUS_END;
		} else {
			int status = locationSignTable.getStatus();
			if (status == 0) {
				mLocationStatus = LOCATION_STATUS_START;

				mLongitude = locationSignTable.getLongitude();
				mLatitude = locationSignTable.getLatitude();
				mAddress = locationSignTable.getAddress();
				mSignId = locationSignTable.getSignId();
			} else {
				mLocationStatus = LOCATION_STATUS_END;
			}
		}

		updateSignUI(false);
	}

	/**
	 * fromCreate=true marks the first fetch as done, so polling starts without a progress dialog
	 * or toast. The open branch starts polling; the closed branch clears the shown sign info,
	 * chooses start button or tip by myLevel, and stops polling.
	 */
	private void updateSignUI(boolean fromCreate) {
		mBottomBtn.setVisibility(View.VISIBLE);
		mSignUseTip.setVisibility(View.GONE);
		if (mLocationStatus == LOCATION_STATUS_START) {
			addressRoot.setVisibility(View.VISIBLE);
			addressInfo.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			addressInfo.setText(mAddress);
			mNumber.setVisibility(View.VISIBLE);
			// Members at level 0 or below get a button to update their own position instead of
			// closing the sign.
			if (myLevel > 0) {
				mBottomBtn.setText("关闭签到");
				mBottomBtn.setTag(BTN_TYPE_DESTORY_SIGN);
			} else {
				mBottomBtn.setText("更新我的位置");
				mBottomBtn.setTag(BTN_TYPE_MANUALLY_SIGN);
			}
			if (fromCreate) {
				isFirstGetSignUserInfo = false;
			}
			startGetSignUserInfo();
		} else {
			addressRoot.setVisibility(View.GONE);
			mNumber.setVisibility(View.GONE);
			if (mAdapter.getSignInfo() != null && mAdapter.getSignInfo().size() > 0) {
				mAdapter.getSignInfo().clear();
				mAdapter.notifyDataSetChanged();
			}
			if (myLevel > 0) {
				mBottomBtn.setText("开启签到");
				mBottomBtn.setTag(BTN_TYPE_START_SIGN);
			} else {
				mBottomBtn.setVisibility(View.GONE);
				mSignUseTip.setVisibility(View.VISIBLE);
			}
			stopGetSignUserInfo();
		}

	}

	/**
	 * The last signed count; getGroupMemberList reuses it in the header text until the next poll
	 * result replaces it.
	 */
	private int signNum = 0;// 已签到人数

	/**
	 * 获取群成员列表
	 * 
	 * @param grouId
	 */
	private void getGroupMemberList(String grouId) {
		String uid = CurrentUserInfos.getInstance(context).getId() + "";
		// The adapter is created once with the level read here. Later reloads only replace its
		// data, so that level is not passed again.
		List<Member> memberList = GroupDao.getInstance().queryGroupMember(grouId, uid);
		myLevel = GroupMemberDao.getInstance().getMemberLevel(uid, grouId);
		if (mAdapter == null) {
			mAdapter = new LocationSignAdapter(context, memberList, myLevel);
			gvMember.setAdapter(mAdapter);
		} else {
			mAdapter.setData(memberList);
			mAdapter.notifyDataSetChanged();
		}
		// With 3 signed and 10 members the header reads 已签到(3/10).
		mNumber.setText("已签到(" + signNum + "/" + memberList.size() + ")");

	}

	@Override
	protected void onNewIntent(Intent intent) {
		setIntent(intent);

		// The return value is unused; initData reads the group id again from the intent set just
		// above.
		intent.getStringExtra(EXTRA_KEY_GROUP_ID);

		initData();
	}

	@Override
	protected void onDestroy() {
		// 关闭Dialog
		closeDialog();
		// 关闭Dialog
		closeLocationSignTipsDialog();
		// 关闭开启GPS Dialog
		closeGpsDialog();
		// 停止获取签到用户操作
		stopGetSignUserInfo();
		// Removing the location listener, stopping polling and unregistering the receiver keeps
		// callbacks from reaching the activity after destroy.
		LocationWorker.getInstance(this).removeGoLocation(mMyLocationListener);
		mRoute.unregisterMsgReceiver(mMessageReceiver);
		super.onDestroy();
	}

	// Monitor message
	class MyMessageReceiver extends MessageReceiver {

		@Override
		public boolean onMessageReceive(int type, GoRouteMessage msg) {

			// Each branch handles only messages whose group id matches mGroupId; UI changes go
			// through runOnUiThread.
			if (type == 738) {
				LocationSignMessage message = LocationSignMessage.obtain(msg);
				// 当有人发起签到成功
				if (message.getContentType() == 6302) {
					String groupId = message.getGroupId();
					if (groupId.equals(mGroupId)) {
						try {
							JSONObject content = new JSONObject(message.getContent());
							mSignId = content.getString("k6201");
							int result = content.getInt("k6205");
							createSignResult(result);
						} catch (JSONException e) {
							createSignResult(-1);
						}
					}
				} else if (message.getContentType() == 6307) {
					String groupId = message.getGroupId();
					if (groupId.equals(mGroupId)) {
						try {
							JSONObject content = new JSONObject(message.getContent());
							mSignId = content.getString("k6201");
							int result = content.getInt("k6206");
							destorySignResult(result);
						} catch (JSONException e) {
							destorySignResult(-1);
						}
					}
				} else if (message.getContentType() == 6300) {
					String uid = CurrentUserInfos.getInstance(LocationSignActivity.this).getId() + "";
					String groupId = message.getGroupId();
					String fromId = message.getFromId();
					// Messages from the current user are skipped here, since that user's own
					// create is handled through the reply branch above.
					if (groupId.equals(mGroupId) && !fromId.equals(uid)) {
						try {
							List<SignGroupInfo> signInfo = new ArrayList<SignGroupInfo>();
							JSONObject content = new JSONObject(message.getContent());
							mSignId = content.getString("k6201");
							String coordinates = content.getString("k6202");
							mAddress = content.getString("k6203");
							String execTime = content.getString("k6204");
							// The coordinates use the same "longitude:latitude" form that
							// sendCreateSignMsg builds, e.g. "116.4:39.9" gives longitude 116.4
							// and latitude 39.9.
							String[] coordinatesSplits = coordinates.split(":");
							mLongitude = Double.valueOf(coordinatesSplits[0]);
							mLatitude = Double.valueOf(coordinatesSplits[1]);
						} catch (JSONException e) {
						}
						// The state switches to open even when parsing failed, keeping whatever
						// sign id and address were held before.
						runOnUiThread(new Runnable() {
							public void run() {
								ToastUtil.makeText("新的签到已开启");
								mLocationStatus = LOCATION_STATUS_START;
								updateSignUI(true);
							}
						});

					}
				} else if (message.getContentType() == 6301) {
					String uid = CurrentUserInfos.getInstance(LocationSignActivity.this).getId() + "";
					String groupId = message.getGroupId();
					String fromId = message.getFromId();
					// Another member closed the sign: the UI returns to the closed layout, and
					// updateSignUI stops polling.
					if (groupId.equals(mGroupId) && !fromId.equals(uid)) {
						runOnUiThread(new Runnable() {
							public void run() {
								ToastUtil.makeText("签到已关闭");
								mLocationStatus = LOCATION_STATUS_END;
								updateSignUI(false);
							}
						});

					}
				}
			} else if (type == 724) {
				final SessionMessage sessionMessage = SessionMessage.obtain(msg);
				// For this group, session content types 2714 and 2713 reload the member list from
				// the local database on the UI thread.
				if (mGroupId.equals(sessionMessage.getSessionId())) {
					if (2714 == sessionMessage.getContentType().intValue()) {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								getGroupMemberList(sessionMessage.getSessionId());

							}
						});
					}
					if (2713 == sessionMessage.getContentType().intValue()) {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								getGroupMemberList(sessionMessage.getSessionId());

							}
						});
					}
				}
			}

			return false;
		}
	}

	// 获取签到用户信息
	private class GetSignUserInfoRunnable implements Runnable {

		boolean stop = false;

		PostSignUsers postSignUsers;

		public GetSignUserInfoRunnable(long uid, String token, List<String> signIdList) {
			// The current mSignId is appended to the caller's list, so each runnable asks about
			// the sign open when it was built; startGetSignUserInfo builds a new one for each
			// start.
			signIdList.add(mSignId);
			postSignUsers = new PostSignUsers(uid, token, signIdList);
			postSignUsers.setOnResultListener(mSignUsersListener);
		}

		public void setStop(boolean stop) {
			this.stop = stop;
		}

		@Override
		public void run() {
			postSignUsers.execute();
		}

		private PostSignUsers.OnResultListener mSignUsersListener = new PostSignUsers.OnResultListener() {

			@Override
			public void onResult(String url, JSONObject json) {
				// 显示成功
				try {
					int status = json.getInt("status");
					if (status == 1) {
						// On status 1, item[0] is a JSON array string; fastjson parses it into
						// SignGroupInfo objects, keyed by user id string.
						String jsonStr = json.getJSONArray("item").getString(0);
						List<SignGroupInfo> data = JSONArray.parseArray(jsonStr, SignGroupInfo.class);
						HashMap<String, SignGroupInfo> memberSignInfoMap = new HashMap<String, SignGroupInfo>();
						for (SignGroupInfo signGroupInfo : data) {
							memberSignInfoMap.put(signGroupInfo.getUserId() + "", signGroupInfo);
						}

						List<Member> memberList = mAdapter.getData();
						if (memberList == null) {
							return;
						}
						List<Member> signMemberList = new ArrayList<Member>();
						List<Member> nonSignMemberList = new ArrayList<Member>();
						SignGroupInfo signGroupInfo = null;
						// Members keep their order inside each part: those whose entry has status
						// 1 go in the signed part, all others in the unsigned part.
						for (Member mem : memberList) {
							if (memberSignInfoMap != null) {
								signGroupInfo = memberSignInfoMap.get(mem.getMemberId() + "");
							}
							if (signGroupInfo != null && signGroupInfo.getStatus() == 1) {
								signMemberList.add(mem);
							} else {
								nonSignMemberList.add(mem);
							}
						}
						showSuccess(memberSignInfoMap, signMemberList, nonSignMemberList);
					} else {
						String error = "数据更新失败(" + status + ")";
						showError(error);
					}

				} catch (JSONException e) {
					if (isFirstGetSignUserInfo) {
						showError("数据更新失败(-100)");
					} else {
						showError("数据更新失败(-100), " + e.toString());
					}
				}
				// The next request is scheduled after this response is handled, so a slow server
				// also slows the polling.
				if (stop) {
					BackgroundWorker.getHandler().removeCallbacks(GetSignUserInfoRunnable.this);
				} else {
					BackgroundWorker.getHandler().postDelayed(GetSignUserInfoRunnable.this, getIntervalTime());
				}
				// Set after scheduling, so only the first response of a chain shows a toast or
				// closes the dialog.
				isFirstGetSignUserInfo = false;
			}

			@Override
			public void onError(String url, VolleyError error) {
				if (stop) {
					BackgroundWorker.getHandler().removeCallbacks(GetSignUserInfoRunnable.this);
				} else {
					BackgroundWorker.getHandler().postDelayed(GetSignUserInfoRunnable.this, getIntervalTime());
				}
				if (isFirstGetSignUserInfo) {
					showError("数据更新失败(-101)");
				} else {
					showError("数据更新失败(-101), " + error.toString());
				}
				isFirstGetSignUserInfo = false;
			}

			// On the first fetch the error closes the progress dialog and shows a toast; later
			// errors are only logged.
			private void showError(final String error) {
				if (isFirstGetSignUserInfo) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							closeDialog();
							ToastUtil.makeText(error);
						}
					});
				} else {
					Debuger.logD(TAG, "GetSignUserInfo " + error);
				}
			}

			private void showSuccess(final HashMap<String, SignGroupInfo> memberSignInfoMap,
					final List<Member> signMemberList, final List<Member> nonSignMemberList) {
				// Captured now, because the flag is set false before the posted UI runnable runs.
				final boolean isFirst = isFirstGetSignUserInfo;
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// If the sign closed while the request was in flight, the stale result is
						// dropped.
						if (mLocationStatus == LOCATION_STATUS_END) {
							return;
						}
						if (isFirst) {
							ToastUtil.makeText("数据已更新");
							closeDialog();
						}
						Debuger.logD(TAG, "GetSignUserInfo success");
						List<Member> newMemberList = new ArrayList<Member>();
						newMemberList.addAll(signMemberList);
						newMemberList.addAll(nonSignMemberList);
						mAdapter.setData(newMemberList);
						mAdapter.setSignInfo(memberSignInfoMap);
						mAdapter.notifyDataSetChanged();
						signNum = signMemberList.size();
						mNumber.setText("已签到(" + signNum + "/" + newMemberList.size() + ")");
					}
				});
			}

			// See the interval fields: with the counter at 6 this returns 10000, with it at 7 it
			// returns 30000.
			private long getIntervalTime() {
				mGetSignUserInfoNumber++;
				if (mGetSignUserInfoNumber < 7) {
					return SIGN_USERS_INFO_INTERVAL_TIME_SHORT;
				} else {
					return SIGN_USERS_INFO_INTERVAL_TIME_LONG;
				}
			}

		};
	}

	// -------------------------------开启签到------------------------------------
	/**
	 * 开启签到
	 */
	private void selectLocation() {
		// Starting requires GoRoute to report it is online; otherwise only a busy toast is shown.
		boolean isOnline = mRoute.isSyncedOnline();
		if (!isOnline) {
			ToastUtil.makeText("网络繁忙，请稍后再试");
			return;
		}
		UIHelper.showMapLocation(this, REQUEST_CODE_LOCATION_SIGN, 258, 0.0, 0.0);
	}

	// -------------------------------签到状态变化------------------------------------
	private void adminChangeMemberSign(long memberId, final int status) {
		// 管理员更改成员签到状态
		showDialog("正在更改签到...");
		// The change targets the sign held in mSignId; each result path closes the progress dialog
		// shown above.
		long uid = CurrentUserInfos.getInstance(context).getId();
		String token = CurrentUserInfos.getInstance(context).getCurrentToken();
		PostAdminSign postAdminSign = new PostAdminSign(uid, token, mSignId, memberId, status);
		postAdminSign.setOnResultListener(new PostAdminSign.OnResultListener() {

			@Override
			public void onResult(String url, String uid, int changeStatus, JSONObject data) {
				// If status is missing, resultStatus stays 0 and the -100 message remains, so
				// updateMemberSignChange treats it as failure.
				int resultStatus = 0;
				String msg = "更改签到失败(-100)";
				try {
					resultStatus = data.getInt("status");
					if (resultStatus == 1) {
						msg = "更改签到成功";
					} else {
						msg = "更改签到失败(" + resultStatus + ")";
					}
				} catch (JSONException e) {
				}
				updateMemberSignChange(msg, resultStatus, uid, changeStatus);
			}

			@Override
			public void onError(String url, String uid, int changeStatus, VolleyError error) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						closeDialog();
						ToastUtil.makeText("更改签到失败(-101)");
					}
				});
			}
		});
		postAdminSign.execute();
	}

	/**
	 * Runs on the callback thread. On success it updates or creates the member's entry in the map
	 * returned by getSignInfo, splits the member list signed-first as the poll does, and applies
	 * the new order and count on the UI thread.
	 */
	private void updateMemberSignChange(final String msg, int resultStatus, final String uid, final int changeStatus) {
		if (resultStatus != 1) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					closeDialog();
					ToastUtil.makeText(msg);
				}
			});
		} else {
			final HashMap<String, SignGroupInfo> memberSignInfoMap = mAdapter.getSignInfo();
			SignGroupInfo signGroupInfo = memberSignInfoMap.get(uid);
			if (signGroupInfo == null) {
				signGroupInfo = new SignGroupInfo();
				signGroupInfo.setUserId(Long.valueOf(uid));
				signGroupInfo.setStatus(changeStatus);
				memberSignInfoMap.put(uid, signGroupInfo);
			} else {
				signGroupInfo.setStatus(changeStatus);
			}
			List<Member> memberList = mAdapter.getData();
			if (memberList == null) {
				return;
			}
			final List<Member> signMemberList = new ArrayList<Member>();
			final List<Member> nonSignMemberList = new ArrayList<Member>();
			for (Member mem : memberList) {
				if (memberSignInfoMap != null) {
					signGroupInfo = memberSignInfoMap.get(mem.getMemberId() + "");
				}
				if (signGroupInfo != null && signGroupInfo.getStatus() == 1) {
					signMemberList.add(mem);
				} else {
					nonSignMemberList.add(mem);
				}
			}
			final List<Member> newMemberList = new ArrayList<Member>();
			newMemberList.addAll(signMemberList);
			newMemberList.addAll(nonSignMemberList);
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					closeDialog();
					ToastUtil.makeText(msg);
					mAdapter.setData(newMemberList);
					mAdapter.notifyDataSetChanged();
					signNum = signMemberList.size();
					mNumber.setText("已签到(" + signNum + "/" + newMemberList.size() + ")");
				}
			});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The GPS check runs first and regardless of resultCode, so backing out of settings still
		// starts a manual sign.
		if (requestCode == REQUEST_CODE_GPS) {
			// 开启GPS返回，直接启动位置签到
			startManuallySign();
		}
		// The picker returns longitude, latitude and address extras; they are stored before
		// sending so createSignResult can write them to the database.
		if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_LOCATION_SIGN) {
			mLongitude = data.getDoubleExtra("extra_key_longitude", 0.0);
			mLatitude = data.getDoubleExtra("extra_key_latitude", 0.0);
			mAddress = data.getStringExtra("extra_key_address");
			sendCreateSignMsg(mLongitude, mLatitude, mAddress);
		}
	}

	// 发送消息
	private void sendCreateSignMsg(double longitude, double latitude, String address) {
		if (mSender == null) {
			ToastUtil.makeText("网络不给力，发起签到失败！");
			return;
		}
		// 创建签到等待框
		showDialog("正在发起签到...");
		String uid = CurrentUserInfos.getInstance(context).getId() + "";
		// Coordinates go out as "longitude:latitude", the form the incoming-message branch splits
		// on ':'.
		String signCoordinates = longitude + ":" + latitude;
		LocationSignMessage message = LocationSignMessage.obtainCreateSignMsg(uid, mGroupId, signCoordinates, address, -1L);

		// The message's own sign id is kept until the server reply replaces it in
		// MyMessageReceiver.
		mSignId = message.getSignId();
		mSendMsgType = SEND_MSG_TYPE_CREATE_SIGN;

		mSender.sendMessage(GoRouteMessage.obtain(message));

		Debuger.logD(TAG, "sendCreateSignMsg msgId is " + message.getMessageId() + ", signId is " + mSignId);
	}

	private void sendDestorySignMsg() {
		// Closing needs both an online route and a sender; either missing gives a toast and
		// nothing is sent.
		boolean isOnline = mRoute.isSyncedOnline();
		if (!isOnline) {
			ToastUtil.makeText("网络繁忙，请稍后再试");
			return;
		}
		if (mSender == null) {
			ToastUtil.makeText("网络不给力，关闭签到失败！");
			return;
		}
		// Any open dialog is closed first, so the one shown next is a new instance with the
		// closing text.
		closeDialog();
		// 退出签到等待框
		showDialog("正在关闭签到...");
		String uid = CurrentUserInfos.getInstance(context).getId() + "";
		LocationSignMessage message = LocationSignMessage.obtainDestorySignMsg(uid, mGroupId, mSignId);

		mSendMsgType = SEND_MSG_TYPE_DESTORY_SIGN;

		mSender.sendMessage(GoRouteMessage.obtain(message));

		Debuger.logD(TAG, "sendDestorySignMsg msgId is " + message.getMessageId() + ", signId is " + mSignId);
	}

	// ---------------------------Progress Dialog----------------------------
	/**
	 * 显示更新中的Dialog
	 */
	private void showDialog(String text) {
		// A single dialog is reused while open; closeDialog cancels it and clears the field, so
		// the next show creates a new one.
		if (mProgressDialog == null) {
			mProgressDialog = new GoProgressDialog(LocationSignActivity.this, true, false);
		}
		mProgressDialog.setProgressText(text);
		mProgressDialog.show();
	}

	/**
	 * 关闭更新中的Dialog
	 */
	private void closeDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.cancel();
			mProgressDialog = null;
		}
	}

	// ---------------------------签到提示信息----------------------------
	private void showLocationSignTipsDialog() {
		// Built once and reused; it can be dismissed by touching outside or by back.
		if (mLocationSignTipsDialog == null) {
			mLocationSignTipsDialog = new LocationSignTipsDialog(this);
			mLocationSignTipsDialog.setCanceledOnTouchOutside(true);
			mLocationSignTipsDialog.setCancelable(true);
		}
		mLocationSignTipsDialog.show();
	}

	private void closeLocationSignTipsDialog() {
		if (mLocationSignTipsDialog != null) {
			mLocationSignTipsDialog.cancel();
			mLocationSignTipsDialog = null;
		}
	}

	// ---------------------------开启GPS----------------------------
	private CancelOrOkDialog mGpsDialog;

	private void showGpsDialog() {
		// Closing first clears mGpsDialog, so the check below always builds a new dialog.
		closeGpsDialog();
		if (mGpsDialog == null) {
			String msg = "为了获取精确的位置，需要开启GPS";
			mGpsDialog = new CancelOrOkDialog(context, msg, "开启", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Positive opens location settings, and the sign continues after returning via
					// REQUEST_CODE_GPS. If no settings screen resolves, or the user declines, the
					// sign starts at once without GPS.
					if (which == DialogInterface.BUTTON_POSITIVE) {
						boolean open = openGpsSetting();
						if (!open) {
							startManuallySign();
						}
					} else {
						startManuallySign();
					}
					closeGpsDialog();
				}
			});
			// Not cancelable, so the user must pick a button and one of the paths above always
			// runs.
			mGpsDialog.setCancelable(false);
			mGpsDialog.setCanceledOnTouchOutside(false);
		}
		mGpsDialog.show();
	}

	private void closeGpsDialog() {
		if (mGpsDialog != null) {
			mGpsDialog.cancel();
			mGpsDialog = null;
		}
	}

	private boolean openGpsSetting() {
		boolean isOpen = false;
		PackageManager packageManager = this.getPackageManager(); // 获取packagemanager

		Intent locationIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		List<ResolveInfo> infos = packageManager.queryIntentActivities(locationIntent, 32);
		// Settings open only when at least one activity can handle the intent; otherwise false
		// tells the caller to go on without GPS.
		if (infos.size() > 0) {
			this.startActivityForResult(locationIntent, REQUEST_CODE_GPS);
			isOpen = true;
		}
		return isOpen;
	}

	// ---------------------------手动签到----------------------------
	private void startManuallySign() {
		// The listener stays registered until manuallySignResult removes it, so only the first fix
		// after a start sends a sign request.
		showDialog("正在更新我的位置...");
		LocationWorker.getInstance(this).addGoLocation(mMyLocationListener);
	}

	/**
	 * 发送请求
	 */
	private void postGroupSign(double longitude, double latitude) {
		Debuger.logD(TAG, "SignIn uploadLocation start");
		// The application instance is used for the user id and token, not this activity.
		long uid = CurrentUserInfos.getInstance(TaldeVel.getInstance()).getId();
		String token = CurrentUserInfos.getInstance(TaldeVel.getInstance()).getCurrentToken();
		List<String> signIdList = new ArrayList<String>();
		signIdList.add(mSignId);
		// The request covers only the current mSignId and sends coordinates as decimal strings.
		PostGroupSign postGroupSign = new PostGroupSign(uid, token, signIdList, longitude + "", latitude + "");
		postGroupSign.setOnResultListener(new PostGroupSign.OnResultListener() {

			@Override
			public void onResult(String url, JSONObject json) {
				// 显示成功
				try {
					int state = json.getInt("status");
					if (state == 1) {
						manuallySignResult("更新位置成功");
						// A successful position update restarts polling, so this user's new state
						// appears without waiting for the next scheduled poll.
						startGetSignUserInfo();
					} else {
						manuallySignResult("更新位置失败(" + state + ")");
					}
				} catch (JSONException e) {
					manuallySignResult("更新位置失败(-100)");
				}
			}

			@Override
			public void onError(String url, VolleyError error) {
				manuallySignResult("更新位置失败(-101)");
			}
		});
		postGroupSign.execute();
	}

	// ---------------------------签到接口部分----------------------------
	// 开始获取签到用户信息
	private void startGetSignUserInfo() {
		mGetSignUserInfoNumber = 0;
		// The progress dialog is shown only when the first-fetch flag is still set, which
		// updateSignUI(true) clears.
		if (isFirstGetSignUserInfo) {
			showDialog("正在更新签到数据...");
		}
		// Stopping the previous runnable first keeps only one polling chain alive.
		stopGetSignUserInfo();
		long uid = CurrentUserInfos.getInstance(LocationSignActivity.this).getId();
		String token = CurrentUserInfos.getInstance(LocationSignActivity.this).getCurrentToken();
		List<String> signIdList = new ArrayList<String>();
		mGetSignUserInfoRunnable = new GetSignUserInfoRunnable(uid, token, signIdList);
		// Delay 0 runs the first request as soon as the background handler gets to it.
		BackgroundWorker.getHandler().postDelayed(mGetSignUserInfoRunnable, 0);
	}

	// 停止获取签到用户信息
	private void stopGetSignUserInfo() {
		if (mGetSignUserInfoRunnable != null) {
			// The stop flag matters as well as removeCallbacks: a request already in flight would
			// otherwise post the runnable again from its listener.
			mGetSignUserInfoRunnable.setStop(true);
			BackgroundWorker.getHandler().removeCallbacks(mGetSignUserInfoRunnable);
		}
		mGetSignUserInfoRunnable = null;
	}

	// 手动签到结果
	private void manuallySignResult(final String msg) {
		// Removing the listener ends this manual sign; success, failure and a null location all
		// pass through here.
		LocationWorker.getInstance(this).removeGoLocation(mMyLocationListener);
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				closeDialog();
				ToastUtil.makeText(msg);
			}
		});
	}

	// 获取位置消息回调
	private LocationWorker.GoLocationListener mMyLocationListener = new LocationWorker.GoLocationListener() {

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}

		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null fix is reported as a failure; no request is sent.
			if (location == null) {
				manuallySignResult("获取位置失败");
			} else {
				postGroupSign(location.getLongitude(), location.getLatitude());
			}
		}
	};

	@Override
	public void onSendErrorInLocal(int errorCode, String msgId, int msgType, Bundle ext) {

	}

	@Override
	public void onSendErrorInInernet(int errorCode, String msgId, int msgType, Bundle ext) {
		Debuger.logD(TAG, "onSendErrorInInernet msgId is " + msgId);
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				closeDialog();
				String msg = "";
				// Any type other than create, meaning close, falls to the close-failure text.
				if (mSendMsgType == SEND_MSG_TYPE_CREATE_SIGN) {
					msg = "网络不给力，发起签到失败！";
				} else {
					msg = "网络不给力，关闭签到失败！";
				}
				Toast.makeText(LocationSignActivity.this, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onSendSuccessInLocal(String msgId, int msgType) {

	}

	@Override
	public void onSendSuccessInInernet(String msgId, int msgType) {
		Debuger.logD(TAG, "onSendSuccessInInernet msgId is " + msgId);
	}

	private void createSignResult(final int result) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				closeDialog();
				// 查看result状态
				// -1,代表处理失败
				// 6303，代表发起签到成功
				// 6304，代表已经发起过签到
				// 6305，代表无权限发起签到
				if (result == 6303) {
					mLocationStatus = LOCATION_STATUS_START;
					String uid = CurrentUserInfos.getInstance(LocationSignActivity.this).getId() + "";
					long endTime = -1;
					try {
						// If getServerTime throws, endTime stays -1 and "-1" is written as the end
						// time. Otherwise, with now = 1,000,000, endTime = 4,900,000.
						long now = mRoute.getServerTime();
						endTime = now + MAX_LOCATION_SIGN_TIME;
					} catch (Exception e) {
					}
					LocationSignBusiness.getInstance().writeDatabaseForCreateSign(uid, mGroupId, mSignId, mLongitude,
							mLatitude, mAddress, endTime + "");
					// 更新签到界面
					updateSignUI(true);
					// 给用户一个操作提示
					showLocationSignTipsDialog();
				} else if (result == 6304) {
					Toast.makeText(LocationSignActivity.this, "不能重复发起签到", Toast.LENGTH_SHORT).show();
				} else if (result == 6305) {
					Toast.makeText(LocationSignActivity.this, "抱歉，只有群主和管理员能发起签到", Toast.LENGTH_SHORT).show();
				} else {
					String msg = "发起签到失败(" + result + ")";
					Toast.makeText(LocationSignActivity.this, msg, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	private void destorySignResult(final int result) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				closeDialog();

				// 查看result状态
				// 6308，代表关闭签到成功
				boolean success = false;
				// Only 6308 counts as success; -1 from a parse failure and any other code show a
				// failure toast with that code.
				if (result == 6308) {
					success = true;
				}
				if (success) {
					mLocationStatus = LOCATION_STATUS_END;
					String uid = CurrentUserInfos.getInstance(LocationSignActivity.this).getId() + "";
					// The local record is marked closed, so initData on a later open finds no open
					// sign.
					LocationSignBusiness.getInstance().writeDatabaseForDestorySign(uid, mGroupId, mSignId);
					updateSignUI(false);
					Toast.makeText(LocationSignActivity.this, "已关闭签到！", Toast.LENGTH_SHORT).show();
				} else {
					String msg = "关闭签到失败(" + result + ")";
					Toast.makeText(LocationSignActivity.this, msg, Toast.LENGTH_SHORT).show();
				}

			}
		});
	}

}
