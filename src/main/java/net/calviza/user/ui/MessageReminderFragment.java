/*
 * Shows three notification toggles (messages, sound, vibration) backed by the settings "nty_able",
 * "nty_sound" and "nty_vb" of the IUserInfo module. Each toggle change writes its setting at once.
 * The message toggle also enables or disables the other two. The modules are looked up by name in
 * onCreate, before the views are built and filled in onCreateView.
 */
package net.calviza.user.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import net.calviza.core.gobinder.IGoBinder;
import net.calviza.core.user.IUserInfo;
import net.calviza.user.R;
import net.calviza.user.UserInfoImpl;

public class MessageReminderFragment extends UserBaseFragment implements
        View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private ToggleButton mMessageBn;
    private ToggleButton mSoundBn;
    private ToggleButton mVibrationBn;
    /**
     * The three int fields mirror no setting here; the toggles read and write IUserInfo directly.
     */
    private int mMessageReminder;
    private int mSound;
    private int mVibrator;

    private IUserInfo mCurrentUserInfos = null;
    private IGoBinder mGoBinder = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception from the module lookup is ignored, and the field stays null.
        // setSwitchViewState and onCheckedChanged need mCurrentUserInfos to be set.
        try {
            mCurrentUserInfos = ((IUserInfo) UserInfoImpl
                    .getModule("UserInfo"));
            mGoBinder = ((IGoBinder) UserInfoImpl.getModule("GoBinder"));

        } catch (Exception e) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.message_reminder_fragment, null);
        setHeadView(view);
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
        // This first call runs before the listeners are attached, so restoring the stored states
        // does not write them back to the settings.
        setSwitchViewState();
        mMessageBn.setOnCheckedChangeListener(this);
        mSoundBn.setOnCheckedChangeListener(this);
        mVibrationBn.setOnCheckedChangeListener(this);
        setSwitchViewState();
    }

    public void initData() {
    }

    public void setSwitchViewState() {
        mMessageBn.setChecked(mCurrentUserInfos
                .getSettingBoolean("nty_able"));
        // When messages are off, the sound and vibration toggles are only disabled, and their
        // checked state is not loaded from the settings.
        if (mCurrentUserInfos.getSettingBoolean("nty_able")) {
            mSoundBn.setChecked((mCurrentUserInfos
                    .getSettingBoolean("nty_sound")));
            mVibrationBn.setChecked((mCurrentUserInfos
                    .getSettingBoolean("nty_vb")));
        } else {
            mSoundBn.setEnabled(false);
            mVibrationBn.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == headLeftImage) {
            // The back arrow finishes the whole hosting activity, not just this fragment.
            getActivity().finish();
        }
    }

    public void commit() {
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The sound and vibration settings keep their stored values while disabled. Turning
        // messages back on only re-enables the toggles.
        if (buttonView == mMessageBn) {
            mCurrentUserInfos.setSetting("nty_able", mMessageBn.isChecked());
            if (mMessageBn.isChecked()) {
                mSoundBn.setEnabled(true);
                mVibrationBn.setEnabled(true);
            } else {
                mSoundBn.setEnabled(false);
                mVibrationBn.setEnabled(false);
            }
        } else if (buttonView == mSoundBn) {
            mCurrentUserInfos.setSetting("nty_sound", mSoundBn.isChecked());
        } else if (buttonView == mVibrationBn) {
            mCurrentUserInfos.setSetting("nty_vb", mVibrationBn.isChecked());
        }
    }

}
