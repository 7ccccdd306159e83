/*
 * Shows a dialog-sized list of the user's coupons for one order price and hands the chosen coupon
 * back to the calling screen. onCreate sizes the panel and wires the views, then asks the
 * marketing module for all coupons. The answer comes back through onGetSuccess or onGetError.
 * onGetSuccess keeps only unused coupons, sorts them and fills the RecyclerView. onUserSelect
 * returns the pick as the activity result. The share button fetches the user's own coupon code and
 * opens the share sheet with it. Every view change and toast is posted through mHandler, so the
 * callbacks may run on any thread.
 */
package net.calviza.marketing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import net.calviza.core.consts.Const;
import net.calviza.core.gohttp.IGoHttp;
import net.calviza.core.gohttp.IGoRequestListener;
import net.calviza.core.marketing.GetAllCouponsCallback;
import net.calviza.core.marketing.IMarketing;
import net.calviza.core.marketing.beans.CouponBean;
import net.calviza.core.share.IGoShare;
import net.calviza.core.share.ShareArgs;
import net.calviza.core.user.IUserInfo;
import net.calviza.marketing.ui.adapter.PickCouponAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 *  选择着使用的优惠券
 */

public class PickCouponActivity extends Activity implements View.OnClickListener,GetAllCouponsCallback{

    /**
     * Intent extra key for the order price; onCreate reads it as a float and passes it unchanged
     * to getAllCoupons.
     */
    public static final  String ORDERPRICE   =   "OrderPrice";
    private View mPannel                    =   null;
    private UiAdaptInfos mAdapteInfos       =   null;
    private View mProgress                  =   null;
    private View mEmpty                     =   null;
    private View mNormal                    =   null;
    private Button mGet                         =   null;
    private RecyclerView mRecyclerView          =   null;
    private IMarketing mMarketing               =   null;
    private PickCouponAdapter mAdapter          =   null;
    /**
     * Created while the activity is constructed on the main thread, so runnables posted here run
     * on the UI thread.
     */
    private Handler mHandler                    =   new Handler();
    private  float   mOrderPrice                =   0;
    private UiAdaptInfos mUIAdapteInfos         =   null;
    private IGoHttp mGoHttp                     =   null;
    private IGoShare mGoShare                   =   null;
    private IUserInfo mUser                     =   null;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Android requires window features to be requested before any content view is set, so this
        // must stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pick_conpon);
        mAdapteInfos                =   new UiAdaptInfos(this);
        mPannel                     =   findViewById(R.id.dialog_pannel);
        // The panel is sized from the real screen rather than the layout file: on a 1080x1920
        // screen it becomes 972 wide (1080*0.9) and 1305 high (1920*0.68, truncated).
        ViewGroup.LayoutParams params  =   mPannel.getLayoutParams();
        params.width                    =    mAdapteInfos.getScrWidthPrcent( 0.9f);
        params.height                   =   mAdapteInfos.getScrHeightPrcent(0.68f);
        mPannel.setLayoutParams(params);
        mProgress               =  findViewById(R.id.pick_pregress);
        mEmpty                  = findViewById(R.id.pick_empty);
        mNormal                 = findViewById(R.id.pick_normal);
        mGet                    = (Button) findViewById(R.id.share_get);
        mGet.setOnClickListener(this);
        mRecyclerView                       =   (RecyclerView) findViewById(R.id.recycler_view);
        RecyclerView.LayoutManager layoutManager    =   new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        // Modules are looked up by name in this order; an exception is only printed, and any
        // lookup after the one that threw is skipped.
        try
        {
            mMarketing      = (IMarketing) MarketingImpl.getModule("Marketing");
            mGoHttp         = (IGoHttp)MarketingImpl.getModule("GoHttp");
            mUser           = (IUserInfo)MarketingImpl.getModule("UserInfo");
            mGoShare        = (IGoShare)MarketingImpl.getModule("GoShare");
        }catch (Exception e){e.printStackTrace();}

