/*
 * Screen that lists the user's coupons and lets them redeem a six-character code. mShowCoupons
 * holds the list and mConCoupon the redemption form; goBack either closes the screen or returns
 * from the form to the list. onResume asks the Marketing module for coupons, and onGetSuccess or
 * onGetError fill the RecyclerView. conversionCoupon posts a code to coupon/exChangeCoupon and
 * refetches on success. Every view change made from these callbacks goes through mHandler.
 */
package net.calviza.marketing;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import net.calviza.core.base.BaseActivity;
import net.calviza.core.consts.Const;
import net.calviza.core.consts.Um_Event;
import net.calviza.core.gohttp.IGoHttp;
import net.calviza.core.gohttp.IGoRequestListener;
import net.calviza.core.marketing.GetAllCouponsCallback;
import net.calviza.core.marketing.IMarketing;
import net.calviza.core.marketing.beans.CouponBean;
import net.calviza.core.user.IUserInfo;
import net.calviza.marketing.ui.adapter.CouponsAdapter;

import org.json.JSONObject;

public class CouponsActivity extends BaseActivity implements OnClickListener, GetAllCouponsCallback {

	private View mHeadBack;
	private View mShowCoupons;
	private View mConCoupon;
	private View mGetCoupon;
	private RecyclerView mRecyclerView;
	private IMarketing mMarketing;
	private ProgressBar mProgressBar;
	private EditText mConEt;
	private Button mConBt;
	private CouponsAdapter mAdapter;
	/**
	 * Created on the thread that builds the activity, so runnables posted from network callbacks
	 * touch views on that thread.
	 */
	private Handler mHandler = new Handler();
	private UiAdaptInfos mUIAdapteInfos;
	private IGoHttp mGoHttp;
	private IUserInfo mUser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coupons);
		getSupportActionBar().hide();
		mUIAdapteInfos = new UiAdaptInfos(this);
		mHeadBack = findViewById(R.id.back_bt);
		mGetCoupon = findViewById(R.id.get_coupon);
		mRecyclerView = (RecyclerView) findViewById(R.id.coupon_list);
		RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
		mRecyclerView.setLayoutManager(layoutManager);
		mProgressBar = (ProgressBar) findViewById(R.id.progress);
		mShowCoupons = findViewById(R.id.show_coupons);
		mConCoupon = findViewById(R.id.conversion_coupon);
		mConBt = (Button) findViewById(R.id.con_bt);
		mConEt = (EditText) findViewById(R.id.con_et);
		// If a lookup throws, the stack trace is printed and that field and the ones after it stay
		// null.
		try {
			mMarketing = (IMarketing) MarketingImpl.getModule("Marketing");
			mGoHttp = (IGoHttp) MarketingImpl.getModule("GoHttp");
			mUser = (IUserInfo) MarketingImpl.getModule("UserInfo");
		} catch (Exception e) {
			e.printStackTrace();
		}
		mHeadBack.setOnClickListener(this);
		mConBt.setOnClickListener(this);
		mGetCoupon.setOnClickListener(this);

		mShowCoupons.setVisibility(View.VISIBLE);
		mConCoupon.setVisibility(View.GONE);
	}

	@Override
	public void onResume() {
		// Refetches on every resume, so the list also refreshes after returning from another
		// screen.
		mMarketing.getAllCoupons(this);
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean rlt = false;
		// Back is consumed here so that it first leaves the redemption pane instead of closing the
		// screen.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			goBack();
			rlt = true;
			break;
		default:
			rlt = super.onKeyUp(keyCode, event);
		}
		return rlt;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		if (v == mHeadBack) {
			goBack();
		} else if (v == mGetCoupon) {
			MobclickAgent.onEvent(mContext, Um_Event.AC02050101);
			mShowCoupons.setVisibility(View.GONE);
			mConCoupon.setVisibility(View.VISIBLE);
		} else if (v == mConBt) {
			String code = mConEt.getText().toString();
			// The text is not trimmed, so "ABC12 " with a trailing space is sent, while "12345" is
			// rejected locally.
			if (code.length() != 6) {
				showToast("无效兑换码！");
			} else {
				conversionCoupon(code);
			}
		}
	}

	private void conversionCoupon(String code) {
		HashMap<String, Object> params = new HashMap<>();
		params.put("userId", mUser.getUserInfoLong("_id"));
		params.put("token", mUser.getUserInfoString("_current_token"));
		params.put("code", code);
		showToast("兑换中，请稍等...");
		mGoHttp.postGoRequest(Const.HOST_URL_BASE + "coupon/exChangeCoupon", true, params, new IGoRequestListener() {

			@Override
			public void onResponse(JSONObject response) {
				// Any status other than 1, including a missing one read as 0, counts as a failure.
				if (response.optInt("status") != 1) {
					showToast("兑换失败！");
				} else {
					MobclickAgent.onEvent(mContext, Um_Event.ACS0205010101);
					showToast("兑换成功！");
					// Because goBack runs while the form pane is showing, it returns to the list
					// rather than finishing. The refetched coupons arrive later through the
					// callbacks.
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							mConEt.setText("");
							mMarketing.getAllCoupons(CouponsActivity.this);
							goBack();
						}
					});

				}

			}

			@Override
			public void onError(JSONObject lastResponse, String info) {
				showToast("兑换失败！");
			}
		});
	}

	private void goBack() {
		if (mShowCoupons.getVisibility() == View.VISIBLE) {
			finish();
		} else {
			mShowCoupons.setVisibility(View.VISIBLE);
			mConCoupon.setVisibility(View.GONE);
		}

	}

	private void updateRecyclerView(final List<CouponBean> coupons) {
		// Sorts the caller's list in place by CouponBean's natural order before posting. The first
		// result creates the adapter; later ones go to updateCouponList.
		Collections.sort(coupons);
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (mAdapter == null) {
					mAdapter = new CouponsAdapter(coupons, CouponsActivity.this);
					mRecyclerView.setAdapter(mAdapter);
				} else {
					mAdapter.updateCouponList(coupons);
				}
			}
		});
	}

	private void hideProgressBar() {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				mProgressBar.setVisibility(View.GONE);
			}
		});
	}

	public void onGetSuccess(List<CouponBean> coupons) {
		hideProgressBar();
		// A null or empty result only shows a toast and leaves any list already on screen.
		if (coupons == null || coupons.isEmpty()) {
			showToast("当前没有优惠券！");
		} else {
			updateRecyclerView(coupons);
		}

	}

	public void onGetError(List<CouponBean> lastGotCoupons, String info) {
		hideProgressBar();
		showToast("获取优惠券失败，请检查网络连接！");
		// lastGotCoupons is whatever could be parsed from the last response, so earlier data still
		// appears when a request fails.
		if (lastGotCoupons != null && !lastGotCoupons.isEmpty()) {
			updateRecyclerView(lastGotCoupons);
		}

	}

	private void showToast(final String msg) {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(CouponsActivity.this, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
