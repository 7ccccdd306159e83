/*
 * Builds the device management screen: four cards created in code, header buttons for back,
 * settings and unbinding, and a highlight mask that points out the controls on first launch.
 * onCreate looks up the shared modules by name, and the click handler uses them. The handler
 * allows the settings, network and amusement actions only when a box is connected and the scanned
 * serial matches it. Unbinding posts a request and shows a progress dialog; the response callbacks
 * toast the result, and on success they clear the stored serial and close the activity. initView
 * must run before initData and setMask, since both use the views it assigns.
 */
package net.taldevel.smartgo.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;

import net.calviza.core.base.BaseActivity;
import net.calviza.core.consts.Const;
import net.calviza.core.gobinder.IGoBinder;
import net.calviza.core.gohttp.IGoHttp;
import net.calviza.core.gohttp.IGoRequestListener;
import net.calviza.core.gowebview.IGoWebView;
import net.calviza.core.smartgo.ISmartGo;
import net.calviza.core.user.IUserInfo;
import net.calviza.core.utils.PreferencesUtils;
import net.taldevel.smartgo.R;
import net.taldevel.smartgo.SmartGoImpl;
import net.taldevel.smartgo.utils.UiAdaptInfos;

import org.json.JSONObject;

import zhy.com.highlight.HighLight;

