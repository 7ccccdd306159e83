/*
 * Shows three switches for the current user's message-reminder, sound and vibration settings and
 * saves them to the local user-info store. onCreate resolves the user id, and onCreateView loads
 * the stored values with initData before building the switches, so setSwitchViewState has values
 * to show. Each toggle change rebuilds a full row from all three switches and inserts it through
 * the DAO, so the store follows the switches without a separate save step. commit does the same
 * write and then shows a toast and closes the screen.
 */
package net.calviza.taldevel.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import net.calviza.taldevel.R;
import net.calviza.taldevel.dao.UserInfoDao;
import net.calviza.taldevel.db.UserInfoTable;
import net.calviza.taldevel.provider.CurrentUserInfos;
import net.calviza.taldevel.utils.ToastUtil;

public class MessageReminderFragment extends BaseFragment implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	private ToggleButton mMessageBn;
	private ToggleButton mSoundBn;
	private ToggleButton mVibrationBn;
	private String mUid;
	private int mMessageReminder;
	private int mSound;
	private int mVibrator;
	private UserInfoDao mDao;
	private CurrentUserInfos mCurrentUserInfos = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCurrentUserInfos = CurrentUserInfos.getInstance(getActivity());
		// The numeric id is kept as a string because that is the form the DAO query and setUid
		// take.
		mUid = String.valueOf(mCurrentUserInfos.getId());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.message_reminder_fragment, null);
		setHeadView(view);
		// initData must run before initView, because setSwitchViewState reads the fields it fills.
		initData();
		initView(view);
		return view;
	}

	public void initView(View view) {
		headLeftImage.setOnClickListener(this);
		headCenter.setText(R.string.message_reminder);
		headRightImage.setVisibility(View.GONE);
		headRightOtherBn.setVisibility(View.GONE);
		mMessageBn = (ToggleButton) view.findViewById(R.id.messageCheck);
		mSoundBn = (ToggleButton) view.findViewById(R.id.soundCheck);
		mVibrationBn = (ToggleButton) view.findViewById(R.id.vibrationCheck);
		// The switches are set before the listeners are attached, so restoring the saved state
		// does not run getReminder and write the row back.
		setSwitchViewState();
		mMessageBn.setOnCheckedChangeListener(this);
		mSoundBn.setOnCheckedChangeListener(this);
		mVibrationBn.setOnCheckedChangeListener(this);
	}

	public void initData() {
		mDao = UserInfoDao.getInstance();
		UserInfoTable table = mDao.query(mUid);
		// With no stored row every option defaults to 1 (on), so a user with no saved settings
		// sees all three switches checked.
		if (table != null) {
			mMessageReminder = table.getMessageReminder();
			mSound = table.getSound();
			mVibrator = table.getVibrator();
		} else {
			mMessageReminder = 1;
			mSound = 1;
			mVibrator = 1;
		}
	}

	public void setSwitchViewState() {

		// Any non-zero stored value counts as on; only 0 unchecks a switch.
		if (mMessageReminder == 0) {
			mMessageBn.setChecked(false);
		} else {
			mMessageBn.setChecked(true);
		}
		if (mSound == 0) {
			mSoundBn.setChecked(false);
		} else {
			mSoundBn.setChecked(true);
		}
		if (mVibrator == 0) {
			mVibrationBn.setChecked(false);
		} else {
			mVibrationBn.setChecked(true);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.headLeftImage:
			finish();
			break;
		case R.id.headRightOtherBn:
			commit();
		default:
			break;
		}
	}

	/**
	 * Maps each switch to 1 or 0 and writes a new row keyed by mUid, then toasts and closes. The
	 * write is the same one getReminder already makes on every toggle change.
	 */
	public void commit() {
		UserInfoTable table = new UserInfoTable();
		if (mMessageBn.isChecked()) {
			mMessageReminder = 1;
		} else {
			mMessageReminder = 0;
		}
		if (mSoundBn.isChecked()) {
			mSound = 1;
		} else {
			mSound = 0;
		}
		if (mVibrationBn.isChecked()) {
			mVibrator = 1;
		} else {
			mVibrator = 0;
		}
		table.setMessageReminder(mMessageReminder);
		table.setSound(mSound);
		table.setUid(mUid);
		table.setVibrator(mVibrator);
		mDao.insert(table);
		ToastUtil.makeText(R.string.success_modify);
		finish();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isNotify) {
		// All three switches take the same path: whatever changed, the whole row is rewritten from
		// the current state of every switch, so isNotify is not needed.
		switch (buttonView.getId()) {
		case R.id.messageCheck:
			getReminder();
			break;
		case R.id.soundCheck:
			getReminder();
			break;
		case R.id.vibrationCheck:
			getReminder();
			break;
		default:
			break;
		}
	}

	/**
	 * Stores the switches as 1/0 flags in a new row for mUid. For example, message on, sound off
	 * and vibration on inserts 1, 0, 1.
	 */
	public void getReminder() {
		UserInfoTable table = new UserInfoTable();
		if (mMessageBn.isChecked()) {
			mMessageReminder = 1;
		} else {
			mMessageReminder = 0;
		}
		if (mSoundBn.isChecked()) {
			mSound = 1;
		} else {
			mSound = 0;
		}
		if (mVibrationBn.isChecked()) {
			mVibrator = 1;
		} else {
			mVibrator = 0;
		}
		table.setMessageReminder(mMessageReminder);
		table.setSound(mSound);
		table.setUid(mUid);
		table.setVibrator(mVibrator);
		mDao.insert(table);
	}
}
