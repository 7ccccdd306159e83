/*
 * Drives voice recording and two kinds of playback from three buttons, using a player and a
 * recorder obtained from the module fetched in onCreate. Each click creates an instance, attaches
 * one of three callback objects and calls prepare. The callback's onPrepared then starts it, and
 * its stop, error and release events update the state fields and the status text. View changes
 * made from callbacks are posted through mHandler. While recording runs, a background thread
 * repeatedly sends a UDP broadcast announcement, and during receive playback the transfer
 * statistics are polled and shown.
 */
package net.taldevel.smartgo.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

import net.calviza.core.base.BaseActivity;
import net.calviza.core.smartgo.govoice.IGoVoice;
import net.calviza.core.smartgo.govoice.IVoicePlayer;
import net.calviza.core.smartgo.govoice.IVoicePlayerCallback;
import net.calviza.core.smartgo.govoice.IVoiceRecorder;
import net.calviza.core.smartgo.govoice.IVoiceRecorderCallback;
import net.taldevel.smartgo.R;
import net.taldevel.smartgo.SmartGoImpl;
import net.taldevel.smartgo.utils.AudioHelper;

public class VoiceActivity extends BaseActivity implements View.OnTouchListener,
		View.OnClickListener {
	public static String TAG = "VoiceActivity";

	/**
	 * Recorder state: REC_ING is set by the recorder callback's onStarted and cleared by
	 * onReleased or by a stop click.
	 */
	public static final int REC_IDLE = 0;
	public static final int REC_ING = 1;

	/**
	 * Both playback modes share one state field and one mPlayer, so PLAY_LOCAL and PLAY_RECV
	 * decide which button may stop the current player.
	 */
	public static final int PLAY_IDLE = 0;
	public static final int PLAY_RECV = 1;
	public static final int PLAY_LOCAL = 2;

	private Button mRecordBt = null;
	private Button mPlayLocalBt = null;
	private Button mPlayRecvBt = null;
	private TextView mStateTv = null;
	private ProgressBar mProgress = null;

	private int mRecordState = REC_IDLE;
	private int mPlayState = PLAY_IDLE;

	/**
	 * One path serves as the recorder output and as the file handed to both players; recording and
	 * receive playback delete it first.
	 */
	private String mRecordFile = "/sdcard/TaldeVel/test.pcm";

	/**
	 * Replaced on each play click; onStop releases whichever instance is still held.
	 */
	private IVoicePlayer mPlayer = null;
	private IVoiceRecorder mRecorder = null;
	private Handler mHandler = null;

	private IGoVoice mGoVoice = null;
	private SmartGoBroadcastVirtual mSmartGoBroadcastVirtual = null;

	/**
	 * Local playback lifecycle: onPrepared starts the player, onCompleted stops it, onStoped
	 * releases it, and onReleased returns mPlayState to idle, so a run that plays to the end
	 * leaves the player released.
	 */
	private IVoicePlayerCallback mLocalPlayCallback = new IVoicePlayerCallback() {

		@Override
		public void onStoped(IVoicePlayer player) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					setStatus("本地播放停止");
					mPlayLocalBt.setText("本地播放");
				}
			});
			// Releasing after the stop lets onReleased reset mPlayState, so the local button can
			// start a new playback.
			player.release();
		}

		@Override
		public void onStarted(IVoicePlayer player) {
			// Set here rather than at the click, so the stop branch in onClick is reached only
			// once playback has actually started.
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
		public void onResume(IVoicePlayer player) {
		}

		@Override
		public void onReleased(IVoicePlayer player) {
			mPlayState = PLAY_IDLE;
		}

		@Override
		public void onPrepared(IVoicePlayer player) {
			player.start();
		}

		@Override
		public void onPaused(IVoicePlayer player) {

		}

		@Override
		public void onError(IVoicePlayer player, String cause) {
			player.release();
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					setStatus("本地播放出错！");
				}
			});
		}

		@Override
		public void onCompleted(IVoicePlayer player) {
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
	 * Same lifecycle as the local callback, but once playback begins it also starts polling the
	 * receive statistics.
	 */
	private IVoicePlayerCallback mRecvPlayCallback = new IVoicePlayerCallback() {
		@Override
		public void onStoped(IVoicePlayer player) {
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
		public void onStarted(IVoicePlayer player) {
			mPlayState = PLAY_RECV;
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					setStatus("正在接收播放...");
					mPlayRecvBt.setText("停止播放");
				}
			});
			// Posted after the status update above, so the first statistics refresh runs after it
			// and replaces its text.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					updateRecvInfos();
				}
			});
		}

		@Override
		public void onResume(IVoicePlayer player) {
		}

		@Override
		public void onReleased(IVoicePlayer player) {
			mPlayState = PLAY_IDLE;
		}

		@Override
		public void onPrepared(IVoicePlayer player) {
			player.start();
		}

		@Override
		public void onPaused(IVoicePlayer player) {

		}

		@Override
		public void onError(IVoicePlayer player, String cause) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					setStatus("接收播放出错！");
				}
			});
			player.release();
		}

		@Override
		public void onCompleted(IVoicePlayer player) {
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
	 * Recorder lifecycle mirrors the players; the broadcast thread is started in onStarted and
	 * ended in onStoped.
	 */
	private IVoiceRecorderCallback mRecorderCallback = new IVoiceRecorderCallback() {

		@Override
		public void onStoped(IVoiceRecorder recorder) {
			stopVirtual();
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
		public void onStarted(IVoiceRecorder recorder) {
			startVirtual();
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					setStatus("正在录音...");
					mRecordBt.setText("结束录音");
				}
			});
			// Set after the broadcast starts, so a stop click sees REC_ING only once recording has
			// begun.
			mRecordState = REC_ING;
		}

		@Override
		public void onResume(IVoiceRecorder recorder) {
		}

		@Override
		public void onReleased(IVoiceRecorder recorder) {
			mRecordState = REC_IDLE;
		}

		@Override
		public void onPrepared(IVoiceRecorder recorder) {
			recorder.start();
		}

		@Override
		public void onPaused(IVoiceRecorder recorder) {

		}

		@Override
		public void onError(IVoiceRecorder recorder, String cause) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					setStatus("录音出错！");
					mRecordBt.setText("开始录音");
				}
			});
			recorder.release();
		}

		@Override
		public void onCompleted(IVoiceRecorder recorder) {
		}
	};

	/**
	 * Every status update hides the progress bar, so the bar from showProgress stays visible only
	 * until the first callback message.
	 */
	private void setStatus(String text) {
		mProgress.setVisibility(View.GONE);
		mStateTv.setText(text);
	}

	private void showProgress() {
		mProgress.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.voice_activity);
		try {
			// If this fails, mGoVoice stays null; the click handlers then throw inside their try
			// blocks, which catch the exception and leave the player or recorder null.
			mGoVoice = (IGoVoice) SmartGoImpl.getModule("SmartGo");
		} catch (Exception e) {
			e.printStackTrace();
		}

		// initialize View
		mRecordBt = (Button) findViewById(R.id.voice_record);
		mPlayLocalBt = (Button) findViewById(R.id.voice_play_local);
		mPlayRecvBt = (Button) findViewById(R.id.voice_play_recv);
		mStateTv = (TextView) findViewById(R.id.voice_status);
		mProgress = (ProgressBar) findViewById(R.id.voice_progress);
		mRecordBt.setOnTouchListener(this);
		mRecordBt.setOnClickListener(this);
		mPlayLocalBt.setOnClickListener(this);
		mPlayRecvBt.setOnClickListener(this);

		// 创建handler
		mHandler = new Handler();

		AudioHelper.setRunDebug(1);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		// Releases any player and recorder still held once the screen is no longer visible; the
		// fields keep their references.
		if (mPlayer != null)
			mPlayer.release();
		if (mRecorder != null)
			mRecorder.release();
		super.onStop();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Always returns false, so the touch is not consumed and the click listener still receives
		// the tap.
		switch (event.getAction()) {
		default:
			return false;
		}
	}

	/**
	 * Re-posts itself to mHandler after each refresh, so it reruns on every pass of the UI message
	 * queue while the player reports STATE_PLAYING, and stops once it does not. Each line shows
	 * two counters and then a float value with four decimals.
	 */
	private void updateRecvInfos() {
		if (mPlayer != null
				&& mPlayer.getCurrentState() == IVoicePlayer.STATE_PLAYING) {
			String info = String.format("数据包:%d / %d / %1.4f",
					AudioHelper.getDebugInfoLong(AudioHelper.DBGINFO_TRANSFER_CURR_PKG),
					AudioHelper.getDebugInfoLong(AudioHelper.DBGINFO_TRANSFER_LOST_PKGS),
					AudioHelper.getDebugInfoFloat(AudioHelper.DBGINFO_TRANSFER_LOST))
					+ "\n";

			info += String.format(
					"校验包:%d / %d / %1.4f",
					AudioHelper.getDebugInfoLong(AudioHelper.DBGINFO_TRANSFER_CURR_PKG_SUB),
					AudioHelper.getDebugInfoLong(AudioHelper.DBGINFO_TRANSFER_LOST_PKGS_SUB),
					AudioHelper.getDebugInfoFloat(AudioHelper.DBGINFO_TRANSFER_LOST_SUB))
					+ "\n";

			info += String.format("播放器:%d / %d / %1.4f",
					AudioHelper.getDebugInfoLong(AudioHelper.DBGINFO_PLAYER_CURR_FRAME),
					AudioHelper.getDebugInfoLong(AudioHelper.DBGINFO_PLAYER_LOST_FRAMES),
					AudioHelper.getDebugInfoFloat(AudioHelper.DBGINFO_PLAYER_LOST))
					+ "\n";

			setStatus(info);

			mHandler.post(new Runnable() {
				@Override
				public void run() {
					updateRecvInfos();
				}
			});
		}

	}

	@Override
	public void onClick(View v) {
		// Local playback starts only when nothing is playing; while receive playback runs, this
		// button does nothing.
		if (v == mPlayLocalBt) {
			if (mPlayState == PLAY_IDLE) {
				try {
					mPlayer = mGoVoice.getVoicePlayerInstance(this,
							3, mRecordFile);
					mPlayer.setCallback(mLocalPlayCallback);
					mPlayer.prepare();
					showProgress();
				} catch (Exception e) {
					mPlayer = null;
					e.printStackTrace();
				}
			} else if (mPlayState == PLAY_LOCAL) {
				if (mPlayer != null) {
					// A running player is stopped, and its onStoped callback then releases it; one
					// that is not running is released directly, so it is freed either way.
					if (mPlayer.isRunning()) {
						mPlayer.stop();
					} else {
						mPlayer.release();
					}
				}
				mPlayState = PLAY_IDLE;
			}

		} else if (v == mPlayRecvBt) {
			if (mPlayState == PLAY_IDLE) {
				// Receive playback uses the same file, so any earlier recording is removed before
				// the player is created.
				File pcmFile = new File(mRecordFile);
				if (pcmFile.exists()) {
					pcmFile.delete();
				}

				try {
					mPlayer = mGoVoice.getVoicePlayerInstance(this,
							5, mRecordFile);
					mPlayer.setCallback(mRecvPlayCallback);
					mPlayer.prepare();
					showProgress();
				} catch (Exception e) {
					mPlayer = null;
					e.printStackTrace();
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
			// Runs after both branches, including a click that just started receive playback; the
			// callback's onStarted later sets PLAY_RECV again.
			mPlayState = PLAY_IDLE;

		} else if (v == mRecordBt) {
			// A click while recording stops the recorder; in any other state it starts a new
			// recording.
			if (mRecordState == REC_ING) {
				if (mRecorder != null) {
					if (mRecorder.isRunning()) {
						mRecorder.stop();
					} else {
						mRecorder.release();
					}
				}
				mRecordState = REC_IDLE;
			} else {
				File pcmFile = new File(mRecordFile);
				if (pcmFile.exists()) {
					pcmFile.delete();
				}
				try {
					mRecorder = mGoVoice.getVoiceRecorderInstance(this,
							4, mRecordFile);
					mRecorder.setCallback(mRecorderCallback);
					mRecorder.prepare();
					showProgress();
				} catch (Exception e) {
					mRecorder = null;
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Releases any previous broadcaster before creating a new one, so only one thread keeps
	 * looping.
	 */
	private void startVirtual() {
		if (mSmartGoBroadcastVirtual != null) {
			mSmartGoBroadcastVirtual.resease();
		}
		mSmartGoBroadcastVirtual = new SmartGoBroadcastVirtual();
	}

	private void stopVirtual() {
		if (mSmartGoBroadcastVirtual != null) {
			mSmartGoBroadcastVirtual.resease();
		}
		mSmartGoBroadcastVirtual = null;
	}

	// Broadcasts a simulated device announcement every 5 seconds until released,
	// then sends one final announcement with the active flag cleared.
	class SmartGoBroadcastVirtual extends Thread {
		/**
		 * Created lazily in run and closed in its finally block, so only the broadcast thread uses
		 * it.
		 */
		DatagramSocket mSocket;
		/**
		 * Cleared by resease; the loop checks it once per pass.
		 */
		boolean mGoOn = true;

		SmartGoBroadcastVirtual() {
			// The thread starts as soon as it is constructed, so new already returns a running
			// broadcaster.
			this.start();

		}

		public void resease() {
			mGoOn = false;
			// The interrupt cuts the five-second sleep short; the exception is caught, then the
			// loop sees mGoOn false and falls through to the final packet.
			this.interrupt();
		}

		@Override
		public void run() {
			while (mGoOn) {
				try {
					if (mSocket == null) {
						mSocket = new DatagramSocket();
					}

					InetAddress targetAddr = InetAddress
							.getByName("255.255.255.255");

					// Each packet carries the current time in milliseconds, so consecutive
					// announcements differ.
					String df = "" + System.currentTimeMillis();
					String serial = "GO1696798248";

					final String content = serial
							+ "&68:76:4f:2b:0d:6f&0&1&0&0&0&" + df + "&00000&$";

					byte[] buff = content.getBytes();
					DatagramPacket packet = new DatagramPacket(buff,
							buff.length, targetAddr, 3857);
					mSocket.send(packet);

					// Socket and send failures are printed and the loop retries; a failure before
					// the sleep skips it, so the next attempt follows at once.
					Thread.sleep(5 * 1000);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			try {
				if (mSocket == null) {
					mSocket = new DatagramSocket();
				}

				InetAddress targetAddr = InetAddress
						.getByName("255.255.255.255");

				String df = "" + System.currentTimeMillis();
				String serial = "GO1696798248";

				// Same layout as the looped message, with that one flag field set to 0.
				final String content = serial
						+ "&68:76:4f:2b:0d:6f&0&0&0&0&0&" + df + "&00000&$";

				byte[] buff = content.getBytes();
				DatagramPacket packet = new DatagramPacket(buff, buff.length,
						targetAddr, 3857);
				mSocket.send(packet);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Closed whether or not the final send succeeded.
				if (mSocket != null) {
					mSocket.close();
				}
			}
		}
	}
}
