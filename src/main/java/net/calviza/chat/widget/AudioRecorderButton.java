/*
 * Implements a hold-to-talk recording button. A press starts EventThead, which after 600 ms posts
 * MSG_ON_PRESS. If the finger is still down, the handler makes a timestamped file path and gets a
 * recorder from the SmartGo module. The recorder's onPrepared and onStarted callbacks start
 * recording, then launch a polling thread that counts time in 0.3 s steps and sends volume,
 * remaining-time and timeout messages to mHandler. Dragging more than 100 px outside the button
 * switches to the cancel state, and lifting the finger completes, rejects as too short, or
 * cancels. The listener gets the length and path from onStoped.
 */
package net.calviza.chat.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import java.io.File;
import java.math.BigDecimal;
import java.util.HashMap;

import net.calviza.chat.R;
import net.calviza.chat.moduleImpl.ChatImpl;
import net.calviza.chat.utils.EUtils;
import net.calviza.chat.utils.FileUtil;
import net.calviza.core.base.BaseThread;
import net.calviza.core.base.Debuger;
import net.calviza.core.smartgo.ISmartGo;
import net.calviza.core.smartgo.govoice.IVoiceRecorder;
import net.calviza.core.smartgo.govoice.IVoiceRecorderCallback;

/**
 * 按住录音按钮：按下后准备录音，上划取消，松开结束录音
 */
public class AudioRecorderButton extends Button implements IVoiceRecorderCallback {

    public static String TAG = AudioRecorderButton.class.getSimpleName();
    //按钮状态常量
    public static final int STATE_NORMAL = 1;   //未选中
    public static final int STATE_RECORDING = 2;    //按下
    public static final int STATE_WANT_TO_CANCEL = 3;   //上划取消
    /**
     * On release, a counted mTime at or below this value is rejected as too short and the file is
     * deleted.
     */
    public static final float MIN_TIME = 0.6f;
    public static final float MAX_TIME = 120f;  //最长录制时间
    private int mCurState = STATE_NORMAL;

    /**
     * Codes handled by mHandler on the looper of the thread that built the button; background
     * threads and recorder callbacks use them to reach the UI.
     */
    public static final int MSG_AUDIO_PREPARED = 16, MSG_AUDIO_RECORDING = 17, MSG_VOICE_CHANGE = 18,
            MSG_DIALOG_DIMISS = 19, MSG_RECORDING_ERROR = 20, MSG_RECORDING_OVER_TIME = 21,
            MSG_RECORDING_SHOW_LEFT_TIME = 22, MSG_ON_PRESS = 23, MSG_RESET = 24;

    /**
     * Estimated rather than measured: the polling runnable adds 0.3 per 300 ms sleep, and
     * cancelRecord and onStoped set it back to 0.
     */
    private float mTime; //录制时长
    /**
     * Under 6 it triggers the remaining-time display, and at or below 0 it completes the recording
     * as over time.
     */
    private float mMaxTime = MAX_TIME; //剩余可录制时长

    /**
     * These flags are static, so every instance of the button shares them; clearing isRecording
     * also ends the polling loop.
     */
    private static boolean isRecording = false;//是否正在录音
    private static boolean isPrepare = false;//是否已准备录音
    private static boolean wantCancel = false;//是否想取消
    private static boolean tipsLeftTime = false;//是否提示剩余时间
    private static boolean overTime = false;//是否超时

    /**
     * Set on each press and in onPrepared, cleared by reset. EventThead and MSG_ON_PRESS both
     * check it, so a press that reset has cleared never starts a recorder.
     */
    private boolean mReady = false;//是否已按下并准备录音

    /**
     * True only while the finger is down; a delayed MSG_DIALOG_DIMISS during a long press
     * dismisses only after the finger lifts.
     */
    private boolean mOnPress = false;


    private VoiceDialogManager mVoiceDialogManager;
    private Context mContext;
    private ISmartGo mSmartGo;
    private RecordingLinstener mRecordingLinstener;
    private EventThead mEventThread;
    private IDown idown;
    private int mVoiceLevel;
    /**
     * Set by startPrepared before initRecorder needs it; cancelRecord's posted runnable deletes
     * that file and clears the field.
     */
    private String mCurVoicePath;
    /**
     * Created lazily by initRecorder and set back to null in onReleased, which lets the next
     * initRecorder build a new one.
     */
    private IVoiceRecorder mNativeRecorder;
    /**
     * Filled in the three-argument constructor before init, because init hands it to the
     * VoiceDialogManager.
     */
    private HashMap<String, Object> dialogSetting;