public class GoSmartManagerActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Serial saved under devSerialNo, or the default when none was stored; it is compared against
     * the connected box's serial before box actions.
     */
    private String devNoByScan;
    private IUserInfo mUser = null;
    private IGoHttp mHttp = null;
    private IGoWebView mWebView = null;
    private ISmartGo mSmartGo = null;
    private IGoBinder mGoBinder = null;
    private HighLight mHighLight;

    private ImageView mBack = null;
    private ImageView mSettings = null;
    private ImageView mUnbind = null;

    private ImageView netManaIcon, funIcon,voice;

    private FrameLayout helpBg,netBg,funBg,voiceBg;
    private View mHelp = null;
    private View mNetManger = null;
    private View mAmusement = null;
    private View mVoice = null;
    private UiAdaptInfos mUiAdapter = null;
    private LinearLayout mManagerContent = null;
    /**
     * Progress dialog for a pending unbind request; either request callback dismisses it and sets
     * it back to null.
     */
    private GoProgressDialog mDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_go_smart_manager);
        getSupportActionBar().hide();
        // Each module is fetched from SmartGoImpl by name and cast to the interface this activity
        // uses.
        mUser = (IUserInfo) SmartGoImpl.getModule("UserInfo");
        mHttp = (IGoHttp) SmartGoImpl.getModule("GoHttp");
        mWebView = (IGoWebView)SmartGoImpl.getModule("GoWebView");
        mSmartGo = (ISmartGo)SmartGoImpl.getModule("SmartGo");
        mGoBinder = (IGoBinder)SmartGoImpl.getModule("GoBinder");
        mUiAdapter = new UiAdaptInfos(this);
        // When no serial was saved, the default is returned, and isSameBoxWifi accepts that
        // default as a match.
        devNoByScan = PreferencesUtils.getString(this,"devSerialNo","#1688");
        initView();
        initData();

        // The mask appears only while mask_first is unset or true, and the flag is cleared after
        // the first showing so later launches skip it. Posting to the settings button delays
        // setMask until after layout, when the highlighted views have positions.
        if(PreferencesUtils.getBoolean(mContext,"mask_first",true)){
            findViewById(R.id.setting_bt).post(new Runnable() {
                @Override
                public void run() {
                    setMask();
                    PreferencesUtils.putBoolean(mContext,"mask_first",false);
                }
            });
        }
    }

    @Override
    public void onResume(){
        super.onResume();


    }

    /**
     * Builds an overlay anchored to ll_container that highlights the unbind and settings buttons
     * and the network and amusement icons, each with its own tip layout. Each callback places its
     * tip from the highlighted view's rectangle, with topMargin set to rectF.top plus its height
     * so the tip sits just below the view.
     */
    private void setMask() {
        mHighLight = new HighLight(mContext)

                .anchor(findViewById(R.id.ll_container))
                .addHighLight(mUnbind,R.layout.my_dev_mask_unbind, new HighLight.OnPosCallback() {
                    @Override
                    public void getPos(float rightMargin,  float bottomMargin,  RectF rectF,  HighLight.MarginInfo marginInfo) {
                        // The unbind tip's right margin grows by the button's width, e.g. 40 with
                        // a 48-wide button gives 88.
                        marginInfo.rightMargin=rightMargin+rectF.width();
                        marginInfo.topMargin=rectF.top+ rectF.height();
                    }

                })
                .addHighLight(mSettings,R.layout.my_dev_mask_setting, new HighLight.OnPosCallback() {
                    @Override
                    public void getPos(float rightMargin,  float bottomMargin,  RectF rectF,  HighLight.MarginInfo marginInfo) {
                        // The settings tip keeps the right margin it was given.
                        marginInfo.rightMargin=rightMargin;
                        marginInfo.topMargin=rectF.top+ rectF.height();
                    }
                })
                .addHighLight(netManaIcon,R.layout.my_dev_mask_net_mana, new HighLight.OnPosCallback() {
                    @Override
                    public void getPos(float rightMargin,  float bottomMargin,  RectF rectF,  HighLight.MarginInfo marginInfo) {
                        // The right margin shrinks by two icon widths, e.g. 300 with a 114-wide
                        // icon gives 72.
                        marginInfo.rightMargin=rightMargin-2*rectF.width();
                        marginInfo.topMargin=rectF.top+ rectF.height();
                    }
                })
                .addHighLight(funIcon,R.layout.my_dev_mask_fun, new HighLight.OnPosCallback() {
                    @Override
                    public void getPos(float rightMargin,  float bottomMargin,  RectF rectF,  HighLight.MarginInfo marginInfo) {
                        marginInfo.rightMargin=rightMargin-2*rectF.width();
                        marginInfo.topMargin=rectF.top+ rectF.height();
                    }
                })
                .setClickCallback(new HighLight.OnClickCallback() {
                    @Override
                    public void onClick() {
                        mHighLight.remove();

                    }
                });
        mHighLight.show();
    }

    @Override
    public void onPause(){
        super.onPause();
    }

    /**
     * Finds the three header buttons, then builds the cards into manager_content; this must come
     * before initData, which registers listeners on these fields.
     */
    private void initView(){
        mBack = (ImageView)findViewById(R.id.back_bt);
        mUnbind = (ImageView)findViewById(R.id.unbind_bt);
        mSettings = (ImageView)findViewById(R.id.setting_bt);
        mManagerContent = (LinearLayout)findViewById(R.id.manager_content);
        addManagerContent(mManagerContent);
    }

    private void initData(){
        mBack.setOnClickListener(this);
        mSettings.setOnClickListener(this);
        mUnbind.setOnClickListener(this);
    }

    /**
     * Adds four cards to parent in order: help, network, amusement, voice. Each card is a root
     * FrameLayout holding a background frame with scaled height and margins, plus overlaid icon
     * and text. The root is stored in a field and registered as the click target, so onClick
     * identifies a card by comparing the clicked view with that field. Every size passes through
     * mUiAdapter's scale methods.
     */
    private void addManagerContent(ViewGroup parent)
    {
        FrameLayout helpRoot = new FrameLayout(this);
        LinearLayout.LayoutParams helpRootParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        helpRoot.setLayoutParams(helpRootParams);
        parent.addView(helpRoot);

        helpBg = new FrameLayout(this);
        FrameLayout.LayoutParams helpBgParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                mUiAdapter.getValueScaleH(290));
        helpBgParams.leftMargin = mUiAdapter.getValueScaleW(36);
        helpBgParams.rightMargin = mUiAdapter.getValueScaleW(36);
        // The first card's top margin is 36 before scaling, against 18 for the others, leaving
        // extra space above the list.
        helpBgParams.topMargin = mUiAdapter.getValueScaleH(36);
        helpBgParams.bottomMargin = mUiAdapter.getValueScaleH(18);
        helpBgParams.gravity = Gravity.CENTER;
        // The help background is decoded from first_bg; if decoding fails, getResBitmap returns
        // null and a solid color is used instead.
        Bitmap bitmap = getResBitmap(R.drawable.first_bg);
        if(bitmap != null)
        {
            Drawable drawable = new BitmapDrawable(getResources(), bitmap);
            // setBackground exists from API 16; older platforms need the deprecated
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= 16)
                helpBg.setBackground(drawable);
            else
                helpBg.setBackgroundDrawable(drawable);
        }else
        {
            helpBg.setBackgroundColor(Color.rgb(120, 204, 225));
        }
        helpBg.setLayoutParams(helpBgParams);
        helpRoot.addView(helpBg);

        TextView helpText = new TextView(this);
        FrameLayout.LayoutParams helpTextParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        helpTextParams.gravity = Gravity.CENTER;
        helpText.setLayoutParams(helpTextParams);
        // The help card's text is empty, so only its background shows.
        helpText.setText("");
        helpText.setTextColor(Color.WHITE);
        helpText.setTextSize(26);
        helpText.setGravity(Gravity.CENTER);
        helpRoot.addView(helpText);
        mHelp = helpRoot;
        mHelp.setOnClickListener(this);

        //网络管理
        FrameLayout netRoot = new FrameLayout(this);
        LinearLayout.LayoutParams netRootParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        netRoot.setLayoutParams(netRootParams);
        parent.addView(netRoot);
        netBg = new FrameLayout(this);
        FrameLayout.LayoutParams netBgParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                mUiAdapter.getValueScaleH(290));
        netBgParams.leftMargin = mUiAdapter.getValueScaleW(36);
        netBgParams.rightMargin = mUiAdapter.getValueScaleW(36);
        netBgParams.topMargin = mUiAdapter.getValueScaleH(18);
        netBgParams.bottomMargin = mUiAdapter.getValueScaleH(18);
        netBgParams.gravity = Gravity.CENTER;
        netBg.setBackgroundResource(R.drawable.item_bg);
        netBg.setLayoutParams(netBgParams);
        netRoot.addView(netBg);

        netManaIcon = new ImageView(this);
        // Width and height use the same max-scaled value, keeping the icon square.
        FrameLayout.LayoutParams netIconParams = new FrameLayout.LayoutParams(mUiAdapter.getValueScaleMax(114), mUiAdapter.getValueScaleMax(114));
        netIconParams.gravity = Gravity.TOP|Gravity.CENTER_HORIZONTAL;
        netIconParams.topMargin = mUiAdapter.getValueScaleH(54);
        netManaIcon.setLayoutParams(netIconParams);
        netManaIcon.setImageResource(R.drawable.net_manager);
        netManaIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        netRoot.addView(netManaIcon);
        TextView netText = new TextView(this);
        FrameLayout.LayoutParams netTextParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        netTextParams.gravity = Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL;
        netTextParams.bottomMargin = mUiAdapter.getValueScaleH(54);
        netText.setLayoutParams(netTextParams);
        netText.setText("\u7f51\u7edc\u7ba1\u7406");
        netText.setTextColor(Color.rgb(120, 204, 225));
        netText.setTextSize(18);
        netText.setGravity(Gravity.CENTER);
        netRoot.addView(netText);
        // The whole card, not just the icon, receives taps.
        mNetManger = netRoot;
        mNetManger.setOnClickListener(this);

        //娱乐
        FrameLayout funRoot = new FrameLayout(this);
        LinearLayout.LayoutParams funRootParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        funRoot.setLayoutParams(funRootParams);
        parent.addView(funRoot);
        funBg = new FrameLayout(this);
        FrameLayout.LayoutParams funBgParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                mUiAdapter.getValueScaleH(290));
        funBgParams.leftMargin = mUiAdapter.getValueScaleW(36);
        funBgParams.rightMargin = mUiAdapter.getValueScaleW(36);
        funBgParams.topMargin = mUiAdapter.getValueScaleH(18);
        funBgParams.bottomMargin = mUiAdapter.getValueScaleH(18);
        funBgParams.gravity = Gravity.CENTER;
        funBg.setBackgroundResource(R.drawable.item_bg);
        funBg.setLayoutParams(funBgParams);
        funRoot.addView(funBg);

        funIcon = new ImageView(this);
        FrameLayout.LayoutParams funIconParams = new FrameLayout.LayoutParams(mUiAdapter.getValueScaleMax(114), mUiAdapter.getValueScaleMax(114));
        funIconParams.gravity = Gravity.TOP|Gravity.CENTER_HORIZONTAL;
        funIconParams.topMargin = mUiAdapter.getValueScaleH(54);
        funIcon.setLayoutParams(funIconParams);
        funIcon.setImageResource(R.drawable.enjoy);
        funIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        funRoot.addView(funIcon);
        TextView funText = new TextView(this);
        FrameLayout.LayoutParams funTextParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        funTextParams.gravity = Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL;
        funTextParams.bottomMargin = mUiAdapter.getValueScaleH(54);
        funText.setLayoutParams(funTextParams);
        funText.setText("\u5a31\u4e50");
        funText.setTextColor(Color.rgb(120, 204, 225));
        funText.setTextSize(18);
        funText.setGravity(Gravity.CENTER);
        funRoot.addView(funText);
        mAmusement = funRoot;
        mAmusement.setOnClickListener(this);

        //语音
        FrameLayout voiceRoot = new FrameLayout(this);
        LinearLayout.LayoutParams voiceRootParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        voiceRoot.setLayoutParams(voiceRootParams);
        parent.addView(voiceRoot);
        voiceBg = new FrameLayout(this);
        FrameLayout.LayoutParams voiceBgParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                mUiAdapter.getValueScaleH(290));
        voiceBgParams.leftMargin = mUiAdapter.getValueScaleW(36);
        voiceBgParams.rightMargin = mUiAdapter.getValueScaleW(36);
        voiceBgParams.topMargin = mUiAdapter.getValueScaleH(18);
        voiceBgParams.bottomMargin = mUiAdapter.getValueScaleH(18);
        voiceBgParams.gravity = Gravity.CENTER;
        voiceBg.setBackgroundResource(R.drawable.item_bg);
        voiceBg.setLayoutParams(voiceBgParams);
        voiceRoot.addView(voiceBg);

        voice = new ImageView(this);
        FrameLayout.LayoutParams voiceIconParams = new FrameLayout.LayoutParams(mUiAdapter.getValueScaleMax(114), mUiAdapter.getValueScaleMax(114));
        voiceIconParams.gravity = Gravity.TOP|Gravity.CENTER_HORIZONTAL;
        voiceIconParams.topMargin = mUiAdapter.getValueScaleH(54);
        voice.setLayoutParams(voiceIconParams);
        voice.setImageResource(R.drawable.yuying);
        voice.setScaleType(ImageView.ScaleType.FIT_CENTER);
        voiceRoot.addView(voice);
        TextView voiceText = new TextView(this);
        FrameLayout.LayoutParams voiceTextParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        voiceTextParams.gravity = Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL;
        voiceTextParams.bottomMargin = mUiAdapter.getValueScaleH(54);
        voiceText.setLayoutParams(voiceTextParams);
        voiceText.setText("\u8bed\u97f3\u8bb2\u89e3");
        voiceText.setTextColor(Color.rgb(120, 204, 225));
        voiceText.setTextSize(18);
        voiceText.setGravity(Gravity.CENTER);
        voiceRoot.addView(voiceText);
        mVoice = voiceRoot;
        mVoice.setOnClickListener(this);


    }

    /**
     * Catches every Throwable, including an out-of-memory error while decoding, and returns null
     * so the caller can fall back.
     */
    private Bitmap getResBitmap(int resId)
    {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeResource(getResources(), resId);
        } catch (Throwable t) {
        }
        return bitmap;
    }

    /**
     * Dispatches by comparing the clicked view with the stored fields. Settings, network and
     * amusement first require a box connection and show the Wi-Fi tip dialog if there is none.
     * They then require the scanned serial to match and show a toast if it does not. Help opens a
     * guide page with no checks, and voice only shows a toast.
     */
    @Override
    public void onClick(View v)
    {
        if(v == mSettings)
        {
            if(!this.isConnectedBoxWifi())
            {
                this.showTipWifiSetting();
                return;
            }
            if(!this.isSameBoxWifi())
            {
                this.showToast("你绑定的WIFI设备与当前WIFI设备不一致！");
                return;
            }
            // Which settings page opens depends on the bound serial: afterBoxV200 true picks the
            // newer box address, false the older one.
            if(afterBoxV200())
                mWebView.showPage(this, "http://192.168.28.1/taldevel/set.php?wg=YOUR_BOX_SETTINGS_KEY");
            else
                mWebView.showPage(this, "http://192.168.1.1/cgi-bin/ztxluci?wg=YOUR_LEGACY_BOX_SETTINGS_KEY");
        }else if(v == mUnbind)
        {
            unbindRequest();
        }else if(v == mBack)
        {
            this.finishSelf();
        } else if(v == mHelp)
        {
            Bundle bundle = new Bundle();
            bundle.putString("title", "GOSMART使用指南");
            mWebView.showPage(this, "http://www.rabbitpre.com/m/IbyQf2C", bundle);
        }else if(v == mNetManger)
        {
            if(!this.isConnectedBoxWifi())
            {
                this.showTipWifiSetting();
                return;
            }
            if(!this.isSameBoxWifi())
            {
                this.showToast("你绑定的WIFI设备与当前WIFI设备不一致！");
                return;
            }
            startActivity(new Intent(this, NetManagerActivity.class));
        }else if(v == mAmusement)
        {
            if(!this.isConnectedBoxWifi())
            {
                this.showTipWifiSetting();
                return;
            }
            if(!this.isSameBoxWifi())
            {
                this.showToast("你绑定的WIFI设备与当前WIFI设备不一致！");
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putString("title", "娱乐");
            mWebView.showPage(this, "http://192.168.28.1/index.html", bundle);
        }else if(v == mVoice)
        {
            this.showToast("未来开放，敬请期待！");
        }
    }


    /**
     * 显示无网络的提示
     */
    private void showTipWifiSetting()
    {
        // GoTipWifiSettingDialog already shows itself in its constructor, so showDialog here
        // repeats show on a visible dialog.
        new GoTipWifiSettingDialog(mContext).showDialog();
    }

    /**
     * True when the scanned serial equals the connected box's serial, or when it is still the
     * default, so a missing saved serial does not block the box actions.
     */
    private boolean isSameBoxWifi()
    {
        return devNoByScan.equals(mSmartGo.getCurrSmartGoSerial()) || devNoByScan.equals("#1688");
    }

    private boolean isConnectedBoxWifi()
    {
        return mSmartGo.isConnected();
    }

    /**
     * 解绑
     */
    private void unbindRequest()
    {
        // The request is sent only when a bound serial exists; if it is null, blank or the '?'
        // value written after a successful unbind, the method does nothing.
        String devNO = mUser.getUserInfoString("_bind_dev_sn");
        if(devNO != null && !devNO.trim().equals("") && !devNO.equals("?"))
        {
            String url = Const.HOST_URL + "updateGuideDevice";
            HashMap<String, Object> params = new HashMap<String, Object>();
            // userId and token are read from user info as longs, and operType is sent as 0.
            params.put("userId", mUser.getUserInfoLong("_id"));
            params.put("token", mUser.getUserInfoLong("_current_token"));
            params.put("operType", 0);
            params.put("devNo",devNO);
            // Toasts inside these callbacks go through showToast and finish goes through
            // runOnUiThread, so both reach the main thread whichever thread delivers the response.
            mHttp.postGoRequest(url, false, params, new IGoRequestListener() {

                @Override
                public void onResponse(JSONObject json) {
                    // A missing status yields -1, which falls through to the default case with no
                    // toast.
                    int state = json.optInt("status", -1);
                    String tipMsg = json.optString("message");
                    // On status 1 the bound serial is set to '?', which unbindRequest and
                    // afterBoxV200 treat as no device, and the activity closes.
                    if(state == 1)
                    {
                        showToast("解绑成功");
                        mUser.setCurrentUserInfo("_bind_dev_sn", "?");
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                finish();
                            }
                        });
                    }else if(String.valueOf(state).startsWith("805"))
                    {
                        showToast(tipMsg);
                    }else
                    {
                        //统一处理异常结果
                        switch (state) {
                            case 10000:
                            case 10001:
                                showToast("网络异常，请稍后再试!");
                                break;
                            case 10002:
                                showToast("网络异常，请稍后再试!");
                                break;
                            case 10035:
                                showToast("您当前未登录，请先登录!");
                                break;
                            default:
                                break;
                        }
                    }
                    // The dialog is dismissed after every response, success or not, and the field
                    // is cleared so the next unbind creates a new one.
                    if(mDialog != null)
                    {
                        mDialog.dismiss();
                        mDialog = null;
                    }
                }

                @Override
                public void onError(JSONObject json, String error) {
                    showToast("解绑失败，请检查你的网络!");
                    if(mDialog != null)
                    {
                        mDialog.dismiss();
                        mDialog = null;
                    }
                }

            });
            // The dialog is created after the request is issued and only if none exists, so
            // repeated taps while waiting do not stack dialogs.
            if(mDialog == null)
            {
                mDialog = new GoProgressDialog(this);
                mDialog.setProgressText("解绑中...");
                mDialog.show();
            }
        }
    }

    /**
     * Posts the toast to the main looper so request callbacks can call it from any thread.
     */
    private void showToast(final String msg)
    {
        new Handler(Looper.getMainLooper()).post(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(GoSmartManagerActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void goBack()
    {
        this.finish();
    }

    /**
     * 判断是否时发布在V200之后
     */
    private boolean afterBoxV200()
    {
        // Reads characters 2 to 5 of the bound serial as a number, e.g. a serial like XX0210 gives
        // 210, which is at least 200 and returns true. If the serial is shorter than six
        // characters or has non-digits there, the parse throws, the exception is caught, and the
        // method returns false. A missing or '?' serial also returns false.
        boolean isV200 = false;
        String devNo = mUser.getUserInfoString("_bind_dev_sn");
        if(devNo != null && !devNo.trim().equals("") && !devNo.equals("?"))
        {
            try
            {
                String version = devNo.substring(2,6);
                long versionLong = Long.valueOf(version);
                if(versionLong >= 200)
                {
                    isV200 = true;
                }
            }catch(Throwable t)
            {
            }
        }
        return isV200;
    }
}
