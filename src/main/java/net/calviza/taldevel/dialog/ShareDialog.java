/*
 * Lets the user pick a share platform, runs the share through GoShare, and closes when the share
 * reports back. onCreate binds the three platform buttons to onClick and the cancel button to
 * onTouch. onClick writes the chosen platform into the ShareArgs, starts GoShare.share with
 * mShareCallback and swaps the panel for a progress view. Each callback outcome posts its toast
 * and dismiss to the main looper, so the thread the callback runs on does not matter.
 */
package net.calviza.taldevel.dialog;

import android.app.Dialog;
import android.content.Context;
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

public class ShareDialog extends Dialog implements View.OnClickListener, View.OnTouchListener {

    private static final String TAG = "ShareDialog";

    private ShareArgs mArgs = null;
    private String mTitleText = null;
    private String mMsgText = null;
    private TextView mTitle = null;
    private TextView mMsg = null;
    private Button mWeChatMoments = null;
    private Button mWeChatFriends = null;
    private Button mSina = null;
    private Button mCancel = null;
    private LinearLayout mProgressBar = null;
    private LinearLayout mPanel = null;
    private Context mContext = null;
    
    public ShareDialog(Context context, ShareArgs args, String title, String msg){
        super(context);
        mArgs = args;
        mContext = context;
        mTitleText = title;
        mMsgText = msg;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to come before setContentView, so it runs first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_dialog);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        mTitle = (TextView)findViewById(R.id.share_dialog_title);
        mMsg = (TextView)findViewById(R.id.share_dialog_msg);
        
        mTitle.setText(mTitleText);
        mMsg.setText(mMsgText);
        
        mWeChatMoments = (Button)findViewById(R.id.share_wechat_moments);
        mWeChatFriends = (Button)findViewById(R.id.share_wechat_friends);
        mSina = (Button)findViewById(R.id.share_sina);
        mCancel = (Button)findViewById(R.id.share_cancel);
        mProgressBar = (LinearLayout)findViewById(R.id.share_progress);
        mPanel = (LinearLayout)findViewById(R.id.share_panel);
        
        mWeChatMoments.setOnClickListener(this);
        mWeChatFriends.setOnClickListener(this);
        mSina.setOnClickListener(this);
        // Cancel uses a touch listener instead of a click listener so it can paint its own pressed
        // color.
        mCancel.setOnTouchListener(this);
    }

    /**
     * mArgs is changed in place, so the caller's ShareArgs object keeps the chosen platform. The
     * default branch leaves mSharePlatform as it was and still starts the share.
     */
    @Override
    public void onClick(View v) {
        // platform ids: 1 WeChat friends, 2 WeChat moments, 3 Sina Weibo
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
            	
			default:
				break;
        }
        
        GoShare.share(mArgs, mShareCallback);
        // Swaps the button panel for the progress view; the dialog then stays open until a
        // callback, the back key or an outside touch dismisses it.
        mPanel.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Down paints grey and returns true, which is needed to receive the later up event. Up or
     * cancel restores white, but only up dismisses, so a cancelled gesture just resets the color.
     * Other actions return false.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean ret = false;
        if(event.getAction() == MotionEvent.ACTION_DOWN){
            v.setBackgroundColor(Color.rgb(218, 218, 218));
            ret = true;
        }else if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){
            v.setBackgroundColor(Color.WHITE);
            if(event.getAction() == MotionEvent.ACTION_UP){
                dismiss();
            }
            ret = true;
        }
        
        return ret;
    }
    
    /**
     * All three outcomes toast and dismiss on the main thread; the action, res and exp arguments
     * are not used.
     */
    private ShareActionCallback mShareCallback = new ShareActionCallback(){
        
        @Override
        public void onActionSuccess(final int action, final HashMap<String, Object> res) {
            new Handler(Looper.getMainLooper()).post(new Runnable(){

                @Override
                public void run() {
                   Toast.makeText(mContext, "分享成功!", Toast.LENGTH_SHORT).show();
                   ShareDialog.this.dismiss();
                }
                
            });
        }

        @Override
        public void onActionFailed(final int action, final Throwable exp) {
            new Handler(Looper.getMainLooper()).post(new Runnable(){
                
                @Override
                public void run() {
                    Toast.makeText(mContext, "分享失败!", Toast.LENGTH_SHORT).show();
                    ShareDialog.this.dismiss();
                }
                
            });
        }

        @Override
        public void onActionCancel(final int action) {
            new Handler(Looper.getMainLooper()).post(new Runnable(){
                
                @Override
                public void run() {
                    Toast.makeText(mContext, "分享取消!", Toast.LENGTH_SHORT).show();
                    ShareDialog.this.dismiss();
                }
                
            });
        }
        
    };
}
