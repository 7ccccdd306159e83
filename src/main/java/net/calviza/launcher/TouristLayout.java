/*
 * Drives the launcher's home panel: a title bar of icon buttons, a pull-to-refresh ViewPager of
 * topic cards, and a bottom circle bar that mirrors the cards. The constructor looks up service
 * modules and registers for SmartGo events. The first layout pass builds the three child views and
 * fires the topic query, because their sizes depend on the measured height. Query callbacks post
 * to the main handler, which sorts the items, feeds both the pager adapter and the circle bar, and
 * sets the skin color. Page selection and circle taps keep the pager and circle bar in step. The
 * multi-use button's integer tag, which SmartGo events rewrite, decides what its click does.
 */
package net.calviza.launcher;

import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import net.calviza.core.base.Debuger;
import net.calviza.core.chat.IChat;
import net.calviza.core.consts.Um_Event;
import net.calviza.core.gobinder.GoEvent;
import net.calviza.core.gobinder.GoEventFilter;
import net.calviza.core.gobinder.GoEventReceiver;
import net.calviza.core.gobinder.IGoBinder;
import net.calviza.core.gosocket.IGoSocket;
import net.calviza.core.gowebview.IGoWebView;
import net.calviza.core.guide.IGuide;
import net.calviza.core.guide.INetCallback;
import net.calviza.core.guide.bean.QueryTopicCityBean;
import net.calviza.core.guide.bean.QueryTopicCityBean.ItemEntity;
import net.calviza.core.smartgo.ISmartGo;
import net.calviza.core.user.IUserInfo;
import net.calviza.core.utils.PreferencesUtils;
import net.calviza.launcher.baseViews.BaseFrameLayout;
import net.calviza.launcher.baseViews.CricBean;
import net.calviza.launcher.baseViews.CricsFuns;
import net.calviza.launcher.baseViews.CricsFuns.OnShowTagChanged;
import net.calviza.launcher.baseViews.NotifyImageIcon;
import net.calviza.launcher.baseViews.PagerBgImageView;
import net.calviza.launcher.baseViews.PagerImageView;
import net.calviza.launcher.launcherArch.LauncherView;
import net.calviza.launcher.launcherArch.MainPannel;
import net.calviza.launcher.launcherArch.RefreshAblLayout;
import net.calviza.launcher.launcherArch.RefreshAblLayout.OnRefreshListener;

import zhy.com.highlight.HighLight;

/**
 * 主页面
 */
