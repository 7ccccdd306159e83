/*
 * Marketing module that listens for two bus events to show dialogs, opens the coupon,
 * recommendation and test screens, and fetches coupon lists over HTTP. onReady must run first,
 * since it looks up the GoHttp, UserInfo, GoBinder and Guide modules and registers mReceiver.
 * mReceiver turns events into numbered messages for a main-looper Handler, and messageSwitch
 * starts the matching dialog. getAllCoupons posts the user's id and token to coupon/getCoupons,
 * and parseResult turns the reply into CouponBean objects for the callback.
 */
package net.calviza.marketing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.calviza.core.base.GoModule;
import net.calviza.core.consts.Const;
import net.calviza.core.gobinder.GoEvent;
import net.calviza.core.gobinder.GoEventFilter;
import net.calviza.core.gobinder.GoEventReceiver;
import net.calviza.core.gobinder.IGoBinder;
import net.calviza.core.gohttp.IGoHttp;
import net.calviza.core.gohttp.IGoRequestListener;
import net.calviza.core.guide.IGuide;
import net.calviza.core.guide.INetCallback;
import net.calviza.core.guide.bean.ShowDialogBean;
import net.calviza.core.marketing.GetAllCouponsCallback;
import net.calviza.core.marketing.IMarketing;
import net.calviza.core.marketing.beans.CouponBean;
import net.calviza.core.user.IUserInfo;
import net.calviza.marketing.dialog.GoMarketingDialogAty;
import net.calviza.marketing.dialog.RegisterCherryDialogAty;

import org.json.JSONArray;
import org.json.JSONObject;

public class MarketingImpl extends GoModule implements IMarketing {

	private IGoHttp mGoHttp;
	private IUserInfo mUser;
	private IGoBinder mGoBinder;
	private IGuide iguide;

