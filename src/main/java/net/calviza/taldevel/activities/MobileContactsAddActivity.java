/*
 * Finds which of the phone's address-book numbers belong to users of the service and lets the user
 * add them as friends, view them, or invite them by SMS. Contacts are read off the UI thread, and
 * reading is retried while the book is empty or permission is missing. The numbers are then posted
 * to the server, and the reply sets each contact's type, which decides its place in the adapter's
 * list. Friend requests go out through the GoRoute message sender, whose callbacks come back to
 * this activity. A registered ContactsObserver keeps types current while the screen is open and
 * must be unregistered in onDestroy.
 */
package net.calviza.taldevel.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.calviza.taldevel.R;
import net.calviza.taldevel.adapter.MobileContactsAddAdapter;
import net.calviza.taldevel.background.BackgroundWorker;
import net.calviza.taldevel.background.BaseThread;
import net.calviza.taldevel.background.ContactsObserver;
import net.calviza.taldevel.background.ContactsWorker;
import net.calviza.taldevel.bean.MobileContactsInfo;
import net.calviza.taldevel.business.SessionContacts;
import net.calviza.taldevel.dialog.GoProgressDialog;
import net.calviza.taldevel.goroute.GoRoute;
import net.calviza.taldevel.goroute.MessageSender;
import net.calviza.taldevel.message.ContactMessage;
import net.calviza.taldevel.message.GoRouteMessage;
import net.calviza.taldevel.provider.CurrentUserInfos;
import net.calviza.taldevel.request.PostInviteInstallation;
import net.calviza.taldevel.request.PostMobileContacts;
import net.calviza.taldevel.request.PostSearchUserInfo;
import net.calviza.taldevel.sort.MobileContactsInfoComparator;
import net.calviza.taldevel.utils.Debuger;
import net.calviza.taldevel.utils.ToastUtil;
import net.calviza.taldevel.utils.Tools;
import net.calviza.taldevel.utils.UIHelper;
import net.calviza.taldevel.volley.GoRequestError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加手机通讯录中的好友
 */
public class MobileContactsAddActivity extends BaseActivity implements MessageSender.OnSendMessageCompletedListener {
    /**
     * Message codes for mHandler's two-round read: each WAIT code starts a contacts read, and the
     * matching FINISHED code handles its result.
     */
    private static final int WHAT_VALUE_MOBILE_CONTACTS_PERMISSION_WAIT_FIRST = 101;
    private static final int WHAT_VALUE_MOBILE_CONTACTS_PERMISSION_WAIT_SECOND = 102;
    private static final int WHAT_VALUE_MOBILE_CONTACTS_FIRST_INIT_FINISHED = 103;
    private static final int WHAT_VALUE_MOBILE_CONTACTS_SECOND_INIT_FINISHED = 104;

    /**
     * Delay in milliseconds, used both between mHandler rounds and between polls of
     * mGetPhoneContactsRunnable.
     */
    private static final int WHAT_TIME_MOBILE_CONTACTS = 3000;

    /**
     * On the sixth poll the contacts are read in full and shown, whether or not the probe found
     * any.
     */
    private static final int PHONE_CONTACTS_GET_COUNT_MAX = 6;

    private View mVLoadRoot;
    private ListView mVContactsList;
    private ImageButton mVBack;
    private RelativeLayout mHeadLaout;
    private TextView mVTitle;
    private ImageButton mVMore;
    /**
     * Keyed by phone number. searchMobileContacts sends exactly these keys to the server, and
     * parseMobileContactsResult writes type and member id back into the values found under the
     * returned numbers.
     */
    private Map<String, MobileContactsInfo> mMobileContactsMap;
    private GoProgressDialog mProgressDialog;

    /**
     * Makes sure the settings screen is opened at most once per activity instance, though the
     * permission toast still shows on every call.
     */
    private boolean hasRequestPermission = false;
    private SessionContacts mSessionContacts = SessionContacts.getInstance();
    private GoRoute mRoute = null;
    private MessageSender mSender = null;
    private MyContactsObserver mContactsObserver = null;

