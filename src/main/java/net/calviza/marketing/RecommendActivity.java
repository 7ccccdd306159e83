/*
 * Runs the invite-friends screen in one of two layouts, chosen by the KEY_TYPE extra. Type 0 shows
 * a picture layout. Any other value shows a layout with the user's own coupon code and a rules
 * text that opens a web page. In both layouts the main button logs an analytics event for its
 * type, then fetches the coupon code and opens the share sheet. The share link depends on the
 * type. Network answers reach the views through mHandler.
 */
package net.calviza.marketing;

import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import net.calviza.core.base.BaseActivity;
import net.calviza.core.bgworker.IBgWorker;
import net.calviza.core.consts.Const;
import net.calviza.core.consts.Um_Event;
import net.calviza.core.gohttp.IGoHttp;
import net.calviza.core.gohttp.IGoRequestListener;
import net.calviza.core.gowebview.IGoWebView;
import net.calviza.core.share.IGoShare;
import net.calviza.core.share.ShareArgs;
import net.calviza.core.user.IUserInfo;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecommendActivity extends BaseActivity
{

    /**
     * Intent extra selecting the layout; only 0 is treated specially, and any other value,
     * including the default 1, gets the tourist layout.
     */
    public static final String KEY_TYPE                 = "type";
    private Button mBt                                  =   null;
    private TextView mRcmRule                           =   null;
    private IUserInfo mUser                             =   null;
    private IGoHttp mGoHttp                             =   null;
    private IGoShare mGoShare                           =   null;
    private IGoWebView mGoWebView                       =   null;
    private View mBack                                  =   null;
    private TextView mHeadTitle                         =   null;
    private TextView mRecommendCode                     =   null;
    private Handler mHandler                            =   new Handler();
    private int mType                                   =   1;
    private IBgWorker mBgWorker                         =   null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        // Read before setContentView because the type decides which layout is inflated.
        mType                                           =   getIntent().getIntExtra(KEY_TYPE,1);
        mGoShare                                        =   (IGoShare) MarketingImpl.getModule("GoShare");
        mGoHttp                                         =   (IGoHttp)MarketingImpl.getModule("GoHttp");
        mUser                                           =   (IUserInfo)MarketingImpl.getModule("UserInfo");
        mGoWebView                                      =   (IGoWebView) MarketingImpl.getModule("GoWebView");
        mBgWorker                                       =   (IBgWorker)MarketingImpl.getModule("BgWorker");
        if(mType == 0)
        {
            try
            {
                setContentView(R.layout.for_recommend);
            }catch (Throwable e)
            {
                setContentView(R.layout.for_recommend);
            }
            // Glide loads the two bundled drawables into the header image views.
            Glide.with(this).load(R.drawable.share_bg).into((ImageView) findViewById(R.id.mTopImage));
            Glide.with(this).load(R.drawable.recomend_text).into((ImageView) findViewById(R.id.recommend_text));
            mBt                                     =   (Button)findViewById(R.id.recommend_bt);
        }else
        {
            // Non-zero types use the tourist layout; when inflation throws, the activity is asked
            // to finish.
            try
            {
                setContentView(R.layout.for_recommend_tourist);
            }catch (Throwable e)
            {
                finishSelf();
            }
            mRecommendCode                          =   (TextView)findViewById(R.id.code_text);
            mBt                                     =   (Button)findViewById(R.id.recommend_bt_tourist);
            mRcmRule                                =   (TextView)findViewById(R.id.recommend_rule_text_tourist);
            /**邀请规则*/
            mRcmRule.setText(Html.fromHtml(getString(R.string.recommend_rule)));
            mRcmRule.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    mGoWebView.showPage(RecommendActivity.this,"http://static1.travelapp.example/themes/v0501/coupon-rule.html");
                }
            });
            // Fills the code text asynchronously; until the request answers, the layout's own text
            // stays in place.
            showTouristRecommendCode();
        }
        mBack                                           =   findViewById(R.id.back_bt);
        mHeadTitle                                      =   (TextView) findViewById(R.id.head_title);
        mHeadTitle.setText("邀请朋友");
        mBack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finishSelf();
            }
        });

        // Each type logs its own analytics event id before sharing, so the two entry points are
        // counted separately.
        mBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if(mType== 0)
                {
                    MobclickAgent.onEvent(mContext, Um_Event.AC04050201);
                }else
                {
                    MobclickAgent.onEvent(mContext, Um_Event.AC02050201);
                }
                recommend();
            }
        });

    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    /**
     * Uses the same endpoint and parameters as recommend, but ignores the status field. Any parse
     * failure and any request error leave the code text unchanged without telling the user. On
     * success the view shows a fixed prefix followed by the first code.
     */
    private void    showTouristRecommendCode()
    {
        final HashMap<String,Object> params =   new HashMap<>();
        params.put("userId",mUser.getUserInfoLong("_id"));
        params.put("token",mUser.getUserInfoString("_current_token"));
        mGoHttp.postGoRequest(Const.HOST_URL_BASE+"coupon/getMyCouponCode",true,params,new IGoRequestListener() {
            @Override
            public void onResponse(JSONObject response)
            {

                try
                {
                    final JSONArray codes       =   response.optJSONArray("item");
                    final String code           =   codes.optJSONObject(0).optString("code");
                    mHandler.post(new Runnable() {
                        @Override
                        public void run()
                        {
                            mRecommendCode.setText("优惠码"+code);
                        }
                    });
                }catch (Throwable e){}
            }

            @Override
            public void onError(JSONObject lastResponse, String info)
            {

            }
        });
    }


    /**
     * Asks the server for the user's coupon code and shares only when the status is 1. The picture
     * URL and texts are fixed. Type 0 links to a fixed download page. Other types link to a share
     * page with the code appended as a query parameter. The share id is the code plus the current
     * milliseconds. Errors from the request or from parsing each end in a failure toast.
     */
    private void            recommend()
    {
        HashMap<String,Object> params           =   new HashMap<>();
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
                        args.mImgUrl            =   "http://static1.travelapp.example/coupon/share1.png";
                        args.mShareId           =   code+System.currentTimeMillis();
                        args.mHintTitle         =   "分享";
                        args.mHintText          =   "分享给好友，获取更多优惠券！";

                        if(mType==0)
                        {
                            args.mUrl               =   "http://www.travelapp.example/download";
                        }
                        else
                        {
                            args.mUrl               =   "http://m.travelapp.example/ztx/v100/coupon/share?code="+code;
                        }

                        args.mText              =   "加入走天下，变身走走君，为出境游用户创建独一无二的特色地接服务，一起去掘金！";
                        args.mTitle             =   "百万现金招募走走君!";
                        args.mShareType         =   9;
                        mGoShare.showShare(RecommendActivity.this,args);
                    }catch (Throwable e){showToast("分享失败！");}
                }

            }

            @Override
            public void onError(JSONObject lastResponse, String info)
            {
                showToast("分享失败！请检查网络连接");
            }
        });

    }

    /**
     * Posted through mHandler because the request listener may be called off the UI thread.
     */
    private void showToast(final String msg)
    {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(RecommendActivity.this,msg,Toast.LENGTH_SHORT).show();
            }
        });

    }


}
