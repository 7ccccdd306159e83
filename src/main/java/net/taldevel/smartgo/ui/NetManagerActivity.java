/*
 * Builds a network-management screen in code for the connected SmartGo device. It shows signal
 * stars, an online-user count, data usage and a button that toggles the public network. The
 * figures come from SmartGoRecordDao, keyed by the current device serial, and are refreshed in
 * onResume and on every "SmartGo9" event. The clear-usage and switch actions send an
 * "SG_REQ&code&serial&command$" string through ISmartGo, open a progress dialog and schedule
 * mTimeoutAction. The dialog is closed by a matching "SmartGo8" reply, by a network-state change
 * seen on "SmartGo9", or by the timeout. mDialog, mLastReqCode and lastState are the state these
 * paths share.
 */
package net.taldevel.smartgo.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import net.calviza.core.base.BaseActivity;
import net.calviza.core.base.Debuger;
import net.calviza.core.gobinder.GoEvent;
import net.calviza.core.gobinder.GoEventFilter;
import net.calviza.core.gobinder.GoEventReceiver;
import net.calviza.core.gobinder.IGoBinder;
import net.calviza.core.gowebview.IGoWebView;
import net.calviza.core.smartgo.ISmartGo;
import net.calviza.core.user.IUserInfo;
import net.calviza.core.utils.PreferencesUtils;
import net.taldevel.smartgo.R;
import net.taldevel.smartgo.SmartGoImpl;
import net.taldevel.smartgo.dao.SmartGoRecordDao;

/**
 * 网络管理Activity
 * 
 */

public class NetManagerActivity extends BaseActivity implements OnClickListener {
    private WindowManager mWindowManager = null;
    
    /**
     * Screen size in pixels and its ratios to a 1080x1920 design; onCreate fills these in before
     * any view is built, and every layout size below multiplies a design value by one of the
     * ratios.
     */
    private int mScreenHeight = 0; 
    private int mScreenWidth = 0;
    private float mScaleWidth = 0;
    private float mScaleHeight = 0;
    /**
     * The smaller of the two ratios, used for square and round elements so they keep their shape;
     * for a 1080x2340 screen the width ratio is 1.0 and the height ratio 1.21875, so mScale is
     * 1.0.
     */
    private float mScale = 0;
    /**
     * 主图层
     */
    LinearLayout root;
    /**
     * 状态显示面板
     */
    private FrameLayout mStateShowPannel = null;
    /**
     * 流量监控面板
     */
    private FrameLayout mDataFlowShow = null;
    /**
     * 流量使用显示
     */
    private TextView mDataUsageText = null;
    /**
     * 流量数量显示
     */
    private TextView mDataFlowText = null;
    /**
     * 网络开关按钮
     */
    private Button mNetSwitch = null;
    /**
     * 流量清零按钮
     */
    private ImageButton mClearFlowBt = null;
    /**
     * 温馨提示文字
     */
    private TextView mClearNotifyText = null;
    /**
     * 流量清零文字
     */
    private TextView mClearText = null;
    /**
     * 返回按钮
     */
    private ImageView mBack = null;
    
