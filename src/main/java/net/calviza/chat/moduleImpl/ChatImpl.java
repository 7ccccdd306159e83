/*
 * Chat module that plugs into the GoModule framework, opens the chat-related screens and fetches
 * the other user's profile when it is not stored locally. onInstance registers the message and
 * session tables and this object as the upgrade handler. onReady then obtains the shared
 * SqliteHelper and the peer modules by name, so the module fields are null until onReady has run.
 * chat() shows ChatWarnAct until the "key_first_chat" preference is true. After that it opens
 * ChatActivity directly when the contact is known, or after a profile request when it is not. The
 * three-argument getUserInfo handles an incoming message: it may post a notification and then
 * broadcasts a "Chat_message_receive" event through GoBinder.
 */
package net.calviza.chat.moduleImpl;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.j256.ormlite.support.ConnectionSource;

import java.util.HashMap;
import java.util.List;

import net.calviza.chat.background.BackgroundReceiver;
import net.calviza.chat.bean.Session;
import net.calviza.chat.db.MessageTable;
import net.calviza.chat.db.SessionTable;
import net.calviza.chat.db.dao.SessionDao;
import net.calviza.chat.ui.AppUpgradeAct;
import net.calviza.chat.ui.ChatActivity;
import net.calviza.chat.ui.ChatWarnAct;
import net.calviza.chat.ui.SessionActivity;
import net.calviza.chat.ui.TuCaoActivity;
import net.calviza.chat.utils.EUtils;
import net.calviza.chat.utils.SharePreferenceUtil;
import net.calviza.core.base.Debuger;
import net.calviza.core.base.GoModule;
import net.calviza.core.bgworker.IBgWorker;
import net.calviza.core.chat.IChat;
import net.calviza.core.consts.Const;
import net.calviza.core.contact.IContact;
import net.calviza.core.contact.MemberInfo;
import net.calviza.core.gobinder.GoEvent;
import net.calviza.core.gobinder.IGoBinder;
import net.calviza.core.gohttp.IGoHttp;
import net.calviza.core.gohttp.IGoRequestListener;
import net.calviza.core.ljdb.IDbUpgrade;
import net.calviza.core.ljdb.SqliteHelper;
import net.calviza.core.user.IUserInfo;

import org.json.JSONObject;

/**
 * @ClassName: ChatImpl
 */
public class ChatImpl extends GoModule implements IChat, IDbUpgrade
{
    /**
     * Returned by getTag as this module's tag and also used as the log tag.
     */
    public static String TAG = ChatImpl.class.getSimpleName();
    /**
     * Both getUserInfo overloads post to this endpoint.
     */
    private static final String USER_INFO_URL = Const.HOST_URL_CONTACT + "queryUserInfo";
    /**
     * Static so other classes can reach the database through getSqliteHelper without a module
     * instance; it stays null until onReady.
     */
    private static SqliteHelper sSqliteHelper = null;

    /**
     * These five peer modules are looked up by name in onReady and are null before that.
     */
    private IUserInfo mCurrentUser = null;
    private IGoHttp mHttp = null;
    private IContact mContact = null;
    private IGoBinder mGoBinder = null;
    private IBgWorker mBgWorker = null;

    @Override
    public String getTag() {
        return TAG;
    }

    /**
     * Runs before onReady, so both tables and the upgrade callback are registered before onReady
     * obtains the helper instance.
     */
    @Override
    public void onInstance() {
        EUtils.initialize(getContext());
        SqliteHelper.addTable(MessageTable.class);
        SqliteHelper.addTable(SessionTable.class);
        SqliteHelper.setUpgrade(this);
    }

