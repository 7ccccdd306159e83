package net.calviza.taldevel.widget.gohome;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import net.calviza.taldevel.R;
import net.calviza.taldevel.activities.OwnActivity;
import net.calviza.taldevel.activities.SettingActivity;
import net.calviza.taldevel.background.CommentListener;
import net.calviza.taldevel.background.PublishContentWorker;
import net.calviza.taldevel.dao.CommentDao;
import net.calviza.taldevel.provider.CurrentUserInfos;
import net.calviza.taldevel.provider.UserIconHelper;
import net.calviza.taldevel.utils.Debuger;
import net.calviza.taldevel.utils.ToastUtil;
import net.calviza.taldevel.utils.UIHelper;
import net.calviza.taldevel.volley.GoNetworkImageView;

public class ToolBox extends FrameLayout implements View.OnClickListener, CurrentUserInfos.OnUserInfosChangedListener,
        CommentListener.CommentMessageListener
{
    public static final String TAG = "ToolBox";

    private GoHome mHome = null;

    private UIAdaptInfo mAdaptInfo = null;

    private ToolPanel mToolPanel = null;

    private Context mContext = null;

    private LinearLayout mRootView = null;

    private TitleIcon mSettings = null;

    private NotifyIcon mUserIcon = null;

    private CurrentUserInfos mCurrentUserInfos = null;

    private UserIconHelper mUserIconHelper = null;

    private LayoutInflater mInflater = null;

    private ToolButton mActive = null;

    private ToolButton mCall = null;

    private ToolButton mNote = null;

    private ToolButton mScan = null;

    private ToolButton mLocationSign = null;

    private ToolButton mAccount = null;

    private ToolButton mRoomAssign = null;

    private GoNetworkImageView mIcon = null;

    private TextView mNick = null;

    private CommentListener mCommentListener = null;

    public ToolBox(Context context, GoHome home, ToolPanel panel)
    {
        super(context);

        mHome = home;
        mAdaptInfo = mHome.getAdaptInfo();
        mToolPanel = panel;
        mContext = context;
        mCurrentUserInfos = CurrentUserInfos.getInstance(mContext);
        mUserIconHelper = UserIconHelper.getInstance(context);
        mInflater = LayoutInflater.from(mContext);

        init();
    }

    private void init()
    {
        setBackgroundColor(Color.rgb(0x1f, 0x1f, 0x1f));

        mRootView = new LinearLayout(mContext);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.TOP;
        mRootView.setLayoutParams(params);
        mRootView.setOrientation(LinearLayout.VERTICAL);
        addView(mRootView);

        // Settings部分
        mSettings = new TitleIcon(this.getContext());
        LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams((int) (85f * mAdaptInfo.mScaleWidth),
                                                                             (int) (85f * mAdaptInfo.mScaleHeight));
        viewParams.gravity = Gravity.RIGHT;
        viewParams.rightMargin = (int) (32f * mAdaptInfo.mScaleWidth);
        viewParams.topMargin = (int) (48f * mAdaptInfo.mScaleHeight);
        mSettings.setIcon(R.drawable.home_settings_normal, R.drawable.home_settings_pressed);
        mSettings.setLayoutParams(viewParams);
        mRootView.addView(mSettings);
        mSettings.setOnClickListener(this);

        // 头像部分
        View view = mInflater.inflate(R.layout.toolbox_icon, null, false);
        mIcon = (GoNetworkImageView) view.findViewById(R.id.toolbox_icon);
        mUserIcon = new NotifyIcon(mHome,
                                   view,
                                   (int) (28f * mAdaptInfo.mScale),
                                   10,
                                   (int) (12f * mAdaptInfo.mScale),
                                   (int) (12f * mAdaptInfo.mScale),
                                   12f);
        LinearLayout.LayoutParams viewParams2 = new LinearLayout.LayoutParams((int) ((310f) * mAdaptInfo.mScale),
                                                                              (int) (310f * mAdaptInfo.mScale));
        viewParams2.gravity = Gravity.CENTER_HORIZONTAL;
        viewParams2.bottomMargin = (int) (30f * mAdaptInfo.mScaleHeight);
        viewParams2.topMargin = (int) (30f * mAdaptInfo.mScaleHeight);
        mUserIcon.setLayoutParams(viewParams2);
        mRootView.addView(mUserIcon);
        mUserIcon.setOnClickListener(this);

        String userIconUri = mCurrentUserInfos.getUserIconUri();
        if (userIconUri == null)
        {
            userIconUri = "";
        }

        mUserIconHelper.showUserIcon(mIcon,
                                     String.valueOf(mCurrentUserInfos.getId()),
                                     userIconUri,
                                     R.drawable.setting_default_user);

        mUserIcon.setTag("_tag_user_icon");

        // 昵称部分
        mNick = new TextView(this.getContext());
        LinearLayout.LayoutParams viewParams3 = new LinearLayout.LayoutParams(
                                                                              LinearLayout.LayoutParams.WRAP_CONTENT,
                                                                              LinearLayout.LayoutParams.WRAP_CONTENT);
        viewParams3.gravity = Gravity.CENTER_HORIZONTAL;
        mNick.setLayoutParams(viewParams3);
        mNick.setGravity(Gravity.CENTER);
        mNick.setTextSize(22f);
        mNick.setTextColor(Color.WHITE);
        mNick.setSingleLine(true);
        mNick.setEllipsize(TextUtils.TruncateAt.END);
        mNick.setText(mCurrentUserInfos.getNickName());
        mRootView.addView(mNick);

        mCurrentUserInfos.registerOnUserInfosChangedListener(this);

        // 工具按钮滚动区域
        ScrollView scrollPanel = new ScrollView(mContext);
        LinearLayout.LayoutParams viewParams5 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                                                                              LayoutParams.WRAP_CONTENT);
        viewParams5.weight = 1;
        viewParams5.topMargin = (int) (135f * mAdaptInfo.mScaleHeight);
        viewParams5.bottomMargin = (int) (135f * mAdaptInfo.mScaleHeight);
        scrollPanel.setOverScrollMode(ScrollView.OVER_SCROLL_NEVER);
        scrollPanel.setVerticalScrollBarEnabled(false);
        scrollPanel.setLayoutParams(viewParams5);
        mRootView.addView(scrollPanel);

        LinearLayout iconsRoot = new LinearLayout(mContext);
        FrameLayout.LayoutParams iconsRootParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                                                                                LayoutParams.WRAP_CONTENT);
        iconsRoot.setLayoutParams(iconsRootParams);
        iconsRoot.setOrientation(LinearLayout.VERTICAL);
        scrollPanel.addView(iconsRoot);
        // 活动部分
        mActive = new ToolButton(this.getContext(),
                                 R.drawable.home_active_normal,
                                 R.drawable.home_active_pressed,
                                 R.string.home_active,
                                 "");
        LinearLayout.LayoutParams viewParams7 = new LinearLayout.LayoutParams(
                                                                              LinearLayout.LayoutParams.WRAP_CONTENT,
                                                                              (int) (110f * mAdaptInfo.mScaleHeight));
        viewParams7.gravity = Gravity.LEFT;
        viewParams7.leftMargin = (int) (240f * mAdaptInfo.mScaleWidth);
        mActive.setLayoutParams(viewParams7);
        mActive.setTag(ToolButton.TAG_ACTIVE);
        iconsRoot.addView(mActive);

        // 召集部分
        mCall = new ToolButton(this.getContext(), R.drawable.home_call_normal, R.drawable.home_call_pressed, R.string.home_call, "");
        LinearLayout.LayoutParams viewParams8 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                                                              (int) (110f * mAdaptInfo.mScaleHeight));
        viewParams8.gravity = Gravity.LEFT;
        viewParams8.leftMargin = (int) (240f * mAdaptInfo.mScaleWidth);
        viewParams8.topMargin = (int) (75f * mAdaptInfo.mScaleHeight);
        mCall.setLayoutParams(viewParams8);
        mCall.setTag(ToolButton.TAG_CALL);
        iconsRoot.addView(mCall);

        // 游记部分
        mNote = new ToolButton(this.getContext(), R.drawable.home_note_normal, R.drawable.home_note_pressed, R.string.home_note, "");
        LinearLayout.LayoutParams viewParams9 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                                                              (int) (110f * mAdaptInfo.mScaleHeight));
        viewParams9.gravity = Gravity.LEFT;
        viewParams9.leftMargin = (int) (240f * mAdaptInfo.mScaleWidth);
        viewParams9.topMargin = (int) (75f * mAdaptInfo.mScaleHeight);
        mNote.setLayoutParams(viewParams9);
        mNote.setTag(ToolButton.TAG_NOTE);
        iconsRoot.addView(mNote);

        // 签到部分
        mLocationSign = new ToolButton(this.getContext(),
                                       R.drawable.home_location_sign_normal,
                                       R.drawable.home_location_sign_pressed,
                                       R.string.location_sign,
                                       "");
        LinearLayout.LayoutParams viewParams10 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                                                               (int) (110f * mAdaptInfo.mScaleHeight));
        viewParams10.gravity = Gravity.LEFT;
        viewParams10.leftMargin = (int) (240f * mAdaptInfo.mScaleWidth);
        viewParams10.topMargin = (int) (75f * mAdaptInfo.mScaleHeight);
        mLocationSign.setLayoutParams(viewParams10);
        mLocationSign.setTag(ToolButton.TAG_LOCATION_SIGN);
        iconsRoot.addView(mLocationSign);

        // 记账部分
        mAccount = new ToolButton(this.getContext(), R.drawable.home_account, R.drawable.home_account_pressed, R.string.accounting, "");
        LinearLayout.LayoutParams viewParams11 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                                                               (int) (110f * mAdaptInfo.mScaleHeight));
        viewParams11.gravity = Gravity.LEFT;
        viewParams11.leftMargin = (int) (240f * mAdaptInfo.mScaleWidth);
        viewParams11.topMargin = (int) (75f * mAdaptInfo.mScaleHeight);
        mAccount.setLayoutParams(viewParams11);
        mAccount.setTag(ToolButton.TAG_ACCOUNT);
        iconsRoot.addView(mAccount);

        mCommentListener = CommentListener.getInstance(mContext);
        mCommentListener.registerCommentListener(this);

        // 分房部分
        mRoomAssign = new ToolButton(this.getContext(),
                                     R.drawable.panel_room_assign_nor,
                                     R.drawable.panel_room_assign_sel,
                                     R.string.assign_room,
                                     "");
        LinearLayout.LayoutParams viewParams12 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                                                               (int) (110f * mAdaptInfo.mScaleHeight));
        viewParams12.gravity = Gravity.LEFT;
        viewParams12.leftMargin = (int) (240f * mAdaptInfo.mScaleWidth);
        viewParams12.topMargin = (int) (75f * mAdaptInfo.mScaleHeight);
        mRoomAssign.setLayoutParams(viewParams12);
        mRoomAssign.setTag(ToolButton.TAG_ROOM_ASSIGN);
        iconsRoot.addView(mRoomAssign);

        mCommentListener = CommentListener.getInstance(mContext);
        mCommentListener.registerCommentListener(this);

        // 扫一扫部分
        mScan = new ToolButton(this.getContext(), R.drawable.home_scan_normal, R.drawable.home_scan_pressed, R.string.home_scan, "");
        LinearLayout.LayoutParams viewParams13 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                                                               (int) (110f * mAdaptInfo.mScaleHeight));
        viewParams13.gravity = Gravity.LEFT;
        viewParams13.leftMargin = (int) (240f * mAdaptInfo.mScaleWidth);
        viewParams13.topMargin = (int) (75f * mAdaptInfo.mScaleHeight);
        viewParams13.bottomMargin = (int) (75f * mAdaptInfo.mScaleHeight);
        mScan.setLayoutParams(viewParams13);
        mScan.setTag(ToolButton.TAG_SCAN);
        iconsRoot.addView(mScan);

        mHome.setNotify("_key_comment", getUnreadCommentCount());
    }

    @Override
    public void onClick(View v)
    {
        if (!mCurrentUserInfos.hasLogin())
        {
            this.showLoginOrRegiser();
        }
        else
        {
            if (v == mSettings)
            {
                Intent intent = new Intent(mContext, SettingActivity.class);
                mContext.startActivity(intent);
            }
            else if (v == mUserIcon)
            {
                Intent intent = new Intent(mContext, OwnActivity.class);
                mContext.startActivity(intent);
            }
        }
    }

    @Override
    public void onChange()
    {
        Handler h = new Handler(Looper.getMainLooper());
        h.post(new Runnable() {

            @Override
            public void run()
            {
                mNick.setText(mCurrentUserInfos.getNickName());

                String userIconUri = mCurrentUserInfos.getUserIconUri();
                if (userIconUri == null)
                {
                    userIconUri = "";
                }

                mUserIconHelper.showUserIcon(mIcon,
                                             String.valueOf(mCurrentUserInfos.getId()),
                                             userIconUri,
                                             R.drawable.setting_default_user);

                mHome.setNotify("_key_comment", getUnreadCommentCount());
            }
        });
    }

    private void showLoginOrRegiser()
    {
        UIHelper.hintRegister(mContext);
    }

    class ToolButton extends LinearLayout
    {
        private ImageView mIcon = null;

        private TextView mText = null;

        public static final String TAG_ACTIVE = "active";

        public static final String TAG_CALL = "call";

        public static final String TAG_NOTE = "note";

        public static final String TAG_LOCATION_SIGN = "location_sign";

        public static final String TAG_ACCOUNT = "account";

        public static final String TAG_ROOM_ASSIGN = "room_assign";

        public static final String TAG_SCAN = "scan";

        private int mPressed = 0;

        private int mNormal = 0;

        public ToolButton(Context context, int resNormal, int resPressed, int resText, String text)
        {
            super(context);

            mPressed = resPressed;
            mNormal = resNormal;
            setOrientation(LinearLayout.HORIZONTAL);
            mIcon = new ImageView(context);

            LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams((int) (110f * mAdaptInfo.mScale),
                                                                                 (int) (110f * mAdaptInfo.mScale));
            viewParams.gravity = Gravity.CENTER_VERTICAL;
            viewParams.rightMargin = (int) (82f * mAdaptInfo.mScaleWidth);
            mIcon.setLayoutParams(viewParams);
            mIcon.setImageResource(mNormal);
            addView(mIcon);

            mText = new TextView(context);
            LinearLayout.LayoutParams viewParams1 = new LinearLayout.LayoutParams(
                                                                                  LinearLayout.LayoutParams.WRAP_CONTENT,
                                                                                  LinearLayout.LayoutParams.WRAP_CONTENT);
            viewParams1.gravity = Gravity.CENTER_VERTICAL;
            viewParams1.weight = 1;
            mText.setLayoutParams(viewParams1);
            mText.setGravity(Gravity.LEFT);
            mText.setTextSize(22f);
            mText.setTextColor(Color.WHITE);
            if (resText == 0)
            {
                mText.setText(text);
            }
            else
            {
                mText.setText(resText);
            }
            mText.setSingleLine(true);
            addView(mText);
        }

        private float mLastTouchDownX = -1f;

        private float mLastTouchDownY = -1f;

        private float mLastTouchMoveX = -1f;

        private float mLastTouchMoveY = -1f;

        @Override
        public boolean onTouchEvent(MotionEvent event)
        {
            switch (event.getAction())
            {
            case MotionEvent.ACTION_DOWN:
                Debuger.logD(TAG, "onTouchEvent Down x=" + event.getX() + " y=" + event.getY());
                mLastTouchDownX = event.getX();
                mLastTouchDownY = event.getY();

                mText.setTextColor(Color.rgb(0xb3, 0xf1, 0x00));
                mIcon.setImageResource(mPressed);

                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:

                mText.setTextColor(Color.WHITE);
                mIcon.setImageResource(mNormal);

                // 按下与抬起位置相近时视为点击
                if (event.getAction() == MotionEvent.ACTION_UP
                    && Math.abs(event.getX() - mLastTouchDownX) < 5
                    && Math.abs(event.getY() - mLastTouchDownY) < 5)
                {
                    onToolBoxButtonClicked();
                }

                Debuger.logD(TAG, "onTouchEvent Up x=" + event.getX() + " y=" + event.getY());
                mLastTouchDownX = -1f;
                mLastTouchDownY = -1f;
                mLastTouchMoveX = -1f;
                mLastTouchMoveY = -1f;

                break;
            case MotionEvent.ACTION_MOVE:
                Debuger.logD(TAG, "onTouchEvent Move x=" + event.getX() + " y=" + event.getY());

                break;
            }

            return true;
        }

        public void onToolBoxButtonClicked()
        {
            if (!mCurrentUserInfos.hasLogin())
            {
                ToolBox.this.showLoginOrRegiser();
            }
            else if (ToolButton.TAG_ACTIVE.equals(this.getTag()))
            {
                UIHelper.showConvene(ToolBox.this.mContext, "", "", 2);
            }
            else if (ToolButton.TAG_CALL.equals(this.getTag()))
            {
                UIHelper.showCallPartnerTravelPublish(ToolBox.this.mContext);
            }
            else if (ToolButton.TAG_NOTE.equals(this.getTag()))
            {
                if (PublishContentWorker.getInstance().isPublishing())
                {
                    ToastUtil.makeText("还有游记或者公告正在发送中，请稍后再发！");
                }
                else
                {
                    UIHelper.showSelectGroup(ToolBox.this.mContext, 256);
                }

            }
            else if (ToolButton.TAG_SCAN.equals(this.getTag()))
            {
                UIHelper.showCapture(ToolBox.this.mContext);
            }
            else if (ToolButton.TAG_LOCATION_SIGN.equals(this.getTag()))
            {
                UIHelper.showSelectGroup(ToolBox.this.mContext, 257);
            }
            else if (ToolButton.TAG_ACCOUNT.equals(this.getTag()))
            {
                UIHelper.showSelectGroup(ToolBox.this.mContext, 258);
            }
            else if (ToolButton.TAG_ROOM_ASSIGN.equals(this.getTag()))
            {
                UIHelper.showSelectGroup(ToolBox.this.mContext, 259);
            }
        }
    }

    @Override
    public void onUserLoginCompleted()
    {
    }

    @Override
    public void onCommentId(int... commentId)
    {
    }

    @Override
    public void onCommentUnreadTotal(final int total)
    {
        post(new Runnable() {

            @Override
            public void run()
            {
                mHome.setNotify("_key_comment", total);
            }
        });
    }

    private int getUnreadCommentCount()
    {
        CommentDao dao = CommentDao.getInstance();
        return dao.getUnreadTotal("" + mCurrentUserInfos.getId());
    }
}
