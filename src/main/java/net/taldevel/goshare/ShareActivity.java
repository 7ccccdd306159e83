/*
 * A dialog-style activity that receives a ShareArgs through the intent, shows its hint title and
 * text, and offers one button per share platform plus a cancel button. A click records the chosen
 * platform code in the args and passes them to GoShare.shareInternal together with mShareCallback,
 * then swaps the button panel for a progress view. The callback shows a toast and finishes the
 * activity, and the activity also finishes on stop or when the cancel button is released.
 */
package net.taldevel.goshare;

import android.app.Activity;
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

import net.calviza.core.share.IShareCallback;
import net.calviza.core.share.ShareArgs;

/**
 * 分享入口页面，在成功分享到第三方完成后或取消分享该页面会结束（finish）；
 * 在调用时请使用 {@link GoShare} 的静态函数；
 * 
 * @see GoShare
 */
public class ShareActivity extends Activity implements View.OnClickListener, View.OnTouchListener
{
	/**
	 * 使用该key将分享参数实体传递过来
	 * 
	 * @see net.calviza.core.share.ShareArgs
	 */
	public static final String BUNDLE_KEY_SHARE_ARGS = "shareArgs";
	
	/**
	 * Share arguments taken from the intent; onClick writes the chosen platform code into them.
	 */
	private ShareArgs mArgs = null;
	
	private TextView mTitle = null;
	private TextView mMsg = null;
	private Button mWeChatMoments = null;
	private Button mWeChatFriends = null;
	private Button mSina = null;
	private Button mQQ = null;
	private Button mQZone = null;
	private Button mTaldeVel = null;
	private Button mCancel = null;
	private LinearLayout mProgressBar = null;
	private LinearLayout mPanel = null;
	
	private Context mContext = null;
	
    /**
     * Each outcome is posted to the main looper, where it shows a toast and finishes the activity,
     * which also removes the progress view.
     */
    private IShareCallback mShareCallback = new IShareCallback()
    {
		@Override
		public void onActionSuccess(int action, HashMap<String, Object> data)
		{
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				
				@Override
				public void run()
				{
					Toast.makeText(mContext, "分享成功!", Toast.LENGTH_SHORT).show();
					finish();
				}
			});
		}
		
		@Override
		public void onActionFailed(int action, Throwable exp)
		{
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				
				@Override
				public void run()
				{
					Toast.makeText(mContext, "分享失败!", Toast.LENGTH_SHORT).show();
					finish();
				}
			});
		}
		
		@Override
		public void onActionCancel(int action)
		{
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				
				@Override
				public void run()
				{
					Toast.makeText(mContext, "分享取消!", Toast.LENGTH_SHORT).show();
					finish();
				}
			});
		}
	};
	
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
		// The no-title feature is requested before the content view is set, because Android
		// rejects window feature requests made after content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		
		mContext = this;
		
		setContentView(R.layout.share_dialog);
		
        try
		{
			// A failed cast is only logged; it leaves mArgs null, which the check below turns into
			// an error toast and an immediate finish before any view is bound.
			mArgs = (ShareArgs)getIntent().getSerializableExtra(BUNDLE_KEY_SHARE_ARGS);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
        if (mArgs == null)
        {
        	Toast.makeText(this, "分享数据错误", Toast.LENGTH_SHORT).show();
        	finish();
        	return;
        }
        
        mTitle = (TextView)findViewById(R.id.share_dialog_title);
        mMsg = (TextView)findViewById(R.id.share_dialog_msg);
        
        mTitle.setText(mArgs.mHintTitle);
        mMsg.setText(mArgs.mHintText);
        
        mWeChatMoments = (Button)findViewById(R.id.share_wechat_moments);
        mWeChatFriends = (Button)findViewById(R.id.share_wechat_friends);
        mSina = (Button)findViewById(R.id.share_sina);
        mCancel = (Button)findViewById(R.id.share_cancel);
        mProgressBar = (LinearLayout)findViewById(R.id.share_progress);
        mPanel = (LinearLayout)findViewById(R.id.share_panel);
        
        mQQ = (Button)findViewById(R.id.share_qq);
        mQZone = (Button)findViewById(R.id.share_qqzone);
        mTaldeVel = (Button)findViewById(R.id.share_taldevel);
        
        mWeChatMoments.setOnClickListener(this);
        mWeChatFriends.setOnClickListener(this);
        mSina.setOnClickListener(this);
        // Cancel uses a touch listener instead of a click listener so that onTouch can change its
        // background while pressed.
        mCancel.setOnTouchListener(this);
        
        mQQ.setOnClickListener(this);
        mQZone.setOnClickListener(this);
        mTaldeVel.setOnClickListener(this);
    }
    
    @Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		
        try
		{
			// Replaces the arguments that the next click will use; the hint title and text already
			// shown are left as they are.
			mArgs = (ShareArgs)intent.getSerializableExtra(BUNDLE_KEY_SHARE_ARGS);
		}
		catch (Exception e)
		{
			e.printStackTrace();
	    	Toast.makeText(this, "分享数据错误", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	protected void onStop()
	{
		// Finishing on every stop means leaving this screen for any other one, including a share
		// client, ends the activity.
		finish();
		super.onStop();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

    /**
     * 按钮点击事件
     */
	@Override
	public void onClick(View v)
	{
		// Buttons map to platform codes: friends 1, moments 2, Sina 3, QQ 4, QZone 5, the last
		// button 6. A view that matches none keeps the previously stored code.
		if (v == mWeChatMoments)
			mArgs.mSharePlatform = 2;
		else if (v == mWeChatFriends)
			mArgs.mSharePlatform = 1;
		else if (v == mSina)
			mArgs.mSharePlatform = 3;
		else if (v == mQQ)
			mArgs.mSharePlatform = 4;
		else if (v == mQZone)
			mArgs.mSharePlatform = 5;
		else if (v == mTaldeVel)
			mArgs.mSharePlatform = 6;
    	
    	// Code 6 starts no share and leaves the panel visible; any other code starts the share and
    	// shows progress until the callback finishes the activity.
    	if (mArgs.mSharePlatform != 6)
    	{
    		GoShare.shareInternal(this, mArgs, mShareCallback);
    		mPanel.setVisibility(View.GONE);
    		mProgressBar.setVisibility(View.VISIBLE);
    	}
	}

	/**
	 * 退出按钮背景色改变
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		// Down turns the background grey; up or cancel restores white and finishes. Both return
		// true so these events are consumed, while any other action returns false.
		boolean ret = true;
		if (event.getAction() == MotionEvent.ACTION_DOWN)
			v.setBackgroundColor(Color.rgb(218, 218, 218));
		else if ((event.getAction() == MotionEvent.ACTION_UP)
				|| (event.getAction() == MotionEvent.ACTION_CANCEL))
		{
			v.setBackgroundColor(Color.WHITE);
			finish();
		}
		else
			ret = false;
		
		return ret;
	}
}
