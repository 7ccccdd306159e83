/*
 * Presents a share dialog whose title and message come from the ShareArgs passed under
 * BUNDLE_KEY_SHARE_ARGS. Each platform button stamps a platform number into those args and hands
 * them to GoShare.share. mShareCallback receives the outcome, shows a toast on the main thread and
 * closes the dialog. Cancel works through a touch listener that tints the button while pressed and
 * finishes on release. The activity also finishes whenever it stops.
 */
package net.calviza.taldevel.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;

import net.calviza.taldevel.R;
import net.calviza.taldevel.share.GoShare;
import net.calviza.taldevel.share.ShareActionCallback;
import net.calviza.taldevel.share.ShareArgs;

public class ShareActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {

	public static final String BUNDLE_KEY_SHARE_ARGS = "shareArgs";

	private ShareArgs mArgs = null;

	private TextView mTitle = null;
	private TextView mMsg = null;
	private Button mWeChatMoments = null;
	private Button mWeChatFriends = null;
	private Button mSina = null;
	private Button mQQ = null;
	private Button mQZone = null;
	private Button mCancel = null;
	private LinearLayout mProgressBar = null;
	private LinearLayout mPanel = null;

	private Context mContext = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must be called before content is set, so it comes ahead of
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.share_dialog);

		try {
			// The extra is cast to ShareArgs; a failed read or cast is reported with a toast.
			mArgs = (ShareArgs) getIntent().getSerializableExtra(BUNDLE_KEY_SHARE_ARGS);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "分享数据错误", Toast.LENGTH_SHORT).show();
		}

		mTitle = (TextView) findViewById(R.id.share_dialog_title);
		mMsg = (TextView) findViewById(R.id.share_dialog_msg);
		mTitle.setText(mArgs.mHintTitle);
		mMsg.setText(mArgs.mHintText);
		mWeChatMoments = (Button) findViewById(R.id.share_wechat_moments);
		mWeChatFriends = (Button) findViewById(R.id.share_wechat_friends);
		mSina = (Button) findViewById(R.id.share_sina);
		mCancel = (Button) findViewById(R.id.share_cancel);
		mProgressBar = (LinearLayout) findViewById(R.id.share_progress);
		mPanel = (LinearLayout) findViewById(R.id.share_panel);
		mQQ = (Button) findViewById(R.id.share_qq);
		mQZone = (Button) findViewById(R.id.share_qqzone);

		mWeChatMoments.setOnClickListener(this);
		mWeChatFriends.setOnClickListener(this);
		mSina.setOnClickListener(this);
		mCancel.setOnTouchListener(this);
		mQQ.setOnClickListener(this);
		mQZone.setOnClickListener(this);
		
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		try {
			// A new intent only replaces mArgs; the title and message set in onCreate are not
			// refreshed.
			mArgs = (ShareArgs) intent.getSerializableExtra(BUNDLE_KEY_SHARE_ARGS);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "分享数据错误", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		// Finishing in onStop means that leaving the screen, for example by pressing home,
		// dismisses the dialog instead of keeping it to resume later.
		finish();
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

	
	private ShareActionCallback mShareCallback = new ShareActionCallback() {

		@Override
		public void onActionSuccess(final int action, HashMap<String, Object> res) {
			// Posting to the main looper keeps the toast and finish on the UI thread, whichever
			// thread reports the result.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(mContext, "分享成功!", Toast.LENGTH_SHORT).show();
					finish();
				}
			});
		}

		@Override
		public void onActionFailed(final int action, Throwable exp) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(mContext, "分享失败!", Toast.LENGTH_SHORT).show();
					finish();
				}
			});
		}

		@Override
		public void onActionCancel(int action) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(mContext, "分享取消!", Toast.LENGTH_SHORT).show();
					finish();
				}
			});
		}
	};

	@Override
	public void onClick(View v) {
		// Only the five platform buttons register this listener, so every click sets a platform;
		// for example the QQ button stores 4 before the share starts.
		switch (v.getId()) {
		case R.id.share_wechat_moments:
			mArgs.mSharePlatform = 2;
			break;
		case R.id.share_wechat_friends:
			mArgs.mSharePlatform = 1;
			break;
		case R.id.share_sina:
			mArgs.mSharePlatform = 3;
			break;
		case R.id.share_qq:
			mArgs.mSharePlatform = 4;
			break;
		case R.id.share_qqzone:
			mArgs.mSharePlatform = 5;
			break;
		}

		GoShare.share(mArgs, mShareCallback);
		// The button panel is hidden and the progress layout shown until a callback finishes the
		// activity.
		mPanel.setVisibility(View.GONE);
		mProgressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean consumed = false;
		// ACTION_DOWN tints the cancel button gray. ACTION_UP and ACTION_CANCEL restore white and
		// finish, so even a gesture that slides off the button closes the dialog. Returning true
		// keeps the gesture's later events coming to this listener.
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			v.setBackgroundColor(Color.rgb(0xda, 0xda, 0xda));
			consumed = true;
		}
		else if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){
			v.setBackgroundColor(Color.WHITE);
			consumed = true;
			finish();
		}
		return consumed;
	}

}