    @Override
    public void onReady() {
        sSqliteHelper = SqliteHelper.getInstance(getContext());
        BackgroundReceiver.getInstance(getContext());

        // All five lookups share one try block, so if one throws, the fields after it stay null
        // and the error is only printed.
        try {
            mCurrentUser = (IUserInfo) getModule("UserInfo");
            mContact = (IContact) getModule("Contact");
            mGoBinder = (IGoBinder) getModule("GoBinder");
            mHttp = (IGoHttp) getModule("GoHttp");
            mBgWorker = (IBgWorker) getModule("BgWorker");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onActive() {
    }

    @Override
    public void onRecycle() {
    }

    /**
     * The Bundle is ignored, and AppUpgradeAct starts without the download URL and version extras
     * it reads.
     */
    @Override
    public void startTestActivity(Context cxt, Bundle args) {
        cxt.startActivity(new Intent(cxt, AppUpgradeAct.class));
    }

    /**
     * Returns null if called before onReady.
     */
    public static SqliteHelper getSqliteHelper() {
        return sSqliteHelper;
    }

    @Override
    public void chat(Context ctx, String toId, int sessionType) {
        // An empty target id only logs and opens nothing.
        if (EUtils.isEmpty(toId)) {
            Debuger.logD(TAG, "数据缺失！");
        } else {
            // ChatWarnAct sets this flag to true; until then every chat request goes through the
            // warning screen.
            boolean flag = SharePreferenceUtil.getInstance().getBooleanValue("key_first_chat");
            if (flag) {  //已经提示过
                // If the contact is not cached locally, its profile is fetched first and the chat
                // opens from the request callback.
                MemberInfo memberInfo = mContact.getMemberInfo(toId, 0);
                if (memberInfo == null) {
                    getUserInfo(toId, sessionType);
                } else {
                    startChat(ctx, toId, sessionType);
                }
            } else {    //没有提示过
                // Uses the same extra keys that ChatWarnAct reads and passes back into chat().
                Intent intent = new Intent(ctx, ChatWarnAct.class);
                intent.putExtra("_to_id", toId);
                intent.putExtra("_session_type", sessionType);
                ctx.startActivity(intent);
            }

        }
    }

    @Override
    public void advise(Context ctx) {
        ctx.startActivity(new Intent(ctx, TuCaoActivity.class));
    }

    @Override
    public void showSession(Context cxt) {
        Intent intent = new Intent(cxt, SessionActivity.class);
        cxt.startActivity(intent);
    }

    /**
     * Delegates to SessionDao for this uid's total.
     */
    @Override
    public int getMarkNum(String uid) {
        return SessionDao.getInstance().getMarkNumTotal(uid);
    }

    /**
     * 请求聊天那那用户的信息
     *
     * @param oppositeId    对方id
     * @param sessionId     会话id
     * @param messageId     消息id
     */
    public void getUserInfo(final String oppositeId, final int sessionId, final int messageId){
        // The request carries the friend's id plus the current user's token and id, all read from
        // the UserInfo module.
        HashMap<String, Object> params = new HashMap<>();
        params.put("friendId", oppositeId);
        params.put("token", mCurrentUser.getUserInfoString("_current_token"));
        params.put("userId", mCurrentUser.getUserInfoString("_id"));
        mHttp.postGoRequest(USER_INFO_URL, false, params, new IGoRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                // Re-parses the org.json response text as a fastjson object.
                com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(response.toString());
                int status = jsonObject.getIntValue("status");
                // Only status 1 counts as success, and only the first element of "item" is stored
                // as a contact.
                if(status == 1){
                    com.alibaba.fastjson.JSONObject item = jsonObject.getJSONArray("item").getJSONObject(0);
                    mContact.addMember(item);

                    // getRunningTasks(1) returns just the foreground task, whose top activity
                    // decides whether a notification is needed.
                    ActivityManager am = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
                    List<ActivityManager.RunningTaskInfo> taskInfo = am
                            .getRunningTasks(1);
                    if(!(taskInfo == null || taskInfo.isEmpty())){
                        ComponentName cn = taskInfo.get(0).topActivity;
                        String currActivity = cn.getClassName();
                        // No notification is posted while the user is already on ChatActivity or
                        // SessionActivity.
                        if(!(currActivity.equals(ChatActivity.class.getCanonicalName()) || currActivity.equals(SessionActivity.class.getCanonicalName()))){
                            // The icon URL is the download host followed by the "img" path from
                            // the response.
                            String iconUrl = Const.DOWNLOAD_URL + item.getString("img");
                            String nick = item.getString("nick");
                            // The session is looked up by id so that tapping the notification
                            // opens the chat with that session's opposite id and type.
                            Session session = SessionDao.getInstance().querySession(sessionId);
                            Intent intent = new Intent(getContext(), ChatActivity.class);
                            intent.putExtra("_to_id", session.getOppositeId());
                            intent.putExtra("_session_type", session.getSessionType());
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // Request code 0 with FLAG_UPDATE_CURRENT reuses a single
                            // PendingIntent, so each new notification replaces the extras of the
                            // previous one.
                            PendingIntent pendingIntent = PendingIntent.getActivity(getContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                            mBgWorker.postNotify(720, session.getContent(), nick, session.getContent(), iconUrl, pendingIntent);
                        }
                    }
                }
                // The event is sent whatever the status was, and onError sends it too, so
                // listeners hear about the message even if the profile lookup fails.
                sendEvent(sessionId, messageId);
            }

            @Override
            public void onError(JSONObject lastResponse, String info) {
                sendEvent(sessionId, messageId);
            }
        });
    }

    /**
     * 请求对方信息
     *
     * @param oppositeId
     * @param sessionType
     */
    public void getUserInfo(final String oppositeId, final int sessionType){
        // Same request as above, but both the response and the error callback open the chat, so a
        // failed lookup still opens the conversation.
        HashMap<String, Object> params = new HashMap<>();
        params.put("friendId", oppositeId);
        params.put("token", mCurrentUser.getUserInfoString("_current_token"));
        params.put("userId", mCurrentUser.getUserInfoString("_id"));
        mHttp.postGoRequest(USER_INFO_URL, false, params, new IGoRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(response.toString());
                int status = jsonObject.getIntValue("status");
                if (status == 1) {
                    com.alibaba.fastjson.JSONObject item = jsonObject
                            .getJSONArray("item").getJSONObject(0);
                    mContact.addMember(item);
                }
                // The module's own context is used here, not the caller's, which is why startChat
                // sets FLAG_ACTIVITY_NEW_TASK.
                startChat(getContext(), oppositeId, sessionType);
            }

            @Override
            public void onError(JSONObject lastResponse, String info){
                startChat(getContext(), oppositeId, sessionType);
            }
        });
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this start an activity from a non-activity context such as the
     * module context used in the HTTP callback.
     */
    private void startChat(Context ctx, String toId, int sessionType) {
        Intent intent = new Intent(ctx, ChatActivity.class);
        intent.putExtra("_to_id", toId);
        intent.putExtra("_session_type", sessionType);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }

    /**
     * arg1 carries the session id and arg2 the message id.
     */
    private void sendEvent(int sessionId, int messageId) {
        GoEvent receiveEvent = new GoEvent();
        receiveEvent.what = "Chat_message_receive";
        receiveEvent.arg1 = sessionId;
        receiveEvent.arg2 = messageId;
        mGoBinder.postEvent(receiveEvent);
    }

    /**
     * Empty body: no migration steps run on a version change.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {

    }
}
