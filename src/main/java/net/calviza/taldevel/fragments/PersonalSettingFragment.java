/*
 * Builds the chat settings screen for a single member, whose id and session type come from the
 * fragment arguments. The screen has toggles for do-not-disturb, shielding and pinning, plus a
 * member grid. initData reads the arguments, picks which rows are visible, loads the saved
 * settings into the toggles and fills the grid. Each toggle listener keeps a boolean mirror of the
 * last state it saw and writes only when the new state differs: disturb and shield go to the
 * member-setting store, pinning goes to the session store, and turning shield on also runs a
 * PostFriendBlack request.
 */
package net.calviza.taldevel.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.calviza.taldevel.R;
import net.calviza.taldevel.adapter.GridViewMemberListAdapter;
import net.calviza.taldevel.bean.Member;
import net.calviza.taldevel.dao.MemberInfoDao;
import net.calviza.taldevel.dao.MemberSettingDao;
import net.calviza.taldevel.dao.SessionDao;
import net.calviza.taldevel.db.MemberInfoTable;
import net.calviza.taldevel.db.MemberSettingTable;
import net.calviza.taldevel.db.SessionTable;
import net.calviza.taldevel.provider.CurrentUserInfos;
import net.calviza.taldevel.request.PostFriendBlack;
import net.calviza.taldevel.utils.Tools;
import net.calviza.taldevel.utils.UIHelper;
import net.calviza.taldevel.widget.MemberGrid;

public class PersonalSettingFragment extends BaseFragment {

	private ImageButton mBack;
	private TextView mTitle;
	private ImageButton mMore;
	private RelativeLayout mHeadLaout;
	private ToggleButton cbDisturb;
	private ToggleButton cbShield;
	private ToggleButton cbSaveStick;
	private MemberGrid gvMember;
	private GridViewMemberListAdapter mAdapter;
	/**
	 * Backs the grid adapter. It holds the member and, for session type 1302, an extra entry with
	 * id -1.
	 */
	private List<Member> mMemberList = new ArrayList<Member>();
	public static final String EXTRA_KEY_MEMBER_ID = "extra_key_member_id";
	public static final String EXTRA_KEY_SESSION_TYPE = "extra_key_session_type";
	private String mMemberId;
	private int mSessionType;
	private String mUid;
	private CurrentUserInfos currentUserInfos;
	/**
	 * These flags mirror the state last written for each toggle. The listeners compare against
	 * them, so setting a toggle to the state it already has writes nothing.
	 */
	private boolean isShield = false;
	private boolean isDisturb = false;
	private boolean isStick = false;
	private RelativeLayout mShieldLayout;
	private RelativeLayout mStickLayout;
	private PostFriendBlack postFriendBlack;

	/**
	 * Handles no messages; it is only passed to the grid adapter.
	 */
	public Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View contentView = inflater.inflate(
				R.layout.chat_setting_personal_fragment, null);
		currentUserInfos = CurrentUserInfos.getInstance(context);
		// mUid must be set before initData, because its lookups and writes all key on it.
		mUid = "" + currentUserInfos.getId();
		initView(contentView);
		// setListener runs before initData, so when getSetting turns a toggle on while loading,
		// that toggle's listener also runs and does its writes.
		setListener();
		initData();

