/*
 * Shows a profile page for one user, picked by the id in the Intent, and offers actions that
 * depend on how that user relates to the signed-in account. onCreate runs a fixed chain: view
 * lookup, listeners, data resolution, UI setup, then messaging setup. initData resolves mFriend or
 * mMember from the local database and sets mFriendType, which decides the button labels and
 * actions. Friend requests and approvals go through the GoRoute message sender, and
 * mCurrentSendMsgType tells its callbacks which action finished. Reporting, blacklisting, deleting
 * and user search use request objects whose listeners return to the UI thread with runOnUiThread.
 */
package net.calviza.taldevel.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import net.calviza.taldevel.R;
import net.calviza.taldevel.StaticTemporaryData;
import net.calviza.taldevel.background.ContactsWorker;
import net.calviza.taldevel.bean.Friend;
import net.calviza.taldevel.bean.ImageZoom;
import net.calviza.taldevel.bean.MobileContactsInfo;
import net.calviza.taldevel.bean.PublishedContent;
import net.calviza.taldevel.bean.PublishedContentServer;
import net.calviza.taldevel.business.SessionContacts;
import net.calviza.taldevel.dao.FriendDao;
import net.calviza.taldevel.dao.MemberInfoDao;
import net.calviza.taldevel.dao.NewFriendDao;
import net.calviza.taldevel.db.FriendTable;
import net.calviza.taldevel.db.MemberInfoTable;
import net.calviza.taldevel.dialog.CancelOrOkDialog;
import net.calviza.taldevel.dialog.GoProgressDialog;
import net.calviza.taldevel.gocache.BitmapCache;
import net.calviza.taldevel.goroute.GoRoute;
import net.calviza.taldevel.goroute.MessageSender;
import net.calviza.taldevel.message.ContactMessage;
import net.calviza.taldevel.message.GoRouteMessage;
import net.calviza.taldevel.provider.CurrentUserInfos;
import net.calviza.taldevel.provider.UserIconHelper;
import net.calviza.taldevel.request.PostDeleteContact;
import net.calviza.taldevel.request.PostFriendBlack;
import net.calviza.taldevel.request.PostFriendPublishedContent;
import net.calviza.taldevel.request.PostReportUser;
import net.calviza.taldevel.request.PostSearchUserInfo;
import net.calviza.taldevel.utils.Const;
import net.calviza.taldevel.utils.DateStyle;
import net.calviza.taldevel.utils.DateUtil;
import net.calviza.taldevel.utils.Debuger;
import net.calviza.taldevel.utils.ToastUtil;
import net.calviza.taldevel.utils.Tools;
import net.calviza.taldevel.utils.UIHelper;
import net.calviza.taldevel.volley.GoNetworkImageView;
import net.calviza.taldevel.volley.GoVolley;

import org.json.JSONArray;
import org.json.JSONObject;
import net.calviza.taldevel.db.SessionTable;

/**
 * Serves as the click listener for the three content slots and the avatar, and as the
 * send-completion listener for the message sender obtained in initSend.
 */