    private MobileContactsAddAdapter mAdapter;
    /**
     * Member id of the lookup now in flight. mScanInfoListener drops any success whose friendId
     * does not match, so a late reply cannot open the wrong profile.
     */
    private String mCurrentScanInfoFriendId = null;
    /**
     * Row that onSendSuccessInInernet marks with type 5 once the friend request is delivered.
     */
    private MobileContactsInfo mRequestAsFriendContactsInfo;
    /**
     * Row that changeHasInvite marks with type 4 after an invite succeeds.
     */
    private MobileContactsInfo mInviteContactsInfo;
    /**
     * Polling only reposts itself while the window has focus. onWindowFocusChanged restarts it
     * when focus comes back.
     */
    private boolean mWindowFocus = true;
    /**
     * Reset to 0 by getPhoneContacts before each polling run, so every run gets its own budget of
     * polls.
     */
    private int mPhoneContactsGetCount = 0;

    /**
     * Posted to BackgroundWorker's handler. Each run probes with the two-argument read, does the
     * full read only if the probe found contacts, and otherwise reposts after 3000 ms. The first
     * run goes at 0 ms, so runs 1 to 5 fall at 0, 3, 6, 9 and 12 s, and run 6 at about 15 s forces
     * a full read.
     */
    private Runnable mGetPhoneContactsRunnable = new Runnable() {
        @Override
        public void run() {
            // Stops the chain once the activity is finishing, because nothing else removes the
            // posted runnable.
            if( !isFinishing() ){
                mPhoneContactsGetCount++;
                if( mPhoneContactsGetCount >= PHONE_CONTACTS_GET_COUNT_MAX ) {
                    mMobileContactsMap = Tools.getPhoneContacts(MobileContactsAddActivity.this);
                    showMobileContacts();
                }else {
                    Map<String, MobileContactsInfo> m = Tools.getPhoneContacts(MobileContactsAddActivity.this, false);
                    if (m != null && m.size() > 0) {
                        mMobileContactsMap = Tools.getPhoneContacts(MobileContactsAddActivity.this);
                        showMobileContacts();
                    } else {
                        // With focus lost the chain just ends; onWindowFocusChanged starts a new
                        // one later.
                        if (mWindowFocus) {
                            BackgroundWorker.getHandler().postDelayed(mGetPhoneContactsRunnable, WHAT_TIME_MOBILE_CONTACTS);
                        }
                    }
                }
            }
        }
    };
    /**
     * Two-round state machine. A read runs on a worker thread and posts FIRST_INIT_FINISHED. If
     * that read is empty, a second read is scheduled after 3000 ms, or the user is sent to
     * permission settings. An empty second read only toasts when permission is granted.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if( msg.what == WHAT_VALUE_MOBILE_CONTACTS_PERMISSION_WAIT_FIRST ){
                initPhoneContacts( WHAT_VALUE_MOBILE_CONTACTS_FIRST_INIT_FINISHED );
            }else if( msg.what == WHAT_VALUE_MOBILE_CONTACTS_FIRST_INIT_FINISHED ){
                // A non-empty read goes straight to the server lookup; an empty one hides both the
                // spinner and the list.
                if( mMobileContactsMap.size() > 0 ){
                    searchMobileContacts();
                }else{
                    mVLoadRoot.setVisibility(View.GONE);
                    mVContactsList.setVisibility(View.GONE);
                    mHandler.sendEmptyMessageDelayed(WHAT_VALUE_MOBILE_CONTACTS_PERMISSION_WAIT_SECOND,
                            WHAT_TIME_MOBILE_CONTACTS);

                    boolean res = Tools.checkReadContactsPermission( MobileContactsAddActivity.this );
                    if( true == res ){
                        mHandler.sendEmptyMessageDelayed(WHAT_VALUE_MOBILE_CONTACTS_PERMISSION_WAIT_SECOND,
                                WHAT_TIME_MOBILE_CONTACTS);
                    }else{
                        requestPermission();
                    }
                }
            }else if( msg.what == WHAT_VALUE_MOBILE_CONTACTS_PERMISSION_WAIT_SECOND ){
                initPhoneContacts( WHAT_VALUE_MOBILE_CONTACTS_SECOND_INIT_FINISHED );
            }else if( msg.what == WHAT_VALUE_MOBILE_CONTACTS_SECOND_INIT_FINISHED ){
                if( mMobileContactsMap.size() > 0 ){
                    searchMobileContacts();
                }else{
                    mVLoadRoot.setVisibility(View.GONE);
                    mVContactsList.setVisibility(View.GONE);

                    //toast: 没有读取通讯录权限或通讯录是空的
                    boolean res = Tools.checkReadContactsPermission( MobileContactsAddActivity.this );
                    if( true == res ){
                        Toast.makeText( MobileContactsAddActivity.this, "手机通讯录没有联系人", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    };

    /**
     * Success needs status 1 and an "item" array whose first element is itself the array of
     * per-number results. Any parse failure or null lands in the catch and shows a failure toast.
     */
    private Response.Listener<JSONObject> mMobileContactsRespondListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            try {
                int state = response.getInt("status");
                // The status code is appended to the toast text, so a status of 5 shows as the
                // busy message followed by 5.
                if( state != 1 ){ //not success
                    Debuger.logD( TAG,"MobileContacts respond status error : "+ state);
                    String msg = "网络繁忙，请稍后再试" +  state;
                    showError(msg);
                }else { //success
                    JSONArray  respondItem = (JSONArray)response.get("item");
                    JSONArray jsonArray = respondItem.getJSONArray(0);
                    parseMobileContactsResult(jsonArray);
                }
            } catch (Exception e) {
                //JSONException NullPointerException ...
                showError("数据获取失败");
            }
        }
    };
    private Response.ErrorListener mMobileContactsErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
           Debuger.logD( TAG,"MobileContacts request error : "+ error );
            showError("网络繁忙，请稍后再试");
        }
    };

    /**
     * Handles the lookup started by scanInfoBySearchUserId. On success it opens the profile of the
     * first parsed user. Every path closes the progress dialog, and the error path closes it on
     * the UI thread.
     */
    private PostSearchUserInfo.OnSearchListener mScanInfoListener = new PostSearchUserInfo.OnSearchListener() {
        @Override
        public void onSearchResult(String friendId, JSONObject response) {
            try {
                int state = response.getInt("status");
                if (state != 1) { //not success
                    Debuger.logD(TAG, "SearchContact respond status error : " + state);

                    runOnUiThread( new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.makeText( "网络繁忙，查找失败!(" + state + ")" );
                            //cancel dialog
                            closeDialog();
                        }
                    });
                    return;
                }else { //success
                    // Skips replies for a friend id other than the one last asked for, after
                    // closing the dialog.
                    if( mCurrentScanInfoFriendId == null || !mCurrentScanInfoFriendId.equals(friendId) ){
                        closeDialogFromNonUI();
                        return;
                    }
                    String uid = ""+CurrentUserInfos.getInstance( MobileContactsAddActivity.this ).getId();
                    JSONArray  respondItem = (JSONArray)response.get("item");
                    List<MobileContactsInfo>  mobileContactsInfoList =
                            mSessionContacts.parseSearchUserInfoResult(uid,respondItem);
                    int count = mobileContactsInfoList.size();
                    // An empty result just closes the dialog, with no toast.
                    if( count >= 1 ){
                        //进入好友个人信息显示界面
                        MobileContactsInfo mobileContactsInfo = (MobileContactsInfo)mobileContactsInfoList.get(0);
                        UIHelper.showFriendInfo(MobileContactsAddActivity.this, mobileContactsInfo.getMemberId(), 6);
                    }
                }
            }catch (Exception e) {
               e.printStackTrace();
                ToastUtil.makeText( MobileContactsAddActivity.this, "查找失败!(1,1)");
            }
            closeDialogFromNonUI();
        }

        @Override
        public void onSearchError(String friendId, VolleyError error) {
            Debuger.logD( TAG,"SearchContact request error : "+ error+", friendId="+friendId);
            runOnUiThread( new Runnable() {
                @Override
                public void run() {
                    //cancel dialog
                    closeDialog();
                    ToastUtil.makeText( "网络繁忙，查找失败!(1,2)" );
                }
            });
        }
    };

    /**
     * Handles the lookup from requestFriendBySearchUserId. The first parsed user is handed to
     * requestAsFriend, and the dialog is closed right after the send is started, before the sender
     * reports back.
     */
    private PostSearchUserInfo.OnSearchListener mRequestFriendListener = new PostSearchUserInfo.OnSearchListener() {
        @Override
        public void onSearchResult(String friendId, JSONObject response) {
            try {
                int state = response.getInt("status");
                if (state != 1) { //not success
                    Debuger.logD(TAG, "SearchContact respond status error : " + state);

                    runOnUiThread( new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.makeText("网络繁忙，好友请求失败!(" + state + ")");
                            closeDialog();
                        }
                    });
                    return;
                }else { //success
                    String uid = ""+CurrentUserInfos.getInstance( MobileContactsAddActivity.this ).getId();
                    JSONArray  respondItem = (JSONArray)response.get("item");
                    List<MobileContactsInfo>  mobileContactsInfoList =
                            mSessionContacts.parseSearchUserInfoResult(uid,respondItem);
                    int count = mobileContactsInfoList.size();

                    if( count < 1 ){
                        ToastUtil.makeText( MobileContactsAddActivity.this, "好友请求失败!(1,1)");
                    }else{
                        MobileContactsInfo mobileContactsInfo = (MobileContactsInfo)mobileContactsInfoList.get(0);
                        requestAsFriend( mobileContactsInfo );
                    }
                }
            }catch (Exception e) {
                e.printStackTrace();
                ToastUtil.makeText( MobileContactsAddActivity.this, "好友请求失败!(1,2)");
            }
            closeDialogFromNonUI();
        }

        @Override
        public void onSearchError(String friendId, VolleyError error) {
            Debuger.logD( TAG,"SearchContact request error : "+ error+", friendId="+friendId);
            runOnUiThread( new Runnable() {
                @Override
                public void run() {
                    ToastUtil.makeText("网络繁忙，好友请求失败!(1,3)");
                    //cancel dialog
                    closeDialog();
                }
            });
        }
    };

    /**
     * Status 1 and status 20004 both count as success: they show their own toast and mark the row
     * as invited (type 4). Any other status shows a failure toast with the code attached, and the
     * dialog is always closed on the UI thread.
     */
    private PostInviteInstallation.OnInviteListener mOnInviteListener = new PostInviteInstallation.OnInviteListener(){

        @Override
        public void onResult(int state) {
            String str;
            boolean result = false;
            if( state == 1 ){
                str = "邀请成功";
                result = true;
            }else if( state == 20004 ) {
                str = "每天同一个人只能发一条邀请短信哦";
                result = true;
            }else{
                str = "网络繁忙，邀请失败("+state+")";
                Debuger.logD( TAG,"invite failed state = "+state);
            }

            final String s = str;
            final boolean z = result;
            runOnUiThread( new Runnable() {
                @Override
                public void run() {
                    ToastUtil.makeText( s );
                    if (z) {
                        changeHasInvite();
                    }
                    closeDialog();
                }
            });

        }

        @Override
        public void onError(GoRequestError err) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Debuger.logD( TAG,"invite failed err = "+err.toString());
                    ToastUtil.makeText("网络繁忙，邀请失败(2)");
                    closeDialog(); //cancel progress dialog
                }
            });
        }
    };

    /**
     * Order matters: initViews builds the adapter and list that later callbacks use, initSend
     * registers this activity as sender listener and as contacts observer, and setListener needs
     * mVBack from initViews.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_mobile_contacts_add );
        initViews();
        initSend();
        setListener();
    }

    private void initViews(){
        mHeadLaout = (RelativeLayout)findViewById( R.id.head_layout );
        mVBack = (ImageButton) findViewById(R.id.headLeftImage);
        mVTitle = (TextView) findViewById(R.id.headCenter);
        mVMore = (ImageButton)findViewById(R.id.headRightImage);
        mVTitle.setText( R.string.address_list_friend );
        mVMore.setVisibility(View.GONE);

        mVContactsList = (ListView) findViewById( R.id.contactsList );
        mVLoadRoot = findViewById( R.id.loading_root );

        // Header height scales from a base of 150; for example, a scale of 0.5 gives 75 px.
        float scHeight = Tools.getScaleHeight( this );
        int height = (int)( 150* scHeight );
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, height);
        mHeadLaout.setLayoutParams(param);

        // The adapter is both the data source and the item click handler, so row taps are handled
        // inside the adapter.
        mAdapter = new MobileContactsAddAdapter(MobileContactsAddActivity.this, mVContactsList);
        mVContactsList.setAdapter( mAdapter );
        mVContactsList.setOnItemClickListener( mAdapter );
    }

    private void setListener(){
        mVBack.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * If getMessageSender throws, mSender stays null. The activity passes itself so the four send
     * callbacks below get the results of requestAsFriend.
     */
    private void initSend(){
        mRoute = GoRoute.getsInstance( this );
        try {
            mSender = mRoute.getMessageSender( this );
        }catch (Exception e) {
            e.printStackTrace();
            mSender = null;
        }
        mContactsObserver = new MyContactsObserver();
        ContactsWorker.getInstance( this ).registerContactsObserver( mContactsObserver );
    }

    @Override
    protected void onStart() {
        // Runs on each start, but getPhoneContacts does nothing once contacts are loaded, so
        // coming back to the screen does not reload a filled list.
        super.onStart();
        getPhoneContacts();
    }
    @Override
    protected void onDestroy() {
        // Unregisters the observer so ContactsWorker stops calling into a destroyed activity, and
        // drops any open progress dialog.
        ContactsWorker.getInstance( this ).unregisterContactsObserver( mContactsObserver );
        closeDialog();
        super.onDestroy();
    }

    /**
     * Starts polling only when nothing has been loaded yet; a non-empty map means the list already
     * came from the server.
     */
    private void getPhoneContacts(){
        if( mMobileContactsMap == null || mMobileContactsMap.size() < 1 ){
            mPhoneContactsGetCount = 0;
            BackgroundWorker.getHandler().postDelayed(mGetPhoneContactsRunnable, 0);
        }
    }

    /**
     * Can be called off the UI thread, which is why every view change is posted with
     * runOnUiThread. A non-empty map shows the spinner and goes to the server; an empty one either
     * toasts or asks for permission.
     */
    private void showMobileContacts(){
        if( mMobileContactsMap != null && mMobileContactsMap.size() > 0 ){
            runOnUiThread( new Runnable() {
                @Override
                public void run() {
                    //do not show contacts list, until the result is received
                    mVLoadRoot.setVisibility(View.VISIBLE);
                    mVContactsList.setVisibility(View.GONE);
                }
            });
            searchMobileContacts();
        }else{
            runOnUiThread( new Runnable() {
                @Override
                public void run() {
                    mVLoadRoot.setVisibility(View.GONE);
                    mVContactsList.setVisibility(View.GONE);
                    //toast: 没有读取通讯录权限或通讯录是空的
                    boolean res = Tools.checkReadContactsPermission( MobileContactsAddActivity.this );
                    if( true == res ){
                        Toast.makeText( MobileContactsAddActivity.this, "未开启通讯录读取权限，或通讯录没有联系人", Toast.LENGTH_SHORT ).show();
                    }else{
                        requestPermission();
                    }
                }
            });
        }
    }

    /**
     * Reads the contacts on a new BaseThread and reports back through mHandler with the given
     * code. The map is assigned before the message is sent, so the handler sees the new map.
     */
    private void initPhoneContacts( final int what ){
       new BaseThread( new Runnable() {
           @Override
           public void run() {
               if( !isFinishing() ) {
                   mMobileContactsMap = Tools.getPhoneContacts(MobileContactsAddActivity.this);
                   mHandler.sendEmptyMessage(what);
               }
           }
       }).start();
    }

    /**
     * Opens a system settings activity by explicit component, but only if queryIntentActivities
     * resolves it on this device. On devices without it, only the toast is shown.
     */
    private void requestPermission(){
        Toast.makeText( MobileContactsAddActivity.this, "请开启通讯录读取权限", Toast.LENGTH_SHORT ).show();
        if( true ==  hasRequestPermission ){
            return;
        }
        PackageManager packageManager = getPackageManager();
        Intent intent = new Intent();
        intent.setAction( "android.settings.SETTINGS" );
        intent.setClassName("com.android.settings","com.android.settings.applications.AppsCheckReadPermission");
        List<ResolveInfo> listResolveInfo = packageManager.queryIntentActivities( intent, PackageManager.GET_INTENT_FILTERS );
        if( listResolveInfo.size() > 0 ) { //此设备包含对应的Activity
            hasRequestPermission = true;
            startActivity( intent );
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) { //窗口重新获得焦点时重新读取通讯录
        super.onWindowFocusChanged(hasFocus);
        if( !mWindowFocus && hasFocus ){
            getPhoneContacts();
        }
        mWindowFocus = hasFocus;
    }

    /**
     * Shows the spinner, then posts every phone number key with the current user id and token.
     * mMobileContactsMap must be non-null here, since its key set is read directly.
     */
    private void searchMobileContacts( ){
        runOnUiThread( new Runnable() {
            @Override
            public void run() {
                mVLoadRoot.setVisibility(View.VISIBLE);
                mVContactsList.setVisibility(View.GONE);
            }
        });

        Set<String> key = mMobileContactsMap.keySet();
        String[] keysString = key.toArray( new String[0] );
        int count = keysString.length;
        List<String> mobile = new ArrayList<>( );
        for( int i=0; i<count; i++ ){
            mobile.add( keysString[i] );
        }
        long uid = CurrentUserInfos.getInstance( this ).getId();
        String token = CurrentUserInfos.getInstance( this ).getCurrentToken();
        PostMobileContacts postMobileContacts = new PostMobileContacts(uid, mobile,token);
        postMobileContacts.setRespondListener(mMobileContactsRespondListener);
        postMobileContacts.setErrorListener(mMobileContactsErrorListener);
        postMobileContacts.execute( );
    }
    /**
     * Every server failure ends here: a toast, with both spinner and list hidden, so the screen is
     * left empty.
     */
    private void showError(String msg){
       final String tst = msg;
        runOnUiThread( new Runnable() {
            @Override
            public void run() {
                ToastUtil.makeText(tst);
                mVLoadRoot.setVisibility(View.GONE);
                mVContactsList.setVisibility(View.GONE);
            }
        });
    }
    /**
     * Each result sets type and member id on the contact stored under its number. A result whose
     * userId is the current user becomes type 3 and is later left out by sort. A number missing
     * from the map makes get return null, and that exception escapes this loop into the response
     * listener's catch.
     */
    private void parseMobileContactsResult(JSONArray jsonArray){
        long uid = CurrentUserInfos.getInstance( this ).getId();
        int count = jsonArray.length();
        for( int i=0; i<count; i++ ){
            try {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String mobile = jsonObject.getString("mobile");
                int type = jsonObject.getInt("type");
                long userId = jsonObject.getLong("userId");
                if( userId == uid ){
                    type = 3;
                }
                mMobileContactsMap.get(mobile).setType(type);
                mMobileContactsMap.get(mobile).setMemberId( ""+userId );
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        //set list view
        final List<MobileContactsInfo> mMobileContactsList = new ArrayList<>( );
        Collection<MobileContactsInfo> mobileContactsInfos = mMobileContactsMap.values();
        mMobileContactsList.addAll( mobileContactsInfos );
        final List<MobileContactsInfo> sortList = sort(mMobileContactsList);

        runOnUiThread( new Runnable() {
            @Override
            public void run() {
                mAdapter.setMobileContactList(sortList);
                mAdapter.notifyDataSetChanged();

                mVLoadRoot.setVisibility(View.GONE);
                mVContactsList.setVisibility(View.VISIBLE);
            }
        });
    }
    /**
     * order: not-friend,  friend,  uninvited; the current user (type 3) is left out
     * 非好友 在 朋友 前面， 未邀请 在 朋友（已邀请）后面
     */
    private List<MobileContactsInfo> sort( List<MobileContactsInfo> mobileContactsList ){
        List<MobileContactsInfo> friendList = new ArrayList<>( );
        List<MobileContactsInfo> nonFriendList = new ArrayList<>( );
        List<MobileContactsInfo> unregisteredList = new ArrayList<>( );
        for( MobileContactsInfo mobileContactsInfo : mobileContactsList ){
            if( mobileContactsInfo.getType() == 1 ) {
                friendList.add( mobileContactsInfo );
            }else if( mobileContactsInfo.getType() == 3 ){ //self
                ;
            }else if( mobileContactsInfo.getType() == 2 ){ //not friend
                nonFriendList.add( mobileContactsInfo );
            }else if( mobileContactsInfo.getType() == 0 ){ //not registered
                unregisteredList.add( mobileContactsInfo );
            }
        }

        MobileContactsInfoComparator comparator = new MobileContactsInfoComparator();
        Collections.sort(friendList, comparator);
        Collections.sort( nonFriendList, comparator );
        Collections.sort( unregisteredList, comparator );

        List<MobileContactsInfo> sortList = new ArrayList<>( );
        sortList.addAll(nonFriendList);
        sortList.addAll(friendList);
        sortList.addAll(unregisteredList);

        return sortList;
    }

    /**
     * Called from the adapter. Types 0 and 4 have no account to look up, so they get a toast.
     * Otherwise the member id must parse as a long, or Long.valueOf throws.
     */
    public void scanInfoBySearchUserId( MobileContactsInfo contactsInfo ){
        if(  contactsInfo.getType() == 0 ||  contactsInfo.getType() == 4 ){
            Toast.makeText( MobileContactsAddActivity.this, "用户未开通", Toast.LENGTH_SHORT ).show();
            return;
        }
        // Closing first makes showDialog build a new dialog, since the text is only set when the
        // dialog is created.
        closeDialog();
        showDialog("正在查找...");
        mCurrentScanInfoFriendId = contactsInfo.getMemberId();
        long uid = CurrentUserInfos.getInstance( this ).getId();
        long friendId = Long.valueOf( contactsInfo.getMemberId() );
        String token = CurrentUserInfos.getInstance( this ).getCurrentToken();
        mSessionContacts.scanInfoBySearchUserId( uid,token, friendId, mScanInfoListener );
    }

    /**
     * The text is applied only when a new dialog is built; reusing an open one keeps its old text.
     */
    private void showDialog(String text){
        if( mProgressDialog == null ){
            mProgressDialog = new GoProgressDialog(context, false, false );
            mProgressDialog.setProgressText( text );
        }
        mProgressDialog.show();
    }
    private void closeDialog(){
        if( mProgressDialog != null ){
            mProgressDialog.cancel();
            mProgressDialog = null;
        }
    }

    /**
     * Same as closeDialog but safe to call from network callbacks, because the work is posted to
     * the UI thread.
     */
    private void closeDialogFromNonUI(){
        runOnUiThread( new Runnable() {
            @Override
            public void run() {
                if( mProgressDialog != null ){
                    mProgressDialog.cancel();
                    mProgressDialog = null;
                }
            }
        });
    }

    /**
     * Stores the row for the success callback. With a member id the request is sent at once; an
     * empty id goes through requestFriendBySearchUserId, which rejects it with a failure toast.
     */
    public void addFriend( MobileContactsInfo contactsInfo ){
        closeDialog();
        showDialog("正在请求...");
        mRequestAsFriendContactsInfo = contactsInfo;

        String memberId = contactsInfo.getMemberId();
        if( Tools.isEmpty(memberId) ){
            requestFriendBySearchUserId( contactsInfo );
        }else{
            requestAsFriend( contactsInfo );
        }
    }

    private void requestFriendBySearchUserId( MobileContactsInfo contactsInfo ){
        if( Tools.isEmpty( contactsInfo.getMemberId() ) ){
            ToastUtil.makeText( "好友请求失败!(1,4)" );
            closeDialog();
            return;
        }
        mCurrentScanInfoFriendId = contactsInfo.getMemberId();
        long uid = CurrentUserInfos.getInstance( this ).getId();
        long friendId = Long.valueOf( contactsInfo.getMemberId() );
        String token = CurrentUserInfos.getInstance( this ).getCurrentToken();
        mSessionContacts.scanInfoBySearchUserId( uid,token, friendId, mRequestFriendListener );
    }

    /**
     * A null id or "-1" fails on the UI thread with a toast. Otherwise a friend request is sent
     * with the address_list_friend string as its text, plus the user's nickname and icon, and the
     * result arrives through onSendErrorInInernet or onSendSuccessInInernet.
     */
    private void requestAsFriend( MobileContactsInfo contactsInfo ){
        String uid = ""+ CurrentUserInfos.getInstance(this).getId();
        String friendId = contactsInfo.getMemberId();
        if( friendId == null || friendId.equals( "-1" ) ){
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    ToastUtil.makeText( "好友请求失败!(1,4)" );
                    //cancel dialog
                    closeDialog();
                }
            };
            runOnUiThread(runnable);
            return;
        }
        String addMsg = getResources().getString( R.string.address_list_friend );
        String nickName = CurrentUserInfos.getInstance(this).getNickName();
        String iconUrl =  CurrentUserInfos.getInstance(this).getUserIconUri();
        ContactMessage cm = ContactMessage.obtainRequestAddFriendMsg(uid,friendId,addMsg,nickName,iconUrl );
        mSender.sendMessage(GoRouteMessage.obtain(cm));
    }

    //--message sender
    @Override
    public void onSendErrorInLocal(int errorCode, String msgId, int type, Bundle ext) {

    }

    @Override
    public void onSendErrorInInernet(int errorCode, String msgId, int type, Bundle ext) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                ToastUtil.makeText( "好友请求发送失败!(1,5)" );
                //cancel dialog
                closeDialog();
            }
        };
        runOnUiThread(runnable);
    }

    @Override
    public void onSendSuccessInLocal(String msgId, int type) {

    }

    /**
     * Type 5 marks the stored row as requested. It stays in the list because the adapter is only
     * notified and the list is not sorted again.
     */
    @Override
    public void onSendSuccessInInernet(String msgId, int type) {
        runOnUiThread( new Runnable() {
            @Override
            public void run() {
                mRequestAsFriendContactsInfo.setType(5);
                mAdapter.notifyDataSetChanged();

                ToastUtil.makeText( "好友请求成功！" );
                closeDialog();
            }
        });
    }

    //--end message sender
    public void invite( MobileContactsInfo contactsInfo ){
        mInviteContactsInfo = contactsInfo;

        closeDialog();
        showDialog("正在邀请...");

        long uid = CurrentUserInfos.getInstance(this).getId();
        String token = CurrentUserInfos.getInstance(this).getCurrentToken();
        long mobile = Long.valueOf( contactsInfo.getNumber() );
        String nickName = CurrentUserInfos.getInstance(this).getPhone();
        PostInviteInstallation postMobileContacts = new PostInviteInstallation( uid, mobile,token, nickName);
        postMobileContacts.setOnInviteListener( mOnInviteListener );
        postMobileContacts.execute();
    }

    /**
     * Type 4 makes scanInfoBySearchUserId refuse the row later, the same as for unregistered
     * contacts.
     */
    private void changeHasInvite(){
        mInviteContactsInfo.setType( 4 );
        mAdapter.notifyDataSetChanged();
    }
    /**
     * Updates rows in the adapter's list in place when friendships change elsewhere. Each handler
     * changes only the first row whose member id matches and posts its work to the UI thread.
     */
    class MyContactsObserver extends ContactsObserver{

        @Override
        public void onSyncUpdated() {

        }

        @Override
        public void onAddNewFriend(String friendId) {

        }

        @Override
        public void onAddFriend( final String friendId, int fromType ) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    List<MobileContactsInfo> mobileContactsInfoList = mAdapter.getMobileContactList();
                    if( mobileContactsInfoList == null || mobileContactsInfoList.size() < 1 ){
                        return;
                    }
                    int count = mobileContactsInfoList.size();
                    for (int i=0; i<count; i++) {
                        String mid = mobileContactsInfoList.get(i).getMemberId();
                        if( mid != null ) {
                            if (mid.equals(friendId)) {
                                mobileContactsInfoList.get(i).setType(1);
                                mAdapter.notifyDataSetChanged();
                                return;
                            }
                        }
                    }
                }
            });
        }

        @Override
        public void onDeleteFriend(final String friendId) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    List<MobileContactsInfo> mobileContactsInfoList = mAdapter.getMobileContactList();
                    if( mobileContactsInfoList == null || mobileContactsInfoList.size() < 1 ){
                        return;
                    }
                    int count = mobileContactsInfoList.size();
                    for (int i=0; i<count; i++) {
                        String mid = mobileContactsInfoList.get(i).getMemberId();
                        if( mid != null ) {
                            if (mid.equals(friendId)) {
                                mobileContactsInfoList.get(i).setType(2);
                                mAdapter.notifyDataSetChanged();
                                return;
                            }
                        }
                    }
                }
            });
        }
    }
}
