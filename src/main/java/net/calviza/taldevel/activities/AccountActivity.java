/*
 * Provides a screen for creating, editing or viewing a group expense that is split evenly among
 * chosen members. Intent extras pick the mode: create mode loads the group's members on a
 * background thread and fills in a default date, while edit and view modes fill the form from a
 * passed AccountIntent. Each change to the total or to the member list recomputes the per-person
 * share. Sending validates the form, sends a FinancialManageMessage through GoRoute's
 * MessageSender and writes a local AccountTable row. The send listener then sets that row's status
 * and, on success, posts a summary chat message to the group, reading mManageId, mPrimaryKey,
 * mTitle and mJson as sendBn left them.
 */
package net.calviza.taldevel.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.calviza.taldevel.R;
import net.calviza.taldevel.background.BaseThread;
import net.calviza.taldevel.background.MessageBackgroundHandler;
import net.calviza.taldevel.bean.AccountIntent;
import net.calviza.taldevel.bean.AccountMoney;
import net.calviza.taldevel.bean.AccountSendGroup;
import net.calviza.taldevel.dao.AccountDao;
import net.calviza.taldevel.dao.GroupMemberDao;
import net.calviza.taldevel.db.AccountTable;
import net.calviza.taldevel.db.GroupMemberTable;
import net.calviza.taldevel.dialog.DateTimeDialog;
import net.calviza.taldevel.dialog.GoProgressDialog;
import net.calviza.taldevel.goroute.GoRoute;
import net.calviza.taldevel.goroute.MessageSender;
import net.calviza.taldevel.message.ChatMessage;
import net.calviza.taldevel.message.FinancialManageMessage;
import net.calviza.taldevel.message.GoRouteMessage;
import net.calviza.taldevel.provider.CurrentUserInfos;
import net.calviza.taldevel.utils.DateStyle;
import net.calviza.taldevel.utils.DateUtil;
import net.calviza.taldevel.utils.Debuger;
import net.calviza.taldevel.utils.DimensionUtil;
import net.calviza.taldevel.utils.ListUtil;
import net.calviza.taldevel.utils.ToastUtil;
import net.calviza.taldevel.utils.Tools;
import net.calviza.taldevel.utils.UIHelper;
import net.calviza.taldevel.db.SessionTable;
import net.calviza.taldevel.db.MessageTable;

/**
 * 记账
 */
public class AccountActivity extends BaseActivity implements View.OnClickListener {

	public static final String EXTRA_GROUPID = "groupid";
	public static final String EXTRA_STATUS = "status";
	public static final String EXTRA_LEVEL = "level";
	public static final String EXTRA_DATA = "data";

	public static final int LEVEL_NORMAL = 0;
	public static final int LEVEL_MANAGER = 1;

	public static final int STATUS_CREATE = 1;
	public static final int STATUS_EDIT = 2;
	public static final int STATUS_SEE = 3;

	public static final int REQUESTCODE_ADD_MEMBER = 1;

	/**
	 * Mode of the screen; an intent with no status extra falls back to read-only viewing.
	 */
	private int mStatus = STATUS_SEE;


	private AccountDao mDao;

	private Context mContext;
	private TextView mMemberText, mDateText, mEachMoneyText,mMoneyUnit;
	private EditText mNameEdit, mMoneyEdit;
	private Button mSendBn, mHeadRightBn;
	private RelativeLayout mDateLayout, mMemberLayout;
	private LinearLayout mMainLayout;
	private TextView mEmptyView;
	private TextView mHeadCenter;

	private String mGroupId;
	private int mMemberLevel = LEVEL_NORMAL;
	private ArrayList<String> mGroupMemberList = new ArrayList<>();
	private MessageSender mSender = null;
	private GoRoute  mRoute =  null;


	/**
	 * mLostFocus holds a resolved color value, while mGetFocus holds a drawable resource id;
	 * setBnFocus applies each with the matching setter.
	 */
	private int  mLostFocus ,mGetFocus;
	private CurrentUserInfos mCurrentUserInfos =  null;
	/**
	 * Identifiers of the record being sent; sendBn sets them and the send callbacks use
	 * mPrimaryKey to update the cached row.
	 */
	private  String mManageId;
	private  String mPrimaryKey;
	private  String mTitle = "";

