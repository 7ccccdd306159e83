/*
 * Shows a recording-prompt dialog with prepare, recording, time-left, cancel-hint and too-short
 * states. The constructor reads the dialog type from a settings map. showPrepare builds the dialog
 * on its first call and reshows it on later calls. Each update method does nothing unless the
 * dialog exists and is showing. dismissDialog and onError drop the dialog, so the next showPrepare
 * inflates a new one. The wantCancel and leftTime flags are static, so setting them through one
 * instance affects all instances until reset is called.
 */
package net.calviza.taldevel.widget;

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

import net.calviza.taldevel.R;
import net.calviza.taldevel.utils.Debuger;
import net.calviza.taldevel.utils.ToastUtil;
import net.calviza.taldevel.utils.ValuesUtil;

/**
 * Description：录音提示dialog
 */
public class VoiceDialogManager {
    public static final String SETTING_OFFSET_Y = "setting_offset_y";
    public static final String SETTING_GRAVITY = "setting_gravity";
    public static String SETTING_TYPE;
    public static final String TAG = VoiceDialogManager.class.getSimpleName();
    public static final int TYPE_DIALOG_NOTICE = 1;
    public static final int TYPE_DIALOG_CHAT_VOICE = 2;
    /**
     * These flags decide whether recording() and updateVoiceLevel() may overwrite the label and
     * icon.
     */
    private static boolean wantCancel = false;
    private static boolean leftTime = false;
    /**
     * updateVoiceLevel indexes this with level 0 to 4.
     */
    public static int[] VOICE_LEVEL_RES = new int[]{R.drawable.voice_level_0,
            R.drawable.voice_level_1, R.drawable.voice_level_2, R.drawable.voice_level_3,
            R.drawable.voice_level_4};

    private ImageView mVoice;
    private TextView mLabel;
    private TextView mTime;
    private ProgressBar mProgressBar;

    private Dialog mDialog;
    /**
     * 1 selects the notice layout and 2 the chat-voice layout; any other value keeps the
     * chat-voice layout that is inflated first.
     */
    private int curDialogType = TYPE_DIALOG_CHAT_VOICE;
    private Context mContext;

    public VoiceDialogManager(Context context, Map<String, Object> attrs) {
        // The map must be a HashMap, or the cast throws, and the type value's toString() must
        // parse as an int.
        HashMap<String, Object> settings = (HashMap<String, Object>) attrs;
        curDialogType = Integer
                .parseInt(settings.get(SETTING_TYPE).toString());
        mContext = context;
    }

    public void setWantCancel(boolean want) {
        wantCancel = want;
    }

    public void setLeftTime(boolean leftTime) {
        VoiceDialogManager.leftTime = leftTime;
    }

    public void reset() {
        wantCancel = false;
        leftTime = false;
    }

    public void showPrepare() {
        Debuger.logD(TAG, "showPrepare(),mDialog:" + mDialog);
        if (mDialog == null) {
            mDialog = new Dialog(mContext, R.style.ThemeAudioDialog);
            LayoutInflater inflater = LayoutInflater.from(mContext);
            // This inflation is what a type other than 1 or 2 ends up using.
            View view = inflater.inflate(R.layout.dialog_audio_chat_voice,
                    null);
            switch (curDialogType) {
                case TYPE_DIALOG_NOTICE:
                    view = inflater.inflate(R.layout.dialog_audio_notice, null);
                    break;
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
            mProgressBar = (ProgressBar) mDialog.findViewById(R.id.prepare_progress);
            // On the first show only the label is hidden; the other views keep the visibility set
            // in the layout.
            mLabel.setVisibility(View.INVISIBLE);
        } else {
            // On reuse the dialog returns to its prepare look: progress on, level icon gone, label
            // hidden; the time view is left unchanged.
            mProgressBar.setVisibility(View.VISIBLE);
            mVoice.setVisibility(View.GONE);
            mLabel.setVisibility(View.INVISIBLE);
        }
        mDialog.show();
    }

    public void recording() {
        if (mDialog != null && mDialog.isShowing()) {
            mProgressBar.setVisibility(View.GONE);
            mVoice.setVisibility(View.VISIBLE);
            mLabel.setVisibility(View.VISIBLE);
            mTime.setVisibility(View.VISIBLE);

            // The views are still made visible, but the label keeps any cancel or time-left text
            // already showing.
            if (!wantCancel && !leftTime) {
                mLabel.setText(R.string.voice_recorder_recording);
            }
        }
    }

    public void leftTime(int left_time) {
        if (mDialog != null && mDialog.isShowing()) {
            mProgressBar.setVisibility(View.GONE);
            mVoice.setVisibility(View.VISIBLE);
            mLabel.setVisibility(View.VISIBLE);
            mTime.setVisibility(View.VISIBLE);

            // This does not check the wantCancel flag or set leftTime; callers set the flag
            // through setLeftTime.
            String format = ValuesUtil
                    .getString(R.string.voice_recorder_left_time);
            mLabel.setText(String.format(format, left_time));
        }
    }

    public void wantCancel() {
        if (mDialog != null && mDialog.isShowing()) {
            mProgressBar.setVisibility(View.GONE);
            mVoice.setVisibility(View.VISIBLE);
            mLabel.setVisibility(View.VISIBLE);
            mTime.setVisibility(View.VISIBLE);
            mLabel.setText(R.string.voice_recorder_want_cancel);
            // The wantCancel() method does not set the flag; updateVoiceLevel keeps this icon only
            // while setWantCancel(true) is in effect.
            mVoice.setImageResource(R.drawable.voice_want_cancel);
        }
    }

    public void tooShort() {
        if (mDialog != null && mDialog.isShowing()) {
            mProgressBar.setVisibility(View.GONE);
            mVoice.setVisibility(View.VISIBLE);
            mLabel.setVisibility(View.VISIBLE);
            // The elapsed time is hidden for a recording that is too short.
            mTime.setVisibility(View.GONE);
            mLabel.setText(R.string.voice_recorder_too_short);
            mVoice.setImageResource(R.drawable.voice_too_short);
        }
    }

    public void dismissDialog() {
        Debuger.logD(TAG, "dismissDialog()");
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            // Dropping the reference makes the next showPrepare build a new dialog.
            mDialog = null;
        }
    }

    public void onError() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
            // The toast appears only if the dialog was showing when the error came in.
            ToastUtil.makeText("录音出现问题啦");
        }
    }

    public void updateVoiceLevel(int level) {
        if (mDialog != null && mDialog.isShowing()) {
            if (!wantCancel) {
                // A level outside 0 to 4 throws ArrayIndexOutOfBoundsException.
                mVoice.setImageResource(VOICE_LEVEL_RES[level]);
            }

        }
    }

    public void updateTime(int time) {
        if (mDialog != null && mDialog.isShowing()) {
            String ms = "%d''";
            // For example, a time of 12 is shown as 12''.
            String format = String.format(ms, time);
            mTime.setText(format);
        }
    }

}
