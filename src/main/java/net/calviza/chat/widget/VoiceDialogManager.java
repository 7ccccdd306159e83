/*
 * Drives the recording dialog through its stages: preparing, recording, countdown, want-to-cancel
 * and too-short. showPrepare builds the dialog lazily, or resets one it is reusing, then shows it.
 * Each stage method and update method acts only while the dialog is showing, by swapping view
 * visibility, label text and icon. dismissDialog and onError drop the dialog, so the next
 * showPrepare builds a new one. The static flags wantCancel and leftTime, which the caller sets,
 * keep recording() and updateVoiceLevel from overwriting the cancel or countdown label and icon.
 */
package net.calviza.chat.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import net.calviza.chat.R;
import net.calviza.chat.utils.EUtils;
import net.calviza.core.base.Debuger;

/**
 * 描述 : 录音对话框管理类(控制dialog状态)
 */
public class VoiceDialogManager {
    public static final String TAG = VoiceDialogManager.class.getSimpleName();
    public static final int TYPE_DIALOG_CHAT_VOICE = 2;
    /**
     * 支持多种类型dialog
     */
    public static String SETTING_TYPE;
    /**
     * 重力方向
     */
    public static final String SETTING_GRAVITY = "setting_gravity";
    /**
     * y轴偏移量
     */
    public static final String SETTING_OFFSET_Y = "setting_offset_y";

    /**
     * Static, so these two flags are shared by every instance of this class.
     */
    private static boolean wantCancel = false;
    private static boolean leftTime = false;

    /**
     * 音量等级查找表，和res/drawable中图片对应
     */
    public static int[] VOICE_LEVEL_RES = {R.drawable.voice_level_0,
            R.drawable.voice_level_1, R.drawable.voice_level_2,
            R.drawable.voice_level_3, R.drawable.voice_level_4};

    /**
     * 当前dialog类型
     */
    private int curDialogType = TYPE_DIALOG_CHAT_VOICE;
    private Dialog mDialog;
    private ImageView mVoice;
    private TextView mLabel;
    private TextView mTime;
    private ProgressBar mProgressBar;
    private Context mContext;

    public VoiceDialogManager(Context context, Map<String, Object> settings) {
        // The settings map must be a HashMap holding a numeric value under SETTING_TYPE; that
        // value is parsed from its string form.
        curDialogType = Integer.parseInt(((HashMap) settings).get(SETTING_TYPE).toString());
        mContext = context;
    }

    /**
     * 取消设定
     */
    public void setWantCancel(boolean wantCancel) {
        VoiceDialogManager.wantCancel = wantCancel;
    }

    /**
     * 倒计时设定
     *
     * @param leftTime (是否进入倒计时)
     */
    public void setLeftTime(boolean leftTime) {
        VoiceDialogManager.leftTime = leftTime;
    }

    /**
     * Clears both flags, so the next recording() call shows the recording text again.
     */
    public void reset() {
        wantCancel = false;
        leftTime = false;
    }

    /**
     * 显示准备录音dialog
     */
    public void showPrepare() {
        Debuger.logD(TAG, "showPrepare(),mDialog:" + mDialog);
        if (mDialog == null) {
            mDialog = new Dialog(mContext,
                    R.style.ThemeAudioDialog);


            View view = null;
            LayoutInflater inflater = LayoutInflater.from(mContext);
            view = inflater.inflate(R.layout.dialog_audio_chat_voice,
                    null);

            switch (curDialogType) {
                case TYPE_DIALOG_CHAT_VOICE:
                    view = inflater.inflate(R.layout.dialog_audio_chat_voice,
                            null);
                    break;
                default:
                    break;
            }

            Window window = mDialog.getWindow();

            window.setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
                    WindowManager.LayoutParams.FLAG_DIM_BEHIND);

            mDialog.setContentView(view);

            mVoice = (ImageView) mDialog.findViewById(R.id.voice_level);

            mLabel = (TextView) mDialog.findViewById(R.id.voice_label);

            mTime = (TextView) mDialog.findViewById(R.id.voice_time);

            mProgressBar = (ProgressBar) mDialog
                    .findViewById(R.id.prepare_progress);
            // During preparation the label stays hidden; the reuse branch below also shows the
            // progress bar and hides the level icon.
            mLabel.setVisibility(View.INVISIBLE);
        } else {
            mProgressBar.setVisibility(View.VISIBLE);
            mVoice.setVisibility(View.GONE);
            mLabel.setVisibility(View.INVISIBLE);
        }
        mDialog.show();
    }

    /**
     * 录音中
     */
    public void recording() {
        if (mDialog != null && mDialog.isShowing()) {
            mProgressBar.setVisibility(View.GONE);
            mVoice.setVisibility(View.VISIBLE);

            mLabel.setVisibility(View.VISIBLE);
            mTime.setVisibility(View.VISIBLE);
            // When cancel or countdown is active, the label is left alone so that its text
            // survives repeated recording() calls.
            if (!wantCancel && !leftTime) {
                mLabel.setText(R.string.voice_recorder_recording);
            }
        }
    }

    /**
     * 倒计时
     */
    public void leftTime(int time) {
        if (mDialog != null && mDialog.isShowing()) {
            mProgressBar.setVisibility(View.GONE);
            mVoice.setVisibility(View.VISIBLE);

            mLabel.setVisibility(View.VISIBLE);
            mTime.setVisibility(View.VISIBLE);
            String format = mContext.getString(R.string.voice_recorder_left_time);
            // The time argument fills the format string's placeholder, for example 10 for ten
            // seconds left.
            mLabel.setText(String.format(format, time));
        }
    }

    public void wantCancel() {
        if (mDialog != null && mDialog.isShowing()) {
            mProgressBar.setVisibility(View.GONE);
            mVoice.setVisibility(View.VISIBLE);

            mLabel.setVisibility(View.VISIBLE);
            mTime.setVisibility(View.VISIBLE);

            mLabel.setText(R.string.voice_recorder_want_cancel);
            // Because updateVoiceLevel skips while wantCancel is set, this icon stays until the
            // flag is cleared.
            mVoice.setImageResource(R.drawable.voice_want_cancel);
        }
    }

    public void tooShort() {
        if (mDialog != null && mDialog.isShowing()) {
            mProgressBar.setVisibility(View.GONE);
            mVoice.setVisibility(View.VISIBLE);

            mLabel.setVisibility(View.VISIBLE);
            // The time counter is hidden for the too-short state only.
            mTime.setVisibility(View.GONE);

            mLabel.setText(R.string.voice_recorder_too_short);
            mVoice.setImageResource(R.drawable.voice_too_short);
        }
    }

    public void dismissDialog() {
        Debuger.logD(TAG, "dismissDialog()");
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            // Nulling the dialog makes showPrepare rebuild it, because the reset branch there runs
            // only for an existing dialog.
            mDialog = null;
        }
    }

    public void onError() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
            EUtils.Toast("录音出现问题啦");
        }
    }

    public void updateVoiceLevel(int level) {
        if (mDialog != null && mDialog.isShowing()) {
            // The level must be between 0 and 4, the indexes of VOICE_LEVEL_RES; for example,
            // level 3 shows voice_level_3.
            if (!wantCancel)
                mVoice.setImageResource(VOICE_LEVEL_RES[level]);
        }
    }

    /**
     * @param time 秒为单位
     */
    public void updateTime(int time) {
        if (mDialog != null && mDialog.isShowing()) {
            // For example, a time of 12 is shown as 12''.
            String format = "%d''";
            mTime.setText(String.format(format, time));
        }
    }
}
