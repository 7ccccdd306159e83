/*
 * Builds the launcher's user panel and routes taps on it to the app's modules. The panel has a
 * header with an avatar and a nickname, a menu of items chosen by the current show type, and a
 * settings row. Login state comes from the user-info module. An avatar change runs through
 * permission, pick, crop, saving a PNG, upload and then a profile update request, with one
 * progress dialog shared across the upload and the update. Nickname edits use the same update
 * request, and bus events and notify-count changes refresh the header, the red dots or rebuild the
 * whole layout.
 */
package net.calviza.launcher;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

import net.calviza.core.base.Debuger;
import net.calviza.core.bgworker.IBgWorker;
import net.calviza.core.chat.IChat;
import net.calviza.core.consts.AllChoice;
import net.calviza.core.consts.Const;
import net.calviza.core.consts.Um_Event;
import net.calviza.core.gobinder.GoEvent;
import net.calviza.core.gobinder.GoEventFilter;
import net.calviza.core.gobinder.GoEventReceiver;
import net.calviza.core.gobinder.IGoBinder;
import net.calviza.core.gofiletransfer.FileResponseListener;
import net.calviza.core.gofiletransfer.IGoFileTransfer;
import net.calviza.core.gofiletransfer.RequestError;
import net.calviza.core.gohttp.IGoHttp;
import net.calviza.core.gohttp.IGoRequestListener;
import net.calviza.core.gosocket.IGoSocket;
import net.calviza.core.gowebview.IGoWebView;
import net.calviza.core.guide.IGuide;
import net.calviza.core.marketing.IMarketing;
import net.calviza.core.order.IOrder;
import net.calviza.core.qrcode.IQrcode;
import net.calviza.core.smartgo.ISmartGo;
import net.calviza.core.user.IUserInfo;
import net.calviza.core.utils.PreferencesUtils;
import net.calviza.launcher.baseViews.BaseLinearLayout;
import net.calviza.launcher.launcherArch.ILauncherView;
import net.calviza.launcher.launcherArch.LauncherView;
import net.calviza.launcher.launcherArch.NotifyManager;
import net.calviza.launcher.launcherArch.SubPannel;
import com.common.util.GlideCircleTransform;

import org.json.JSONObject;

/**
 * A panel that owns all its child views and recreates them when the show type or user info
 * changes. It is also the click listener for every tappable view and the editor listener for the
 * nickname field, so onClick tells the sources apart by comparing references against the fields.
 */
public class UserLayout extends SubPannel implements View.OnClickListener, TextView.OnEditorActionListener {
    /**
     * Field names sent as the changed key in updateUserInfo. NICKNAME_KEY also decides which local
     * user field is written when a change succeeds, and any other key is stored as the icon uri.
     */
    public static final String NICKNAME_KEY = "nick";
    public static final String SIGN_KEY = "signName";
    public static final String ICON_KEY = "img";
    /**
     * Request code for the crop activity. onActivityResult reads a bitmap only when this code
     * comes back with RESULT_OK.
     */
    public static final int CROP_REQ_CODE = 217;
    /**
     * 用户名
     */
    private TextView mUserNameTv = null;

    /**
     * 用户名
     */
    private EditText mUserNameEt = null;

    /**
     * 用户头像
     */
    private ImageView mUserIcon = null;

    /**
     * 用户区域
     */
    private BaseLinearLayout mUserP = null;
    /**
     * Holds both name views stacked on top of each other, with only one visible at a time. This
     * frame, not either view, takes the tap that starts editing.
     */
    private FrameLayout mUserText = null;

    /**
     * 消息标志
     */
    private View mUserNotify = null;
    /**
     * 配置区域
     */
    private BaseLinearLayout mSettingsP = null;

    /**
     * 项目区域
     */
    private LinearLayout itemP = null;

    /**
     * 订单
     */
    private Item mOrder = null;

    /**
     * 帮助
     */
    private Item mHelp = null;

    /**
     * 推荐
     */
    private Item mRecmmend = null;

    /**
     * 反馈
     */
    private Item mFeedback = null;

    /**
     * 优惠
     */
    private Item mCoupon = null;

    /**
     * 邀请
     */
    private Item mInvite = null;

    /**
     * 我的主页
     */
    private Item mMyPage = null;

    /**
     * 测试区域
     */
    private Item mTests = null;

    /**
     * 我的设备
     */
    private Item mMyDev = null;
    /**
     * 走走君申请
     */
    private Item mTaldeVel = null;

    /**
     * 设置
     */
    private ImageView mSettings = null;

    /**
     * 是否活动状态
     */
    private boolean mIsActive = false;
    /**
     * Module references looked up by name in the constructor. Each cast assumes the registered
     * module implements that interface, and a module of another type makes the constructor throw
     * ClassCastException.
     */
    private IUserInfo mUser = null;
    private IGoBinder mGoBinder = null;
    private IGoSocket mGoSocket = null;
    /**
     * Progress dialog shared by uploadUserIcon and updateUserInfo, where null means none is
     * showing. Because of this check, the update that follows an icon upload reuses the dialog the
     * upload opened instead of stacking a second one.
     */
    private GoProgressDialog mDialog = null;
    private IGoHttp mGoHttp = null;
    private IBgWorker mBgWorker = null;
    private IGuide mGuide = null;
    private IMarketing mMarketing = null;
    private IGoFileTransfer mGoFileTransfer = null;
    private IChat mChat = null;
    private IGoWebView mGoWebView = null;
    private IOrder mGoOrder = null;
    private ISmartGo mSmartGo = null;
    private IQrcode mIQrcode = null;
    /**
     * The image file last picked or saved. updateUserIconNow loads from it after a successful icon
     * update, so it must still point at the saved crop when the server reply arrives.
     */
    private File mPickIcon = null;

