/*
 * Builds the home page that shows the signed-in user's background image, name and avatar, a chat
 * badge, a grid of tools and a real-time voice icon. onCreateContentView inflates the layout,
 * fills it from CurrentUserInfos and the background path cached in preferences, and registers the
 * comment and user-info listeners. onCreate and onUserLoginCompleted ask the server for the
 * background path; mListener caches a changed path and hands it to setBgImg. Listener callbacks
 * refresh the name, icon and "_key_comment" count, while onNotifyChanged sums message and friend
 * counts into the chat badge. onDestroy undoes the receiver from onViewCreated and both listener
 * registrations.
 */
package net.calviza.taldevel.widget.gohome;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;

import net.calviza.taldevel.R;
import net.calviza.taldevel.activities.OwnActivity;
import net.calviza.taldevel.activities.SettingActivity;
import net.calviza.taldevel.background.CommentListener;
import net.calviza.taldevel.background.PublishContentWorker;
import net.calviza.taldevel.background.RealtimeVoiceWorker;
import net.calviza.taldevel.dao.CommentDao;
import net.calviza.taldevel.provider.CurrentUserInfos;
import net.calviza.taldevel.provider.UserIconHelper;
import net.calviza.taldevel.request.PostUserBgUrl;
import net.calviza.taldevel.utils.DataCollection;
import net.calviza.taldevel.utils.Debuger;
import net.calviza.taldevel.utils.SharePreferenceUtil;
import net.calviza.taldevel.utils.ToastUtil;
import net.calviza.taldevel.utils.Tools;
import net.calviza.taldevel.utils.UIHelper;
import net.calviza.taldevel.volley.GoCoverImageView;
import net.calviza.taldevel.volley.GoNetworkImageView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own click handler for the tool grid and the header views, and as listener for
 * user-info changes, comment totals and home notify-count changes.
 */
