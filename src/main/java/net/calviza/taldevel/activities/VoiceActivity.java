/*
 * Drives a test screen that records audio to a PCM file and plays it back, either locally or as
 * received voice, which pauses LAN listening while it plays. Button clicks in onClick create a
 * NativeRecorder or NativePlayer on the shared mRecordFile path and call prepare. The callbacks
 * then carry each object through prepare, start, stop and release, and onStarted and onReleased
 * keep mRecordState and mPlayState in step. View changes from callbacks go through mHandler, and
 * onStop releases whatever recorder and player are still referenced.
 */
package net.calviza.taldevel.activities;

import android.media.AudioManager;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;

import net.calviza.taldevel.R;
import net.calviza.taldevel.background.RealtimeVoiceWorker;
import net.calviza.taldevel.utils.audio.NativePlayer;
import net.calviza.taldevel.utils.audio.NativePlayerCallback;
import net.calviza.taldevel.utils.audio.NativeRecorder;
import net.calviza.taldevel.utils.audio.NativeRecorderCallback;

public class VoiceActivity extends BaseActivity implements View.OnTouchListener, View.OnClickListener{

    public static String TAG = "VoiceActivity";
    private Button mRecordBt = null;
    private Button mPlayLocalBt = null;
    private Button mPlayRecvBt = null; // play received voice
    private TextView mStateTv = null;
    private ProgressBar mProgress = null;
    
    /**
     * mRecordState holds REC_IDLE or REC_ING and mPlayState holds one of the PLAY_ constants;
     * onClick reads them to choose between starting and stopping, and the callbacks write them.
     */
    private int mRecordState = 0;
    private int mPlayState = 0;
    public static final int REC_IDLE = 0;
    public static final int REC_ING = 1;
    public static final int PLAY_IDLE = 0;
    public static final int PLAY_LOCAL = 1;
    public static final int PLAY_RECV = 2;
    
    /**
     * One path serves the recording and both playback buttons; it is deleted before each new
     * recording and before each received playback.
     */
    private String mRecordFile = Environment.getExternalStorageDirectory() + "/TaldeVel/test.pcm";
    
    private NativePlayer mPlayer = null;
    private NativeRecorder mRecorder  = null;
    