    private Context mContext;
    /**
     * The current show type. It is read from the launcher in the constructor, re-read from the
     * activity on every bus event, and used by setContentLayout to choose the menu, so it must be
     * set before each build.
     */
    private int userType;

    /**
     * Order matters here. Modules are looked up first because the receiver and the layout use
     * them, and userType is read before setContentLayout because the menu depends on it.
     * updateUserInfos runs only after the views it fills exist.
     */
    public UserLayout(Context context) {
        super(context);
        mContext = context;
        setBackgroundColor(Color.rgb(0x77, 0xcc, 0xe1));
        LauncherView.sImpl.addSkinView(this);
        mUser = (IUserInfo) LauncherImpl.getModule("UserInfo");
        mGoBinder = (IGoBinder) LauncherImpl.getModule("GoBinder");
        mGoSocket = (IGoSocket) LauncherImpl.getModule("GoRoute");
        mGoHttp = (IGoHttp) LauncherImpl.getModule("GoHttp");
        mBgWorker = (IBgWorker) LauncherImpl.getModule("BgWorker");
        mGoFileTransfer = (IGoFileTransfer) LauncherImpl.getModule("GoFileTransfer");
        mMarketing = (IMarketing) LauncherImpl.getModule("Marketing");
        mGoWebView = (IGoWebView) LauncherImpl.getModule("GoWebView");
        mGoOrder = (IOrder) LauncherImpl.getModule("Order");
        mGuide = (IGuide) LauncherImpl.getModule("Guide");
        mChat = (IChat) LauncherImpl.getModule("Chat");
        mSmartGo = (ISmartGo) LauncherImpl.getModule("SmartGo");
        mIQrcode = (IQrcode) LauncherImpl.getModule("Qrcode");
        // Event names this panel listens for. onGoEvent handles each one and sends any other name
        // to refreshNotify.
        GoEventFilter filter = new GoEventFilter();
        filter.addWhat("UserInfo_sync_success");
        filter.addWhat("UserInfo_login");
        filter.addWhat("Chat_message_receive");
        filter.addWhat("Orderrefishorder");
        filter.addWhat("SmartGo12");
        filter.addWhat("UserInfo_userinfo_changed");
        mGoBinder.registerReceiver(mReceiver, filter);
        userType = LauncherView.sImpl.getCurrShowType();
        setContentLayout(mLayout, context);
        updateUserInfos();
        // Registered last, after mUserNotify and mOrder are built, because the listener touches
        // those views directly.
        LauncherView.sImpl.getNotifyManager().regitsterOnNotifyCountChangedListener(mOnNotifyCountChangedListener);
    }

    /**
     * Rebuilds the whole panel on the UI thread for the current userType and then refills the
     * header from user info. Fields of items the new type does not build keep their earlier view
     * objects, which are now detached.
     */
    private void updateNaviList() {
        post(new Runnable() {
            @Override
            public void run() {
                // Needed because setContentLayout only adds views. Without clearing, the old
                // header, menu and settings row would stay under the new ones.
                mLayout.removeAllViews();
                setContentLayout(mLayout, mContext);
                updateUserInfos();
            }
        });
    }


    /**
     * Each time the panel resumes, the red-dot counts are recomputed from login, chat and order
     * state.
     */
    @Override
    public void onResueme() {
        super.onResueme();
        refreshNotify();
    }

    /**
     * 刷新提醒标志
     */
    private void refreshNotify() {
        // Posted so it can be called from bus events. While the user is logged out, every call
        // asks the manager to add 1 to the register count instead of setting it, and the listener
        // below only checks whether that count is above zero.
        post(new Runnable() {
            @Override
            public void run() {
                if (mUser.hasLogin()) {
                    LauncherView.sImpl.getNotifyManager().clearNotify("register");
                } else {
                    LauncherView.sImpl.getNotifyManager().addNotifyCount("register", 1);
                }

                // The chat count is replaced with the unread mark number for the current user's
                // id.
                LauncherView.sImpl.getNotifyManager().setNotifyCount("chat", mChat.getMarkNum(mUser.getUserInfoString("_id")));

                // The order count is set to 1 or cleared, so it never shows how many new orders
                // there are.
                if (mGoOrder.getIsNewOrder(getContext())) {
                    LauncherView.sImpl.getNotifyManager().setNotifyCount("order", 1);
                } else {
                    LauncherView.sImpl.getNotifyManager().clearNotify("order");
                }
            }
        });
    }