public class TouristLayout extends MainPannel implements OnRefreshListener, INetCallback<QueryTopicCityBean>,
        OnShowTagChanged, OnPageChangeListener, OnClickListener
{
    /**
     * Built lazily by setMask and kept so the mask's click callback can remove the same overlay.
     */
    private HighLight mHighLight;
    /**
     * The three title icons start null and are created in createTitleView during the first layout,
     * so handler code must tolerate them being null before then.
     */
    private NotifyImageIcon mSlidBar = null;
    private NotifyImageIcon mMulUse = null;

    private NotifyImageIcon mMessage = null;
    private CricsFuns mCricsFuns = null;
    private RefreshAblLayout mRefreshAblLayout = null;
    private IGuide mGuide = null;
    private IGoSocket mSocket = null;
    private IGoWebView mGoWebView = null;
    private IUserInfo mUser = null;

    private Context mContext = null;
    /**
     * True until onLayout has built the child views once; later layout passes only delegate to the
     * superclass.
     */
    private boolean mFirstLayout = true;
    private View mTitle = null;
    private View mContent = null;
    private View mCric = null;
    private ViewPager mViewPager = null;
    private MyAdapter mAdapter = null;
    /**
     * Set to the last page reported by onPageSelected.
     */
    private int mCurrShowPos = 0;
    /**
     * Values stored as the tag of mMulUse; onClick switches on the tag to choose the action, and
     * the SmartGo event handler rewrites it as the RTV state changes.
     */
    private static final int MUL_USE_SEARCH = 1;
    private static final int MUL_USE_VOICE_READY = 2;
    private static final int MUL_USE_VOICE_PLAYING = 3;
    private static final int MUL_USE_VOICE_MUTE = 4;
    private static final int MUL_USE_AMUSEMENT = 5;
    /**
     * True from construction until the first query callback; the deferred runnable in onLayout
     * only shows the refresh spinner while it is still true.
     */
    private boolean mLoading = false;
    private ISmartGo mSmartGo;
    private IGoBinder mGoBinder;

    public TouristLayout(Context context)
    {
        super(context);
        mContext = context;
        // Default background color until a skin color is applied through the launcher's skin
        // views.
        setBackgroundColor(Color.rgb(0x77, 0xcc, 0xe1));

        LauncherView.sImpl.addSkinView(this);

        // Modules are fetched by name and cast to their interfaces; each later use assumes the
        // lookup returned a non-null module of that type.
        mGuide = (IGuide) LauncherImpl.getModule("Guide");
        mSocket = (IGoSocket) LauncherImpl.getModule("GoRoute");
        mGoWebView = (IGoWebView) LauncherImpl.getModule("GoWebView");
        mGoBinder = (IGoBinder) LauncherImpl.getModule("GoBinder");
        mSmartGo = (ISmartGo) LauncherImpl.getModule("SmartGo");
        mUser = (IUserInfo) LauncherImpl.getModule("UserInfo");

        // Set before the request is even sent, so the first layout shows the loading spinner
        // unless a callback has already arrived.
        mLoading = true;

        // Subscribes to the six SmartGo event names that the handler's switch recognises; any
        // other event name would fall to its default branch.
        GoEventFilter filter = new GoEventFilter();
        filter.addWhat("SmartGo9");
        filter.addWhat("SmartGo3");
        filter.addWhat("SmartGo5");
        filter.addWhat("SmartGo6");
        filter.addWhat("SmartGo2");
        filter.addWhat("SmartGo11");
        mGoBinder.registerReceiver(mReceiver, filter);
    }

    /**
     * Parses characters 2 to 5 of the serial as a number and reports true when it is at least 200,
     * e.g. a serial whose substring(2, 6) is "0200" gives 200 and true, "0150" gives false. Null,
     * blank and "?" give false, and a short or non-numeric serial throws inside the try and also
     * yields false.
     */
    private boolean hasAmusement(String devNo)
    {
        boolean rst = false;
        if (devNo != null && !devNo.trim().equals("") && !devNo.equals("?"))
        {
            try
            {
                String version = devNo.substring(2, 6);
                if (Long.valueOf(version) >= 200)
                {
                    rst = true;
                }
            }
            catch (Throwable e)
            {}
        }
        return rst;
    }

    /**
     * Current frame of the four-frame voice animation, 1 to 4; it persists between runs, so a
     * restart continues from the last frame.
     */
    private int mStepAnim = 0;

    /**
     * Re-enters the animation step; scheduled on mHandler so each frame runs on the handler's
     * thread.
     */
    private final Runnable mVoiceAnimTick = new Runnable() {
        @Override
        public void run()
        {
            startSGVoicePlayingAmin();
        }
    };

    /**
     * Advances one frame and reschedules itself every 186 ms only while the RTV state is playing,
     * so the loop ends by itself on the first tick after playback stops. Frames wrap 4 to 1, e.g.
     * mStepAnim 4 becomes 5 and is reset to 1.
     */
    private void startSGVoicePlayingAmin()
    {
        if (mSmartGo.getRTVState() == ISmartGo.RTV_STATE_PLAYING)
        {
            mStepAnim++;
            if (mStepAnim > 4)
            {
                mStepAnim = 1;
            }
            switch (mStepAnim)
            {
                case 1:
                    mMulUse.setImageResource(R.mipmap.sg_voice_1);
                    break;
                case 2:
                    mMulUse.setImageResource(R.mipmap.sg_voice_2);
                    break;
                case 3:
                    mMulUse.setImageResource(R.mipmap.sg_voice_3);
                    break;
                case 4:
                    mMulUse.setImageResource(R.mipmap.sg_voice_4);
                    break;
            }
            mHandler.postDelayed(mVoiceAnimTick, 186);
        }
    }

    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * builds this panel; every SmartGo event and query result is applied to the views through it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg)
        {
            String what = ((GoEvent) msg.obj).what;
            // Events that arrive before the first layout built the title icons are dropped, not
            // queued.
            if (mMulUse == null || mSlidBar == null)
            {
                return;
            }
            switch (what)
            {
                // The amusement button replaces the current icon only when both checks pass;
                // otherwise the button keeps whatever state it had.
                case "SmartGo9":
                    // 设备支持娱乐功能且RTV空闲时，显示娱乐按钮
                    if (hasAmusement(mSmartGo.getCurrSmartGoSerial()) && mSmartGo.getRTVState() == ISmartGo.RTV_STATE_IDLE)
                    {
                        mMulUse.setImageResource(R.mipmap.amusement);
                        mMulUse.setTag(MUL_USE_AMUSEMENT);
                    }
                    break;
                case "SmartGo3":
                    // RTV空闲时，按钮切换为语音就绪状态
                    if (mSmartGo.getRTVState() == ISmartGo.RTV_STATE_IDLE)
                    {
                        mMulUse.setImageResource(R.mipmap.sg_voice_1);
                        mMulUse.setTag(MUL_USE_VOICE_READY);
                    }
                    break;
                case "SmartGo5":
                    // 播放状态下点击可以停止，并通知SmartGo
                    mMulUse.setTag(MUL_USE_VOICE_PLAYING);
                    // Removes any pending tick first so a repeated playing event does not start a
                    // second animation chain running at double speed.
                    mHandler.removeCallbacks(mVoiceAnimTick);
                    startSGVoicePlayingAmin();
                    break;
                case "SmartGo6":
                    // 点击可以重新开始播放
                    if (mSmartGo.isRTVOn())
                    {
                        mMulUse.setImageResource(R.mipmap.sg_voice_1);
                        mMulUse.setTag(MUL_USE_VOICE_MUTE);
                    }
                    else
                    { // 使用结束，恢复状态
                        mMulUse.setImageResource(R.mipmap.search);
                        mMulUse.setTag(MUL_USE_SEARCH);
                    }
                    break;
                case "SmartGo2":
                    // 恢复状态
                    if (mSmartGo.getRTVState() == ISmartGo.RTV_STATE_IDLE)
                    {
                        mMulUse.setImageResource(R.mipmap.search);
                        mMulUse.setTag(MUL_USE_SEARCH);
                    }
                    break;
                case "SmartGo11":
                    // Shows the guide mask at most once per install: the preference defaults to
                    // true and is written false right after the mask is shown, and only for a
                    // logged-in user.
                    if (mUser.hasLogin() && PreferencesUtils.getBoolean(mContext, "home_mask_first", true))
                    {
                        setMask();
                        Log.d("mask0", "GOEVENT_SHOW_MASK_FIRST:");
                        PreferencesUtils.putBoolean(mContext, "home_mask_first", false);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Forwards each SmartGo event, on whatever thread delivers it, to mHandler as the message
     * object.
     */
    private GoEventReceiver mReceiver = new GoEventReceiver() {
        @Override
        public boolean onGoEvent(GoEvent event)
        {
            Message msg = new Message();
            msg.obj = event;
            mHandler.sendMessage(msg);
            return false;
        }
    };

    /**
     * Needs getHeight(), so it runs from onLayout, not the constructor. The title and circle bar
     * are each 240 scaled units tall; the content takes the height minus 480 scaled units and is
     * pushed down 240 so it sits between them.
     */
    private void onFirstLayout()
    {
        mTitle = createTitleView(getContext());

        FrameLayout.LayoutParams fParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (mAdapteInfo.mScaleHeight * 240.0F));
        fParams.gravity = Gravity.TOP;
        mTitle.setLayoutParams(fParams);
        mLayout.addView(mTitle);

        mContent =
                createContentView(getContext());
        fParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                getHeight() - mAdapteInfo.getValueScaleH(480));
        fParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        fParams.topMargin = (int) (mAdapteInfo.mScaleHeight * 240.0F);
        mContent.setLayoutParams(fParams);
        mLayout.addView(mContent);

        mCric = createCricsView(getContext());
        fParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (mAdapteInfo.mScaleHeight * 240.0F));
        fParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        mCric.setLayoutParams(fParams);
        mLayout.addView(mCric);

        // First fetch of one page of topics; results come back through success or Error.
        mGuide.getQueryTopicCityList(-1, STD_COUNT, this);
    }

    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {

        // The children are built during the first layout and then the superclass lays everything
        // out in the same call.
        if (mFirstLayout)
        {
            Log.d("mask0", "marginInfo.leftMargin first:" + mFirstLayout);
            onFirstLayout();
            mFirstLayout = false;
            // Posted so the spinner is requested after this layout pass finishes; if a query
            // callback already cleared mLoading by then, the spinner is skipped.
            post(new Runnable() {
                @Override
                public void run()
                {
                    if (mLoading)
                    {
                        mRefreshAblLayout.showProgress(RefreshAblLayout.MODE_PULL_LEFT);
                    }
                }
            });
        }
        Log.d("mask0", "marginInfo.leftMargin no first:" + mFirstLayout + PreferencesUtils.getBoolean(mContext,
                "home_mask_first", true));

        super.onLayout(changed, l, t, r, b);
    }

    /**
     * Anchors the HighLight overlay to the main layout and highlights the side-bar icon with the
     * mask layout; a tap anywhere on the mask removes it.
     */
    private void setMask()
    {
        mHighLight = new HighLight(mContext)
                .anchor(mLayout)
                .addHighLight(mSlidBar, R.layout.main_panal_mask, new HighLight.OnPosCallback()
                {
                    @Override
                    public void getPos(float rightMargin, float bottomMargin, RectF rectF, HighLight.MarginInfo marginInfo)
                    {
                        // Places the tip just below the highlighted icon and shifts it right by a
                        // fortieth of the reported right margin, e.g. a right margin of 800 gives
                        // -20.
                        marginInfo.rightMargin = -rightMargin / 40;

                        marginInfo.topMargin = rectF.top + rectF.height();
                    }
                })
                .setClickCallback(new HighLight.OnClickCallback()
                {
                    @Override
                    public void onClick()
                    {
                        mHighLight.remove();
                    }
                });
        mHighLight.show();
    }

    /**
     * Builds the title bar: side-bar icon at top left, message icon at top right, and the
     * multi-use icon to the message icon's left. Each icon registers this panel as its click
     * listener, which onClick tells apart by identity.
     */
    private View createTitleView(Context context)
    {
        BaseFrameLayout pannel = new BaseFrameLayout(context);

        mSlidBar = new NotifyImageIcon(context, "slidbar");
        FrameLayout.LayoutParams fParams = new FrameLayout.LayoutParams
                ((int) (mAdapteInfo.mMaxScale * 83.0F),
                        (int) (mAdapteInfo.mMaxScale * 83.0F));
        fParams.gravity = Gravity.TOP | Gravity.LEFT;
        // The side-bar icon is 83 units instead of 100, and the extra 17 units of top margin move
        // it down toward the line of the larger icons.
        fParams.topMargin = (int) (mAdapteInfo.mScaleHeight * 40.0F)
                + (int) (mAdapteInfo.mMaxScale * 17.0F);
        fParams.leftMargin = (int) (mAdapteInfo.mScaleHeight * 30.0F);
        mSlidBar.setImageResource(R.mipmap.slidbar);
        mSlidBar.setLayoutParams(fParams);
        pannel.addView(mSlidBar);
        mSlidBar.setOnClickListener(this);

        mMessage = new NotifyImageIcon(context, "chat");

        fParams = new FrameLayout.LayoutParams
                ((int) (mAdapteInfo.mMaxScale * 100.0F),
                        (int) (mAdapteInfo.mMaxScale * 100.0F));
        fParams.gravity = Gravity.TOP | Gravity.RIGHT;
        fParams.topMargin = (int) (mAdapteInfo.mScaleHeight * 40.0F);
        fParams.rightMargin = (int) (mAdapteInfo.mScaleHeight * 30.0F);
        mMessage.setImageResource(R.mipmap.message);
        mMessage.setLayoutParams(fParams);
        pannel.addView(mMessage);
        mMessage.setOnClickListener(this);

        mMulUse = new NotifyImageIcon(context, "oth");
        // Starts in search mode, matching the search image set below, so a click before any
        // SmartGo event opens the city list.
        mMulUse.setTag(MUL_USE_SEARCH);
        fParams = new FrameLayout.LayoutParams
                ((int) (mAdapteInfo.mMaxScale * 100.0F),
                        (int) (mAdapteInfo.mMaxScale * 100.0F));
        fParams.gravity = Gravity.TOP | Gravity.RIGHT;
        fParams.topMargin = (int) (mAdapteInfo.mScaleHeight * 40.0F);
        // Clears the message icon: its 100-unit width plus its 30-unit right margin and a further
        // 30-unit gap.
        fParams.rightMargin = (int) (mAdapteInfo.mMaxScale * 100.0F)
                + (int) (mAdapteInfo.mScaleHeight * 60.0F);
        mMulUse.setImageResource(R.mipmap.search);
        mMulUse.setLayoutParams(fParams);
        pannel.addView(mMulUse);
        mMulUse.clearNotify();
        mMulUse.setOnClickListener(this);

        return pannel;
    }

    /**
     * Builds the content area: the ViewPager is the single child of a RefreshAblLayout that allows
     * pulling at both the left and right edges, and both report to onRefresh here.
     */
    private View createContentView(Context context)
    {
        BaseFrameLayout pannel = new BaseFrameLayout(context);

        mRefreshAblLayout = new RefreshAblLayout(getContext());
        FrameLayout.LayoutParams fParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        fParams.gravity = Gravity.CENTER;
        mRefreshAblLayout.setLayoutParams(fParams);
        pannel.addView(mRefreshAblLayout);
        mRefreshAblLayout.setMode(RefreshAblLayout.MODE_PULL_LEFT | RefreshAblLayout.MODE_PULL_RIGHT);

        mViewPager = new ViewPager(getContext());
        fParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        fParams.gravity = Gravity.CENTER;
        mViewPager.setLayoutParams(fParams);
        mRefreshAblLayout.addView(mViewPager);

        mRefreshAblLayout.setOnRefreshListener(this);

        // The 36 px page margin and disabled over-scroll apply to the pager itself; the adapter is
        // attached later by updatePager once data exists.
        mViewPager.setPageMargin(36);
        mViewPager.addOnPageChangeListener(this);

        mViewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);

        return pannel;
    }

    /**
     * Wraps the circle bar with 16 width-scaled units on each side; its tag changes come back
     * through onShowTag.
     */
    private View createCricsView(Context context)
    {
        BaseFrameLayout pannel = new BaseFrameLayout(context);

        mCricsFuns = new CricsFuns(context);

        FrameLayout.LayoutParams fParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        fParams.gravity = Gravity.CENTER;
        fParams.leftMargin = (int) (mAdapteInfo.mScaleWidth * 16.0F);
        fParams.rightMargin = (int) (mAdapteInfo.mScaleWidth * 16.0F);

        mCricsFuns.setLayoutParams(fParams);
        mCricsFuns.setOnShowTagChangedListener(this);
        pannel.addView(mCricsFuns);

        return pannel;
    }

    /**
     * Expects bgColor as three decimal channels separated by colons, e.g. "119:204:225" gives
     * Color.rgb(119, 204, 225). A null value, fewer than three parts or a non-number throws and is
     * ignored, leaving the skin color unchanged.
     */
    private void updateSkinColor(ItemEntity e)
    {
        try
        {
            String[] rgb = e.bgColor.split(":");
            LauncherView.sImpl.setSkinColor(Color.rgb(
                    Integer.valueOf(rgb[0]).intValue(),
                    Integer.valueOf(rgb[1]).intValue(),
                    Integer.valueOf(rgb[2]).intValue()));
        }
        catch (Throwable e1)
        {

        }
    }

    /**
     * Uses only the first inner list of the response, sorting it in place with ItemEntity's
     * natural order before both the pager and the circle bar see it, so both show the same order.
     * A null bean or an empty list leaves the current pages untouched.
     */
    private void updatePager(QueryTopicCityBean bean)
    {
        if (bean != null
                && bean.item != null
                && !bean.item.isEmpty())
        {
            List<QueryTopicCityBean.ItemEntity> item = bean.item.get(0);
            if (item != null && !item.isEmpty())
            {
                Collections.sort(item);
                // The adapter is created once; later results replace its list instead, which with
                // POSITION_NONE rebuilds every attached page.
                if (mAdapter == null)
                {
                    mAdapter = new MyAdapter(item);
                    mViewPager.setAdapter(mAdapter);
                }
                else
                {
                    mAdapter.updateList(item);
                }

                ArrayList<CricBean> beans = new ArrayList<>();
                for (QueryTopicCityBean.ItemEntity i : item)
                {
                    CricBean b = new CricBean();
                    // The circle bar tag is the item id as a string; onShowTag converts it back to
                    // a pager position with findPositionById.
                    b.id = String.valueOf(i.id);
                    b.icon = mSocket.getDownloadURL() + i.smallLogo;
                    b.desc = i.name;

                    beans.add(b);
                }
                mCricsFuns.setBeans(beans);

                // A skin color of 0 is treated as not yet set, so the first item colors the skin
                // only when nothing has done so; later, page selection updates it.
                if (LauncherView.sImpl.getSkinColor() == 0)
                {
                    updateSkinColor(item.get(0));
                }
            }
        }
    }

    /**
     * Restores the title bar and circle bar that shotView hid.
     */
    @Override
    public void onInteractiveAble()
    {
        super.onInteractiveAble();
        mTitle.setVisibility(View.VISIBLE);
        mCricsFuns.setVisibility(View.VISIBLE);
    }

    @Override
    protected void shotView()
    {
        // The title bar and circle bar are hidden before the superclass snapshot, so the captured
        // image holds only the content.
        mTitle.setVisibility(View.GONE);
        mCricsFuns.setVisibility(View.GONE);
        super.shotView();
    }

    /**
     * A left pull reloads the first page. A right pull requests a larger batch from the current
     * item count: count = items / 11 and then count + (count + 1) * 11, e.g. 11 items give 1 + 22
     * = 23 and 22 items give 2 + 33 = 35. With no adapter yet a right pull behaves like a left
     * one.
     */
    @Override
    public void onRefresh(int whichMode)
    {
        if (whichMode == RefreshAblLayout.MODE_PULL_LEFT)
        {
            mGuide.getQueryTopicCityList(-1, STD_COUNT, this);
        }
        else
        {
            if (mAdapter == null)
            {
                mGuide.getQueryTopicCityList(-1, STD_COUNT, this);
            }
            else if (mAdapter != null)
            {
                int count = mAdapter.getCount() / STD_COUNT;
                count += (count + 1) * STD_COUNT;
                mGuide.getQueryTopicCityList(-1, count, this);
            }
        }

    }

    /**
     * Page size of every topic query.
     */
    private static final int STD_COUNT = 11;

    @Override
    public void success(QueryTopicCityBean bean)
    {
        // Cleared on the callback's thread so that a spinner not shown yet will not be shown; the
        // view work is posted to mHandler.
        mLoading = false;
        mHandler.post(new Runnable() {
            @Override
            public void run()
            {
                // A status other than 1 only shows a toast and keeps the current pages; either way
                // the refresh indicator is finished.
                if (bean.status != 1)
                {
                    Toast toast = Toast.makeText(mContext, "服务器貌似出错了...", Toast.LENGTH_SHORT);
                    toast.show();
                }
                else
                {
                    updatePager(bean);
                }
                mRefreshAblLayout.refreshCompleted();
            }
        });
    }

    @Override
    public void Error(QueryTopicCityBean bean)
    {
        mLoading = false;
        mHandler.post(new Runnable() {
            @Override
            public void run()
            {
                Toast toast = Toast.makeText(mContext, "网络貌似不好，连接服务器失败...", Toast.LENGTH_SHORT);
                toast.show();
                // The bean is still passed on; updatePager ignores a null bean or one without
                // items, so a failed load keeps what is shown.
                updatePager(bean);
                mRefreshAblLayout.refreshCompleted();
            }
        });
    }

    /**
     * Called by the circle bar with an item id string; jumps straight to that page without
     * animation and logs an analytics event, and does nothing when the id matches no item.
     */
    @Override
    public void onShowTag(Object tag)
    {
        int pos = mAdapter.findPositionById((String) tag);
        if (pos >= 0)
        {
            MobclickAgent.onEvent(mContext, Um_Event.AC0202);
            mViewPager.setCurrentItem(pos, false);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
            int positionOffsetPixels)
    {
    }

    @Override
    public void onResueme()
    {
        super.onResueme();
    }

    /**
     * Mirrors the pager into the circle bar and skin color. findEntryByPosition only sees pages
     * the adapter currently has attached, so a null result skips both updates.
     */
    @Override
    public void onPageSelected(int position)
    {
        mCurrShowPos = position;
        ItemEntity e = mAdapter.findEntryByPosition(position);
        if (e != null)
        {
            mCricsFuns.showTag(String.valueOf(e.id));
            updateSkinColor(e);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {

    }

    /**
     * The superclass sees every click first; then the clicked view is matched by identity against
     * the three title icons.
     */
    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        if (v == mSlidBar)
        {
            MobclickAgent.onEvent(mContext, Um_Event.AC0205);
            LauncherView.sImpl.showSub();
        }
        else if (v == mMessage)
        {
            try
            {
                IChat chat = (IChat) LauncherImpl.getModule("Chat");
                chat.showSession(LauncherView.sImpl.getAttachedActivity());
                MobclickAgent.onEvent(mContext, Um_Event.AC0206);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

        }
        else if (v == mMulUse)
        {
            // The tag is unboxed to an int; it is one of the MUL_USE constants set in
            // createTitleView or by the SmartGo event handler. Both ready and mute try to start
            // RTV playback, and playing stops it.
            int used = (int) mMulUse.getTag();
            if (MUL_USE_SEARCH == used)
            {
                MobclickAgent.onEvent(mContext, Um_Event.AC0203);
                mGuide.StartAllOpenCity(LauncherView.sImpl.getAttachedActivity());
            }
            else if (MUL_USE_AMUSEMENT == used)
            {
                mGoWebView.showPage(LauncherView.sImpl.getAttachedActivity(), "http://192.168.28.1/index.html");
            }
            else if (MUL_USE_VOICE_READY == used)
            {
                mSmartGo.tryPlayRTV();
            }
            else if (MUL_USE_VOICE_PLAYING == used)
            {
                mSmartGo.stopPlayRTV();
            }
            else if (MUL_USE_VOICE_MUTE == used)
            {
                mSmartGo.tryPlayRTV();
            }
        }
    }

    /**
     * Dispatches a tapped card on objType: 1 opens the city guide list, 2 and 3 open a web page
     * with an action bar and description bundle, and any other value opens the plain URL. A null
     * entity does nothing.
     */
    private void onEntitySelected(ItemEntity e)
    {
        if (e != null)
        {
            if (e.objType == 1)
            {
                MobclickAgent.onEvent(mContext, Um_Event.AC0204);
                mGuide.StartCityGuideListCity(
                        LauncherView.sImpl.getAttachedActivity(),
                        e);
            }
            else if (e.objType == 3
                    || e.objType == 2)
            {
                Bundle b = new Bundle();
                b.putBoolean("has_actionbar", true);
                b.putString("titleWithActionbar", e.name);
                b.putString("description", e.description == null ? e.name : e.description);
                b.putString("bigLogoUrl", mSocket.getDownloadURL() + e.logo);

                String url = e.url;
                // Query parameters are appended with "&", so e.url is expected to already carry a
                // query string; e.g. "...?x=5" with user id 42 becomes "...?x=5&a=1&u=42", and
                // with id -1 only "&a=1" is added.
                if (mUser.getUserInfoLong("_id") == -1l)
                {
                    url += "&a=1";
                }
                else
                {
                    url += "&a=1&u=" + mUser.getUserInfoLong("_id");
                }
                Debuger.logD("", "zhuanTi_URL:   " + url);
                mGoWebView.showPage(LauncherView.sImpl.getAttachedActivity(),
                        url,
                        b);
            }
            else
            {
                MobclickAgent.onEvent(mContext, Um_Event.AC0201);
                mGoWebView.showPage(LauncherView.sImpl.getAttachedActivity(),
                        e.url);
            }
        }
    }

    /**
     * Claims every touch that reaches this panel so it never passes to views underneath.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        return true;
    }

    /**
     * Recycles card views: holders of attached pages are kept by position in mAttachHolders, and
     * destroyed pages return their holder to mCacheHolders for the next instantiateItem.
     * getItemPosition returns POSITION_NONE, so each notifyDataSetChanged destroys and rebuilds
     * all attached pages with the new list.
     */
    class MyAdapter extends PagerAdapter
    {
        private List<ItemEntity> mList = new ArrayList<ItemEntity>();
        private HashMap<Integer, Holder> mAttachHolders = new HashMap<Integer, TouristLayout.MyAdapter.Holder>();
        private ArrayList<Holder> mCacheHolders = new ArrayList<Holder>();

        MyAdapter(List<ItemEntity> list)
        {
            // Copies the items, so a later sort or change of the caller's list does not alter the
            // pages.
            mList.clear();
            mList.addAll(list);
        }

        public void updateList(List<QueryTopicCityBean.ItemEntity> list)
        {
            mList.clear();
            mList.addAll(list);

            notifyDataSetChanged();
        }

        @Override
        public int getCount()
        {
            return mList.size();
        }

        /**
         * Linear search by integer id; the string must parse as an integer or Integer.valueOf
         * throws. Returns the first match or -1.
         */
        public int findPositionById(String id)
        {
            for (int i = 0; i < mList.size(); i++)
            {
                if (mList.get(i).id == Integer.valueOf(id).intValue())
                {
                    return i;
                }
            }
            return -1;
        }

        /**
         * Looks only at attached holders, not at mList, so it returns null for a position whose
         * page has not been instantiated.
         */
        public ItemEntity findEntryByPosition(int pos)
        {
            for (Integer p : mAttachHolders.keySet())
            {
                if (p.intValue() == pos)
                {
                    return mAttachHolders.get(p).entity;
                }
            }
            return null;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position)
        {
            // genHolder also records the holder under this position, which is how
            // findEntryByPosition and destroyItem find it later.
            Holder holder = genHolder(position);

            container.addView(holder.root);

            ItemEntity entity = mList.get(position);
            // objType 1 shows the normal card with image and text; every other type shows only a
            // center-cropped background image.
            if (entity.objType == 1)
            {
                holder.showNormal();
                Glide.with(LauncherImpl.getContext())
                        .load(mSocket.getDownloadURL() + entity.logo)
                        .into(holder.img);
                holder.name.setText(entity.name);
                holder.title.setText(entity.title);
                holder.desc.setText(entity.description);
            }
            else
            {
                holder.showTop();
                Glide.with(LauncherImpl.getContext())
                        .load(mSocket.getDownloadURL() + entity.logo)
                        .centerCrop()
                        .into(holder.bg_img);
            }
            holder.entity = entity;
            container.setTag(holder);
            // The entity on the card panel is what Holder.onClick reads back to know which item
            // was tapped.
            holder.pannel.setTag(entity);

            // The root view is the page key, which isViewFromObject compares by identity.
            return holder.root;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            // Looks the holder up by position, not by the object argument; if nothing is attached
            // at that position the call does nothing.
            Integer hitKey = null;
            for (Integer p : mAttachHolders.keySet())
            {
                if (p.intValue() == position)
                {
                    hitKey = p;
                    break;
                }
            }

            if (hitKey != null)
            {
                // The holder leaves the attached map, its root is detached from its current
                // parent, and it goes into the cache for reuse.
                Holder h = mAttachHolders.get(hitKey);
                mAttachHolders.remove(hitKey);
                ((ViewGroup) h.root.getParent()).removeView(h.root);
                mCacheHolders.add(h);
            }
            return;
        }

        @Override
        public boolean isViewFromObject(View view, Object object)
        {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object)
        {
            return POSITION_NONE;
        }

        /**
         * Reuses the oldest cached holder when one exists, keeping its views and only rebinding
         * data; otherwise builds a new card tree. Either way it is registered under pos, replacing
         * any holder already recorded there.
         */
        private Holder genHolder(int pos)
        {
            Holder holder = null;
            if (mCacheHolders.size() > 0)
            {
                holder = mCacheHolders.get(0);
                mCacheHolders.remove(0);
            }

            if (holder == null)
            {
                holder = new Holder();
                holder.root = new BaseFrameLayout(getContext());
                holder.pannel = new BaseFrameLayout(getContext());

                FrameLayout.LayoutParams fParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                fParams.gravity = Gravity.CENTER;
                // Side margins of 32 width-scaled units show part of the neighboring cards next to
                // the pager's page margin.
                fParams.leftMargin = mAdapteInfo.getValueScaleW(32);
                fParams.rightMargin = mAdapteInfo.getValueScaleW(32);

                holder.pannel.setLayoutParams(fParams);
                holder.root.addView(holder.pannel);
                holder.pannel.setBackgroundResource(R.drawable.launcher_pager_bg);
                holder.pannel.setOnClickListener(holder);

                // top
                holder.bg_img = new PagerBgImageView(getContext());
                holder.bg_img.setScaleType(ImageView.ScaleType.FIT_CENTER);
                fParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                fParams.gravity = Gravity.CENTER;
                holder.bg_img.setLayoutParams(fParams);
                holder.pannel.addView(holder.bg_img);

                // common
                holder.descBg = new TextView(getContext());
                fParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        mAdapteInfo.getValueScaleH(340));
                fParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                holder.descBg.setLayoutParams(fParams);
                holder.descBg.setBackgroundResource(R.drawable.launcher_pager_desc_bg);
                holder.pannel.addView(holder.descBg);

                holder.desc = new TextView(getContext());
                fParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        mAdapteInfo.getValueScaleH(280));
                fParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                fParams.leftMargin = mAdapteInfo.getValueScaleW(40);
                fParams.rightMargin = mAdapteInfo.getValueScaleW(40);
                holder.desc.setBackgroundColor(Color.WHITE);
                holder.desc.setLayoutParams(fParams);
                holder.desc.setTextColor(Color.rgb(0xb8, 0xb9, 0xbc));
                holder.desc.setTextSize(12);
                holder.pannel.addView(holder.desc);

                // normal
                holder.img = new PagerImageView(getContext());
                // The card image height is the panel height less 820 scaled units, read when the
                // holder is built; recycled holders keep the height from when they were created.
                fParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        getHeight() - mAdapteInfo.getValueScaleH(820));
                fParams.gravity = Gravity.TOP;

                holder.img.setLayoutParams(fParams);
                holder.img.setMeasureSize(ViewGroup.LayoutParams.MATCH_PARENT,
                        getHeight() - mAdapteInfo.getValueScaleH(820));
                holder.img.setScaleType(ImageView.ScaleType.FIT_CENTER);
                holder.img.setBackgroundColor(Color.TRANSPARENT);
                holder.pannel.addView(holder.img);

                holder.name = new TextView(getContext());
                fParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                fParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                // Name and title sit at fixed top offsets of 500 and 620 scaled units, below the
                // image area.
                fParams.topMargin = mAdapteInfo.getValueScaleH(500);
                holder.name.setLayoutParams(fParams);
                holder.name.setGravity(Gravity.CENTER);
                holder.name.setTextColor(Color.WHITE);
                holder.name.setTextSize(22);
                holder.pannel.addView(holder.name);

                holder.title = new TextView(getContext());
                fParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                fParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                fParams.topMargin = mAdapteInfo.getValueScaleH(620);
                holder.title.setLayoutParams(fParams);
                holder.title.setGravity(Gravity.CENTER);
                holder.title.setTextColor(Color.WHITE);
                holder.title.setTextSize(12);
                holder.pannel.addView(holder.title);
            }
            mAttachHolders.put(Integer.valueOf(pos), holder);
            return holder;
        }

        /**
         * Holds one card's views; the same instance is its panel's click listener.
         */
        class Holder implements OnClickListener
        {
            public BaseFrameLayout root;
            public BaseFrameLayout pannel;

            // common
            public TextView descBg;
            public TextView desc;

            // top
            public PagerBgImageView bg_img;

            // normal
            public PagerImageView img;
            public TextView name;
            public TextView title;

            public ItemEntity entity;

            @Override
            public void onClick(View v)
            {

                // Reads the entity that instantiateItem set as the panel's tag, so a reused holder
                // always opens its current item.
                ItemEntity e = (ItemEntity) v.getTag();
                onEntitySelected(e);
            }

            /**
             * Switches a reused card to the background-image layout; each visibility is set
             * explicitly because a recycled holder may still have the other layout's state.
             */
            public void showTop()
            {
                name.setVisibility(View.GONE);
                title.setVisibility(View.GONE);
                img.setVisibility(View.GONE);
                desc.setVisibility(View.GONE);
                descBg.setVisibility(View.GONE);
                bg_img.setVisibility(View.VISIBLE);
            }

            /**
             * The opposite switch: text, image and description shown, full-size background image
             * hidden.
             */
            public void showNormal()
            {
                name.setVisibility(View.VISIBLE);
                title.setVisibility(View.VISIBLE);
                img.setVisibility(View.VISIBLE);
                desc.setVisibility(View.VISIBLE);
                descBg.setVisibility(View.VISIBLE);
                bg_img.setVisibility(View.GONE);
            }
        }
    }
}