	/**
	 * Bound to the main looper, so dialogs start on the main thread whatever thread delivers the
	 * event.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			messageSwitch(msg);
		}
	};

	private GoEventReceiver mReceiver = new GoEventReceiver() {

		@Override
		public boolean onGoEvent(GoEvent event) {
			switch (event.what) {
			case "UserInfo_register":
				handler.sendEmptyMessage(1);
				break;
			case "Launcher_ready":
				// The launcher-ready dialog check waits 3000 ms; the registration message is sent
				// at once.
				handler.sendEmptyMessageDelayed(2, 1000L * 3);
				break;
			default:
				break;
			}

			return false;
		}
	};

	@Override
	public String getTag() {
		return "Marketing";
	}

	@Override
	public void onInstance() {

	}

	@Override
	public void onReady() {
		try {
			mGoHttp = (IGoHttp) getModule("GoHttp");
			mUser = (IUserInfo) getModule("UserInfo");
			mGoBinder = (IGoBinder) getModule("GoBinder");
			iguide= (IGuide) getModule("Guide");
		} catch (Exception e) {
			e.printStackTrace();
		}

		GoEventFilter filter = new GoEventFilter();
		filter.addWhat("UserInfo_register");
		filter.addWhat("Launcher_ready");
		mGoBinder.registerReceiver(mReceiver, filter);
	}

	@Override
	public void onActive() {

	}

	public void messageSwitch(Message msg) {
		switch (msg.what) {
			case 1:
				GoMarketingDialogAty.startAty(getContext());
				break;
			case 2:
				// Only users who are not logged in get the register dialog
				if(!mUser.hasLogin()) {
					iguide.ShowDialogInfo(new INetCallback<ShowDialogBean>() {
						@Override
						public void success(ShowDialogBean bean) {
							// Opens only when the reply's item list is non-empty and its first
							// entry is non-empty too. A null bean shows nothing, and Error is
							// ignored.
							if(bean!= null &&bean.item != null &&bean.item.size()>0 &&bean.item.get(0).size()>0){
								RegisterCherryDialogAty.startAty(getContext());
							}
						}

						@Override
						public void Error(ShowDialogBean bean) {

						}
					});
				}
				break;
		}
	}

	@Override
	public void onRecycle() {

	}

	@Override
	public void startTestActivity(Context cxt, Bundle args) {
		Intent it = new Intent(cxt, TestActivity.class);
		// Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a non-Activity
		// context such as the application context.
		if (!(cxt instanceof Activity)) {
			it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		cxt.startActivity(it);
	}

	@Override
	public void showRecommend(Context cxt, int type) {
		Intent it = new Intent(cxt, RecommendActivity.class);
		it.putExtra("type", type);
		if (!(cxt instanceof Activity)) {
			it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		cxt.startActivity(it);
	}

	@Override
	public void showCoupons(Context cxt, Bundle args) {
		Intent it = new Intent(cxt, CouponsActivity.class);
		if (!(cxt instanceof Activity)) {
			it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		cxt.startActivity(it);
	}

	@Override
	public void pickCoupon(Activity act, int reqCode, float orderPrice) {
		Intent it = new Intent(act, PickCouponActivity.class);
		it.putExtra("OrderPrice", orderPrice);
		// The chosen coupon comes back to act's onActivityResult under reqCode.
		act.startActivityForResult(it, reqCode);
	}

	@Override
	public void getAllCoupons(GetAllCouponsCallback callback) {
		getAllCoupons(callback, 0f);
	}

	@Override
	public void getAllCoupons(final GetAllCouponsCallback callback, float orderPrice) {

		// A null callback sends no request at all.
		if (callback != null) {
			HashMap<String, Object> params = new HashMap<>();
			params.put("userId", mUser.getUserInfoLong("_id"));
			params.put("token", mUser.getUserInfoString("_current_token"));
			// Only a positive price is sent: 59.9 is added, while 0 or a negative value is left
			// out.
			if (orderPrice > 0f) {
				params.put("orderPrice", orderPrice);
			}
			mGoHttp.postGoRequest(Const.HOST_URL_BASE + "coupon/getCoupons", true, params, new IGoRequestListener() {

				@Override
				public void onResponse(JSONObject response) {
					if (callback != null) {
						if (response.optInt("status") != 1) {
							callback.onGetError(null, "status error");
						} else {
							List<CouponBean> rlt = parseResult(response);
							callback.onGetSuccess(rlt);
						}
					}
				}

				@Override
				public void onError(JSONObject lastResponse, String info) {
					if (callback != null) {
						// The last response is parsed even on failure, so callers can still show
						// its coupons; a null or malformed one yields null.
						List<CouponBean> rlt = parseResult(lastResponse);
						callback.onGetError(rlt, info);
					}
				}
			});
		}

	}

	/**
	 * Expects coupon objects in the first array inside "item". A missing item array, or any entry
	 * that is not an object, causes a caught NullPointerException, and the whole result becomes
	 * null rather than a partial list. An empty inner array gives an empty list. Missing fields
	 * default to 0, except used and status, which default to 1.
	 */
	private List<CouponBean> parseResult(JSONObject response) {
		List<CouponBean> rlt = new ArrayList<>();
		try {
			JSONArray array = response.optJSONArray("item").optJSONArray(0);
			for (int i = 0; i < array.length(); i++) {
				CouponBean b = new CouponBean();
				b.id = array.optJSONObject(i).optLong("id", 0l);
				b.type = array.optJSONObject(i).optInt("type", 0);
				b.price = array.optJSONObject(i).optLong("price", 0l);
				b.used = array.optJSONObject(i).optInt("used", 1);
				b.status = array.optJSONObject(i).optInt("status", 1);
				b.endAt = array.optJSONObject(i).optLong("endAt", 0l);
				b.createAt = array.optJSONObject(i).optLong("createAt", 0l);
				b.name = array.optJSONObject(i).optString("name");
				b.canPrice = array.optJSONObject(i).optString("canPrice");
				rlt.add(b);
			}
		} catch (Throwable e) {
			rlt = null;
		}
		return rlt;
	}
}