    /**
     * 更新用户信息
     */
    private void updateUserInfos() {
        // Does nothing when the user is logged out. In that case the header keeps the
        // login/register placeholder text and the default avatar set by setContentLayout.
        post(new Runnable() {
            @Override
            public void run() {
                if (mUser.hasLogin()) {
                    // The stored icon uri is relative and is appended to the socket module's
                    // download URL. A null or empty value leaves the current avatar untouched.
                    String url = mUser.getUserInfoString("_icon_uri");

                    if (url != null && !url.equals("")) {
                        Glide.with(LauncherImpl.getContext())
                                .load(mGoSocket.getDownloadURL() + url)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .transform(new GlideCircleTransform(getContext()))
                                .placeholder(R.mipmap.user)
                                .error(R.mipmap.user)
                                .into(mUserIcon);
                    }

                    // Switches the header to read mode and writes the same nickname into both name
                    // views, so a later edit starts from the current name.
                    mUserNameEt.setVisibility(View.GONE);
                    mUserNameTv.setVisibility(View.VISIBLE);
                    mUserNameTv.setText(mUser.getUserInfoString("_nice_name"));
                    mUserNameEt.setText(mUser.getUserInfoString("_nice_name"));
                    // The login hint dot is hidden here directly. The notify listener can show it
                    // again if the register count is still above zero.
                    mUserNotify.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 设置整个页面的内容
     */
    private void setContentLayout(ViewGroup parent, Context context) {
        // Adds three areas to parent: the header, the menu column and the settings row. Each is
        // placed with absolute top and left margins in FrameLayout params, so parent is expected
        // to lay its children out as a FrameLayout. Sizes pass through mAdapteInfo scaling, except
        // the avatar's right margin of 5 pixels and the text sizes.
        LinearLayout.LayoutParams lParams;
        FrameLayout.LayoutParams fParams;
        // 用户区域
        mUserP = new BaseLinearLayout(context);
        fParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, mAdapteInfo.getValueScaleMax(120));
        fParams.topMargin = mAdapteInfo.getValueScaleH(70);
        fParams.leftMargin = mAdapteInfo.getValueScaleW(70);
        mUserP.setLayoutParams(fParams);
        parent.addView(mUserP);
        mUserP.setOrientation(LinearLayout.HORIZONTAL);

        // 用户图标
        mUserIcon = new ImageView(context);
        lParams = new LinearLayout.LayoutParams(mAdapteInfo.getValueScaleMax(120),
                mAdapteInfo.getValueScaleMax(120));
        lParams.rightMargin = 5;
        mUserIcon.setLayoutParams(lParams);
        // The default avatar goes through the same circle transform as a real one, so the
        // placeholder and a downloaded image look alike. updateUserInfos replaces it when a stored
        // icon uri exists.
        Glide.with(LauncherImpl.getContext()).load(R.mipmap.user)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transform(new GlideCircleTransform(LauncherImpl.getContext()))
                .into(mUserIcon);
        mUserIcon.setOnClickListener(this);
        mUserP.addView(mUserIcon);

        mUserText = new FrameLayout(getContext());
        lParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lParams.gravity = Gravity.CENTER_VERTICAL;
        mUserText.setLayoutParams(lParams);
        mUserP.addView(mUserText);
        mUserText.setOnClickListener(this);

        // 用户名
        mUserNameTv = new TextView(context);
        fParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        fParams.gravity = Gravity.CENTER;
        mUserNameTv.setLayoutParams(fParams);
        mUserNameTv.setTextColor(Color.WHITE);
        mUserNameTv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        mUserNameTv.setTextSize(20);
        // Placeholder shown until updateUserInfos writes the nickname of a logged-in user.
        mUserNameTv.setText("登录/注册");
        mUserNameTv.setSingleLine(true);
        mUserNameTv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        mUserText.addView(mUserNameTv);

        // Starts hidden and carries the same placeholder text. Its Done action is handled by
        // onEditorAction, which commits the name.
        mUserNameEt = new EditText(context);
        fParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        fParams.gravity = Gravity.CENTER;
        mUserNameEt.setLayoutParams(fParams);
        mUserNameEt.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        mUserNameEt.setTextColor(Color.WHITE);
        mUserNameEt.setTextSize(20);
        mUserNameEt.setText("登录/注册");
        mUserNameEt.setSingleLine(true);
        mUserNameEt.setInputType(InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
        mUserText.addView(mUserNameEt);
        mUserNameEt.setVisibility(View.GONE);
        mUserNameEt.setImeOptions(EditorInfo.IME_ACTION_DONE);
        mUserNameEt.setOnEditorActionListener(this);

        //message
        mUserNotify = new View(context);
        lParams = new LinearLayout.LayoutParams(mAdapteInfo.getValueScaleMax(18), mAdapteInfo.getValueScaleMax(18));
        lParams.gravity = Gravity.CENTER_VERTICAL;
        lParams.leftMargin = mAdapteInfo.getValueScaleW(8);
        mUserNotify.setLayoutParams(lParams);
        mUserP.addView(mUserNotify);
        mUserNotify.setBackgroundResource(R.drawable.launcher_dot_mark);
        mUserNotify.setVisibility(View.GONE);


        // Vertical menu column. Its rows are added in the order built below, so the build order is
        // the order shown on screen.
        itemP = new LinearLayout(context);
        fParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        fParams.gravity = Gravity.TOP | Gravity.LEFT;
        fParams.topMargin = mAdapteInfo.getValueScaleH(360);
        fParams.leftMargin = mAdapteInfo.getValueScaleW(100);
        itemP.setOrientation(LinearLayout.VERTICAL);
        itemP.setLayoutParams(fParams);
        parent.addView(itemP);


        // Menu per type. Type 0 gets my page, help, feedback, invite and my device. Type 1 gets
        // order, help, feedback, coupon, recommend, my device and the taldevel item. Type 2 gets
        // only feedback, invite and my device. Items not built for a type are null on the first
        // build, so check for null before touching one, as the notify listener does for mOrder.
        if (userType == ILauncherView.SHOW_TYPE_GUIDE) {
            // Every menu item uses the same 80 by 80 icon target and a row height of 150 after
            // height scaling, so rows stay evenly spaced whichever subset is built.
            mMyPage = new Item(context, R.mipmap.mypage, R.string.launcher_mypage, 80, 80);
            lParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, mAdapteInfo.getValueScaleH(150));
            lParams.gravity = Gravity.CENTER_VERTICAL;
            mMyPage.setLayoutParams(lParams);
            itemP.addView(mMyPage);
            mMyPage.setOnClickListener(this);
        }

        if (userType == ILauncherView.SHOW_TYPE_TOURIST) {
            // 订单
            mOrder = new Item(context, R.mipmap.order, R.string.launcher_order, 80, 80);
            lParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, mAdapteInfo.getValueScaleH(150));
            lParams.gravity = Gravity.CENTER_VERTICAL;
            mOrder.setLayoutParams(lParams);
            itemP.addView(mOrder);
            mOrder.setOnClickListener(this);
        }

        // Help is built for every type except the manager type.
        if (userType != ILauncherView.SHOW_TYPE_MANAGER) {
            // 帮助
            mHelp = new Item(context, R.mipmap.help, R.string.launcher_help, 80, 80);
            lParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, mAdapteInfo.getValueScaleH(150));
            lParams.gravity = Gravity.CENTER_VERTICAL;
            mHelp.setLayoutParams(lParams);
            itemP.addView(mHelp);
            mHelp.setOnClickListener(this);
        }

        //反馈
        mFeedback = new Item(context, R.mipmap.fankui, R.string.launcher_fankui, 80, 80);
        lParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, mAdapteInfo.getValueScaleH(150));
        lParams.gravity = Gravity.CENTER_VERTICAL;
        mFeedback.setLayoutParams(lParams);
        itemP.addView(mFeedback);
        mFeedback.setOnClickListener(this);

        if (userType == ILauncherView.SHOW_TYPE_TOURIST) {
            //优惠
            mCoupon = new Item(context, R.mipmap.youkui, R.string.launcher_youhui, 80, 80);
            lParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, mAdapteInfo.getValueScaleH(150));
            lParams.gravity = Gravity.CENTER_VERTICAL;
            mCoupon.setLayoutParams(lParams);
            itemP.addView(mCoupon);
            mCoupon.setOnClickListener(this);
        }

        if (userType == ILauncherView.SHOW_TYPE_TOURIST) {

            //推荐
            mRecmmend = new Item(context, R.mipmap.tuijian, R.string.launcher_tuijian, 80, 80);
            lParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, mAdapteInfo.getValueScaleH(150));
            lParams.gravity = Gravity.CENTER_VERTICAL;
            mRecmmend.setLayoutParams(lParams);
            itemP.addView(mRecmmend);
            mRecmmend.setOnClickListener(this);
        }

