/*
 * Activity opened with an order id that lets the user reveal a bottom share panel and pick one of
 * two share targets. Tapping the share button slides the panel in, while tapping the main area or
 * pressing back hides it. A share goes through the GoShare module, and only its success callback
 * leads to startShare. startShare posts the order id and the user's id and token to the
 * share-count endpoint, then closes the activity when the server answers status 1. Every other
 * outcome shows a toast and leaves the activity open.
 */
package net.calviza.pay.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.HashMap;

import net.calviza.core.gohttp.IGoHttp;
import net.calviza.core.gohttp.IGoRequestListener;
import net.calviza.core.share.IGoShare;
import net.calviza.core.share.IShareCallback;
import net.calviza.core.share.ShareArgs;
import net.calviza.core.user.IUserInfo;
import net.calviza.pay.R;
import net.calviza.pay.classimpl.PayImpl;
import net.calviza.pay.global.IUrlConfig;
import com.hadlink.rvhelpperlib.utils.DensityUtils;

import org.json.JSONObject;

public class ShareAty extends Activity implements View.OnClickListener {

	private FrameLayout mFriends, mMoments;
	private LinearLayout mBottom;
	private RelativeLayout mMain;
	private IGoShare mGoShare = null;
	ShareArgs args;
	private IGoHttp igohttp = null ;
	private IUserInfo mUser = null ;
	/**
	 * Created during construction on the main thread, so showToast can post toasts to that thread
	 * whichever thread the HTTP listener runs on.
	 */
	private Handler handler = new Handler();
	/**
	 * Puts the order id into the intent, where startShare later reads it back and sends it as
	 * busId.
	 */
	public static void startAty(Context context,String orderId)
	{
		Intent intent = new Intent(context,ShareAty.class);
		intent.putExtra("orderId", orderId);
		context.startActivity(intent);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because window features cannot be requested once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.item_share_success);
		// Each collaborator is looked up by name from PayImpl and cast to its interface.
		mGoShare = (IGoShare) PayImpl.getModule("GoShare");
		igohttp = (IGoHttp) PayImpl.getModule("GoHttp");
		mUser = (IUserInfo) PayImpl.getModule("UserInfo");

		findViewById(R.id.mClear).setOnClickListener(this);
		findViewById(R.id.mShare).setOnClickListener(this);
		mBottom = (LinearLayout) findViewById(R.id.mBottom);
		mFriends = (FrameLayout) findViewById(R.id.mFriends);
		mMoments = (FrameLayout) findViewById(R.id.mMoments);
		mMain = (RelativeLayout) findViewById(R.id.mMain);
		mBottom.setOnClickListener(this);
		mFriends.setOnClickListener(this);
		mMoments.setOnClickListener(this);
		mMain.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id: mFriends maps to share type 1 and mMoments to share type 2.
		int vId = v.getId();
		if (vId == R.id.mClear) {
			finish();
		} else if (vId == R.id.mShare) {
			startAnimate(R.id.mShare);
		} else if (vId == R.id.mFriends) {
			share(1);
		} else if (vId == R.id.mMoments) {
			share(2);
		} else if (vId == R.id.mMain) {
			startAnimate(R.id.mMain);
		}
	}

	/**
	 * Takes the id of the tapped view, not the view itself. For mShare it makes the panel visible
	 * and animates its position over 300 ms. For mMain it shifts the panel down by 120dp and then
	 * hides it.
	 */
	private void startAnimate(int v) {
		if (v == R.id.mShare) {
			mBottom.setVisibility(View.VISIBLE);
			mBottom.animate().y(mBottom.getY() + DensityUtils.dip2px(this,60))
					.translationY(-DensityUtils.dip2px(this,0)).setDuration(300).start();

		} else if(v==R.id.mMain) {
			mBottom.setY(mBottom.getY() + DensityUtils.dip2px(this,120));
			mBottom.setVisibility(View.INVISIBLE);
		}
	}
	
	public void share(int type) {
		
		// A new ShareArgs is built on every call with fixed promotional text, image, link and
		// share type 10; only the platform changes between calls.
		args = new ShareArgs();
		args.mHintTitle = "分享";
		args.mHintText = "分享给好友，获取更多优惠券！";
		args.mImgUrl = "http://static1.travelapp.example/coupon/share1.png";
		args.mUrl = "http://www.travelapp.example/download";
		args.mText = "疯狂送100元优惠券，带你疯玩日韩，有券在手放心走天下！";
		args.mTitle = "您有一张优惠券未领取";
		args.mShareType = 10;
		
		// Any type other than 1 selects platform 2, so share(2) behaves the same as every other
		// non-1 value.
		if (type == 1) {
			args.mSharePlatform = 1;
		} else {
			args.mSharePlatform = 2;
		}
		mGoShare.share(
				this,
				args,
				new IShareCallback() {
					@Override
					public void onActionSuccess(int action, HashMap<String, Object> res) {
						startShare();
					}

					@Override
					public void onActionFailed(int action, Throwable exp) {
						Toast.makeText(ShareAty.this, "分享失败",Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onActionCancel(int action) {
						Toast.makeText(ShareAty.this, "取消", Toast.LENGTH_SHORT).show();
					}
				});
	}
	@SuppressWarnings("boxing")
	public void startShare() {
		// Reports the share for the order passed to startAty, with busType 6 and the remaining
		// numeric flags sent as fixed values.
		String url = IUrlConfig.PayShare;
		HashMap<String, Object> params = new HashMap<>();
		// getStringExtra returns null when the activity was started without the orderId extra.
		params.put("busId", getIntent().getStringExtra("orderId"));
		params.put("busType", 6);
		params.put("userId",mUser.getUserInfoString("_id"));
		params.put("token", mUser.getUserInfoString("_current_token"));
		params.put("appType", 1);
		params.put("opType", 1);
		params.put("sp", 2);
		params.put("opUrl", 1);
		params.put("install", 1);
		igohttp.postGoRequest(url,true, params, new IGoRequestListener() {
			
			@Override
			public void onResponse(JSONObject response) {
				// optInt returns 0 when status is missing or not a number, so such a response
				// counts as a failure and the activity stays open.
				if(response.optInt("status")==1)
				{
					showToast("分享成功");
					finish();
				}else {
					showToast("分享失败");
				}
			}

			@Override
			public void onError(JSONObject lastResponse, String info) {
				showToast("分享失败");
			}
		});
	}
	/**
	 * Wraps the toast in a Runnable posted to the activity's handler, so it runs on the thread
	 * that created that handler.
	 */
	private void showToast(final String msg)
	{
		handler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(ShareAty.this, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes an open share panel and consumes the event. Only when the panel is
		// already hidden does the key reach the default back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && mBottom.getVisibility() == View.VISIBLE) {
			mBottom.setVisibility(View.INVISIBLE);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