public class FriendInfoActivity extends BaseActivity implements
        MessageSender.OnSendMessageCompletedListener, View.OnClickListener {

    /**
     * Intent extra holding one of the SOURCE_* values below. When the extra is missing it reads as
     * 0, which matches no case in initData, so mFriendType stays 0.
     */
    public static final String EXTRA_KEY_SOURCE = "extra_key_source";
    public static final int SOURCE_FRIEND = 1;
    public static final int SOURCE_NEW_FRIEND = 2;
    public static final int SOURCE_GROUP_MEMBER = 3;
    public static final int SOURCE_TEMPORARY_FRIEND = 4;
    public static final int SOURCE_USER = 5;
    public static final int SOURCE_SEARCH = 6;
    public static final int SOURCE_GO_BAR = 7;

    /**
     * Intent extra holding the profile's user id. On most paths it is parsed with Long.valueOf, so
     * it must be a decimal number string.
     */
    public static final String EXTRA_KEY_FRIEND_ID = "extra_key_friend_id";

    /**
     * Internal classification chosen in initData. These values are only compared for equality, so
     * their numeric order has no effect.
     */
    private static final int TYPE_FRIEND = 1;
    private static final int TYPE_NON_MEMBER = 2;
    private static final int TYPE_TEMPORARY_FRIEND = 3;
    private static final int TYPE_NEW_FRIEND = 5;
    private static final int TYPE_USER = 4;

    /**
     * Values for mCurrentSendMsgType, which records which message-sender action is waiting for a
     * callback.
     */
    private static final int MSG_TYPE_REQUEST_AS_FRIEND = 1;
    private static final int MSG_TYPE_AGREE_AS_FRIEND = 2;
    private RelativeLayout mHeadLaout;
    private ImageButton mBack;
    private GoNetworkImageView mIcon;
    private TextView mName;
    private TextView mPersonalitySignature;
    private Button mButtonOne;
    private Button mButtonTwo;

    private View mVLoadingRoot;
    private View mVPublishDataLoadingRoot;
    private View mVContentRoot;
    private ProgressBar mVLoadingBar;
    private ProgressBar mVPublishDataLoadingBar;
    private TextView mVLoadingText;
    private TextView mVPublishDataLoadingText;
    private View mVNoData;
    private View mVData;
    private View mVMoreContent;
    private View mVNoPublishDataLogo;

    private View mVOneData;
    private GoNetworkImageView mVOneIcon;
    private TextView mVOneTitle;
    private TextView mVOneGroupName;
    private TextView mVOneTime;

    private View mVTwoData;
    private GoNetworkImageView mVTwoIcon;
    private TextView mVTwoTitle;
    private TextView mVTwoGroupName;
    private TextView mVTwoTime;

    private View mVThreeData;
    private GoNetworkImageView mVThreeIcon;
    private TextView mVThreeTitle;
    private TextView mVThreeGroupName;
    private TextView mVThreeTime;

    /**
     * Copied from EXTRA_KEY_SOURCE in initData. Together with the database lookups it selects
     * mFriendType.
     */
    private int mSource;
    private String mFriendId;
    /**
     * Stays 0 when the id is empty or the source is unknown. initUi then takes its default branch
     * and leaves the buttons untouched.
     */
    private int mFriendType;
    /**
     * Set only when a friend row exists for the current user and this id. The TYPE_FRIEND UI reads
     * it and nothing else.
     */
    private Friend mFriend = null;
    /**
     * Member row from the local member table, and may be null. The search listener replaces it
     * after a successful lookup, and the non-friend button handlers check it at click time.
     */
    private MemberInfoTable mMember = null;

    private GoRoute mRoute = null;
    private MessageSender mSender = null;
    private GoProgressDialog mProgressDialog;
    private CancelOrOkDialog mDeleteDialog;
    /**
     * Set just before each sendMessage call. Only the last value counts, so a second send before
     * the first callback would redirect how the first result is handled.
     */
    private int mCurrentSendMsgType;
    private CurrentUserInfos mCurrentUserInfos;
    /**
     * Created in initData for every type except TYPE_USER. mPostHandler reads its result and code
     * when INIT_WHAT arrives.
     */
    private PostFriendPublishedContent mPost;
    /**
     * Download base URL that showTravelNoteIcon prepends to relative icon paths.
     */
    private String mFileUrlBase;
    private RequestQueue mQueue;
    private ImageLoader mImageLoader;
    private UserIconHelper mUserIconHelper;

    /**
     * Set true only by loadingNonFriendInfo. Search failures show text on screen only while this
     * is set; otherwise they change nothing.
     */
    private boolean isLoadingUserInfo = false;

    /**
     * Handles the user search started by postUserInfo. Each failure path reports a distinct code
     * in parentheses: the server status, 0 for an empty list, 1 for a missing database row, 2 for
     * any exception, 3 for a network error.
     */
    private PostSearchUserInfo.OnSearchListener mLoadingNonFriendInfoListener =
            new PostSearchUserInfo.OnSearchListener() {
                @Override
                public void onSearchResult(String friendId, JSONObject result) {
                    int status = 0;
                    try {
                        // getInt throws if "status" is missing or not a number, and the catch
                        // below turns that into code 2.
                        status = result.getInt("status");
                        if (status != 1) {
                            Debuger.logD(TAG, "SearchContact respond status error : " + status);
                            // The server status goes into the failure text, so a status of 5 shows
                            // "(5)".
                            loadingFailedNonFriendInfo("加载失败(" + status + ")");
                            return;
                        }

                        // The parsed list is used only to check that at least one user came back.
                        // The profile itself is read back from the member table just below.
                        String myId = "" + mCurrentUserInfos.getId();
                        JSONArray contacts = (JSONArray) result.get("item");
                        List<MobileContactsInfo> list = SessionContacts.getInstance().
                                parseSearchUserInfoResult(myId, contacts);
                        int size = list.size();
                        if (size < 1) {
                            loadingFailedNonFriendInfo("加载失败(0)");
                            return;
                        }

                    /* Load user information from database. */
                        mMember = MemberInfoDao.getInstance().query(mFriendId, 0);
                        // A row missing locally despite a non-empty search result counts as
                        // failure code 1.
                        if (mMember == null) {
                            loadingFailedNonFriendInfo("加载失败(1)");
                        } else {
                            // showNonFriendInfo posts to the UI thread itself, so calling it from
                            // this callback is fine.
                            showNonFriendInfo(mMember);
                        }
                    } catch (Exception e) {
                        // Also catches a ClassCastException when "item" is not a JSONArray, as
                        // well as any exception thrown by the parser or the DAO.
                        loadingFailedNonFriendInfo("加载失败(2)");
                    }
                }

                @Override
                public void onSearchError(String friendId, VolleyError error) {
                    Debuger.logD(TAG, "SearchContact request error : " + error
                            + ", friendId=" + friendId);
                    // Network or HTTP failures from Volley end here as code 3.
                    loadingFailedNonFriendInfo("加载失败(3)");
                }
            };

    /**
     * One instance is reused for every blacklist action, and joinInBlacklist replaces its listener
     * before each execute.
     */
    private PostFriendBlack postFriendBlack;

    /**
     * Created while the activity is constructed, so it posts to the main thread's looper and may
     * touch views. Only PostFriendPublishedContent.INIT_WHAT is handled; it carries the result held by mPost.
     */
    Handler mPostHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Ignores every other message code.
            if (msg.what == PostFriendPublishedContent.INIT_WHAT) {
                List<PublishedContentServer> mPublishedContentServer = mPost.getResult();
                int code = mPost.getCode();

                // Content is shown only when the request code is 1 and the list is non-empty.
                // Anything else shows the no-content logo and hides the loading area.
                if (code == 1 && mPublishedContentServer != null
                        && !mPublishedContentServer.isEmpty()) {
                    List<PublishedContent> list = new ArrayList<>();
                    for (PublishedContentServer p : mPublishedContentServer) {
                        // Only entries of type 1 are converted and kept. Entries of other types
                        // are dropped before counting, so they never fill a slot or count toward
                        // the "more" link.
                        if (p.getType() == 1) {
                            PublishedContent mTravelsData = PublishedContentServer.getTravelsContent(p);
                            list.add(mTravelsData);
                        }

                    }
                    // A server list that held no type-1 entries is handled the same way as an
                    // empty one.
                    if (list.isEmpty()) {
                        mVNoPublishDataLogo.setVisibility(View.VISIBLE);
                        mVPublishDataLoadingRoot.setVisibility(View.GONE);
                        return;
                    }
                    //have data
                    mVContentRoot.setBackgroundColor(Color.rgb(242, 243, 247));
                    mVData.setVisibility(View.VISIBLE);
                    mVNoData.setVisibility(View.GONE);
                    int mDataSize = list.size();
                    // Fills at most the first three slots in order. For example, four kept entries
                    // fill slots 0, 1 and 2, and the fourth only triggers the "more" link below.
                    for (int i = 0; i < mDataSize; i++) {
                        if (i < 3) {
                            showPublishedContentData(list.get(i), i);
                        } else {
                            break;
                        }
                    }
                    // The link opens FriendPublishedContentActivity for the full list. It is shown
                    // only when more than three entries survived filtering.
                    if (mDataSize > 3) {
                        mVMoreContent.setVisibility(View.VISIBLE);
                    }
                } else {
                    mVNoPublishDataLogo.setVisibility(View.VISIBLE);
                    mVPublishDataLoadingRoot.setVisibility(View.GONE);
                }
            }

        }
    };


    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_friend_info);
        // The order matters. setListener and initData need the views found here, initUi relies on
        // the mFriendType set by initData, and mRoute and mSender exist only after initSend, so
        // button callbacks that use them work only once onCreate has finished.
        initViews();
        setListener();
        initData();
        initUi();
        initSend();
    }

    private void initViews() {
        mHeadLaout = (RelativeLayout) findViewById(R.id.head_layout);
        mBack = (ImageButton) findViewById(R.id.headLeftImage);
        mIcon = (GoNetworkImageView) findViewById(R.id.icon);
        mName = (TextView) findViewById(R.id.name);
        mPersonalitySignature = (TextView) findViewById(R.id.signature);

        mButtonOne = (Button) findViewById(R.id.button_one);
        mButtonTwo = (Button) findViewById(R.id.button_two);
        mVLoadingRoot = findViewById(R.id.loading_root);
        mVLoadingBar = (ProgressBar) findViewById(R.id.loading_bar);
        mVLoadingText = (TextView) findViewById(R.id.loading_text);

        mVPublishDataLoadingRoot = findViewById(R.id.publish_data_loading_root);
        mVPublishDataLoadingBar = (ProgressBar) findViewById(R.id.publish_data_loading_bar);
        mVPublishDataLoadingText = (TextView) findViewById(R.id.publish_data_loading_text);
        mVNoPublishDataLogo = findViewById(R.id.iv_no_publish_data);

        mVContentRoot = findViewById(R.id.content_root);

        mVData = findViewById(R.id.data);
        mVNoData = findViewById(R.id.no_data);
        mVMoreContent = findViewById(R.id.more_content);

        mVOneData = findViewById(R.id.one_data);
        mVOneIcon = (GoNetworkImageView) findViewById(R.id.one_icon);
        mVOneTitle = (TextView) findViewById(R.id.one_title);
        mVOneGroupName = (TextView) findViewById(R.id.one_group_name);
        mVOneTime = (TextView) findViewById(R.id.one_time);

        mVTwoData = findViewById(R.id.two_data);
        mVTwoIcon = (GoNetworkImageView) findViewById(R.id.two_icon);
        mVTwoTitle = (TextView) findViewById(R.id.two_title);
        mVTwoGroupName = (TextView) findViewById(R.id.two_group_name);
        mVTwoTime = (TextView) findViewById(R.id.two_time);

        mVThreeData = findViewById(R.id.three_data);
        mVThreeIcon = (GoNetworkImageView) findViewById(R.id.three_icon);
        mVThreeTitle = (TextView) findViewById(R.id.three_title);
        mVThreeGroupName = (TextView) findViewById(R.id.three_group_name);
        mVThreeTime = (TextView) findViewById(R.id.three_time);

        mIcon.setOnClickListener(this);
        // The header height is 150 units scaled by Tools.getScaleHeight. A factor of 2.0, for
        // example, gives 300 pixels.
        float scaleW = Tools.getScaleHeight(FriendInfoActivity.this);
        int headLayoutHeight = (int) (150 * scaleW);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, headLayoutHeight);
        mHeadLaout.setLayoutParams(params);

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void setListener() {
        // Back simply finishes. The two action buttons get their handlers later, in the initUiFor*
        // methods.
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Passes the same friend id on, so the list screen loads content for this user.
        mVMoreContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(FriendInfoActivity.this, FriendPublishedContentActivity.class);
                mIntent.putExtra(EXTRA_KEY_FRIEND_ID, mFriendId);
                startActivity(mIntent);
            }
        });

        // Clicks on these slots go to onClick, which reads the content id stored as each view's
        // tag.
        mVOneData.setOnClickListener(this);
        mVTwoData.setOnClickListener(this);
        mVThreeData.setOnClickListener(this);

    }

    private void initData() {
        postFriendBlack = new PostFriendBlack();
        // Sets up networking helpers first, because they are needed even when the id turns out to
        // be empty.
        mQueue = GoVolley.getRequestQueue();
        mFileUrlBase = GoRoute.getsInstance(getApplicationContext())
                .getDownloadURL();
        mImageLoader = new ImageLoader(mQueue, BitmapCache.getInstace());
        mUserIconHelper = UserIconHelper.getInstance(this);


        /* Get source type, and get friend id. */
        Intent intent = getIntent();
        mSource = intent.getIntExtra(EXTRA_KEY_SOURCE, 0);
        mFriendId = intent.getStringExtra(EXTRA_KEY_FRIEND_ID);
        // With no id, the header is blanked and both buttons are hidden. The early return leaves
        // mCurrentUserInfos unset and mFriendType at 0, so nothing below, and no branch in initUi,
        // runs.
        if (Tools.isEmpty(mFriendId)) {
            mName.setText("");
            mPersonalitySignature.setText("");
            mButtonOne.setVisibility(View.GONE);
            mButtonTwo.setVisibility(View.GONE);
            return;
        }

        mCurrentUserInfos = CurrentUserInfos.getInstance(this);
        String myId = "" + mCurrentUserInfos.getId();

        // Each source picks a type. An existing friend row always wins except for
        // SOURCE_TEMPORARY_FRIEND and SOURCE_USER. Viewing one's own id from a group, the go-bar
        // or a search gives TYPE_USER.
        switch (mSource) {
            // A friend source whose friend row is gone falls back to the member table as a
            // non-friend.
            case SOURCE_FRIEND:
                mFriend = FriendDao.getInstance().queryFriend(myId, mFriendId);
                if (mFriend != null) {
                    mFriendType = TYPE_FRIEND;
                    break;
                }
                mMember = MemberInfoDao.getInstance().query(mFriendId, 0);
                mFriendType = TYPE_NON_MEMBER;
                break;
            // A new-friend source without a friend row becomes TYPE_NEW_FRIEND, so its buttons
            // offer approval and blacklisting.
            case SOURCE_NEW_FRIEND:
                mFriend = FriendDao.getInstance().queryFriend(myId, mFriendId);
                if (mFriend != null) {
                    mFriendType = TYPE_FRIEND;
                    break;
                }
                mMember = MemberInfoDao.getInstance().query(mFriendId, 0);
                mFriendType = TYPE_NEW_FRIEND;
                break;
            // Group member and go-bar share one path: own id first, then friend row, then member
            // table.
            case SOURCE_GROUP_MEMBER:
            case SOURCE_GO_BAR:
                if (myId.equals(mFriendId)) {
                    mMember = MemberInfoDao.getInstance().query(mFriendId, 0);
                    mFriendType = TYPE_USER;
                    break;
                }
                mFriend = FriendDao.getInstance().queryFriend(myId, mFriendId);
                if (mFriend != null) {
                    mFriendType = TYPE_FRIEND;
                    break;
                }
                mMember = MemberInfoDao.getInstance().query(mFriendId, 0);
                mFriendType = TYPE_NON_MEMBER;
                break;
            // Always treated as temporary, with no friend-row check.
            case SOURCE_TEMPORARY_FRIEND:
                mMember = MemberInfoDao.getInstance().query(mFriendId, 0);
                mFriendType = TYPE_TEMPORARY_FRIEND;
                break;
            // Always treated as the current user, with no comparison against myId.
            case SOURCE_USER:
                mMember = MemberInfoDao.getInstance().query(mFriendId, 0);
                mFriendType = TYPE_USER;
                break;
            // Same resolution order as the group-member path.
            case SOURCE_SEARCH:
                if (myId.equals(mFriendId)) {
                    mMember = MemberInfoDao.getInstance().query(mFriendId, 0);
                    mFriendType = TYPE_USER;
                    break;
                }
                mFriend = FriendDao.getInstance().queryFriend(myId, mFriendId);
                if (mFriend != null) {
                    mFriendType = TYPE_FRIEND;
                    break;
                }
                mMember = MemberInfoDao.getInstance().query(mFriendId, 0);
                mFriendType = TYPE_NON_MEMBER;
                break;
            default:
                break;
        }
        // Runs for every type except TYPE_USER, including the unknown-source type 0. Long.valueOf
        // throws NumberFormatException when the id is not numeric.
        if (mFriendType != TYPE_USER) {
            long memberId = Long.valueOf(mFriendId);
            mPost = new PostFriendPublishedContent(memberId, mPostHandler);
            mVNoData.setVisibility(View.VISIBLE);
        } else {
            mVNoData.setVisibility(View.GONE);
        }
        // Every non-friend type, including TYPE_USER, starts a search. On success its result
        // refreshes the header through showNonFriendInfo.
        if (mFriendType != TYPE_FRIEND) {
            postUserInfo();
        }
    }

    private void initUi() {
        // Type 0, from an unknown source, falls to default and leaves the button labels and
        // handlers at their layout defaults.
        switch (mFriendType) {
            case TYPE_FRIEND:
                initUiForFriend(mFriend);
                break;
            case TYPE_NON_MEMBER:
                initUiForNonFriend();
                break;
            case TYPE_TEMPORARY_FRIEND:
                initUiForTemporaryFriend(mMember);
                break;
            case TYPE_NEW_FRIEND:
                initUiForNewFriend(mMember);
                break;
            case TYPE_USER:
                initUiForUser(mMember);
                break;
            default:
                break;
        }
    }

    /**
     * Delegates to UserIconHelper, which decides how to show the icon for the given id and URI.
     */
    private void setUserIcon(String id, String uri) {
        mUserIconHelper.showUserIcon(mIcon, id, uri);
    }

    /**
     * Needs mFriend non-null, which initData guarantees whenever it sets TYPE_FRIEND.
     */
    private void initUiForFriend(final Friend friend) {
        mName.setText(mFriend.getName());
        mPersonalitySignature.setText(friend.getSignature());
        setUserIcon(friend.getFriendId(), friend.getIcon());

        mButtonOne.setText(R.string.initiate_chat);
        mButtonOne.setBackgroundResource(R.drawable.widget_round_btn_blue);
        mButtonTwo.setText(R.string.unfriend);
        mButtonTwo.setBackgroundResource(R.drawable.widget_round_btn_red);
        mButtonOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens a single-session chat with this id and finishes, so Back from the chat
                // does not return to this page.
                UIHelper.showChat(FriendInfoActivity.this, mFriendId,
                        SessionTable.SESSION_TYPE_SINGLE, "", "");
                finish();
            }
        });
        mButtonTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing first discards any cached dialog, so the confirmation text is rebuilt
                // from the name currently shown.
                closeDeleteDialog();
                showDeleteDialog();
            }
        });
    }

    /**
     * Reads member directly, as passed in by initUi from mMember.
     */
    private void initUiForTemporaryFriend(final MemberInfoTable member) {
        mName.setText(member.getName());
        mPersonalitySignature.setText(member.getSign());
        setUserIcon(member.getMemberId(), member.getIcon());

        mButtonOne.setText(R.string.add_as_friend);
        mButtonOne.setBackgroundResource(R.drawable.widget_round_btn_yellow_green);
        mButtonTwo.setText(R.string.report);
        mButtonTwo.setBackgroundResource(R.drawable.widget_round_btn_blue);
        mButtonOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends fixed request text as addFrinedMsg, and the current user's nickname and
                // icon as remark and icon.
                String myId = "" + mCurrentUserInfos.getId();
                String remarks = "对方请求添加你为朋友";
                String name = mCurrentUserInfos.getNickName();
                String icon = mCurrentUserInfos.getUserIconUri();
                requestAsFriend(myId, member.getMemberId(), remarks, name, icon);
            }
        });
        mButtonTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportMember();
            }
        });
    }

    /**
     * Approval sends an agree message for this member. The success callback then reads mMember,
     * the same object passed here, to store the friendship.
     */
    private void initUiForNewFriend(final MemberInfoTable member) {
        mName.setText(member.getName());
        mPersonalitySignature.setText(member.getSign());
        setUserIcon(member.getMemberId(), member.getIcon());

        mButtonOne.setText(R.string.passes_validation);
        mButtonOne.setBackgroundResource(R.drawable.widget_round_btn_yellow_green);
        mButtonTwo.setText(R.string.join_in_blacklist);
        mButtonTwo.setBackgroundResource(R.drawable.widget_round_btn_blue);
        mButtonOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // agreeAddFriend shows a progress dialog that stays open until an Internet send
                // callback closes it.
                agreeAddFriend(member.getMemberId());
            }
        });
        mButtonTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                joinInBlacklist();
            }
        });
    }

    /**
     * Viewing oneself offers no actions, so both buttons are hidden.
     */
    private void initUiForUser(final MemberInfoTable member) {
        mName.setText(member.getName());
        mPersonalitySignature.setText(member.getSign());
        setUserIcon(member.getMemberId(), member.getIcon());

        mButtonOne.setVisibility(View.GONE);
        mButtonTwo.setVisibility(View.GONE);
    }

    /**
     * Handlers check mMember when clicked rather than now, so they start working once the search
     * fills it in. Clicks before then do nothing.
     */
    private void initUiForNonFriend() {
        mButtonOne.setText(R.string.dialogue_immediately);
        mButtonOne.setBackgroundResource(R.drawable.widget_round_btn_blue);
        mButtonTwo.setText(R.string.add_as_friend);
        mButtonTwo.setBackgroundResource(R.drawable.widget_round_btn_yellow_green);
        mButtonOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMember != null) {
                    UIHelper.showChat(FriendInfoActivity.this, mMember.getMemberId(),
                            SessionTable.SESSION_TYPE_TEMP, "", "");
                    finish();
                }
            }
        });
        mButtonTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMember != null) {
                    String myId = "" + mCurrentUserInfos.getId();
                    String remarks = "对方请求添加你为朋友";
                    String name = mCurrentUserInfos.getNickName();
                    String icon = mCurrentUserInfos.getUserIconUri();
                    requestAsFriend(myId, mMember.getMemberId(), remarks, name, icon);
                }
            }
        });

        // With no local row, the loading view is shown while the search runs. Otherwise the stored
        // row is displayed right away.
        if (mMember == null) {
            loadingNonFriendInfo();
        } else {
            showNonFriendInfo(mMember);
        }
    }

    /**
     * Blanks the header and hides the content until the search listener calls showNonFriendInfo or
     * loadingFailedNonFriendInfo.
     */
    private void loadingNonFriendInfo() {
        isLoadingUserInfo = true;

        mVLoadingRoot.setVisibility(View.VISIBLE);
        mVLoadingBar.setVisibility(View.VISIBLE);
        mVLoadingText.setText(R.string.loading);
        mVContentRoot.setVisibility(View.GONE);
        mName.setText("");
        mPersonalitySignature.setText("");
        // A null id with an empty URI asks the icon helper for its default icon state.
        setUserIcon(null, "");

        postUserInfo();
    }

    /**
     * Needs mCurrentUserInfos, which initData sets only after confirming the id is non-empty. The
     * id must also be numeric for Long.valueOf.
     */
    private void postUserInfo() {
        long myId = mCurrentUserInfos.getId();
        long friendId = Long.valueOf(mFriendId);
        String token = mCurrentUserInfos.getCurrentToken();
        PostSearchUserInfo search = new PostSearchUserInfo(myId, token, friendId);
        search.setOnSearchListener(mLoadingNonFriendInfoListener);
        search.execute();
    }

    /**
     * Posts to the UI thread so the search callbacks can call it from any thread.
     */
    private void loadingFailedNonFriendInfo(final String loading) {
        FriendInfoActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Failures are shown only in the loading state. For other types a failed
                // background refresh leaves the already-displayed profile unchanged.
                if (!isLoadingUserInfo) {
                    return;
                }
                // Skips view updates once the activity is finishing.
                if (FriendInfoActivity.this.isFinishing()) {
                    return;
                }

                mVLoadingBar.setVisibility(View.GONE);
                mVLoadingText.setText(loading);
            }
        });
    }

    /**
     * Has no isLoadingUserInfo check, so successful searches also refresh the header for the
     * temporary, new-friend and user types.
     */
    private void showNonFriendInfo(final MemberInfoTable member) {
        FriendInfoActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (FriendInfoActivity.this.isFinishing()) {
                    return;
                }

                mVLoadingRoot.setVisibility(View.GONE);
                mVContentRoot.setVisibility(View.VISIBLE);
                mName.setText(member.getName());
                mPersonalitySignature.setText(member.getSign());
                setUserIcon(member.getMemberId(), member.getIcon());
            }
        });
    }

    /**
     * Does nothing but show a toast when initSend could not get a sender. Otherwise a progress
     * dialog stays up until onSendErrorInInernet or onSendSuccessInInernet.
     */
    private void requestAsFriend(String myId, String memberId,
                                 String addFrinedMsg, String remark, String icon) {
        if (mSender == null) {
            ToastUtil.makeText("加好友请求失败！");
            return;
        }
        closeDialog();
        showDialog("正在请求...");
        // Must be set before sendMessage, because the callbacks pick their toast and follow-up
        // from this field.
        mCurrentSendMsgType = MSG_TYPE_REQUEST_AS_FRIEND;
        ContactMessage msg = ContactMessage.obtainRequestAddFriendMsg(myId, memberId, addFrinedMsg, remark,
                icon);
        mSender.sendMessage(GoRouteMessage.obtain(msg));
    }

    /**
     * Sends the current user's nickname and icon with the approval. On success,
     * onSendSuccessInInernet also writes the friendship to local tables.
     */
    public void agreeAddFriend(String friendId) {
        if (mSender == null) {
            ToastUtil.makeText("验证失败！");
            return;
        }
        closeDialog();
        showDialog("正在加载...");
        mCurrentSendMsgType = MSG_TYPE_AGREE_AS_FRIEND;
        String myId = "" + mCurrentUserInfos.getId();
        String remarks = mCurrentUserInfos.getNickName();
        String icon = mCurrentUserInfos.getUserIconUri();
        ContactMessage contactMessage = ContactMessage.obtainAgreeAddFriendMsg(myId,
                friendId, remarks, icon);
        mSender.sendMessage(GoRouteMessage.obtain(contactMessage));
    }

    /**
     * The report goes over HTTP rather than through the message sender. onResult shows the success
     * toast whenever the request completes, without reading the result.
     */
    private void reportMember() {
        closeDialog();
        showDialog("正在处理...");
        long id = mCurrentUserInfos.getId();
        String token = CurrentUserInfos.getInstance(getApplicationContext()).getCurrentToken();
        PostReportUser report = new PostReportUser(id, token, Long.valueOf(mFriendId));
        report.setOnResultListener(new PostReportUser.OnResultListener() {
            @Override
            public void onResult(String uid, String memberId, JSONObject result) {
                FriendInfoActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        closeDialog();
                        ToastUtil.makeText("举报成功");
                    }
                });
            }

            @Override
            public void onError(String uid, String memberId, VolleyError error) {
                FriendInfoActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        closeDialog();
                        // The online state picks between two failure messages. This relies on
                        // mRoute having been set in initSend.
                        if (mRoute.isOnline()) {
                            ToastUtil.makeText("举报失败, 网络繁忙，请稍后再试");
                        } else {
                            ToastUtil.makeText("举报失败, 网络不可用，请检查网络再试");
                        }
                    }
                });
            }
        });
        report.execute();
    }

    /**
     * A status of 1 means success. Any other status is shown in the toast, and a parse failure of
     * the response shows code -100.
     */
    private void joinInBlacklist() {
        closeDialog();
        showDialog("正在处理...");

        postFriendBlack.setOnResultListener(new PostFriendBlack.OnResultListener() {
            @Override
            public void onResult(String uid, String friendId, JSONObject result) {
                try {
                    // final so the runnable below can include it in the failure toast.
                    final int status = result.getInt("status");
                    if (status == 1) {
                        FriendInfoActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                closeDialog();
                                ToastUtil.makeText("已加入黑名单");
                            }
                        });
                    } else {
                        FriendInfoActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                closeDialog();
                                ToastUtil.makeText("加入黑名单失败(" + status + ")");
                            }
                        });
                    }
                } catch (Exception e) {
                    FriendInfoActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            closeDialog();
                            ToastUtil.makeText("加入黑名单失败(-100)");
                        }
                    });
                }
            }

            @Override
            public void onError(String uid, String friendId, VolleyError error) {
                Debuger.logD(TAG, "joinInBlacklist: " + error.toString());
                FriendInfoActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        closeDialog();
                        if (mRoute.isOnline()) {
                            ToastUtil.makeText("加入黑名单失败, 网络繁忙，请稍后再试");
                        } else {
                            ToastUtil.makeText("加入黑名单失败, 网络不可用，请检查网络再试");
                        }
                    }
                });
            }
        });

        // The friend id is passed to execute, while the listener was set on the shared instance
        // just above.
        postFriendBlack.execute(mFriendId);
    }

    /**
     * getMessageSender may throw. The exception is swallowed and mSender left null, which
     * requestAsFriend and agreeAddFriend check for.
     */
    private void initSend() {
        mRoute = GoRoute.getsInstance(FriendInfoActivity.this);
        try {
            mSender = mRoute.getMessageSender(FriendInfoActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
            mSender = null;
        }
    }

    /**
     * Dismisses any open dialogs before the activity window goes away.
     */
    @Override
    protected void onDestroy() {
        closeDialog();
        closeDeleteDialog();
        super.onDestroy();
    }

    /**
     * Local send results are ignored. Only the Internet callbacks close the progress dialog.
     */
    @Override
    public void onSendErrorInLocal(int operType, String resultMsg, int type,
                                   Bundle b) {

    }

    /**
     * May arrive off the UI thread, so the dialog and toast work is posted with runOnUiThread.
     */
    @Override
    public void onSendErrorInInernet(int operType, String resultMsg, int type,
                                     Bundle b) {
        if (MSG_TYPE_REQUEST_AS_FRIEND == mCurrentSendMsgType) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    closeDialog();
                    ToastUtil.makeText("加好友请求失败！");
                }
            });
        } else if (MSG_TYPE_AGREE_AS_FRIEND == mCurrentSendMsgType) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    closeDialog();
                    ToastUtil.makeText("验证失败！");
                }
            });
        }

    }

    @Override
    public void onSendSuccessInLocal(String remoteId, int type) {
    }

    /**
     * Both branches finish the activity after success, so the page does not stay open with
     * outdated buttons.
     */
    @Override
    public void onSendSuccessInInernet(String remoteId, int type) {
        if (MSG_TYPE_REQUEST_AS_FRIEND == mCurrentSendMsgType) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    closeDialog();
                    ToastUtil.makeText("好友请求成功！");
                    finish();
                }
            });
        } else if (MSG_TYPE_AGREE_AS_FRIEND == mCurrentSendMsgType) {
            // The database writes run on the callback's thread, before the UI runnable is posted.
            addFriendToDatabase();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    closeDialog();
                    ToastUtil.makeText("验证成功！");
                    finish();
                }
            });
        }

    }

    /**
     * Needs mMember non-null, since the id comes from it. This holds on the new-friend path that
     * leads here.
     */
    private void addFriendToDatabase() {
        String myId = "" + mCurrentUserInfos.getId();
        String friendId = mMember.getMemberId();
        FriendTable friend = new FriendTable();
        friend.setFriendId(friendId);
        friend.setUid(myId);
        friend.setStatus(1);
        // Stores the friendship with status 1, marks the new-friend record through updateState,
        // and notifies ContactsWorker with the numeric values given here.
        FriendDao.getInstance().insert(friend);
        NewFriendDao.getInstance().updateState(myId, friendId,
                3, 1);
        ContactsWorker.getInstance(getApplicationContext()).onAddFriend(friendId, 256);
    }

    /**
     * closeDialog nulls the field, so a fresh dialog is created after every close. Callers close
     * first so at most one dialog is shown.
     */
    private void showDialog(String msg) {
        if (mProgressDialog == null) {
            mProgressDialog = new GoProgressDialog(this, false, false);
        }
        mProgressDialog.setProgressText(msg);
        mProgressDialog.show();
    }

    /**
     * cancel plus null lets showDialog build a new dialog next time.
     */
    private void closeDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.cancel();
            mProgressDialog = null;
        }
    }

    /**
     * Built once with the name shown at that moment. The listener acts only on the positive
     * button, so cancelling changes nothing.
     */
    private void showDeleteDialog() {
        if (mDeleteDialog == null) {
            String msg = "将联系人  " + mName.getText().toString() + "  解除";
            mDeleteDialog = new CancelOrOkDialog(context, msg, "解除",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                deleteFriend();
                            }
                        }
                    });
        }
        mDeleteDialog.show();
    }

    private void closeDeleteDialog() {
        if (mDeleteDialog != null) {
            mDeleteDialog.cancel();
            mDeleteDialog = null;
        }
    }

    /**
     * The local delete, the new-friend state update and the ContactsWorker notice happen only when
     * the server returns status 1. Any other status just shows a retry toast with that status.
     */
    private void deleteFriend() {
        closeDialog();
        showDialog("正在删除...");
        String id = "" + mCurrentUserInfos.getId();
        String token = CurrentUserInfos.getInstance(getApplicationContext()).getCurrentToken();
        // The current id is turned into a string above and parsed back to a long here.
        PostDeleteContact deleteContact = new PostDeleteContact(Long.valueOf(id), Long.valueOf(mFriendId), token);
        deleteContact.setOnDeletedListener(new PostDeleteContact.OnDeletedListener() {
            @Override
            public void onDeleted(int status, String uid, String friendId) {
                if (status == 1) {
                    FriendDao.getInstance().delete(uid, friendId);
                    NewFriendDao.getInstance().updateState(uid, friendId,
                            4, 1);
                    ContactsWorker.getInstance(getApplicationContext()).onDeleteFriend(friendId);
                    FriendInfoActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.makeText("删除成功");
                            closeDialog();
                            finish();
                        }
                    });
                } else {
                    final String msg = "网络繁忙，请稍后再试(" + status + ")";
                    FriendInfoActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.makeText(msg);
                            closeDialog();
                        }
                    });
                }
            }
        });
        deleteContact.execute();
    }


    /**
     * num picks one of three fixed slots. Values outside 0 to 2 match no case and change nothing.
     */
    private void showPublishedContentData(PublishedContent mContent, int num) {
        // The publish time is formatted as year-month-day hour-minute-second, then passed to
        // Tools.friendlyTime for display.
        String mDate = Tools.friendlyTime(DateUtil.toString(mContent.getPublishTime(), DateStyle.YYYY_MM_DD_HH_MM_SS));
        switch (num) {
            case 0:
                mVOneData.setVisibility(View.VISIBLE);
                // The content id is stored as the slot's tag, and onClick reads it back to build
                // the detail URL.
                mVOneData.setTag(mContent.getId());
                mVOneTitle.setText(mContent.getTitle());
                mVOneGroupName.setText(mContent.getNickname());
                mVOneTime.setText(mDate);
                showTravelNoteIcon(mVOneIcon, mContent.getIcon());
                break;
            case 1:
                mVTwoData.setVisibility(View.VISIBLE);
                mVTwoData.setTag(mContent.getId());
                mVTwoTitle.setText(mContent.getTitle());
                mVTwoGroupName.setText(mContent.getNickname());
                mVTwoTime.setText(mDate);
                showTravelNoteIcon(mVTwoIcon, mContent.getIcon());
                break;
            case 2:
                mVThreeData.setVisibility(View.VISIBLE);
                mVThreeData.setTag(mContent.getId());
                mVThreeTitle.setText(mContent.getTitle());
                mVThreeGroupName.setText(mContent.getNickname());
                mVThreeTime.setText(mDate);
                showTravelNoteIcon(mVThreeIcon, mContent.getIcon());
                break;
        }
    }

    /**
     * The default user icon serves as both the placeholder and the error image. Any exception
     * during setup is printed and ignored.
     */
    private void showTravelNoteIcon(GoNetworkImageView iv, String url) {
        try {
            iv.setDefaultBitmap(StaticTemporaryData.getInstance().getDefaultUserIcon());
            iv.setErrorBitmap(StaticTemporaryData.getInstance().getDefaultUserIcon());
            iv.setImageType(GoNetworkImageView.IMAGE_TYPE_DEFAULT);
            // An empty URL is passed through unchanged. Otherwise the download base is prepended,
            // so "a/b.jpg" becomes mFileUrlBase + "a/b.jpg".
            iv.setImageUrl(Tools.isEmpty(url) ? url : mFileUrlBase + url,
                    UserIconHelper.getInstance(FriendInfoActivity.this).getImageLoader());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Slot clicks read the tag set in showPublishedContentData, and avatar clicks open the
     * full-size icon.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.one_data:
                String oneId = view.getTag().toString();
                showGoBrowserPage(oneId);
                break;
            case R.id.two_data:
                String twoId = view.getTag().toString();
                showGoBrowserPage(twoId);
                break;
            case R.id.three_data:
                String threeId = view.getTag().toString();
                showGoBrowserPage(threeId);
                break;
            case R.id.icon:
                skipUserAvator();
                break;
        }
    }

    /**
     * Builds the detail URL from the go-bar base, so id 42 gives GO_BAR_URL +
     * "detail?id=42&type=1".
     */
    private void showGoBrowserPage(String id) {
        String url = Const.GO_BAR_URL + "detail?id=" + id;
        url += "&type=1";
        UIHelper.showGoBrowserPage(this, url);
    }

    /**
     * Reads the member row fresh from the database and does nothing when none exists. The icon
     * path is prefixed with the route's download URL and shown as a single-image list.
     */
    public void skipUserAvator() {
        MemberInfoDao mDao = MemberInfoDao.getInstance();
        MemberInfoTable mItem = mDao.query(mFriendId, 0);
        if (mItem != null) {
            String path = mItem.getIcon();
            path = mRoute.getDownloadURL() + path;
            ArrayList<ImageZoom> list = new ArrayList<>();
            ImageZoom mImageZoom = new ImageZoom();
            mImageZoom.setNetImageUrl(path);
            mImageZoom.setIsLocal(1);
            mImageZoom.setIsGif(0);
            list.add(mImageZoom);
            UIHelper.showImagePaper(this, list);
        }
    }

}