    public void setIdown(IDown idown) {
        this.idown = idown;
    }

    /**
     * True from MSG_ON_PRESS until completion, cancel, reset or error. While true, onReleased
     * rebuilds the recorder, and ACTION_CANCEL cancels only then.
     */
    private boolean mWantInitRecorder = false;
    /**
     * Taken from the showTips attribute; every setText call is skipped when false.
     */
    private boolean showText = false;

    /**
     * The other two constructors chain here. Attribute type defaults to 2 and is passed to the
     * dialog through dialogSetting.
     */
    public AudioRecorderButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray ta = getContext().obtainStyledAttributes(attrs,
                R.styleable.Recorder);

        showText = ta.getBoolean(R.styleable.Recorder_showTips, false);
        int type = ta.getInt(R.styleable.Recorder_type, 2);

        ta.recycle();
        dialogSetting = new HashMap<String, Object>();
        dialogSetting.put(VoiceDialogManager.SETTING_TYPE, type);
        init(context);
    }

    public AudioRecorderButton(Context context) {
        this(context, null);

    }

    public AudioRecorderButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    private void init(Context context) {
        mContext = context;
        mVoiceDialogManager = new VoiceDialogManager(mContext, dialogSetting);
        setLongClickable(true);
        setClickable(true);

        // If the lookup fails, mSmartGo stays null and the later call in initRecorder throws
        // inside that method's try, which releases the recorder.
        try {
            mSmartGo = (ISmartGo) ChatImpl.getModule("SmartGo");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts at most one timer thread per press; resetEventThread clears the field so the next
     * press can start another.
     */
    public void interdown() {
        if (mEventThread == null) {
            mEventThread = new EventThead();
            mEventThread.start();
        }
        mOnPress = true;
        mReady = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Raw getAction values are compared, so secondary-pointer actions match no case and go
        // only to the superclass.
        int action = event.getAction();
        int x = (int) event.getX();
        int y = (int) event.getY();

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                if (null != idown) {
                    idown.down();
                }
                interdown();
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                // Moves count only after recording has started; each move re-evaluates the 100 px
                // margin so the user can slide back in.
                if (isRecording) {
                    if (wantCancel(x, y)) {
                        changeState(STATE_WANT_TO_CANCEL);
                    } else {
                        changeState(STATE_RECORDING);
                    }
                }
                break;
            }

            case MotionEvent.ACTION_CANCEL:
                mOnPress = false;
                // cancelRecord runs only if MSG_ON_PRESS set up a recorder; a quick aborted tap
                // just resets.
                if (mWantInitRecorder) {
                    cancelRecord();
                }
                overTime = false;
                mVoiceDialogManager.dismissDialog();
                reset();
                resetEventThread();
                break;

            case MotionEvent.ACTION_UP:
                mOnPress = false;

                // mReady is false here only if reset already ran during this press, for example
                // after MSG_RECORDING_ERROR.
                if (!mReady) {
                    reset();
                    resetEventThread();
                    return super.onTouchEvent(event);
                }
                // overTime means MSG_RECORDING_OVER_TIME already completed the recording, so this
                // release only clears the flag.
                if (overTime == false) {
                    // Each tick adds 0.3 before sleeping, so two increments give 0.6, which is
                    // still too short; a third gives about 0.9 and the recording completes.
                    if (!isRecording || mTime <= MIN_TIME) {
                        mVoiceDialogManager.tooShort();
                        cancelRecord();
                        // The delay keeps the too-short message visible; the dismiss is skipped if
                        // a new long press is under way by then.
                        mHandler.sendEmptyMessageDelayed(MSG_DIALOG_DIMISS, 1100);
                    } else if (mCurState == STATE_RECORDING) {
                        completeRecord();
                    } else if (mCurState == STATE_WANT_TO_CANCEL) {
                        changeState(STATE_NORMAL);
                        cancelRecord();
                    }
                } else {
                    overTime = false;
                }

                // Every path through ACTION_UP ends with reset and interrupting the timer thread.
                reset();
                resetEventThread();
                break;
        }
        return super.onTouchEvent(event);
    }


    private void completeRecord() {
        Debuger.logD(TAG, "completeRecord()");
        // Cleared before stopping so a release after the stop does not make onReleased build a new
        // recorder.
        mWantInitRecorder = false;

        if (isRecording) {
            mNativeRecorder.stop();
            isRecording = false;
        }

        if (showText) {
            setText(R.string.voice_recorder_btn_nomal);
        }

        mVoiceDialogManager.reset();
        mVoiceDialogManager.dismissDialog();
    }


    /**
     * Discards without calling stop. The listener is not told, counters return to their start
     * values, and the recorder is released.
     */
    private void cancelRecord() {
        Debuger.logD(TAG, "cancelRecord()");
        mWantInitRecorder = false;
        mTime = 0;
        mMaxTime = MAX_TIME;

        if (!EUtils.isEmpty(mCurVoicePath)) {
            // The path is copied because a new press may replace mCurVoicePath before the posted
            // deletion runs.
            final String path = mCurVoicePath;
            mHandler.post(new Runnable() {
                public void run() {
                    File file = new File(path);
                    file.delete();
                    mCurVoicePath = "";
                }
            });
        }

        mVoiceDialogManager.reset();
        releaseReorder();
    }


    /**
     * Clears only flags and text; the recorder and file are left to completeRecord or
     * cancelRecord.
     */
    private void reset() {
        Debuger.logD(TAG, "reset()");
        mReady = false;
        isRecording = false;
        isPrepare = false;
        mWantInitRecorder = false;
        mCurState = STATE_NORMAL;

        if (showText) {
            setText(R.string.voice_recorder_btn_nomal);
        }
    }

    private void resetEventThread() {
        Debuger.logD(TAG, "resetEventThread()");
        try {
            if (mEventThread != null) {
                // Interrupting wakes EventThead from its 600 ms sleep, so a release before the
                // threshold posts nothing.
                mEventThread.interrupt();
                mEventThread = null;
            }
        } catch (Exception e) {
            Debuger.logD(TAG, e.getMessage());
            mEventThread = null;
        }
    }

    /**
     * A one-shot timer: long-press detection is this 600 ms delay followed by a check that the
     * press is still active.
     */
    class EventThead extends BaseThread {
        @Override
        public void run() {
            try {
                sleep(600); //手指按下，且计时器到达后准备录音
                if (mReady) {
                    Debuger.logD(TAG, "EventThead 准备 ON_PRESS");
                    mHandler.sendEmptyMessage(MSG_ON_PRESS);
                }
            } catch (Exception e) {
                Debuger.logD(TAG, e.getMessage());
            }
        }
    }


    /**
     * Loops while the shared isRecording flag is set, posting a volume and time refresh every 300
     * ms.
     */
    private Runnable mGetVoiceLevleRunnable = new Runnable() {
        @Override
        public void run() {
            while (isRecording) {
                try {
                    //根据录音时间，毫秒，求秒（当中会有极小误差）
                    mTime += 0.3f;
                    mMaxTime -= 0.3f;

                    // With MAX_TIME 120, mMaxTime drops below 6 after about 380 ticks and reaches
                    // 0 near the 400th tick, about 120 s in.
                    if (mMaxTime > 0 && mMaxTime < 6) {
                        mHandler.sendEmptyMessage(MSG_RECORDING_SHOW_LEFT_TIME);
                    } else if (mMaxTime <= 0) {
                        mHandler.sendEmptyMessage(MSG_RECORDING_OVER_TIME);
                    }
                    mHandler.sendEmptyMessage(MSG_VOICE_CHANGE);
                    Thread.sleep(300); //300毫秒刷新一次录音音量
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Sent from onStarted: vibrates, marks recording and starts a new polling thread
                // each time it arrives.
                case MSG_AUDIO_RECORDING:
                    getVibrator();
                    if (showText) {
                        setText(R.string.voice_recorder_btn_press);
                    }
                    isPrepare = true;
                    isRecording = true;
                    mVoiceDialogManager.recording();
                    new BaseThread(mGetVoiceLevleRunnable).start();
                    break;

                case MSG_VOICE_CHANGE:
                    if (mNativeRecorder != null) {
                        mVoiceLevel = mNativeRecorder.getMaxAmplitudeRatio();
                    }
                    // Truncates toward zero, so 2.7 counted seconds shows as 2.
                    int time = BigDecimal.valueOf(mTime).intValue();

                    int level;//0-4;
                    // Maps the recorder's ratio into five bands of 20: 45 gives 2, 20 or less
                    // gives 0. If there is no recorder, the last value read is reused.
                    if (mVoiceLevel <= 20) {
                        level = 0;
                    } else if (mVoiceLevel <= 40) {
                        level = 1;
                    } else if (mVoiceLevel <= 60) {
                        level = 2;
                    } else if (mVoiceLevel <= 80) {
                        level = 3;
                    } else {
                        level = 4;
                    }
                    // In the cancel zone the volume display freezes but the time keeps updating.
                    if (!wantCancel) {
                        mVoiceDialogManager.updateVoiceLevel(level);
                    }
                    mVoiceDialogManager.updateTime(time);
                    break;

                case MSG_DIALOG_DIMISS:
                    Debuger.logD(TAG, "Handle MSG_DIALOG_DIMISS,mReady=" + mReady + ",mOnPress=" + mOnPress);

                    // After a quick tap the dialog always closes. After a long press it closes
                    // only if the finger is up, so a new hold keeps its dialog.
                    if (!mReady) { //点击状态
                        mVoiceDialogManager.dismissDialog();
                    } else { //长按状态
                        if (mOnPress == false) {
                            mVoiceDialogManager.dismissDialog();
                        }
                    }
                    break;

                // The recorder was already released in onError; this resets the UI and shows a
                // message.
                case MSG_RECORDING_ERROR:
                    reset();
                    mVoiceDialogManager.dismissDialog();
                    EUtils.Toast("录音出错了");
                    break;

                // Sets overTime first so the later ACTION_UP does not treat the finished recording
                // as too short or cancelled.
                case MSG_RECORDING_OVER_TIME:
                    overTime = true;
                    completeRecord();
                    break;

                case MSG_RECORDING_SHOW_LEFT_TIME:
                    // Truncated, so 5.7 remaining seconds shows as 5.
                    int leftTime = BigDecimal.valueOf(mMaxTime).intValue();
                    mVoiceDialogManager.setLeftTime(true);
                    mVoiceDialogManager.leftTime(leftTime);
                    break;

                case MSG_ON_PRESS:
                    Debuger.logD(TAG, "Handle MSG_ON_PRESS,mReady=" + mReady);
                    // Checked again because the finger may have lifted between the thread's check
                    // and this message being handled.
                    if (mReady) {
                        // Set before startPrepared so onReleased will rebuild the recorder while
                        // this press is active.
                        mWantInitRecorder = true;
                        mVoiceDialogManager.showPrepare();
                        startPrepared();
                        changeState(STATE_RECORDING);
                    }
                    break;

                case MSG_RESET:
                    cancelRecord();
                    reset();
                    break;
            }
        }
    };

    /**
     * 手指是否移出按钮周围区域（即想取消录音）
     *
     * @param x
     * @param y
     * @return
     */
    private boolean wantCancel(int x, int y) {
        // The margin is in raw pixels: for a 300 px wide button, x = 350 still counts as inside
        // and x = -150 as cancelling.
        int offSetWidth = 100;
        if (x < -offSetWidth
                || x > getWidth() + offSetWidth
                || y < -offSetWidth
                || y > getHeight() + offSetWidth) {

            wantCancel = true;
        } else {
            wantCancel = false;
        }

        return wantCancel;
    }

    /**
     * @param state
     * @Description: 切换按钮状态并更新ui
     */
    private void changeState(int state) {
        // Pushed on every call, even when the state does not change, so the dialog always matches
        // the latest move.
        mVoiceDialogManager.setWantCancel(wantCancel);

        if (mCurState != state) {
            mCurState = state;

            switch (mCurState) {
                case STATE_NORMAL:
                    if (showText) {
                        setText(R.string.voice_recorder_btn_nomal);
                    }
                    Debuger.logD(TAG, "changeState(),state=STATE_NORMAL");
                    mVoiceDialogManager.dismissDialog();
                    break;

                case STATE_RECORDING:
                    // The call from MSG_ON_PRESS comes before the recorder has started, so it only
                    // records the state; the recording UI appears via MSG_AUDIO_RECORDING.
                    if (isRecording) {
                        if (showText) {
                            setText(R.string.voice_recorder_btn_press);
                        }
                        mVoiceDialogManager.recording();
                    }
                    break;

                case STATE_WANT_TO_CANCEL:
                    if (showText) {
                        setText(R.string.voice_recorder_btn_want_cancel);
                    }
                    mVoiceDialogManager.wantCancel();
                    break;
            }
        }
    }

    private void initRecorder() {
        try {
            if (mNativeRecorder == null) {
                // Does nothing if a recorder already exists; the file path must already be set by
                // startPrepared.
                mNativeRecorder = mSmartGo.getVoiceRecorderInstance(mContext, 2, mCurVoicePath);
                // The callback is set before prepare so onPrepared and later events reach this
                // button.
                mNativeRecorder.setCallback(this);
                mNativeRecorder.prepare();
            }
        } catch (Exception e) {
            Debuger.logD(TAG, "Exception:startPrepared()");
            releaseReorder();
            e.printStackTrace();
        }
    }

    /**
     * @Description: 生成语音文件路径并初始化录音器
     */
    private void startPrepared() {
        File dirPath = FileUtil.createFileDir("/TaldeVel/microMsg/voice");
        // Each press gets a new file named from the current millisecond time with a ".w"
        // extension.
        File file = new File(dirPath, String.valueOf(System.currentTimeMillis()) + ".w");
        mCurVoicePath = file.getAbsolutePath();
        initRecorder();
    }

    /**
     * Static and uses the application context from ChatImpl rather than the view's context;
     * vibrates for 100 ms.
     */
    public static void getVibrator() {
        Vibrator vibrator = (Vibrator) ChatImpl.getContext().getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(100);
    }

    public void setRecordingLinstener(RecordingLinstener linstener) {
        mRecordingLinstener = linstener;
    }

    /**
     * onStoped calls it with the counted seconds, at least 1, and the recorder's file path.
     */
    public interface RecordingLinstener {
        public void onRecordComplete(int seconds, String path);
    }

    public interface IDown {
        public void down();
    }

    /**
     * Starts recording as soon as preparation finishes; mReady is set again here.
     */
    @Override
    public void onPrepared(IVoiceRecorder rec) {
        Debuger.logD(TAG, "onPrepared");
        mReady = true;
        mHandler.sendEmptyMessage(MSG_AUDIO_PREPARED);
        rec.start();
    }

    @Override
    public void onStarted(IVoiceRecorder rec) {
        isRecording = true;
        Debuger.logD(TAG, "onStarted");
        // isRecording has just been set, so only mReady decides; after reset clears mReady, no
        // recording UI or polling starts.
        if (mReady && isRecording) {
            mHandler.sendEmptyMessage(MSG_AUDIO_RECORDING);
        }
    }

    @Override
    public void onPaused(IVoiceRecorder rec) {
        Debuger.logD(TAG, "onPaused");

    }

    @Override
    public void onResume(IVoiceRecorder rec) {
        Debuger.logD(TAG, "onResume");

    }

    @Override
    public void onStoped(IVoiceRecorder rec) {
        Debuger.logD(TAG, "onStoped");
        isPrepare = false;
        isRecording = false;
        if (mRecordingLinstener != null) {
            int seconds = BigDecimal.valueOf(mTime).intValue();
            // mTime of 0.9 truncates to 0 and is reported as 1; 5.4 is reported as 5.
            if (seconds == 0) seconds = 1;
            mRecordingLinstener.onRecordComplete(seconds, rec.getRecPath());
        }
        mTime = 0;
        mMaxTime = MAX_TIME;
        releaseReorder();
    }

    @Override
    public void onCompleted(IVoiceRecorder rec) {
        Debuger.logD(TAG, "onCompleted");
    }

    /**
     * Clears mWantInitRecorder before releasing so onReleased does not rebuild the recorder; the
     * handler then resets the UI.
     */
    @Override
    public void onError(IVoiceRecorder rec, String erro) {
        Debuger.logD(TAG, "onError");
        mWantInitRecorder = false;
        rec.release();
        mHandler.sendEmptyMessage(MSG_RECORDING_ERROR);
    }

    @Override
    public void onReleased(IVoiceRecorder recorder) {
        Debuger.logD(TAG, "onReleased");
        mNativeRecorder = null;
        // The rebuild is posted to mHandler rather than run in the callback, so it happens after
        // this release returns.
        if (mWantInitRecorder) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    initRecorder();
                }
            });
        }
    }

    /**
     * Any exception from release is dropped; the field is cleared in onReleased, not here.
     */
    private void releaseReorder() {
        try {
            if (mNativeRecorder != null)
                mNativeRecorder.release();
        } catch (Exception e) {
        }
    }
}