    /**
     * Created in onCreate, so it is bound to the UI thread and the callbacks' posted Runnables
     * touch views there, whichever thread the callback arrives on.
     */
    private Handler mHandler = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.voice_activity);
        mRecordBt = (Button) findViewById(R.id.voice_record);
        mPlayLocalBt = (Button) findViewById(R.id.voice_play_local);
        mPlayRecvBt = (Button)findViewById(R.id.voice_play_recv);
        mStateTv = (TextView) findViewById(R.id.voice_status);
        mProgress = (ProgressBar) findViewById(R.id.voice_progress);
        mRecordBt.setOnTouchListener(this);
        mRecordBt.setOnClickListener(this);
        mPlayLocalBt.setOnClickListener(this);
        mPlayRecvBt.setOnClickListener(this);
        mHandler = new Handler();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        
    }
    @Override
    protected void onStop() {
        // Releasing here, not in onDestroy, frees the native audio objects as soon as the screen
        // is no longer visible.
        if (mPlayer != null) {
            mPlayer.release();
        }
        if (mRecorder != null) {
            mRecorder.release();
        }
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Every event falls through to return false, so the touch is not consumed and the record
        // button's click listener still receives the tap.
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            break;
        case MotionEvent.ACTION_UP:
            break;
        }

        return false;
    }
    
    /**
     * Callback chain for local playback: onPrepared starts the player, onCompleted stops it,
     * onStoped releases it, and onReleased returns mPlayState to PLAY_IDLE so the local button can
     * start again.
     */
    private NativePlayerCallback mLocalPlayCallback = new NativePlayerCallback() {
        @Override
        public void onStoped(NativePlayer player) {
            // setStatus also hides the progress bar that onClick showed after prepare.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    setStatus("本地播放停止");
                    mPlayLocalBt.setText("本地播放");
                }
            });
            
            // Release after stop is what triggers onReleased, so skipping it would leave
            // mPlayState at PLAY_LOCAL.
            player.release();
        }  
        
        @Override
        public void onStarted(NativePlayer player) {
            // The playing state is set only once the player has actually started, not when onClick
            // calls prepare.
            mPlayState = PLAY_LOCAL;
            
            mHandler.post(new Runnable() {
                
                @Override
                public void run() {
                    setStatus("正在本地播放...");
                    mPlayLocalBt.setText("停止播放");
                }
            });
            
        }        
        @Override
        public void onResume(NativePlayer player) {  
        }       
        @Override
        public void onReleased(NativePlayer player) {
            mPlayState = PLAY_IDLE;
        }    
        @Override
        public void onPrepared(NativePlayer player) {
            // The prepare call from onClick ends here, and starting leads on to onStarted.
            player.start();
        }        
        @Override
        public void onPaused(NativePlayer player) {   
        }       
        @Override
        public void onError(NativePlayer player, String cause) {
            player.release();
            
            mHandler.post(new Runnable() {
                
                @Override
                public void run() {
                    setStatus("本地播放出错！");
                }
            });
        }        
        @Override
        public void onCompleted(NativePlayer player) {
            mHandler.post(new Runnable() {
                
                @Override
                public void run() {
                    setStatus("本地播放完成");
                }
            });
            
            // Stopping leads to onStoped, which releases the player and resets the button text.
            player.stop();
        }
    };
    
    /**
     * Same prepare, start, stop, release chain as local playback, but sets PLAY_RECV and resumes
     * LAN listening once the player is released.
     */
    private NativePlayerCallback mRecvPlayCallback = new NativePlayerCallback() {
        @Override
        public void onStoped(NativePlayer player) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    setStatus("接收播放停止");
                    mPlayRecvBt.setText("接收播放");
                }
            });
            
            
            player.release();
        }  
        
        @Override
        public void onStarted(NativePlayer player) {
            mPlayState = PLAY_RECV;
            
            mHandler.post(new Runnable() {
                
                @Override
                public void run() {
                    setStatus("正在接收播放...");
                    mPlayRecvBt.setText("停止播放");
                }
            });
            
        }        
        @Override
        public void onResume(NativePlayer player) {  
        }       
        @Override
        public void onReleased(NativePlayer player) {
            mPlayState = PLAY_IDLE;
            // Resumes the LAN listening that onClick stopped before creating the received-voice
            // player.
            RealtimeVoiceWorker.getInstance();
            RealtimeVoiceWorker.startListenLan(VoiceActivity.this);
        }    
        @Override
        public void onPrepared(NativePlayer player) {
            player.start();
        }        
        @Override
        public void onPaused(NativePlayer player) {   
        }       
        @Override
        public void onError(NativePlayer player, String cause) {
            mHandler.post(new Runnable() {
                
                @Override
                public void run() {
                    setStatus("接收播放出错！");
                }
            });
            
            player.release();
        }        
        @Override
        public void onCompleted(NativePlayer player) {
            mHandler.post(new Runnable() {
                
                @Override
                public void run() {
                    setStatus("本地播放完成");
                }
            });
            
            player.stop();
        }
    };
    
    /**
     * Recorder chain: onPrepared starts recording, onStarted marks REC_ING, onStoped and onError
     * release, and onReleased returns to REC_IDLE.
     */
    private NativeRecorderCallback mRecorderCallback = new NativeRecorderCallback() {

        @Override
        public void onStoped(NativeRecorder recorder) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    setStatus("录音结束");
                    mRecordBt.setText("开始录音");
                }
            });
            
            recorder.release();
        }
  
        @Override
        public void onStarted(NativeRecorder recorder) {
            mHandler.post(new Runnable() {
                
                @Override
                public void run() {
                    setStatus("正在录音...");
                    mRecordBt.setText("结束录音");
                }
            });
            // Set after the UI post, so REC_ING reflects a recorder that has actually started.
            mRecordState = REC_ING;
        }
        
        @Override
        public void onResume(NativeRecorder recorder) {
        }
        
        @Override
        public void onReleased(NativeRecorder recorder) {
            mRecordState = REC_IDLE;
        }
        
        @Override
        public void onPrepared(NativeRecorder recorder) {
            recorder.start();
        }
        
        @Override
        public void onPaused(NativeRecorder recorder) {
        }
        
        @Override
        public void onError(NativeRecorder recorder, final String cause) {
            mHandler.post(new Runnable() {
                
                @Override
                public void run() {
                    setStatus("录音出错！");
                    mRecordBt.setText("开始录音");
                }
            });
            
            // Releasing on error ends at onReleased, which clears REC_ING so the next click starts
            // a new recording.
            recorder.release();
        }
        
        @Override
        public void onCompleted(NativeRecorder recorder) {
            
        }
    };

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        
        switch (id) {
        case R.id.voice_record:
            
            // Second tap on the record button: stop or release the current recorder and mark idle
            // at once, without waiting for onReleased.
            if (mRecordState == REC_ING) {
                if (mRecorder != null) {
                    // A running recorder is stopped so onStoped can update the UI and release it;
                    // one that has not started yet is released directly.
                    if (mRecorder.isRunning()) {
                        mRecorder.stop();
                    } else {
                        mRecorder.release();
                    }
                }
                mRecordState = REC_IDLE;
            } else {
                // Any earlier recorder is released and the old file deleted before a new recording
                // starts on the same path.
                if (mRecorder != null) {
                    mRecorder.release();
                }
                File f = new File(mRecordFile);
                if (f.exists()) {
                    f.delete();
                }
                try {
                    // Records from the VOICE_CALL audio source into mRecordFile; prepare returns
                    // before recording begins and onPrepared calls start.
                    mRecorder = NativeRecorder.createNativeRecorder(this, MediaRecorder.AudioSource.VOICE_CALL, mRecordFile);
                    mRecorder.setCallback(mRecorderCallback);
                    mRecorder.prepare();
                    // Progress is shown only when creation and prepare did not throw; the next
                    // setStatus call from a callback hides it.
                    showProgress();
                    
                } catch (Exception e) {
                    // On failure the reference is cleared so later clicks and onStop do not act on
                    // a half-built recorder.
                    mRecorder = null;
                    e.printStackTrace();
                }
            }
            break;
        case R.id.voice_play_local:
            
            // Idle starts a local playback; PLAY_LOCAL stops it; PLAY_RECV falls through with
            // nothing done.
            if (mPlayState == PLAY_IDLE) {
                try {
                    mPlayer = NativePlayer.createNativePlayer(this, AudioManager.STREAM_MUSIC, mRecordFile);
                    mPlayer.setCallback(mLocalPlayCallback);
                    mPlayer.prepare();
                    showProgress();
                    
                } catch (Exception e) {
                    mPlayer = null;
                    e.printStackTrace();
                }
            } else if (mPlayState == PLAY_LOCAL) {
                if (mPlayer != null) {
                    // Running players are stopped so onStoped releases them; otherwise release
                    // directly.
                    if (mPlayer.isRunning()) {
                        mPlayer.stop();
                    } else {
                        mPlayer.release();
                    }
                }
                mPlayState = PLAY_IDLE;
            }
            break;
        case R.id.voice_play_recv:
            if (mPlayState == PLAY_IDLE) {
                // The shared file is cleared before the received-voice player is created on that
                // same path.
                File f = new File(mRecordFile);
                if (f.exists()) {
                    f.delete();
                }
                try {
                    RealtimeVoiceWorker.getInstance();
                    // LAN listening is stopped before the player is built; onReleased or the catch
                    // block below starts it again.
                    RealtimeVoiceWorker.stopListenLan(VoiceActivity.this);
                    // stream type 5 is used for received voice playback
                    mPlayer = NativePlayer.createNativePlayer(this, 5, mRecordFile);
                    mPlayer.setCallback(mRecvPlayCallback);
                    mPlayer.prepare();
                    showProgress();
                    
                } catch (Exception e) {
                    mPlayer = null;
                    e.printStackTrace();
                    // Restores listening when the player could not be created, since onReleased
                    // will never run for it.
                    RealtimeVoiceWorker.startListenLan(VoiceActivity.this);
                }
            } else if (mPlayState == PLAY_RECV) {
                if (mPlayer != null) {
                    if (mPlayer.isRunning()) {
                        mPlayer.stop();
                    } else {
                        mPlayer.release();
                    }
                    
                }
            }
            // Runs after either branch, so even after a prepare has just been started mPlayState
            // reads idle until onStarted sets PLAY_RECV.
            mPlayState = PLAY_IDLE;
            break;
        }
        
    }
    
    /**
     * Each status message also ends the progress display.
     */
    private void setStatus(String desc) {
        mProgress.setVisibility(View.GONE);
        mStateTv.setText(desc);
    }
    
    private void showProgress() {
        mProgress.setVisibility(View.VISIBLE);
    }
}