        // Invite is built for every type except the tourist type, which gets recommend instead.
        // Both open the marketing recommend screen, with 0 for invite and 1 for recommend.
        if (userType != ILauncherView.SHOW_TYPE_TOURIST) {

            //邀请
            mInvite = new Item(context, R.mipmap.invite, R.string.launcher_invide, 80, 80);
            lParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, mAdapteInfo.getValueScaleH(150));
            lParams.gravity = Gravity.CENTER_VERTICAL;
            mInvite.setLayoutParams(lParams);
            itemP.addView(mInvite);
            mInvite.setOnClickListener(this);
        }

        //MyDev

        mMyDev = new Item(context, R.mipmap.mydev, R.string.launcher_mydev, 80, 80);
        lParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, mAdapteInfo.getValueScaleH(150));
        lParams.gravity = Gravity.CENTER_VERTICAL;
        mMyDev.setLayoutParams(lParams);
        itemP.addView(mMyDev);
        mMyDev.setOnClickListener(this);

        if (userType == ILauncherView.SHOW_TYPE_TOURIST) {
            mTaldeVel = new Item(context, R.mipmap.ic_main_zouzou, R.string.launcher_taldevel, 80, 80);
            lParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, mAdapteInfo.getValueScaleH(150));
            lParams.gravity = Gravity.CENTER_VERTICAL;
            mTaldeVel.setLayoutParams(lParams);
            itemP.addView(mTaldeVel);
            mTaldeVel.setOnClickListener(this);
        }

        // 配置
        mSettingsP = new BaseLinearLayout(context);
        fParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, mAdapteInfo.getValueScaleMax(100));
        fParams.gravity = Gravity.TOP | Gravity.LEFT;
        fParams.topMargin = mAdapteInfo.getValueScaleH(1615);
        fParams.leftMargin = mAdapteInfo.getValueScaleW(80);
        mSettingsP.setLayoutParams(fParams);
        parent.addView(mSettingsP);
        mSettingsP.setOrientation(LinearLayout.HORIZONTAL);
        mSettingsP.setOnClickListener(this);

        mSettings = new ImageView(context);
        lParams = new LinearLayout.LayoutParams(mAdapteInfo.getValueScaleMax(95),
                mAdapteInfo.getValueScaleMax(95));
        lParams.gravity = Gravity.CENTER_VERTICAL;
        mSettings.setLayoutParams(lParams);
        mSettings.setImageResource(R.mipmap.settings);
        mSettings.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mSettingsP.addView(mSettings);

        TextView text = new TextView(context);
        lParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lParams.gravity = Gravity.CENTER_VERTICAL;
        lParams.leftMargin = mAdapteInfo.getValueScaleW(45);
        text.setLayoutParams(lParams);
        text.setTextColor(Color.WHITE);
        text.setTextSize(18);
        text.setText(R.string.launcher_settings);
        mSettingsP.addView(text);


    }

    /**
     * 上传用户头像
     */
    private void uploadUserIcon(String path) {
        // Starts the upload and then shows the progress dialog if none is open. On success the
        // returned string becomes the new icon value through updateUserInfo, which reuses this
        // dialog and dismisses it when the server replies. On an upload error the dialog is
        // dismissed here, and progress is only logged.
        mGoFileTransfer.uploadFile(path, 3502, 3509, new FileResponseListener<String, Integer>() {

            @Override
            public void onSuccess(Object tag, String files) {
                Debuger.logD("UserLayout", "onSuccess key=" + tag + " s=" + files);
                updateUserInfo(ICON_KEY, files);
            }

            @Override
            public void onProgress(Object tag, Integer arg1) {
                Debuger.logD("UserLayout", "onProgress  key=" + tag);
            }

            @Override
            public void onError(Object tag, RequestError arg1) {
                showToast("图片上传失败!");
                if (mDialog != null) {
                    mDialog.dismiss();
                    mDialog = null;
                }
            }
        });

        if (mDialog == null) {
            mDialog = new GoProgressDialog(LauncherView.sImpl.getAttachedActivity());
            mDialog.setProgressText("修改中...");
            mDialog.show();
        }
    }


    /**
     * Writes the bitmap as a PNG into a fixed folder on external storage, creating the folder if
     * needed. Each file is named with the current millisecond time, so every save gets a new file.
     */
    public File saveBitmap(Bitmap bm) {
        File CreateDir = new File("/sdcard/TaldeVel/");
        if (!CreateDir.exists())
            CreateDir.mkdirs();

        File f = new File("/sdcard/TaldeVel/" + "userIcon-" + System.currentTimeMillis() + ".png");

        FileOutputStream out = null;
        try {
            out = new FileOutputStream(f);

            // PNG is lossless, so the quality value of 100 has no effect. The crop intent asks for
            // JPEG, but the bitmap it returns is stored as PNG here.
            bm.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Closing runs on every path. A failure to close is only printed and does not change
            // what the method returns.
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // The File is returned only when the write succeeded. Otherwise null is returned and the
        // error is printed.
        return f;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Handled after the base class has seen the result.
        doNext(requestCode, grantResults);
    }

    /**
     * Request code 1 is the storage permission asked for before picking an image, and code 2 is
     * the camera permission asked for before scanning; a grant resumes that action. A denial of
     * either does nothing, and only other request codes show the please-authorize toast.
     */
    private void doNext(int requestCode, int[] grantResults) {
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                pickImg();
            }
        } else if (requestCode == 2) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                mIQrcode.Scan(LauncherView.sImpl.getAttachedActivity());
            }
        } else {
            Toast.makeText(mContext, "请授权后使用此功能", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Handles the crop result under CROP_REQ_CODE and a result under request code 2 that carries a
     * list of selected image paths. A selected path leads to the crop step, and a successful crop
     * leads to saving and uploading.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == CROP_REQ_CODE && resultCode == Activity.RESULT_OK) {
            try {
                // Cleared first so that a failed save or a missing bitmap leaves it null and skips
                // the upload. A null data intent throws inside the try and shows the invalid-image
                // toast, while a null bitmap makes saveBitmap catch its own failure and return
                // null.
                mPickIcon = null;
                Bitmap bitmap = data.getParcelableExtra("data");
                mPickIcon = saveBitmap(bitmap);
            } catch (Throwable e) {
                showToast("选择无效图片!");
            }
            if (mPickIcon != null) {
                uploadUserIcon(mPickIcon.getAbsolutePath());
            }
        } else if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            String path = null;
            try {
                ArrayList<String> paths = data.getStringArrayListExtra("select_result");
                // Only the first selected path is used. A missing list or an empty one throws
                // here, shows the invalid-image toast and leaves path null, so no crop starts.
                path = paths.get(0);
            } catch (Exception e) {
                showToast("选择无效图片!");
            }

            if (path != null) {
                // Now holds the original image. It is replaced by the saved crop once the crop
                // result comes back.
                mPickIcon = new File(path);
                crop(Uri.fromFile(mPickIcon));
            }
        }
    }

    /**
     * Asks the input method service to show the keyboard for view, with no flags. The view should
     * already have focus, and onClick requests focus just before calling this.
     */
    public void showSoftInput(View view) {
        ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                .showSoftInput(view, 0); // 显示输入法
    }

    /**
     * Dispatches by comparing v to the view fields. Most menu actions need a logged-in user and
     * otherwise show the login hint. The avatar and the name area instead open the full login
     * screen and log an analytics event.
     */
    @Override
    public void onClick(View v) {


        if (v == mUserIcon) { // 用户头像
            if (!mUser.hasLogin()) {
                MobclickAgent.onEvent(getContext(), Um_Event.AC01);
                mUser.showLogin(LauncherView.sImpl.getAttachedActivity(), false);
            } else {

                // Storage read permission is checked here and again inside pickImg. When it is
                // missing, request code 1 makes doNext call pickImg after a grant.
                if (ContextCompat.checkSelfPermission(LauncherView.sImpl.getAttachedActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(LauncherView.sImpl.getAttachedActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                } else {
                    pickImg();
                }
            }

        } else if (v == mUserText) {
            if (!mUser.hasLogin()) {
                MobclickAgent.onEvent(getContext(), Um_Event.AC01);
                mUser.showLogin(LauncherView.sImpl.getAttachedActivity(), false);
            } else {
                // The guide type cannot edit its nickname here, so the tap only keeps the edit
                // field hidden. Other types swap to the edit field, focus it and open the
                // keyboard.
                if (userType == ILauncherView.SHOW_TYPE_GUIDE) {
                    mUserNameEt.setVisibility(View.GONE);
                } else {
                    mUserNameTv.setVisibility(View.GONE);
                    mUserNameEt.setVisibility(View.VISIBLE);
                    mUserNameEt.requestFocus();
                    showSoftInput(mUserNameEt);
                }

            }
        } else if (v == mSettingsP) { // 配置

            if (mUser.hasLogin()) {
                mUser.showSettings(LauncherView.sImpl.getAttachedActivity());
            } else {
                mUser.hintLogin(LauncherView.sImpl.getAttachedActivity());
            }
        } else if (v == mTests) { // 测试
            LauncherImpl.getGoContext().getModuleManager().lunchTests(LauncherView.sImpl.getAttachedActivity());
        } else if (v == mCoupon) {
            MobclickAgent.onEvent(getContext(), Um_Event.AC020501);
            if (mUser.hasLogin()) {
                mMarketing.showCoupons(LauncherView.sImpl.getAttachedActivity(), null);
            } else {
                mUser.hintLogin(LauncherView.sImpl.getAttachedActivity());
            }
        } else if (v == mMyPage) {
            MobclickAgent.onEvent(getContext(), Um_Event.AC040501);
            if (mUser.hasLogin()) {
                mGuide.StartGuideDetailAty(LauncherView.sImpl.getAttachedActivity(), mUser.getUserInfoLong("_id"));
            } else {
                mUser.hintLogin(LauncherView.sImpl.getAttachedActivity());
            }
        } else if (v == mFeedback) {

            if (mUser.hasLogin()) {
                mChat.advise(LauncherView.sImpl.getAttachedActivity());
            } else {
                mUser.hintLogin(LauncherView.sImpl.getAttachedActivity());
            }
        } else if (v == mHelp) {
            Bundle args = new Bundle();
            args.putString("title", "走天下指南");
            String goGuideUrl = "http://static1.travelapp.example/themes/v0501/help.html";
            // The guide type opens a separate help page and logs an analytics event. Other types
            // open the default page and log nothing.
            if (userType == ILauncherView.SHOW_TYPE_GUIDE) {
                MobclickAgent.onEvent(getContext(), Um_Event.AC040503);
                goGuideUrl = "http://static1.travelapp.example/themes/v0501/guide-help.html";
            }
            mGoWebView.showPage(LauncherView.sImpl.getAttachedActivity(), goGuideUrl, args);
        } else if (v == mInvite) {
            MobclickAgent.onEvent(getContext(), Um_Event.AC040502);
            if (mUser.hasLogin()) {
                mMarketing.showRecommend(LauncherView.sImpl.getAttachedActivity(), 0);
            } else {
                mUser.hintLogin(LauncherView.sImpl.getAttachedActivity());
            }
        } else if (v == mRecmmend) {
            MobclickAgent.onEvent(getContext(), Um_Event.AC020502);
            if (mUser.hasLogin()) {
                mMarketing.showRecommend(LauncherView.sImpl.getAttachedActivity(), 1);
            } else {
                mUser.hintLogin(LauncherView.sImpl.getAttachedActivity());
            }
        } else if (v == mOrder) {
            if (mUser.hasLogin()) {
                mGoOrder.startAllUserOrderAty(LauncherView.sImpl.getAttachedActivity(), mUser.getUserInfoLong("_id"));
            } else {
                mUser.hintLogin(LauncherView.sImpl.getAttachedActivity());
            }
        } else if (v == mMyDev) {
            if (mUser.hasLogin()) {
                String devNo = mUser.getUserInfoString("_bind_dev_sn");
                Debuger.logD("mSmartGo", devNo);
                Debuger.logD("mSmartGo_Pref", PreferencesUtils.getString(mContext, "devSerialNo", "#1688"));
                // A bound device serial starting with GO opens the device manager. A null serial
                // or any other value leads to QR scanning, which needs the camera permission
                // requested with code 2.
                if (devNo != null && devNo.startsWith("GO")) {
                    mSmartGo.showManager(LauncherView.sImpl.getAttachedActivity());
                } else {
                    if (ContextCompat.checkSelfPermission(LauncherView.sImpl.getAttachedActivity(), Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(LauncherView.sImpl.getAttachedActivity(), new String[]{Manifest.permission.CAMERA}, 2);
                    } else {
                        mIQrcode.Scan(LauncherView.sImpl.getAttachedActivity());
                    }

                }
            } else
                mUser.hintLogin(LauncherView.sImpl.getAttachedActivity());
        } else if (v == mTaldeVel) {

            MobclickAgent.onEvent(getContext(), Um_Event.AC020503);
            if (mUser.hasLogin()) {
                Bundle args = new Bundle();

                args.putString("title", "走走君申请");
                // The user's numeric id is appended directly to the base URL that AllChoice
                // returns.
                String goGuideUrl = AllChoice.getZouZouUrl() + mUser.getUserInfoLong("_id");
                mGoWebView.showPageWithNo(LauncherView.sImpl.getAttachedActivity(), goGuideUrl, args);
            } else {
                mUser.hintLogin(LauncherView.sImpl.getAttachedActivity());
            }

        }
    }

    /**
     * Asks the system crop activity for a square 250 by 250 crop returned inline. With return-data
     * set, the bitmap comes back in the result intent's data extra, which onActivityResult reads
     * under CROP_REQ_CODE.
     */
    private void crop(Uri uri) {
        // 裁剪图片意图
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // 裁剪框的比例，1：1
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // 裁剪后输出图片的尺寸大小
        intent.putExtra("outputX", 250);
        intent.putExtra("outputY", 250);
        intent.putExtra("outputFormat", "JPEG");// 图片格式
        intent.putExtra("noFaceDetection", true);// 取消人脸识别
        intent.putExtra("return-data", true);
        // 开启一个带有返回值的Activity，请求码为CROP_REQ_CODE
        LauncherView.sImpl.getAttachedActivity().startActivityForResult(intent, CROP_REQ_CODE);
    }

    /**
     * Opens the image picker only when storage read permission is held. Otherwise it requests the
     * permission with code 1, and doNext calls back here after a grant.
     */
    private void pickImg() {

        if (ContextCompat.checkSelfPermission(LauncherView.sImpl.getAttachedActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(LauncherView.sImpl.getAttachedActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        } else {
            mBgWorker.pickPhoneImage(LauncherView.sImpl.getAttachedActivity(), true, true, 1);

        }
    }

    /**
     * Posts one changed field together with the user's id and current token. Status 1 stores the
     * value locally: the nickname key updates the nickname, and any other key is stored as the
     * icon uri and refreshes the avatar. Status 10045 gets the change-limit toast, any other
     * status gets a failure toast, a transport error gets a connection toast, and every outcome
     * dismisses the dialog.
     */
    private void updateUserInfo(final String key, final String value) {
        String url = Const.HOST_URL_CONTACT + "updateUserInfo";
        HashMap<String, Object> params = new HashMap<>();
        params.put("userId", mUser.getUserInfoLong("_id"));
        params.put("token", mUser.getUserInfoString("_current_token"));
        params.put(key, value);
        mGoHttp.postGoRequest(url, true, params, new IGoRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                // A response without a status field reads as 0 and lands in the failure branch.
                int state = response.optInt("status", 0);
                if (state == 1) {
                    showToast("修改成功！");
                    if (key.equals(NICKNAME_KEY)) {
                        mUser.setCurrentUserInfo("_nice_name", value);
                    } else {
                        mUser.setCurrentUserInfo("_icon_uri", value);
                        updateUserIconNow(value);
                    }
                } else if (state == 10045) {
                    showToast("修改次数达到上限!");
                } else {
                    showToast("修改失败");
                }
                if (mDialog != null) {
                    mDialog.dismiss();
                    mDialog = null;
                }
            }

            @Override
            public void onError(JSONObject lastResponse, String errorMsg) {
                showToast("不能连接到服务器!");
                if (mDialog != null) {
                    mDialog.dismiss();
                    mDialog = null;
                }
            }
        });

        // Shown after the request has started and only if no dialog is open. During an avatar
        // change the upload has already opened it.
        if (mDialog == null) {
            mDialog = new GoProgressDialog(LauncherView.sImpl.getAttachedActivity());
            mDialog.setProgressText("修改中...");
            mDialog.show();
        }
    }

    /**
     * Loads the local file in mPickIcon instead of fetching the uploaded copy, so the new avatar
     * appears at once. mPickIcon must still be set when this posted task runs.
     */
    private void updateUserIconNow(String url) {
        post(new Runnable() {
            @Override
            public void run() {
                Glide.with(LauncherImpl.getContext())
                        .load(Uri.fromFile(mPickIcon))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .transform(new GlideCircleTransform(getContext()))
                        .placeholder(R.mipmap.user)
                        .error(R.mipmap.user)
                        .into(mUserIcon);
            }
        });
    }

    /**
     * Runs for whatever action or key the field reports, without checking actionId. A name over 20
     * characters, for example 21, only gets a toast and the field stays open. Otherwise the header
     * shows the new text at once, before the server answers, so a rejected change stays visible
     * until updateUserInfos runs again. Returning false keeps the editor's default handling of the
     * action.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        String text = mUserNameEt.getText().toString();
        if (text.length() > 20) {
            Toast.makeText(getContext(), "昵称过长！", Toast.LENGTH_SHORT).show();
        } else {
            mUserNameTv.setText(text);
            mUserNameEt.setVisibility(View.GONE);
            mUserNameTv.setVisibility(View.VISIBLE);
            updateUserInfo(NICKNAME_KEY, text);
        }
        return false;
    }

    /**
     * Posts the toast through the view's message queue so it runs on the UI thread whichever
     * thread calls it, including the request and upload callbacks.
     */
    private void showToast(final String msg) {
        post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * A menu row with an icon, a label and a hidden red dot. goalW and goalH are scaled separately
     * for width and height, so the icon can come out non-square when the two scales differ. In
     * this panel only the order item's dot is ever shown, by the notify listener.
     */
    class Item extends LinearLayout {
        public ImageView mIcon;
        public TextView mText;
        public View mNotify;

        public Item(Context context, int iconId, int textId, int goalW, int goalH) {
            super(context);

            LinearLayout.LayoutParams lParams;
            setOrientation(HORIZONTAL);

            mIcon = new ImageView(context);
            lParams = new LinearLayout.LayoutParams(mAdapteInfo.getValueScaleW(goalW),
                    mAdapteInfo.getValueScaleH(goalH));
            lParams.gravity = Gravity.CENTER_VERTICAL;
            mIcon.setLayoutParams(lParams);
            mIcon.setImageResource(iconId);
            mIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
            addView(mIcon);

            mText = new TextView(context);
            lParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lParams.gravity = Gravity.CENTER_VERTICAL;
            lParams.leftMargin = mAdapteInfo.getValueScaleW(45);
            mText.setLayoutParams(lParams);
            mText.setTextColor(Color.WHITE);
            mText.setTextSize(18);
            mText.setText(textId);
            addView(mText);
            //show new recrod
            mNotify = new View(context);
            lParams = new LayoutParams(mAdapteInfo.getValueScaleMax(18), mAdapteInfo.getValueScaleMax(18));
            lParams.gravity = Gravity.CENTER_VERTICAL;
            lParams.leftMargin = mAdapteInfo.getValueScaleW(8);
            mNotify.setLayoutParams(lParams);
            addView(mNotify);
            mNotify.setBackgroundResource(R.drawable.launcher_dot_mark);
            mNotify.setVisibility(View.GONE);
        }
    }


    /**
     * 页面各种事件监听、跳转接收器
     */
    private GoEventReceiver mReceiver = new GoEventReceiver() {

        @Override
        public boolean onGoEvent(GoEvent event) {
            // Refreshed from the activity on every event so the next rebuild uses the current
            // type. mContext must be a LauncherActivity, or this cast throws.
            userType = ((LauncherActivity)mContext).shouldShowLauncherType();
            // 不要执行过多的耗时操作
            switch (event.what) {
                case "UserInfo_sync_success":
                case "UserInfo_login":
                    updateUserInfos();
                case "Chat_message_receive":
                case "Orderrefishorder":
                    refreshNotify();
                    break;
                case "SmartGo12":
                    updateNaviList();
                    break;
                case "UserInfo_userinfo_changed":
                    updateNaviList();
                    break;
                default:
                    refreshNotify();
                    break;
            }
            return false;
        }
    };


    /**
     * Runs on any count change. The header dot follows the register count, and the order item's
     * dot follows the order count, but only when the order item exists and is visible.
     */
    private NotifyManager.OnNotifyCountChangedListener mOnNotifyCountChangedListener = new NotifyManager.OnNotifyCountChangedListener() {
        @Override
        public void onNotifyChanged(NotifyManager notifyManager) {
            if (notifyManager.getNotifyCount("register") > 0) {
                mUserNotify.setVisibility(View.VISIBLE);
            } else {
                mUserNotify.setVisibility(View.GONE);
            }


            if (notifyManager.getNotifyCount("order") > 0) {
                if (mOrder != null) {
                    if (mOrder.getVisibility() == View.VISIBLE) {
                        mOrder.mNotify.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                if (mOrder != null) {
                    if (mOrder.getVisibility() == View.VISIBLE) {
                        mOrder.mNotify.setVisibility(View.GONE);
                    }

                }
            }
        }
    };

}