public class ToolPage extends HomePage implements ToolContainerView.OnToolViewClickListener, View.OnClickListener,
        CurrentUserInfos.OnUserInfosChangedListener, CommentListener.CommentMessageListener,
        OnNotifyCountChangedListener {
    private ToolContainerView mToolContainerView = null;
    private NotifyIcon mUserIcon = null;
    private CurrentUserInfos mCurrentUserInfos = null;
    private UserIconHelper mUserIconHelper = null;
    private View mSetting = null;
    private View mChat = null;
    private View mRecommen = null;
    private LinearLayout mIconRoot = null;
    private GoCoverImageView mBgImg = null;
    /**
     * Receives the voice and phone broadcasts; it is null until the content view is inflated, so
     * every use checks it first.
     */
    private RtVoiceIcon mVoiceIcon = null;
    private UIAdaptInfo mAdaptInfo = null;
    /**
     * Registered in onViewCreated; onDestroy unregisters it only if that assignment happened.
     */
    private BroadcastReceiver mReceiver = null;
    private Context mContext = null;
    private TextView mUserName = null;
    /**
     * Badge on the chat button, driven by setChatRedMarkCount from the summed notify counts.
     */
    private TextView mChatRedMark = null;
    private GoNetworkImageView mIcon = null;

    /**
     * Caches the two singletons and the home's adapt info, whose mScale sizes the avatar icon.
     */
    public ToolPage(Activity context, GoHome home, String name) {
        super(context, home, name);
        mContext = context;
        mCurrentUserInfos = CurrentUserInfos.getInstance(context);
        mUserIconHelper = UserIconHelper.getInstance(context);
        mAdaptInfo = home.getAdaptInfo();
    }

    @Override
    protected void onViewCreated() {
        mHome.hideAsyncProgress();
        mHome.setHomeBubbleFunction(0);
        // Registering here makes home notify changes reach onNotifyChanged, which updates the chat
        // badge.
        mHome.registerNotifyListener(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(RealtimeVoiceWorker.ACTION_RECEIVEED_RTDATA);
        filter.addAction(RealtimeVoiceWorker.ACTION_LISTEN_STARTED);
        filter.addAction(RealtimeVoiceWorker.ACTION_LISTEN_STOPPED);
        filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        filter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
        // Each handled action is forwarded to the voice icon. ACTION_LISTEN_STARTED is in the
        // filter but matches no branch, so it is ignored.
        mReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action.equals(RealtimeVoiceWorker.ACTION_RECEIVEED_RTDATA)) {
                    if (mVoiceIcon != null) {
                        mVoiceIcon.receivedVoiceData();
                    }
                } else if (action.equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED)) {
                    if (mVoiceIcon != null) {
                        mVoiceIcon.reset();
                    }
                } else if (action.equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
                    if (mVoiceIcon != null) {
                        mVoiceIcon.reset();
                    }
                } else if (action.equals(RealtimeVoiceWorker.ACTION_LISTEN_STOPPED)) {
                    if (mVoiceIcon != null) {
                        mVoiceIcon.onRTVoiceWorkerStopped();
                    }
                }
            }
        };
        getContext().registerReceiver(mReceiver, filter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        DataCollection.put("k103");
        // The background request needs the user id and token, so it is only sent when logged in.
        if (mCurrentUserInfos.hasLogin()) {
            postUserBgUrl(mCurrentUserInfos.getId(), mCurrentUserInfos.getCurrentToken());
        }
    }

    @Override
    protected void recycle() {

    }

    @Override
    protected View onCreateTitleView(ViewGroup parent, LayoutInflater inflater) {
        // This page draws no title bar, so it hides the title and supplies no view.
        setTitleVisible(false);
        return null;
    }

    @Override
    protected View onCreateContentView(ViewGroup parent, LayoutInflater inflater) {
        View v = inflater.inflate(R.layout.tool_layout, null);
        mSetting = v.findViewById(R.id.tool_setting);
        mIconRoot = (LinearLayout) v.findViewById(R.id.iconRoot);
        mBgImg = (GoCoverImageView) v.findViewById(R.id.bgImg);
        mUserName = (TextView) v.findViewById(R.id.userName);
        mChat = v.findViewById(R.id.chat);
        mChatRedMark = (TextView) v.findViewById(R.id.chatRedMark);
        mRecommen = v.findViewById(R.id.recommen);
        mToolContainerView = (ToolContainerView) v.findViewById(R.id.toolContainerView);
        mVoiceIcon = (RtVoiceIcon) v.findViewById(R.id.tool_rt_voice);
        // Stays empty when logged out or when nothing is cached. Otherwise the cached relative
        // path is appended to the helper's file URI base.
        String bgUrl = "";
        if (mCurrentUserInfos.hasLogin()) {
            String oldBgUrl = SharePreferenceUtil.getInstance().getValue("key_user_bg_url");

            if (!Tools.isEmpty(oldBgUrl)) {
                bgUrl = mUserIconHelper.getFileUriBase() + oldBgUrl;
            }
        }

        setBgImg(bgUrl);

        String userName = mCurrentUserInfos.getNickName();
        // Falls back to the login/register label when logged out or when the nickname is empty;
        // onChange repeats this rule.
        if (!mCurrentUserInfos.hasLogin() || Tools.isEmpty(userName)) {
            userName = "登录 / 注册";
        }
        mUserName.setText(userName);
        View view = inflater.inflate(R.layout.toolbox_icon, null, false);
        mIcon = (GoNetworkImageView) view.findViewById(R.id.toolbox_icon);
        // The avatar view is wrapped in a NotifyIcon whose sizes scale with mScale. For example,
        // mScale 1.5 gives a 42 px value and two 18 px values.
        mUserIcon = new NotifyIcon(mHome, view, (int) (28 * mAdaptInfo.mScale), 10,
                (int) (12 * mAdaptInfo.mScale), (int) (12 * mAdaptInfo.mScale), 12.0F);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        mUserIcon.setLayoutParams(params);
        mIconRoot.addView(mUserIcon);
        // A null icon URI becomes empty before it is passed to showUserIcon.
        String userIconUri = mCurrentUserInfos.getUserIconUri();
        if (userIconUri == null) {
            userIconUri = "";
        }
        mUserIconHelper.showUserIcon(mIcon, String.valueOf(mCurrentUserInfos.getId()), userIconUri, R.drawable.setting_default_user);

        mUserIcon.setTag("_tag_user_icon");
        mSetting.setOnClickListener(this);
        // Clicks land on the inner image (id toolbox_icon), not on the NotifyIcon wrapper; onClick
        // switches on that id.
        mIcon.setOnClickListener(this);
        mChat.setOnClickListener(this);
        mRecommen.setOnClickListener(this);
        mToolContainerView.setOnToolViewClickListener(this);
        mUserName.setOnClickListener(this);
        // Seeds the comment badge with the stored unread total; later totals come from
        // onCommentUnreadTotal and onChange.
        mHome.setNotify("_key_comment", getUnreadCommentCount());
        // Both registrations are released in onDestroy.
        CommentListener.getInstance(mContext).registerCommentListener(this);
        mCurrentUserInfos.registerOnUserInfosChangedListener(this);
        return v;
    }

    @Override
    public void onClicked(ToolContainerView.ToolView toolView, String tag) {
        // Every tool is gated on login. An unknown tag does nothing, and each routed tag records
        // its own event key.
        if (!mCurrentUserInfos.hasLogin()) {
            UIHelper.hintRegister(mContext);
        } else if (tag.equals("active")) {
            UIHelper.showConvene(mContext, "", "", 2);
            DataCollection.put("k105");
        } else if (tag.equals("note")) {
            // A new note is refused while the publish worker is still busy; the notice tool has no
            // such check.
            if (PublishContentWorker.getInstance().isPublishing()) {
                ToastUtil.makeText("还有游记或者公告正在发送中，请稍后再发！");
            } else {
                UIHelper.showSelectGroup(mContext, 256);
                DataCollection.put("k106");
            }
        } else if (tag.equals("notice")) {
            UIHelper.showSelectGroup(mContext, 261);
            DataCollection.put("k113");
        } else if (tag.equals("room_assign")) {
            UIHelper.showSelectGroup(mContext, 259);
            DataCollection.put("k109");
        } else if (tag.equals("scan")) {
            UIHelper.showCapture(mContext);
            DataCollection.put("k112");
        } else if (tag.equals("location_sign")) {
            UIHelper.showSelectGroup(mContext, 257);
            DataCollection.put("k108");
        } else if (tag.equals("photo_wall")) {
            UIHelper.showSelectGroup(mContext, 260);
            DataCollection.put("k111");
        } else if (tag.equals("account")) {
            UIHelper.showSelectGroup(mContext, 258);
            DataCollection.put("k110");
        } else if (tag.equals("tucao")) {
            // user type 3 is customer service
            if (CurrentUserInfos.getInstance().getType() == 3) {
                Toast.makeText(getContext(), "客服还吐个鸟嘈啊！！！", Toast.LENGTH_SHORT).show();
            } else {
                UIHelper.showTuCao(mContext);
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.userName:
            // Only acts when logged out. A stored id of -1L opens registration; any other id opens
            // login.
            if (!mCurrentUserInfos.hasLogin()) {
                if (mCurrentUserInfos.getId() != -1L) {
                    UIHelper.gotoLogin(mContext);
                } else {
                    UIHelper.gotoRegisterActivity(mContext);
                }
            }
            break;
        case R.id.tool_setting:
            if (!mCurrentUserInfos.hasLogin()) {
                UIHelper.hintRegister(mContext);
            } else {
                Intent intent = new Intent(mContext, SettingActivity.class);
                mContext.startActivity(intent);
                DataCollection.put("k116");
            }
            break;
        // Chat scrolls the main panel back one page, while recommen scrolls forward with no login
        // check.
        case R.id.chat:
            if (!mCurrentUserInfos.hasLogin()) {
                UIHelper.hintRegister(mContext);
            } else {
                mHome.getMainPanel().scrollToPrevPage();
                DataCollection.put("k114");
            }
            break;
        case R.id.recommen:
            mHome.getMainPanel().scrollToNextPage();
            DataCollection.put("k115");
            break;
        case R.id.toolbox_icon:
            // The event is recorded before the login check, so it counts taps from logged-out
            // users too.
            DataCollection.put("k117");
            if (!mCurrentUserInfos.hasLogin()) {
                if (mCurrentUserInfos.getId() != -1L) {
                    UIHelper.gotoLogin(mContext);
                } else {
                    UIHelper.gotoRegisterActivity(mContext);
                }
            } else {
                Intent intent = new Intent(mContext, OwnActivity.class);
                mContext.startActivity(intent);
            }
            break;

        default:
            break;
        }
    }

    @Override
    protected void onPageShow() {
        super.onPageShow();
        mHome.setHomeBubbleFunction(0);
    }

    @Override
    protected void onPageHide() {
        super.onPageHide();
    }

    /**
     * Hides the badge at 0, shows the number from 1 to 99, and shows an ellipsis from 100 up, so
     * 120 shows "···". Calls made before the badge view is inflated are ignored.
     */
    public void setChatRedMarkCount(int count) {
        if (mChatRedMark != null) {
            if (count == 0) {
                mChatRedMark.setVisibility(View.GONE);
            } else {
                mChatRedMark.setVisibility(View.VISIBLE);
                if (count < 100) {
                    mChatRedMark.setText(count + "");
                } else {
                    mChatRedMark.setText("···");
                }
            }
        }
    }

    public void clearChatRedMark() {
        if (mChatRedMark != null) {
            mChatRedMark.setVisibility(View.GONE);
        }
    }

    @Override
    public void onChange() {
        // Name and icon updates are posted to the main looper because they touch views.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String userName = mCurrentUserInfos.getNickName();
                if (!mCurrentUserInfos.hasLogin() || Tools.isEmpty(userName)) {
                    userName = "登录 / 注册";
                }
                mUserName.setText(userName);
                String userIconUri = mCurrentUserInfos.getUserIconUri();
                if (userIconUri == null) {
                    userIconUri = "";
                }
                mUserIconHelper.showUserIcon(mIcon, String.valueOf(mCurrentUserInfos.getId()), userIconUri,
                        R.drawable.setting_default_user);

                mHome.setNotify("_key_comment", getUnreadCommentCount());
            }
        });

        // Also posts through the page's own post so that the comment count is set before
        // notifyCountChanged runs.
        post(new Runnable() {
            @Override
            public void run() {
                mHome.setNotify("_key_comment", getUnreadCommentCount());
                mHome.notifyCountChanged();
            }
        });
    }

    @Override
    public void onUserLoginCompleted() {
        postUserBgUrl(mCurrentUserInfos.getId(), mCurrentUserInfos.getCurrentToken());
    }

    /**
     * Returns 0 when logged out; otherwise the DAO's unread total for the user id passed as a
     * string.
     */
    private int getUnreadCommentCount() {
        int count = 0;
        if (mCurrentUserInfos.hasLogin()) {
            CommentDao cDao = CommentDao.getInstance();
            count = cDao.getUnreadTotal("" + mCurrentUserInfos.getId());
        }

        return count;
    }

    @Override
    public void onCommentId(int... id) {
    }

    @Override
    public void onCommentUnreadTotal(final int total) {
        post(new Runnable() {
            @Override
            public void run() {
                mHome.setNotify("_key_comment", total);
            }
        });
    }

    /**
     * Creates a new request on each call; its result goes to mListener.
     */
    private void postUserBgUrl(long userId, String currentToken) {
        PostUserBgUrl bgUrl = new PostUserBgUrl(userId, currentToken);
        bgUrl.setOnResultListener(mListener);
        bgUrl.execute();
    }

    /**
     * Reads the first element of "item" only when status is 1. A path equal to the cached one
     * causes no reload, and a new one is cached before it is loaded. Any exception, such as a
     * missing key or an empty array, is caught and printed.
     */
    private PostUserBgUrl.OnResultListener mListener = new PostUserBgUrl.OnResultListener() {

        @Override
        public void onResult(JSONObject response) {
            try {
                int state = response.getInt("status");
                Debuger.logD("ToolPage", "response : " + response.toString());
                if (state == 1) {
                    JSONArray array = (JSONArray) response.get("item");

                    String bgUrl = array.getString(0);
                    if (!Tools.isEmpty(bgUrl)) {
                        String oldBgUrl = SharePreferenceUtil.getInstance().getValue("key_user_bg_url");
                        if (!bgUrl.equals(oldBgUrl)) {
                            SharePreferenceUtil.getInstance().saveValue("key_user_bg_url", bgUrl);
                            bgUrl = mUserIconHelper.getFileUriBase() + bgUrl;
                            setBgImg(bgUrl);
                        }
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(VolleyError error) {
            // Errors are only logged, so the background keeps whatever it already shows.
            Debuger.logD("ToolPage", "error : " + error.toString());
        }
    };

    private void setBgImg(final String bgUrl) {
        // Runs on the main looper so callers on any thread can set the image.
        new Handler(Looper.getMainLooper()).post(new Runnable() {

            @Override
            public void run() {
                Bitmap defaultBitmap = null;
                try {
                    // The default resource is decoded on every call; if decoding throws, the
                    // default bitmap stays null.
                    defaultBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.tool_user_bg);
                } catch (Throwable e) {
                }
                // The same bitmap serves as both the default and the error image. If the view is
                // not yet inflated, the URL is dropped.
                if (mBgImg != null) {
                    mBgImg.setImageSaveDirPath("/TaldeVel/userbg");
                    mBgImg.setDefaultBitmap(defaultBitmap);
                    mBgImg.setErrorBitmap(defaultBitmap);
                    mBgImg.setImageUrl(bgUrl, mUserIconHelper.getImageLoader());
                }
            }
        });
    }

    @Override
    public void onNotifyChanged(GoHome home) {
        // Negative counts are clamped to 0 before summing, so msg 3 and friend -1 give a badge of
        // 3. When logged out the sum stays 0, which hides the badge.
        int count = 0;
        if (mCurrentUserInfos.hasLogin()) {
            int msgCount = home.getNotify("_key_msg");
            int friendCount = home.getNotify("_key_friend");
            count += msgCount > 0 ? msgCount : 0;
            count += friendCount > 0 ? friendCount : 0;
        }
        setChatRedMarkCount(count);
    }

    @Override
    protected void onDestroy() {
        // Unregisters everything before super.onDestroy so that no callback reaches the page after
        // it is torn down.
        if (mReceiver != null) {
            getContext().unregisterReceiver(mReceiver);
        }
        CommentListener.getInstance(mContext).unregisterCommentListener(this);
        mCurrentUserInfos.unregisterOnUserInfosChangedListener(this);
        if (mVoiceIcon != null) {
            mVoiceIcon.destory();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        mHome.setHomeBubbleFunction(0);
        super.onResume();
    }

}