	private  AccountIntent mAccountData ;
	/**
	 * Selected record time in epoch milliseconds, set by setDate or the date dialog and sent with
	 * the message.
	 */
	private  long mDate ;
	private GoProgressDialog mProgressDialog;
	private   DateTimeDialog mDateTimeDialog;
	/**
	 * JSON summary built in sendBn and posted as a chat message only after the network send
	 * succeeds.
	 */
	private String  mJson="";
	/**
	 * Becomes false after a network failure, so that a retry in create mode reuses the existing
	 * manage id and primary key instead of creating a second record.
	 */
	private boolean  mIsSendStatus= true;
	private  long  mCurrentTime =System.currentTimeMillis();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;

		setContentView(R.layout.activity_account);


		// Order matters: extras and dialogs come first, views are bound next, initData then needs
		// both, and the sender is obtained last.
		getIntents();

		initView();
		initData();
		initSender();
	}

	public void getIntents() {
		mDao = AccountDao.getInstance();
		 // mDateTimeListener is a field initializer, so it is already non-null when the dialog is
		 // built here.
		 mDateTimeDialog = new DateTimeDialog(mContext, true, mDateTimeListener);
		 mProgressDialog = new GoProgressDialog(mContext, true, false);
		mCurrentUserInfos = CurrentUserInfos.getInstance(this);
		Intent intent = getIntent();
		initIntent(intent);
	}

	/**
	 * 初始化界面
	 */
	public void initView() {

		RelativeLayout headLayout = (RelativeLayout) findViewById(R.id.head_layout);
		// Gives the header the shared height from DimensionUtil instead of the height in the
		// layout.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimensionUtil.getHeadLayoutHeight());
		headLayout.setLayoutParams(params);

		ImageButton headLeftImage = (ImageButton) findViewById(R.id.headLeftImage);
		mHeadCenter = (TextView) findViewById(R.id.headCenter);
		ImageButton headRightImage = (ImageButton) findViewById(R.id.headRightImage);
		headRightImage.setVisibility(View.GONE);
		mHeadRightBn = (Button) findViewById(R.id.headRightBn);
		mHeadRightBn.setVisibility(View.VISIBLE);
		mHeadCenter.setText(R.string.accounting);
		mHeadRightBn.setText(R.string.historical_records);
		headLeftImage.setOnClickListener(this);
		mHeadRightBn.setOnClickListener(this);

		mLostFocus = mContext.getResources().getColor(R.color.focus_unable);
		// A drawable resource id, not a color; setBnFocus passes it to setBackgroundResource.
		mGetFocus = R.drawable.login_selected;

		mMainLayout = (LinearLayout) findViewById(R.id.account_content);
		mEmptyView = (TextView) findViewById(R.id.empty_view);
		mDateLayout = (RelativeLayout) findViewById(R.id.account_date_layout);
		mMemberLayout = (RelativeLayout) findViewById(R.id.account_member_layout);

		mNameEdit = (EditText) findViewById(R.id.account_title);
		mDateText = (TextView) findViewById(R.id.account_date);
		mMoneyEdit = (EditText) findViewById(R.id.account_money);
		mMoneyUnit = (TextView) findViewById(R.id.account_money_unit);
		mMemberText = (TextView) findViewById(R.id.account_member);
		mEachMoneyText = (TextView) findViewById(R.id.account_spend_money);
		mSendBn = (Button) findViewById(R.id.account_send);

		mMoneyUnit.setVisibility(View.GONE);
		mDateLayout.setOnClickListener(this);
		mMemberLayout.setOnClickListener(this);
		mSendBn.setOnClickListener(this);


	}

	@Override
	public void onNewIntent( Intent intent) {
		super.onNewIntent(intent);
		initIntent(intent);
		// initData adds the watcher again in create and edit modes, so removing it first keeps a
		// reused activity from running it twice per keystroke.
		mMoneyEdit.removeTextChangedListener(mMoneyTextWatcher);
		initData();
	}

	private void initIntent(Intent intent) {
		mGroupId = intent.getStringExtra(EXTRA_GROUPID);
		mStatus = intent.getIntExtra(EXTRA_STATUS, STATUS_SEE);
		mMemberLevel = intent.getIntExtra(EXTRA_LEVEL, LEVEL_NORMAL);
		
		// May be null, as in create mode; setViewData then leaves the form untouched.
		mAccountData = (AccountIntent) intent.getSerializableExtra(EXTRA_DATA);
	}

	public void initData() {
		if (mStatus == STATUS_CREATE) {
			mMainLayout.setVisibility(View.VISIBLE);
			mEmptyView.setVisibility(View.GONE);
			mMoneyEdit.addTextChangedListener(mMoneyTextWatcher);
			// Prefers the server's clock for the default date and falls back to the device clock
			// if GoRoute throws.
			try {
				long date = GoRoute.getsInstance(mContext).getServerTime();
				setDate(date);
			} catch (Exception e) {
				setDate(System.currentTimeMillis());
			}
			isAbleClick(true);

			initThread();
		} else if (mStatus == STATUS_EDIT) {
			// Main and empty view visibility is left to setViewData here, which shows the empty
			// view when the record has no primary key.
			mMoneyEdit.addTextChangedListener(mMoneyTextWatcher);
			isAbleClick(true);
			setViewData();
		} else {
			mMainLayout.setVisibility(View.VISIBLE);
			mEmptyView.setVisibility(View.GONE);
			isAbleClick(false);
			setViewData();
		}

	}

	/**
	 * Switches the form between editable and read-only; TYPE_NULL stops the soft keyboard from
	 * typing into the fields in view mode.
	 */
	private void isAbleClick(boolean isClick) {
		mNameEdit.setFocusable(isClick);
		mNameEdit.setClickable(isClick);
		mDateLayout.setClickable(isClick);
		mMoneyEdit.setFocusable(isClick);
		mMoneyEdit.setClickable(isClick);
		mMemberLayout.setClickable(isClick);
		if (isClick) {
			mMemberText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.calendar_right_arrows_sel, 0);
			mSendBn.setVisibility(View.VISIBLE);
			mNameEdit.setInputType(InputType.TYPE_CLASS_TEXT);
			mMoneyEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		} else {
			mMemberText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			mSendBn.setVisibility(View.GONE);
			mNameEdit.setInputType(InputType.TYPE_NULL);
			mMoneyEdit.setInputType(InputType.TYPE_NULL);
		}

	}

	/**
	 * 用传入的记账数据填充界面
	 */
	public void setViewData() {
		// A null record leaves every field as the layout and earlier calls set it.
		if (mAccountData != null) {

			if (mAccountData.getIntent() == 0) {
				if (Tools.isEmpty(mAccountData.getPrimaryKey())) {
					mMainLayout.setVisibility(View.GONE);
					mEmptyView.setVisibility(View.VISIBLE);
				} else {
					mMainLayout.setVisibility(View.VISIBLE);
					mEmptyView.setVisibility(View.GONE);
				}

			}else{
				mMainLayout.setVisibility(View.VISIBLE);
				mEmptyView.setVisibility(View.GONE);
			}

			String s = Tools.isEmpty(mAccountData.getName()) ? "" : mAccountData.getName();
			mHeadCenter.setText(s);
			mNameEdit.setText(s);
			setDate(mAccountData.getDate());
			// The money text is filled before setEachMoney and setMoneyUnit, because both read it
			// back from the EditText.
			mMoneyEdit.setText(getMoneyString(mAccountData.getCost()));
			showMemberNum(mAccountData.getMemberNum());
			mGroupMemberList.clear();
			List<String> list = mAccountData.getMemberList();
			if (list != null && !list.isEmpty()) {
				mGroupMemberList.addAll(mAccountData.getMemberList());
			}
			setEachMoney(mAccountData.getMemberNum());
			setMoneyUnit();

		}
	}


	/**
	 * The currency unit label is shown only while the amount field has non-blank text.
	 */
	private void setMoneyUnit(){
		String money= mMoneyEdit.getText().toString().trim();
		if(Tools.isEmpty(money)){
			mMoneyUnit.setVisibility(View.GONE);
		}else{
			mMoneyUnit.setVisibility(View.VISIBLE);
		}
	}
	private void initSender() {
		mRoute = GoRoute.getsInstance(mContext);
		try {
			// If GoRoute throws, mSender stays null and sendBn tries initSender again before it
			// sends.
			mSender = mRoute.getMessageSender(mOnSendMessageListener);
		} catch (Exception e) {
			e.printStackTrace();
			mSender = null;
		}
	}

	/**
	 * Reads the group's member ids off the UI thread and hands them to mHandler as message 1, with
	 * the count in arg1. If the query returns nothing, no message is sent and the member list is
	 * left as it was.
	 */
	public void initThread() {
		BaseThread thread = new BaseThread(new Runnable() {

			@Override
			public void run() {
				Map<String, Object> where = new HashMap<>();
				where.put("groupId", mGroupId);
				List<GroupMemberTable> list = GroupMemberDao.getInstance().query(where);
				if (list != null && !list.isEmpty()) {
					ArrayList<String> lists = new ArrayList<String>();
					for (GroupMemberTable item : list) {
						String s = item.getMemberId();
						lists.add(s);
					}
					Message msg = new Message();
					msg.what = 1;
					msg.arg1 = lists.size();
					msg.obj = lists;
					mHandler.sendMessage(msg);
				}
			}
		});
		thread.start();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.account_date_layout:
				mDateTimeDialog.show();
				break;
			case R.id.account_member_layout:
				showAccountMember();
				break;
			case R.id.account_send:
				sendBn();
				break;
			case R.id.headLeftImage:
				finish();
				break;
			case R.id.headRightBn:
				historySkipActivity();
				break;
			default:
				break;

		}
	}

	/**
	 * Managers go to the history screen and other members to the read-only list, both scoped to
	 * the current group.
	 */
	private void historySkipActivity() {
		if (mMemberLevel == LEVEL_MANAGER) {
			UIHelper.showAccountHistory(mContext, mGroupId);
		} else {
			UIHelper.showAccountSee(mContext, mGroupId);
		}
	}

	/**
	 * 转向成员列表
	 */
	private void showAccountMember() {
		Intent intent = new Intent(mContext, AccountMemberActivity.class);
		intent.putExtra(EXTRA_GROUPID, mGroupId);
		// The current selection goes along under "list" so the member screen can preselect it.
		intent.putStringArrayListExtra("list", mGroupMemberList);
		startActivityForResult(intent, REQUESTCODE_ADD_MEMBER);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUESTCODE_ADD_MEMBER && resultCode == Activity.RESULT_OK) {
			// Replaces the whole list with the returned selection, then refreshes the count label
			// and recomputes the share.
			mGroupMemberList = data.getStringArrayListExtra("extra_key_selected_list");
			showMemberNum(mGroupMemberList.size());
			setEachMoney(mGroupMemberList.size());

		}
	}

	/**
	 * The "N人" format is parsed back in sendBn by stripping "人", so both must stay in step.
	 */
	private void showMemberNum(int memberNum) {
		String s = "";
		if (memberNum > 0) {
			s = memberNum + "人";
		} else {
			s = "0人";
		}
		mMemberText.setText(s);
	}

	/**
	 * Splits the entered total evenly. For example, a total of 100 over 3 members passes 33.333…
	 * to Tools.getCeilNum with two places and appends "元". A blank total, a zero total or no
	 * members shows "0.00元".
	 */
	private void setEachMoney(int memberNum) {
		String edit = mMoneyEdit.getText().toString().trim();
		double moneyTotal = 0.00;
		if (Tools.isEmpty(edit)) {
			moneyTotal = 0.00;
		} else {
			moneyTotal = Double.parseDouble(edit);
		}
		String defText = "0.00元";
		if (memberNum <= 0 || moneyTotal <= 0.00) {
			mEachMoneyText.setText(defText);
		} else {
			try {
				mEachMoneyText.setText((Tools.getCeilNum(moneyTotal / memberNum, 2)) + "元");
			} catch (Exception e) {
				e.printStackTrace();
			}


		}

	}

	/**
	 * Formats the epoch time for display and stores the same milliseconds in mDate; the Calendar
	 * round trip leaves the value unchanged.
	 */
	private void setDate(long time) {
		Calendar calendar = Calendar.getInstance();
		Date date = new Date(time);
		calendar.setTime(date);
		date = calendar.getTime();
		String dateString = DateUtil.toString(date, DateStyle.YYYY_MM_DD_HH_MM_EN);
		mDateText.setText(dateString);
		mDate= calendar.getTimeInMillis();
	}

	/**
	 * Created on the main thread as an activity field, so UI work from the loader thread and the
	 * send callbacks runs here. Message 1 applies the loaded members, message 2 closes the screen
	 * after a successful send, and message 3 re-enables the button so the user can retry.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				int total = msg.arg1;
				ArrayList<String> list = (ArrayList<String>) msg.obj;
				mGroupMemberList.clear();
				mGroupMemberList.addAll(list);
				showMemberNum(total);

			} else if (msg.what == 2) {
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				setBnFocus(true);
				ToastUtil.makeText("消息发送成功");
				finish();


			} else if (msg.what == 3) {
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				setBnFocus(true);
				ToastUtil.makeText("消息发送失败");
			}

		}
	};



	DateTimeDialog.DateTimeListener mDateTimeListener = new DateTimeDialog.DateTimeListener() {

		@Override
		public void onSelectDate(Date date) {
			// A null date from the dialog leaves the current selection in place.
			if (date != null) {
				String dateString = DateUtil.toString(date, DateStyle.YYYY_MM_DD_HH_MM_EN);
				mDateText.setText(dateString);
				mDate = date.getTime();
			}
		}
	};

	/**
	 * Keeps the amount to a plain decimal. Edits made to s here call afterTextChanged again, so
	 * each early return lets that second pass finish the cleanup.
	 */
	private TextWatcher mMoneyTextWatcher = new TextWatcher() {

		public void afterTextChanged(Editable s) {
			String temp = s.toString();
			int posDot = temp.indexOf(".");
			if (posDot >= 0) {
				// 不能以.开头
				if (temp.startsWith(".")) {
					s.delete(0, s.length());
					return;
				}


				// 验证小数位精度
				if (temp.length() - posDot - 1 > 2) {
					s.delete(posDot + 3, posDot + 4);
					ToastUtil.makeText(mContext, "只能输入两位小数");
					return;
				}
			}

			// Strips one leading zero unless a dot follows it, so "05" becomes "5" while "0.5" is
			// kept.
			if (temp.length() > 1 && temp.startsWith("0")) {
				if (!temp.substring(1, 2).contains(".")) {
					s.delete(0, 1);
				}

			}

			// Cuts input to 10 characters, the same limit sendBn checks. Only input within the
			// limit refreshes the unit label and the share.
			if (temp.length() > 10) {
				s.delete(10, s.length());
				ToastUtil.makeText(mContext, "只能输入10位字符");
				return;
			} else {
				setMoneyUnit();
				setEachMoney(mGroupMemberList.size());
			}
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
	};


	/**
	 * Disables the send button while a send is pending; mHandler turns it back on for both success
	 * and failure.
	 */
	public void setBnFocus(boolean isClick) {
		mSendBn.setClickable(isClick);
		mSendBn.setFocusable(isClick);
		if (isClick) {
			mSendBn.setBackgroundResource(mGetFocus);
		} else {
			mSendBn.setBackgroundColor(mLostFocus);
		}

	}

	private void sendBn() {
		
		mTitle = mNameEdit.getText().toString().trim();
		String totalMoney = mMoneyEdit.getText().toString().trim();
		String memberNum = mMemberText.getText().toString().trim();
		String eachMoney = mEachMoneyText.getText().toString().trim();
		// Takes the member count from the label written by showMemberNum rather than from
		// mGroupMemberList.
		int manNum = Integer.parseInt(memberNum.replace("人", "").trim());
		eachMoney = eachMoney.replace("元", "").trim();

		// Checks run in order and only the first failing rule shows a toast; nothing is sent
		// unless all of them pass.
		if (Tools.isEmpty(mTitle)) {
			ToastUtil.makeText("请输入活动名称");
		} else if (Tools.getCharLength(mTitle) > 60) {
			ToastUtil.makeText("活动名称限制为60个字符,一个中文算两个字符");
		} else if (Tools.isEmpty(totalMoney)) {
			ToastUtil.makeText("请输入活动总金额");
		} else if (Tools.getCharLength(totalMoney) > 10) {
			ToastUtil.makeText("总金额限制为10位长度");
		} else if (manNum < 1) {
			ToastUtil.makeText("请添加成员人数");
		} else {
			double totalFees = 0.00;
			if (Tools.isEmpty(totalMoney)) {
				totalFees = 0.00;
			} else {
				totalFees = Double.parseDouble(totalMoney);
			}
			if (mSender == null) {
				initSender();
			}
			if (mSender == null) {
				ToastUtil.makeText("消息发送失败");
				return;
			}
			setBnFocus(false);
			mProgressDialog.show();
			// Each member gets the rounded share text shown on screen, not a recomputed value.
			List<AccountMoney> list = getAccountList(mGroupMemberList, eachMoney);
			FinancialManageMessage expensesMessage = null;
			if (mStatus == STATUS_CREATE) {

				// After a successful or first send, a new id pair is made; after a failure an
				// existing id is reused, so a retry updates the same record.
				if (mIsSendStatus) {
					mManageId = FinancialManageMessage.createManageId(String.valueOf(mCurrentUserInfos.getId()));
					mPrimaryKey = AccountTable.createPrimaryKey(String.valueOf((mCurrentUserInfos.getId())), mManageId);
				}else{
					if(Tools.isEmpty(mManageId)){
						mManageId = FinancialManageMessage.createManageId(String.valueOf(mCurrentUserInfos.getId()));
						mPrimaryKey = AccountTable.createPrimaryKey(String.valueOf((mCurrentUserInfos.getId())), mManageId);
					}
				}
				expensesMessage = FinancialManageMessage.obtainCreateFinancial(String.valueOf(mCurrentUserInfos.getId()),
						mGroupId, mManageId, mDate, mTitle, list);
				mSender.sendMessage(GoRouteMessage.obtain(expensesMessage));
				// The local row is written right after the message is queued, before the network
				// outcome is known; the listener later overwrites its status.
				writeCacheTable(mManageId, mTitle, totalFees);
				mJson   = getSendJson(totalFees, mTitle, list);


			} else if (mStatus == STATUS_EDIT) {
				// In edit mode, ids come from the passed record, and nothing is sent if it has no
				// id.
				if (mAccountData != null && !Tools.isEmpty(mAccountData.getId())) {
					mPrimaryKey = mAccountData.getPrimaryKey();
					mManageId = mAccountData.getId();
					expensesMessage = FinancialManageMessage.obtainEditFinancial(String.valueOf(mCurrentUserInfos.getId()),
							mGroupId, mManageId, mDate, mTitle, list);
					mSender.sendMessage(GoRouteMessage.obtain(expensesMessage));
					writeCacheTable(mManageId, mTitle, totalFees);
					mJson   = getSendJson(totalFees, mTitle, list);
				}

			}

		}
	}

	/**
	 * On a touch-down outside the focused EditText the soft keyboard is hidden before normal
	 * dispatch. Other actions go to the window first and fall back to onTouchEvent.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {

				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			return super.dispatchTouchEvent(ev);
		}
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		return onTouchEvent(ev);
	}

	/**
	 * Returns true only for a focused EditText and a point outside its window bounds. A point on
	 * an edge counts as outside: with left 0 and width 100, x = 100 fails x < right.
	 */
	public boolean isShouldHideInput(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) {
			int[] leftTop = {0, 0};
			v.getLocationInWindow(leftTop);
			int left = leftTop[0], top = leftTop[1], bottom = top + v.getHeight(), right = left + v.getWidth();
			return !(event.getX() > left) || !(event.getX() < right)
					|| !(event.getY() > top) || !(event.getY() < bottom);
		}
		return false;
	}

	/**
	 * Builds one entry per member with the same share. An empty member id is parsed as 0. With no
	 * members or a blank share the list is empty.
	 */
	private List<AccountMoney> getAccountList(ArrayList<String> groupMemberList, String eachMoney) {
		List<AccountMoney> list = new ArrayList<>();
		if (groupMemberList != null && !groupMemberList.isEmpty() && !Tools.isEmpty(eachMoney)) {
			String  s ="";
			for (String memberId : groupMemberList) {
				s=memberId;
				if(Tools.isEmpty(s)){
					s="0";
				}
				if(Tools.isEmpty(eachMoney)){
					eachMoney= "0";
				}
				AccountMoney item = new AccountMoney();
				item.setMemberId(Long.parseLong(s));
				item.setMoney(Float.parseFloat(eachMoney));
				list.add(item);
			}

		}
		return list;

	}

	/**
	 * Only the network outcomes act. Success closes the screen, sets the cached row's status to 0
	 * and posts the chat summary. Failure re-enables sending, sets the status to 1 and marks the
	 * ids for reuse.
	 */
	private MessageSender.OnSendMessageCompletedListener mOnSendMessageListener = new MessageSender.OnSendMessageCompletedListener() {

		@Override
		public void onSendErrorInLocal(int errorCode, String msgId, int msgType, Bundle ext) {
			Debuger.logI("account", "onSendErrorInLocal=");

		}

		@Override
		public void onSendErrorInInernet(int errorCode, String msgId, int msgType, Bundle ext) {
			Debuger.logI("account", "onSendErrorInInernet=");
			mHandler.sendEmptyMessage(3);
			update(mPrimaryKey,1);
			mIsSendStatus = false;
		}

		@Override
		public void onSendSuccessInLocal(String msgId, int msgType) {
			Debuger.logI("account", "onSendSuccessInLocal=");

		}

		@Override
		public void onSendSuccessInInernet(String msgId, int msgType) {
			Debuger.logI("account", "onSendSuccessInInernet=");
			mHandler.sendEmptyMessage(2);
			update(mPrimaryKey,0);
			mIsSendStatus = true;
			sendChat(mTitle,mJson);
		}

	};

	/**
	 * Uses the same uid and id pair as createPrimaryKey in sendBn, so in create mode the later
	 * status update matches this row. Member ids are joined with "$".
	 */
	public void writeCacheTable(String accountId, String title, double totalFees) {


		String uid = String.valueOf(mCurrentUserInfos.getId());
		AccountTable table = new AccountTable();
		table.setPrimaryKey(AccountTable.createPrimaryKey(uid, accountId));
		table.setAccountId(accountId);
		table.setUid(uid);
		table.setCreateId(uid);
		table.setCreateTime(System.currentTimeMillis());
		table.setGroupId(mGroupId);
		table.setTime(mDate);
		table.setName(title);
		table.setStatus(2);
		table.setTotalAmount(totalFees);
		table.setMemberIds(ListUtil.getString(mGroupMemberList, "$"));
		table.setType(1);
		mDao.insert(table);

	}

	/**
	 * Sets the status column of every AccountTable row whose primaryKey matches.
	 */
	public  void update(String primaryKey ,int status){
		Map<String, Object> where =  new HashMap<>();
		where.put("primaryKey", primaryKey);
		Map<String, Object> update =  new HashMap<>();
		update.put("status", status);
		mDao.update(update, where);

	}

	/**
	 * Posts the JSON summary into the group session as a chat message from the current user; the
	 * session preview shows the title after the "[记账] " prefix.
	 */
	public    void sendChat(String title,String json){
		ChatMessage chatMessage = new ChatMessage();
		chatMessage.setContentType(1316);
		chatMessage.setContent(json);
		long time = System.currentTimeMillis();
		chatMessage.setTime(time);
		chatMessage.setMsgTime(Long.parseLong("-1"));
		chatMessage.setSessionId(mGroupId);
		chatMessage.setFromId(String.valueOf((mCurrentUserInfos.getId())));
		chatMessage.setSessionType(SessionTable.SESSION_TYPE_GROUP);
		String sessionContent = "[记账] " + title;
		chatMessage.setDisplayMessageContent(json);
		chatMessage.setDisplaySessionContent(sessionContent);
		chatMessage.setIsForwarding(MessageTable.TRANSFER_NO);
		MessageBackgroundHandler.getInstance(mContext).send(chatMessage, false);
	}

	/**
	 * Serializes the current mManageId and mDate with the given title into JSON with fastjson.
	 */
	private String  getSendJson ( double fees,String title,List<AccountMoney> list ){
		AccountSendGroup  item = new AccountSendGroup();
		item.setAccountId(mManageId);
		item.setDate(mDate);
		item.setName(title);
		String json = JSONObject.toJSONString(item);
		return  json;
	}

	/**
	 * Drops a zero fraction from the two-place BigDecimal returned by Tools.getCeilNum. If that
	 * value is 12.50, its float value 12.5 is greater than 12 and "12.5" is returned. If it is
	 * 12.00, the two values are equal and "12" is returned.
	 */
	public static String getMoneyString(double money) {
		BigDecimal bd = Tools.getCeilNum(money, 2);
		float value= bd.floatValue();
		int key = bd.intValue();
		String s ="";
		if(value>key){
			s = String.valueOf(value);
		}else{
			s =  (key+"");
		}
		return  s;
	}
}