    /**
     * 信号强度文字
     */
    private TextView signalText;
    /**
     * 在线人数
     */
    private TextView mOnLineMem = null;
    /**
     * Code of the outstanding request, where "" means none; it is set when a request is sent,
     * matched against field 1 of a "SmartGo8" reply, and cleared on the first match so repeated
     * replies are ignored.
     */
    private String mLastReqCode = "";
    /**
     * A non-null value marks a request in progress; the reply handlers and the timeout act only
     * while it is non-null and each sets it back to null.
     */
    private GoProgressDialog mDialog = null;
    /**
     * Created with the activity, so posted runnables and the delayed timeout run on the thread
     * that built the views.
     */
    private Handler mHandler = new Handler();
    private ISmartGo mSmartGo = null;
    private IGoBinder mGoBinder = null;
    private IGoWebView mGoWebView=null;
    /**
     * Five star views, left to right, created in getContentView and recoloured by setSignalLevel.
     */
    private ImageView []mSignalStars = new ImageView[5];
    private IUserInfo mUser = null;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide(); //进入页面隐藏action bar
        // Modules are looked up by name and cast; the rest of the class assumes all four lookups
        // return instances.
        mSmartGo = (ISmartGo)SmartGoImpl.getModule("SmartGo");
        mGoBinder = (IGoBinder)SmartGoImpl.getModule("GoBinder");
        mUser = (IUserInfo)SmartGoImpl.getModule("UserInfo");
        mGoWebView=(IGoWebView) SmartGoImpl.getModule("GoWebView");
        mWindowManager = (WindowManager)this.getSystemService(Context.WINDOW_SERVICE);
        mScreenHeight = mWindowManager.getDefaultDisplay().getHeight();
        mScreenWidth = mWindowManager.getDefaultDisplay().getWidth();
        // Example: a 720x1280 screen gives 720/1080 = 0.667 and 1280/1920 = 0.667, so every design
        // value is shrunk by a third.
        mScaleWidth = mScreenWidth/1080f;
        mScaleHeight = mScreenHeight/1920f;
        mScale = mScaleWidth<mScaleHeight?mScaleWidth:mScaleHeight;
        // Must run after the scale fields are set, because getContentView reads them for every
        // size and margin.
        setContentView(getContentView());
        GoEventFilter fliter = new GoEventFilter();
        fliter.addWhat("SmartGo8");
        fliter.addWhat("SmartGo9");
        // Listens for reply events ("SmartGo8") and state-update events ("SmartGo9"); onDestroy
        // unregisters the same receiver.
        mGoBinder.registerReceiver(mReceiver, fliter);
        
    }
    /**
     * 创建显示视图
     * 
     * @return
     */
    private View getContentView() {
        // 主视图
        root = new LinearLayout(this);
        // Vertical stack: a 150-unit header, a weighted scroll area, then the switch button at the
        // bottom.
        root.setOrientation(LinearLayout.VERTICAL);

        // 标题显示
        FrameLayout head = new FrameLayout(this);
        LinearLayout.LayoutParams headParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, (int) (150 * mScaleHeight));
        head.setLayoutParams(headParams);
        head.setBackgroundColor(Color.rgb(120, 204, 225));
        root.addView(head);

        // 返回按钮
        mBack = new ImageView(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        params.leftMargin = (int) (8 * mScaleWidth);
        mBack.setLayoutParams(params);
        mBack.setScaleType(ScaleType.FIT_CENTER);
        mBack.setImageResource(R.drawable.home_back_normal);
        head.addView(mBack);
        mBack.setOnClickListener(this);

        // 标题
        TextView title = new TextView(this);
        FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params1.gravity = Gravity.CENTER;
        title.setLayoutParams(params1);
        title.setText("网络管理");
        title.setTextColor(Color.WHITE);
        title.setTextSize(20);
        title.setGravity(Gravity.CENTER);
        head.addView(title);

        // 主要面板
        ScrollView scrollView = new ScrollView(this);
        LinearLayout.LayoutParams ContentParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Weight 1 makes the scroll view take all the height left between the header and the
        // bottom button.
        ContentParams.weight = 1;
        scrollView.setLayoutParams(ContentParams);
        root.addView(scrollView);

        // 状态显示面板
        mStateShowPannel = new FrameLayout(this);
        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params2.gravity = Gravity.TOP;
        mStateShowPannel.setLayoutParams(params2);
        // The state panel is a FrameLayout, so its sections are stacked by top margins instead of
        // child order: signal 0 to 380, online count 380 to 530, data usage from 530 (design units
        // times mScaleHeight).
        scrollView.addView(mStateShowPannel);

        // 信号强度面板
        FrameLayout signal = new FrameLayout(this);
        FrameLayout.LayoutParams params3 = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, (int) (380 * mScaleHeight));
        params3.gravity = Gravity.TOP;
        signal.setLayoutParams(params3);
        mStateShowPannel.addView(signal);

        // 信号强度文字显示
        signalText = new TextView(this);
        FrameLayout.LayoutParams params4 = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params4.gravity = Gravity.TOP | Gravity.LEFT;
        params4.leftMargin = (int) (60 * mScaleWidth);
        params4.topMargin = (int) (60 * mScaleHeight);
        signalText.setLayoutParams(params4);
        signalText.setText(R.string.single_level_key);
        signalText.setTextSize(16);
        signalText.setTextColor(Color.rgb(120, 204, 225));
        signalText.setGravity(Gravity.LEFT);
        signal.addView(signalText);
        
        //信号强度图标
        for (int i = 0; i < 5; i++) {
            ImageView star = new ImageView(this);
            FrameLayout.LayoutParams params5 = new FrameLayout.LayoutParams(
                    ((int)(150*mScale)), (int)(150*mScale));
            params5.gravity = Gravity.BOTTOM | Gravity.LEFT;
            // Star i is placed at 130 width units plus 180*i scaled units; at scale 1 that gives
            // 130, 310, 490, 670 and 850, each 150 wide with a 30-pixel gap.
            params5.leftMargin =(int) (130*mScaleWidth)+(int)( i*180*mScale);
            params5.bottomMargin = (int) (75 * mScaleHeight);
            star.setLayoutParams(params5);
            star.setScaleType(ScaleType.FIT_CENTER);
            // All stars start lit; updateViewByRecord sets the real level once the activity
            // resumes.
            star.setImageResource(R.drawable.star_l);
            signal.addView(star);
            mSignalStars[i] = star;
        }
        
        // 下分割线
        View singalSplit = new View(this);
        FrameLayout.LayoutParams params5 = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, 2);
        params5.gravity = Gravity.BOTTOM;
        singalSplit.setLayoutParams(params5);
        singalSplit.setBackgroundColor(Color.rgb(230, 230, 230));
        signal.addView(singalSplit);

        // 在线使用网络面板
        FrameLayout onLines = new FrameLayout(this);
        FrameLayout.LayoutParams params6 = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, (int) (150 * mScaleHeight));
        params6.gravity = Gravity.TOP;
        // A margin of 380 equals the signal panel's height, so this row sits directly below it.
        params6.topMargin = (int) (380 * mScaleHeight);
        onLines.setLayoutParams(params6);
        mStateShowPannel.addView(onLines);

        // 在线使用网络文字
        TextView onLineText = new TextView(this);
        FrameLayout.LayoutParams params7 = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params7.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        params7.leftMargin = (int) (60 * mScaleWidth);
        onLineText.setLayoutParams(params7);
        onLineText.setText("在线使用网络:");
        onLineText.setTextSize(16);
        onLineText.setTextColor(Color.rgb(120, 204, 225));
        onLineText.setGravity(Gravity.LEFT);
        onLines.addView(onLineText);

        // 人数
        mOnLineMem = new TextView(this);
        FrameLayout.LayoutParams params8 = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params8.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        params8.rightMargin = (int) (80 * mScaleWidth);
        mOnLineMem.setLayoutParams(params8);
        // Placeholder count, replaced with the stored count by updateViewByRecord in onResume.
        mOnLineMem.setText("18人");
        mOnLineMem.setTextSize(16);
        mOnLineMem.setTextColor(Color.rgb(200, 200, 200));
        mOnLineMem.setGravity(Gravity.RIGHT);
        onLines.addView(mOnLineMem);

        // 下分割线
        View onlineSplit = new View(this);
        FrameLayout.LayoutParams params9 = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, 2);
        params9.gravity = Gravity.BOTTOM;
        onlineSplit.setLayoutParams(params9);
        onlineSplit.setBackgroundColor(Color.rgb(230, 230, 230));
        onLines.addView(onlineSplit);

        // 流量监控面板
        mDataFlowShow = new FrameLayout(this);
        FrameLayout.LayoutParams params10 = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params10.gravity = Gravity.TOP;
        // 530 is 380 + 150, the combined height of the signal and online rows above.
        params10.topMargin = (int) (530 * mScaleHeight);
        mDataFlowShow.setLayoutParams(params10);
        mStateShowPannel.addView(mDataFlowShow);

        // 流量监控文字
        TextView dataFlowText = new TextView(this);
        FrameLayout.LayoutParams params11 = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params11.gravity = Gravity.TOP | Gravity.LEFT;
        params11.leftMargin = (int) (60 * mScaleWidth);
        params11.topMargin = (int) (60 * mScaleHeight);
        dataFlowText.setLayoutParams(params11);
        dataFlowText.setText("流量监控:");
        dataFlowText.setTextSize(16);
        dataFlowText.setTextColor(Color.rgb(120, 204, 225));
        dataFlowText.setGravity(Gravity.LEFT);
        mDataFlowShow.addView(dataFlowText);

        // 流量清零按钮
        mClearFlowBt = new ImageButton(this);
        FrameLayout.LayoutParams params12 = new FrameLayout.LayoutParams(
                (int) (810 * mScale), (int) (270 * mScale));
        params12.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        // The circle starts at 180*mScaleHeight, so this places the clear button 540 scaled units
        // down inside the 820-unit circle, in its lower part.
        params12.topMargin=(int)(540*mScale)+(int)(180*mScaleHeight);
        mClearFlowBt.setLayoutParams(params12);
        mClearFlowBt.setBackgroundColor(Color.parseColor("#00000000"));
        mClearFlowBt.setBackgroundResource(R.drawable.flow_clear_selector);
        mClearFlowBt.setScaleType(ScaleType.FIT_CENTER);
        mDataFlowShow.addView(mClearFlowBt);
        mClearFlowBt.setOnClickListener(this);

        // 圆形背景
        ImageView bg = new ImageView(this);
        FrameLayout.LayoutParams params13 = new FrameLayout.LayoutParams(
                (int) (820 * mScale), (int) (820 * mScale));
        params13.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        params13.topMargin = (int) (180 * mScaleHeight);
        bg.setLayoutParams(params13);
        bg.setImageResource(R.drawable.manage_netbt_bg);
        bg.setScaleType(ScaleType.FIT_CENTER);
        // FrameLayout draws children in the order they are added, so this circle is drawn after
        // the button that was added before it.
        mDataFlowShow.addView(bg);

        // 圆里边条缝
        ImageView split = new ImageView(this);
        FrameLayout.LayoutParams params14 = new FrameLayout.LayoutParams(
                (int) (700 * mScale), (int) (5 * mScale));
        params14.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        // At 535 the seam sits just above the button, which starts at 540, splitting the circle
        // into a usage area and a clear area.
        params14.topMargin = (int) (535 * mScale) + (int) (180 * mScaleHeight);
        split.setLayoutParams(params14);
        split.setImageResource(R.drawable.manage_netbet_sel);
        split.setScaleType(ScaleType.FIT_CENTER);
        mDataFlowShow.addView(split);

        // 流量使用单位
        mDataUsageText = new TextView(this);
        FrameLayout.LayoutParams params15 = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params15.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        // Offsets inside the circle: the unit label at 190, the number at 290 and the clear label
        // at 600, all in mScale units from the circle's top.
        params15.topMargin = (int) (190 *mScale) + (int) (180 * mScaleHeight);
        mDataUsageText.setLayoutParams(params15);
        mDataUsageText.setTextSize(12);
        mDataUsageText.setTextColor(Color.rgb(128, 128, 128));
        mDataUsageText.setText(R.string.df_usage_M);
        mDataFlowShow.addView(mDataUsageText);

        // 流量使用
        mDataFlowText = new TextView(this);
        FrameLayout.LayoutParams params16 = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params16.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        params16.topMargin = (int) (290 * mScale) + (int) (180 * mScaleHeight);
        mDataFlowText.setLayoutParams(params16);
        mDataFlowText.setTextSize(45);
        mDataFlowText.setTextColor(Color.rgb(0, 180, 240));
        mDataFlowText.setText("0.0");
        mDataFlowShow.addView(mDataFlowText);

        // 流量清零
        mClearText = new TextView(this);
        FrameLayout.LayoutParams params17 = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params17.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        params17.topMargin = (int) (600 * mScale) + (int) (180 * mScaleHeight);
        mClearText.setLayoutParams(params17);
        mClearText.setTextSize(18);
        mClearText.setTextColor(Color.parseColor("#000000"));
        mClearText.setText(R.string.df_usage_clear);
        mDataFlowShow.addView(mClearText);

        // 说明清零
        mClearNotifyText = new TextView(this);
        FrameLayout.LayoutParams params18 = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params18.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        // Sits below the circle: its top (180 height units) plus its 820-unit size, plus a 60-unit
        // gap, gives 240*mScaleHeight + 820*mScale.
        params18.topMargin = (int) (240 * mScaleHeight) + (int) (820 * mScale);
        params18.leftMargin = (int) (90*mScaleWidth);
        params18.rightMargin = (int) (90*mScaleWidth);
        params18.bottomMargin = (int) (90*mScaleHeight);
        mClearNotifyText.setLayoutParams(params18);
        mClearNotifyText.setTextSize(12);
        mClearNotifyText.setTextColor(Color.rgb(128, 128, 128));
        mClearNotifyText.setText(R.string.df_usage_notify);
        mDataFlowShow.addView(mClearNotifyText);

        // 开关按钮
        mNetSwitch = new Button(this);
        LinearLayout.LayoutParams SwitchParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, (int) (150 * mScaleHeight));
        mNetSwitch.setLayoutParams(SwitchParams);
        mNetSwitch.setTextSize(16);
        mNetSwitch.setTextColor(Color.WHITE);
        // Initial label only; updateViewByRecord picks the label and colour from the stored
        // network state.
        mNetSwitch.setText(R.string.switch_gs_net_on);
        mNetSwitch.setBackgroundColor(Color.rgb(101, 209, 247));
        root.addView(mNetSwitch);
        mNetSwitch.setOnClickListener(this);
        return root;
    }

    /**
     * View and dialog work is posted to mHandler rather than done in the callback; the callback
     * always returns false.
     */
    private GoEventReceiver mReceiver = new GoEventReceiver(){

        @Override
        public boolean onGoEvent(GoEvent event) {
            // A "SmartGo8" desc is split on '&': field 1 is the request code and field 3 the
            // result; only a reply whose code equals mLastReqCode is acted on.
            if (event.what.equals("SmartGo8")) {
                String desc = event.desc;
                try {
                    // A desc with fewer fields throws, and the exception is caught and dropped, so
                    // a malformed reply changes nothing.
                    String[] infos = desc.split("&");
                    if (infos[1].equals(mLastReqCode)) {
                        if (mDialog!=null) {
                            // The code is cleared as soon as a match is found, so a second reply
                            // with the same code fails the match above.
                            mLastReqCode = "";
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Only an "OK" reply to a clear request closes the dialog
                                    // here; a switch reply or a non-OK result leaves it to the
                                    // "SmartGo9" path or the timeout.
                                    if (infos[3].equals("OK")) {
                                        if (infos[1].contains("CLEN_DF")) {
                                            mHandler.removeCallbacks(mTimeoutAction);
                                            mDialog.dismiss();
                                            mDialog = null;
                                            mDataFlowText.setText("0.0");
                                            showToast("流量清零成功！");
                                        }
                                    }
                                }
                            });
                        }
                    }
                } catch (Throwable e) {
                }
            }else if (event.what.equals("SmartGo9")) {
                // Refreshes every view from the database, then treats a network-state change since
                // the switch was pressed as completion of the pending switch request.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        updateViewByRecord();
                        // Example: lastState was 0 (on) when pressed and the database now holds 1,
                        // so with a dialog open it is closed, the timeout cancelled, and the "off"
                        // toast shown.
                        if (lastState!=getCurrentNetState()) {
                            if (mDialog!=null) {
                                lastState = getCurrentNetState();
                                mDialog.dismiss();
                                mDialog = null;
                                mHandler.removeCallbacks(mTimeoutAction);
                                if (isNetOn()) {
                                    showToast(getResources().getString(R.string.switch_gs_net_on_toast));
                                }else {
                                    showToast(getResources().getString(R.string.switch_gs_net_off_toast));
                                }
                            }
                        }
                    }
                });
                
            }
            return false;
        }
    
    };
    
    private void showToast(String msg){
    	Toast.makeText(this,msg, Toast.LENGTH_SHORT).show();
    }
    
    /**
     * Runs 30 s after a clear request or 60 s after a switch request. If the dialog is still open,
     * it closes the dialog and shows a tip dialog whose button replays a click on the switch
     * button, whichever request timed out.
     */
    private Runnable mTimeoutAction = new Runnable() {
        @Override
        public void run() {
            if (mDialog!=null) {
                mDialog.dismiss();
                mDialog = null;
                //显示提示对话框
                GoTipNetSwitchDialog dialog = new GoTipNetSwitchDialog(mContext);
                dialog.setmOnButtonClickListner(new GoTipNetSwitchDialog.OnButtonClickListner(){
                    @Override
                    public void onButtonClick() {
                        NetManagerActivity.this.onClick(mNetSwitch);
                    }
                });
                dialog.showDialog();
            }
        }
    };
    
    /**
     * 根据数据库刷新界面
     */
    private void updateViewByRecord(){
        //流量监控
        long dataFlow = SmartGoRecordDao.getInstance().queryDataFlow(mSmartGo.getCurrSmartGoSerial());
        // Picks the unit by size: above 1048576 divide by 1048576 and use the G label, above 1024
        // divide by 1024 and use the M label, else show the raw value with the K label; 2048 shows
        // "2.0" M and exactly 1024 shows "1024.0" K.
        if (dataFlow>1048576) {
            mDataUsageText.setText(R.string.df_usage_G);
            // String.format uses the default locale, so the decimal separator follows the device
            // language.
            mDataFlowText.setText(String.format("%.1f", ((float)dataFlow/1048576f)));
        }else if (dataFlow>1024) {
            mDataUsageText.setText(R.string.df_usage_M);
            mDataFlowText.setText(String.format("%.1f", ((float)dataFlow/1024f)));
        }else {
            mDataUsageText.setText(R.string.df_usage_K);
            mDataFlowText.setText(String.format("%.1f", ((float)dataFlow)));
        }
        //在线使用
        int onLines = SmartGoRecordDao.getInstance().queryConnectCount(mSmartGo.getCurrSmartGoSerial());
        Debuger.logD("Dana", "onLines:"+onLines+"  serial no:" + mSmartGo.getCurrSmartGoSerial());
        mOnLineMem.setText(onLines+"人");
        //信号强度
        int signalLevel = SmartGoRecordDao.getInstance().querySignalLevel(mSmartGo.getCurrSmartGoSerial());
        setSignalLevel(signalLevel);
        
        //一键开关公网
        if (isNetOn()) {
            mNetSwitch.setText(R.string.switch_gs_net_off);
            mNetSwitch.setBackgroundColor(Color.parseColor("#ff6073"));
        }else {
            mNetSwitch.setText(R.string.switch_gs_net_on);
            mNetSwitch.setBackgroundColor(Color.rgb(101, 209, 247));
        }
    }
    
    /**
     * 设置信号强度，并显示指示
     * @param level
     */
    private void setSignalLevel(int level){
        // The text is set first; the stars change only for levels 0 to 5, so an out-of-range level
        // leaves them as they were.
        setSingleStrengthForSingleText(level);
        if (level>=0 && level<=5) {
            for (int i = 0; i < 5; i++) {
                // All five are dimmed first and then the first level stars are lit; level 3 lights
                // stars 0 to 2 and level 0 lights none.
                mSignalStars[i].setImageResource(R.drawable.star_d);
            }
            for (int i = 0; i < level; i++) {
                mSignalStars[i].setImageResource(R.drawable.star_l);
            }
        }
    }
    
    /**
     * 设置文字描述
     * @param level
     */
    private void setSingleStrengthForSingleText(int level){
        String singleLevelKey = getResources().getString(R.string.single_level_key);
        // 0 shows none, 1 to 2 weak, 3 fair and 4 to 5 strong; any other value keeps the previous
        // text.
        switch (level) {
        case 0:
          signalText.setText(singleLevelKey+" 无");
          break;
        case 1:
        case 2:
            signalText.setText(singleLevelKey+" 弱");
            break;
        case 3:
            signalText.setText(singleLevelKey+" 一般");
            break;
        case 4:
        case 5:
            signalText.setText(singleLevelKey+" 强");
            break;
        default:
            break;
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Refreshes from the database each time the screen becomes visible, replacing the
        // placeholders set in getContentView.
        updateViewByRecord();
    }
    
    /**
     * 网络状态是否处于开启状态
     * @return
     */
    private boolean isNetOn(){
        boolean isNetOn = false;
        int networkState = getCurrentNetState();
        // Only state 0 counts as on; onClick treats 2 as no SIM card, and every other value counts
        // as off here.
        isNetOn=networkState==0;
        return isNetOn;
    }
    
    /**
     * 获取当前联网状态
     * @return
     */
    private int getCurrentNetState(){
        return SmartGoRecordDao.getInstance().queryNetworkState(mSmartGo.getCurrSmartGoSerial());
    }
    
    @Override
    public void onPause() {
        super.onPause();
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Unregistering and removing the pending timeout keep events and the delayed runnable from
        // touching this activity's views after it is destroyed.
        mGoBinder.unregisterReceiver(mReceiver);
        mHandler.removeCallbacks(mTimeoutAction);
        if (mDialog!=null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }
    
    /**
     * 判断设备是否是绑定设备是否连接
     * @return
     */
    private boolean operaAble(){
        boolean able = false;
        // Both conditions must hold: a device is connected and the user's bound serial equals the
        // connected serial; each failure shows its own toast and returns false.
        if (!mSmartGo.isConnected()) {
            showToast("检测到尚未连接SmartGo设备");
        }else {
            String bindDevNo = mUser.getUserInfoString("_bind_dev_sn");
            if (bindDevNo.equals(mSmartGo.getCurrSmartGoSerial())) {
                able = true;
            }else {
                showToast("您可能尚未绑定连接的SmartGo设备");
            }
        }
        return able;
    }
    
    /**
     * 清空流量
     */
    private void requestClearDf(){
        if(operaAble()){
            // The code is the command name plus uptime in milliseconds, so each request is
            // distinct; the reply handler recognises a clear reply by the "CLEN_DF" prefix it
            // contains.
            mLastReqCode = "CLEN_DF"+SystemClock.uptimeMillis();
            // The serial field comes from the "devSerialNo" preference and is "" when unset; the
            // '$' ends the request string.
            String req = "SG_REQ&"+mLastReqCode+"&"+PreferencesUtils.getString(this, "devSerialNo", "")+"&CLEN_DF$";
            mSmartGo.sendRequest(req);
            //显示正在清零
            mDialog = new GoProgressDialog(this, false, false);
            mDialog.setProgressText("正在流量清零...");
            mDialog.show();
            //设置超时
            mHandler.postDelayed(mTimeoutAction, 30000);
        }else{
            showToast("检测到尚未连接SmartGo设备");
        }
    }
    
    /**
     * 请求开关公网
     */
    private void requestSwitchNet(){
        if (operaAble()) {
            String commond = "";
            // The command comes from the current stored state: state 0 sends NET_OFF and any other
            // state sends NET_ON.
            if (isNetOn()) {
                commond = "NET_OFF";
            }else {
                commond = "NET_ON";
            }
            mLastReqCode = commond+SystemClock.uptimeMillis();
            String req = "SG_REQ&"+mLastReqCode+"&"+PreferencesUtils.getString(this, "devSerialNo", "")+"&"+commond+"$";
            mSmartGo.sendRequest(req);
            //显示进展
            mDialog = new GoProgressDialog(this, false, false);
            // The wording is chosen from lastState, captured in onClick just before this call: 0
            // means the network is being turned off.
            mDialog.setProgressText((lastState==0?"一键关公网中...\n因网络环境影响，预计1分钟内，请耐心等待.":"一键开公网中...\n因网络环境影响，预计1分钟内，请耐心等待."));
            mDialog.show();
            //设置超时
            mHandler.postDelayed(mTimeoutAction, 60000);
        }else {
            showToast("检测到尚未连接SmartGo设备");
        }
    }
    
    /**
     * Network state captured when the switch is pressed; the "SmartGo9" handler compares it with
     * the stored state to detect that the switch took effect, then updates it.
     */
    private int lastState = 0;
    
    /**
     * 绑定设备序列号第3到6位所示版本不低于200时支持一键开关公网
     * @return
     */
    private boolean hasEnjoy(){
        boolean enjoy = false;
        // Characters at index 2 to 5 of the bound serial are parsed as a number and must be at
        // least 200; "AB0210" gives "0210", which is 210, so the feature is on. A short or
        // non-numeric serial throws and leaves it off.
        String devNo = mUser.getUserInfoString("_bind_dev_sn");
        if (devNo!=null && !devNo.trim().equals("") && !devNo.equals("?")) {
            try {
                String version = devNo.substring(2, 6);
                if (Long.valueOf(version)>=200) {
                    enjoy = true;
                }
            } catch (Throwable e) {
            }
        }
        return enjoy;
    }
    
    @Override
    public void onClick(View v)
    {
        if (v == mBack)
        {
            // Closes the screen; onDestroy then unregisters the receiver and removes any pending
            // timeout.
            finish();
        }
        else if (v == mClearFlowBt)
        {
            requestClearDf();
        }else if (mNetSwitch==v){
            // Resets the button to the "on" colour on every press; the next updateViewByRecord
            // sets the colour from the stored state again.
            mNetSwitch.setBackgroundColor(Color.rgb(101, 209, 247));
            if (hasEnjoy()) {
                //请求开公网 关公网
                lastState = getCurrentNetState();
                // State 2 is reported as a missing SIM card, and no request is sent.
                if (lastState==2) {
                    showToast("当前设备没有插卡！");
                }else {
                    requestSwitchNet();
                }
            }else {
                // Devices without the feature get a web page instead, opened through IGoWebView
                // with the current serial appended.
                mGoWebView.showPage(this, "http://192.168.1.1/cgi-bin/ztxluci?wg=YOUR_WG_TOKEN&t=1&id="+mSmartGo.getCurrSmartGoSerial());
            }
        }
    }
}