		return contentView;
	}

	private void initView(View contentView) {
		mBack = (ImageButton) contentView.findViewById(R.id.headLeftImage);
		mTitle = (TextView) contentView.findViewById(R.id.headCenter);
		mMore = (ImageButton) contentView.findViewById(R.id.headRightImage);
		mHeadLaout = (RelativeLayout) contentView.findViewById(R.id.head_layout);
		cbDisturb = (ToggleButton) contentView
				.findViewById(R.id.chat_setting_disturb_cb);
		cbSaveStick = (ToggleButton) contentView
				.findViewById(R.id.chat_setting_save_stick_cb);
		cbShield = (ToggleButton) contentView
				.findViewById(R.id.chat_setting_shield_cb);
		mStickLayout = (RelativeLayout) contentView
				.findViewById(R.id.chat_setting_stick_layout);
		mShieldLayout = (RelativeLayout) contentView
				.findViewById(R.id.chat_setting_shield__layout);
		gvMember = (MemberGrid) contentView
				.findViewById(R.id.chat_setting_member);
		mMore.setVisibility(View.GONE);
		// The header height is 150 times the factor from Tools.getScaleHeight, so a factor of 0.5
		// gives 75 pixels. The LinearLayout params require the header's parent to be a
		// LinearLayout.
		float scaleHeight = Tools.getScaleHeight(context);
		int titleHeight = (int) (scaleHeight * 150);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, titleHeight);
		mHeadLaout.setLayoutParams(params);
	}

	private void setListener() {
		mBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		cbDisturb
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Checked stores 2704 and unchecked stores 2705 under disturb, for
						// member-id type 0. getSetting treats only 2704 as on.
						if (isDisturb == isChecked) {

						} else {
							isDisturb = isChecked;
							int disturb;
							if (isChecked) {
								disturb = 2704;
							} else {
								disturb = 2705;
							}

							HashMap<String, Object> updateMap = new HashMap<String, Object>();
							updateMap.put("disturb", disturb);
							MemberSettingDao.getInstance().setMemberSetting(
									mUid, mMemberId, 0, updateMap);
						}
					}
				});

		cbSaveStick
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isStick == isChecked) {
						} else {
							isStick = isChecked;
							int top;
							if (isChecked) {
								top = 1;
							} else {
								top = 0;
							}
							// Pinning always targets the session of type 1302 with this member. If
							// no such row exists, one is created with empty content, content type
							// 1304 and its times set to now, so the pin has a row to live on.
							// Otherwise only top and topTime are updated on the row matched by
							// member, type and uid.
							SessionTable sessionTable = SessionDao
									.getInstance()
									.exist(mUid, mMemberId, 1302);
							// topTime is refreshed on both pin and unpin.
							long topTime = System.currentTimeMillis();
							if (sessionTable == null) {
								SessionTable table = new SessionTable();
								table.setCanSend(1);
								table.setContent("");
								table.setContentType(1304);
								table.setMemberIdType(0);
								table.setOppositeId(mMemberId);
								table.setSessionType(1302);
								table.setTop(top);
								String sessionId = SessionTable
										.createSessionId(mUid, mMemberId);
								table.setSessionId(sessionId);
								table.setTopTime(topTime);
								table.setTime(topTime);
								table.setUid(mUid);
								SessionDao.getInstance().insert(table);
							} else {
								HashMap<String, Object> updateMap = new HashMap<String, Object>();
								HashMap<String, Object> whereMap = new HashMap<String, Object>();
								updateMap.put("topTime", topTime);
								updateMap.put("top", top);

								whereMap.put("oppositeId", mMemberId);
								whereMap.put("sessionType", 1302);
								whereMap.put("uid", mUid);
								SessionDao.getInstance().update(updateMap,
										whereMap);
							}
						}
					}
				});

		cbShield.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// A change always writes the local setting. Turning shield on also runs
				// postFriendBlack with the member id, while turning it off only updates the local
				// setting.
				if (isShield != isChecked) {
					isShield = isChecked;
					int shield;
					if (isChecked) {
						shield = 1;
					} else {
						shield = 0;
					}
					HashMap<String, Object> updateMap = new HashMap<String, Object>();
					updateMap.put("shield", shield);
					MemberSettingDao.getInstance().setMemberSetting(mUid, mMemberId, 0,
							updateMap);
					if (isChecked) {
						postFriendBlack.execute(mMemberId);
					}
				}
			}
		});
		gvMember.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Member item = (Member) mAdapter.getItem(position);
				// Real members have positive ids; the -1 entry added in getMemberInfo takes the
				// else branch.
				if (item.getMemberId() > 0) {
					// Session type 1301 opens the profile with mode 4, and every other type uses
					// mode 1.
					if (mSessionType == 1301) {
						UIHelper.showFriendInfo(context, item.getMemberId().toString(), 4);
					} else {
						UIHelper.showFriendInfo(context, item.getMemberId().toString(), 1);
					}
				} else {
					// the placeholder "add" entry opens session creation
					UIHelper.showSessionAdd(context, "-1", mMemberId, 1);
				}
			}
		});
	}

	private void initData() {
		postFriendBlack = new PostFriendBlack();
		Bundle bundle = getArguments();
		// getArguments must not return null. The id is stored as an int and turned into a string
		// here, so a missing key reads as 0 and gives "0".
		mMemberId = String.valueOf(bundle.getInt(EXTRA_KEY_MEMBER_ID));
		mSessionType = bundle.getInt(EXTRA_KEY_SESSION_TYPE);
		// Type 1302 shows the pin row and hides shield; any other type does the reverse.
		if (mSessionType == 1302) {
			mShieldLayout.setVisibility(View.GONE);
			mStickLayout.setVisibility(View.VISIBLE);
		} else {
			mShieldLayout.setVisibility(View.VISIBLE);
			mStickLayout.setVisibility(View.GONE);
		}
		getSetting(mMemberId, 0);
		getMemberInfo(mMemberId, 0);

	}

	private void getSetting(String memberId, int memberIdType) {
		// The settings row is found by a key built from the current user, this member and the id
		// type. With no row, the disturb and shield toggles keep their default state.
		String memberSettingId = MemberSettingTable.createPrimaryKey(mUid,
				mMemberId, memberIdType);
		MemberSettingTable memberSettingTable = MemberSettingDao.getInstance()
				.queryByPrimaryKey(memberSettingId);
		if (memberSettingTable != null) {
			// A null disturb unchecks the toggle but leaves isDisturb unchanged.
			if (memberSettingTable.getDisturb() != null) {
				if (memberSettingTable.getDisturb().intValue() == 2704) {
					cbDisturb.setChecked(true);
					isDisturb = true;
				} else {
					cbDisturb.setChecked(false);
					isDisturb = false;
				}
			} else {
				cbDisturb.setChecked(false);
			}

			if (memberSettingTable.getShield() != null) {
				if(memberSettingTable.getShield() == 1){
					cbShield.setChecked(true);
					isShield = true;
				} else {
					cbShield.setChecked(false);
					isShield = false;
				}
			} else {
				cbShield.setChecked(false);
			}
		}
		// Unlike the pin listener, which always uses type 1302, this lookup uses the session type
		// from the arguments. The pin row is shown only for 1302, where the two agree.
		SessionTable sessionTable = SessionDao.getInstance().exist(mUid,
				mMemberId, mSessionType);
		if (sessionTable != null) {
			if (sessionTable.getTop().intValue() == 1) {
				isStick = true;
				cbSaveStick.setChecked(true);
			} else {
				isStick = false;
				cbSaveStick.setChecked(false);
			}
		}
	}

	private void getMemberInfo(String memberId, int memberIdType) {
		MemberInfoDao infoDao = MemberInfoDao.getInstance();
		MemberInfoTable member = infoDao.query(memberId, memberIdType);
		// The member comes from the local info store. For 1302 sessions an entry with id -1 is
		// appended after it as the grid's add item.
		Member item = Member.parse(member);
		mMemberList.add(item);
		if (mSessionType == 1302) {
			Member memberAdd = new Member();
			memberAdd.setMemberId(-1);
			mMemberList.add(memberAdd);
		}
		// The adapter is built only on the first call, with mMemberList and the empty mHandler.
		if (mAdapter == null) {
			mAdapter = new GridViewMemberListAdapter(context, mMemberList,
					false, mHandler, 0);
		}

		gvMember.setAdapter(mAdapter);
		mTitle.setText("聊天信息");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