        // When the caller sets no price, -1 is passed on to the coupon query.
        mOrderPrice         =  getIntent().getFloatExtra(ORDERPRICE,-1);
        // Asynchronous; the list arrives later through this activity's GetAllCouponsCallback
        // methods, and the progress view stays up until then.
        mMarketing.getAllCoupons(this,mOrderPrice);
    }

    /**
     * Posts the user id and session token to the coupon-code endpoint. It opens sharing only when
     * the response status is 1. The first entry of the item array supplies the code that goes into
     * the share page URL. The share id is the code followed by the current milliseconds, so
     * repeated shares get different ids. A missing item array or first entry throws inside the try
     * block and shows the generic failure toast instead.
     */
    private void recommend()
    {
        final HashMap<String,Object> params =   new HashMap<>();
        params.put("userId",mUser.getUserInfoLong("_id"));
        params.put("token",mUser.getUserInfoString("_current_token"));
        mGoHttp.postGoRequest(Const.HOST_URL_BASE+"coupon/getMyCouponCode",true,params,new IGoRequestListener() {
            @Override
            public void onResponse(JSONObject response)
            {

                if(response.optInt("status")!=1)
                {
                    showToast("分享失败！请检查网络连接");
                }else
                {
                    try
                    {
                        final JSONArray codes   =   response.optJSONArray("item");
                        final String code       =   codes.optJSONObject(0).optString("code");
                        final ShareArgs args    =   new ShareArgs();
                        args.mShareId           =   code+System.currentTimeMillis();
                        args.mHintTitle         =   "分享";
                        args.mHintText          =   "分享给好友，获取更多优惠券！";
                        args.mUrl               =   Const.HOST_URL_BASE+"coupon/share?code="+code;
                        args.mText              =   "下载安装走天下APP,注册成功后即可获得走天下出行优惠券哦！";
                        args.mTitle             =   "加入走天下,更多出色达人与您同行！";
                        args.mShareType         =   9;
                        mGoShare.showShare(PickCouponActivity.this,args);
                    }catch (Throwable e)
                    {
                        showToast("分享失败！");
                    }
                }

            }

            @Override
            public void onError(JSONObject lastResponse, String info)
            {
                showToast("分享失败！请检查网络连接");
            }
        });
    }

    @Override
    protected void onResume()
    {
        super.onResume();

    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    /**
     * Sorts in place on the calling thread, using CouponBean's own ordering, before the list is
     * handed to the adapter. The first call creates and attaches the adapter; later calls only
     * swap its list.
     */
    private void updateRecyclerView(final   List<CouponBean> coupons)
    {
        Collections.sort(coupons);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if(mAdapter==null)
                {
                    mAdapter                =   new PickCouponAdapter(coupons,PickCouponActivity.this);
                    mRecyclerView.setAdapter(mAdapter);
                }else
                {
                    mAdapter.updateCouponList(coupons);
                }
            }
        });
    }

    /**
     * A coupon is kept only when both used and status are 0. For example, coupons with
     * (used,status) of (0,0), (1,0) and (0,2) leave just the first one. A null or empty list, or
     * one where nothing passes, only hides the progress view.
     */
    @Override
    public void onGetSuccess(List<CouponBean> coupons)
    {
        final   ArrayList<CouponBean> valid    =   new ArrayList<>();
        if(coupons!=null&&coupons.size()>0)
        {
            for(CouponBean b :coupons)
            {
                if(b.used==0&&b.status==0)
                {
                    valid.add(b);
                }
            }
        }
        if(valid.size()>0)
        {
            updateRecyclerView(valid);
            // Queued after the adapter runnable posted by updateRecyclerView, so the list is set
            // before the loading and empty views are hidden.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mProgress.setVisibility(View.GONE);
                    mEmpty.setVisibility(View.GONE);
                }
            });
        }else
        {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mProgress.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Returns the chosen coupon under the "_selected_coupon" extra with RESULT_OK and closes, so
     * the caller reads it in onActivityResult. CouponBean must be Serializable or Parcelable for
     * putExtra to accept it.
     */
    public    void     onUserSelect(CouponBean  b)
    {
        final Intent it =   new Intent();
        it.putExtra("_selected_coupon",b);
        setResult(RESULT_OK,it);
        finish();
    }

    /**
     * The coupons from earlier and the error info are not used; the user only sees a toast and the
     * spinner is removed.
     */
    @Override
    public void onGetError(List<CouponBean> lastGotCoupons, String info)
    {
        showToast("获取优惠券失败，请检查网络连接！");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mProgress.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Only mGet is registered with this listener, so every click starts sharing.
     */
    @Override
    public void onClick(View v)
    {
        recommend();
    }

    /**
     * Posting through mHandler lets the network and module callbacks call this from any thread.
     */
    private void showToast(final String msg)
    {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(PickCouponActivity.this,msg,Toast.LENGTH_SHORT).show();
            }
        });

    }
}
