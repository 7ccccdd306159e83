/*
 * Static navigation helpers that build explicit Intents for the app's screens, attach the extras
 * each target reads under fixed string keys, and start them from the caller's Context. Most
 * methods hold no state and do one hand-off. A few choose the destination first: the account and
 * room helpers look up the current user's membership level in the group through GroupMemberDao,
 * and send levels 99 or 2 to the editing screens and everyone else to the viewing screens, while
 * showCallActionOrRegistrationDetail branches on curLevel. The share helpers pack a ShareArgs into
 * a ShareActivity intent and retry once with FLAG_ACTIVITY_NEW_TASK if the first start throws.
 * hintRegister posts a dialog onto the main thread, and refreshGoBarPage sends a broadcast instead
 * of opening a screen.
 */
package net.calviza.taldevel.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

import net.calviza.taldevel.activities.AccountActivity;
import net.calviza.taldevel.activities.AccountHistoryActivity;
import net.calviza.taldevel.activities.AccountSeeActivity;
import net.calviza.taldevel.activities.CallActionActivity;
import net.calviza.taldevel.activities.CallPartnerTravelPublishActivity;
import net.calviza.taldevel.activities.CaptureActivity;
import net.calviza.taldevel.activities.ChatActivity;
import net.calviza.taldevel.activities.ChatSettingActivity;
import net.calviza.taldevel.activities.ConveneActivity;
import net.calviza.taldevel.activities.FriendInfoActivity;
import net.calviza.taldevel.activities.FriendSearchActivity;
import net.calviza.taldevel.activities.GoBrowserActivity;
import net.calviza.taldevel.activities.GuideActivity;
import net.calviza.taldevel.activities.ImagePagerActivity;
import net.calviza.taldevel.activities.ImageWallActivity;
import net.calviza.taldevel.activities.JourneyShowActivity2;
import net.calviza.taldevel.activities.LatestReplyActivity;
import net.calviza.taldevel.activities.LocationSignActivity;
import net.calviza.taldevel.activities.MainActivity;
import net.calviza.taldevel.activities.MapLocationActivity;
import net.calviza.taldevel.activities.MyJoinActionActivity;
import net.calviza.taldevel.activities.NeighborActivity;
import net.calviza.taldevel.activities.NoticeActivity;
import net.calviza.taldevel.activities.PublishActivity;
import net.calviza.taldevel.activities.PublishNewActivity;
import net.calviza.taldevel.activities.PublishedContentActivity;
import net.calviza.taldevel.activities.QrCodeActivity;
import net.calviza.taldevel.activities.RegisterActivity;
import net.calviza.taldevel.activities.RegistrationDetailsActivity;
import net.calviza.taldevel.activities.RoomAssignActivity;
import net.calviza.taldevel.activities.RoomAssignHistoryActivity;
import net.calviza.taldevel.activities.RoomInfoActivity;
import net.calviza.taldevel.activities.SelectGroupActivity;
import net.calviza.taldevel.activities.SessionAddActivity;
import net.calviza.taldevel.activities.SessionSearchActivity;
import net.calviza.taldevel.activities.ShareActivity;
import net.calviza.taldevel.activities.TuCaoActivity;
import net.calviza.taldevel.activities.WebProtocolActivity;
import net.calviza.taldevel.bean.AccountIntent;
import net.calviza.taldevel.bean.ImageZoom;
import net.calviza.taldevel.dao.GroupMemberDao;
import net.calviza.taldevel.db.GroupMemberTable;
import net.calviza.taldevel.dialog.HintRegisterDialog;
import net.calviza.taldevel.provider.CurrentUserInfos;
import net.calviza.taldevel.share.ShareArgs;

/**
 * @Description UI跳转
 */
public class UIHelper {

    private static final String TAG = "UIHelper";

    /**
     * List action codes run from 0x01 to 0x08 with no gaps and each value is distinct, so code
     * that switches on them can tell every action apart; a new action needs a value not already
     * taken.
     */
    public static final int LISTVIEW_ACTION_INIT = 0X01;
    public static final int LISTVIEW_ACTION_REFRESH = 0X02;
    public static final int LISTVIEW_ACTION_LOAD_SERVER_DATA = 0X03;
    public static final int LISTVIEW_ACTION_APPEND = 0X04;
    public static final int LISTVIEW_ACTION_UPDATE = 0X05;
    public static final int LISTVIEW_ACTION_TO_BUTTOM = 0X06;
    public static final int LISTVIEW_ACTION_ADD_MESSAGE = 0X07;
    public static final int LISTVIEW_ACTION_UPDATE_PROGRESS = 0X08;

    /**
     * 显示网页浏览器
     *
     * @param url 网址
     */
    public static void showGoBrowserPage(Context context, String url) {
        // The url goes through unchecked under "_bundle_url", with no scheme or null test, so
        // GoBrowserActivity receives exactly what the caller passed.
        Intent it = new Intent(context, GoBrowserActivity.class);
        it.putExtra("_bundle_url", url); // 网址
        context.startActivity(it);
    }

    /**
     * Each argument is stored as-is under its extra_key_* name, nulls included, so ChatActivity
     * gets exactly what the caller supplied.
     */
    public static void showChat(Context context, String oppositeId, int sessionType, String activityId, String activityName) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("extra_key_opposite_id", oppositeId);
        intent.putExtra("extra_key_session_type", sessionType);
        intent.putExtra("extra_key_activity_id", activityId);
        intent.putExtra("extra_key_activity_name", activityName);
        context.startActivity(intent);
    }

    /**
     * These extras use bare camelCase keys rather than the extra_key_ family; a key renamed on
     * only one side fails silently, because a missing extra reads back as null, false or the int
     * default.
     */
    public static void showChatSetting(Context context, String id, String sessionId, boolean isGroup, int sessionType) {
        Intent intent = new Intent(context, ChatSettingActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("sessionId", sessionId);
        intent.putExtra("isGroup", isGroup);
        intent.putExtra("sessionType", sessionType);
        context.startActivity(intent);
    }

    public static void showSearch(Context context) {
        Intent intent = new Intent(context, FriendSearchActivity.class);
        context.startActivity(intent);
    }

    public static void showSessionSearch(Context context) {
        Intent intent = new Intent(context, SessionSearchActivity.class);
        context.startActivity(intent);
    }

    /**
     * All three values are forwarded unchecked, and any of the ids may be null; SessionAddActivity
     * reads the source code under the same extra_key_source key that showFriendInfo uses.
     */
    public static void showSessionAdd(Context context, String groupId, String friendId, int source) {
        Intent intent = new Intent(context, SessionAddActivity.class);
        intent.putExtra("extra_key_source", source);
        intent.putExtra("extra_key_group_id", groupId);       //该参数声明需要把好友加入哪个群组
        intent.putExtra("extra_key_friend_id", friendId);
        context.startActivity(intent);
    }

    public static void showFriendInfo(Context context, String friendId, int source) {
        Intent intent = new Intent(context, FriendInfoActivity.class);
        intent.putExtra("extra_key_source", source);
        intent.putExtra("extra_key_friend_id", friendId);
        context.startActivity(intent);
    }

    /**
     * The list travels as a Parcelable ArrayList, which the putParcelableArrayListExtra signature
     * requires ImageZoom to support; this overload sets no "index", so the pager uses whatever
     * start position it defaults to.
     */
    public static void showImagePaper(Context context, ArrayList<ImageZoom> list) {
        Intent intent = new Intent(context, ImagePagerActivity.class);
        intent.putParcelableArrayListExtra("list", list);
        context.startActivity(intent);
    }

    /**
     * Adds the start position under "index"; nothing here checks it against list.size().
     */
    public static void showImagePaper(Context context, ArrayList<ImageZoom> list, int index) {
        Intent intent = new Intent(context, ImagePagerActivity.class);
        intent.putParcelableArrayListExtra("list", list);
        intent.putExtra("index", index);
        context.startActivity(intent);
    }

    public static void showJourneyDetail(Context context, String journeyId, boolean showMateTrips) {
        // The journey id uses the "_bundle_key_" prefix, not extra_key_, so JourneyShowActivity2
        // must read that exact key.
        Intent intent = new Intent(context, JourneyShowActivity2.class);
        intent.putExtra("_bundle_key_journey_id", journeyId);
        context.startActivity(intent);
    }

    public static void showLatestReplay(Context context) {
        Intent intent = new Intent(context, LatestReplyActivity.class);
        context.startActivity(intent);
    }

    public static void showPublishedContent(Context context) {
        Intent intent = new Intent(context, PublishedContentActivity.class);
        context.startActivity(intent);
    }

    public static void showMyJoinAction(Context context) {
        Intent intent = new Intent(context, MyJoinActionActivity.class);
        context.startActivity(intent);
    }

    public static void showPublishedTravelNotes(Context context, boolean isNew, String travelId, String groupId) {
        // Travel-note entry into PublishActivity: is_from_chat is forced false, the id goes under
        // extra_key_note_id and the publish type is 513; showPublishedNotice differs only in the
        // id key and type 514.
        Intent intent = new Intent(context, PublishActivity.class);
        intent.putExtra("extra_key_is_from_chat", false);
        intent.putExtra("extra_key_is_new", isNew);
        intent.putExtra("extra_key_note_id", travelId);
        intent.putExtra("extra_key_group_id", groupId);
        intent.putExtra("extra_key_publish_type", 513);
        context.startActivity(intent);
    }

    public static void showPublishedNotice(Context context, boolean isNew, String noticeId, String groupId) {
        // Keep this in step with showPublishedTravelNotes, since both write the same shared keys
        // (is_from_chat, is_new, group_id, publish_type) that PublishActivity reads.
        Intent intent = new Intent(context, PublishActivity.class);
        intent.putExtra("extra_key_is_from_chat", false);
        intent.putExtra("extra_key_is_new", isNew);
        intent.putExtra("extra_key_notice_id", noticeId);
        intent.putExtra("extra_key_group_id", groupId);
        intent.putExtra("extra_key_publish_type", 514);
        context.startActivity(intent);
    }

    // 安装apk文件
    public static void installApk(Context context, String apk) {
        // An implicit VIEW intent lets the system pick the handler for the archive; the apk path
        // is turned into a file Uri below.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets this start from a non-Activity Context such as a service or the
        // application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // setDataAndType sets both together because setData alone clears the type and setType
        // alone clears the data; the package-archive MIME type is what routes the intent to the
        // installer.
        intent.setDataAndType(Uri.fromFile(new File(apk)), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * 显示主面板
     *
     * @param topMenustate 默认板块
     */
    public static void showMenu(Context context, String topMenustate) {
        Intent intent = new Intent(context, MainActivity.class);
        // The tab id travels as a String, and this key string must match MainActivity's lookup
        // character for character.
        intent.putExtra("key_detault_tab", topMenustate); // 默认板块
        context.startActivity(intent);
    }

    /**
     * 显示注册弹窗
     */
    public static void hintRegister(final Context context) {
        // Posting to the main Looper lets callers on any thread ask for the dialog; it is built
        // later on the UI thread, after this method has already returned.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The captured context must still be usable when the posted Runnable runs, because
                // the dialog is created from it only then.
                HintRegisterDialog hintRegisterDialog = new HintRegisterDialog(context);
                hintRegisterDialog.show();
            }
        });

    }

    /**
     * 注册面板
     */
    public static void gotoRegisterActivity(final Context context) {
        Intent intent = new Intent(context, RegisterActivity.class);
        context.startActivity(intent);
    }

    public static void gotoLogin(Context context) {
        // Same screen as gotoRegisterActivity; the "skip" extra set to 1 is the only thing that
        // tells RegisterActivity to switch to login.
        Intent it = new Intent(context, RegisterActivity.class);
        it.putExtra("skip", 1); // 转向登录界面
        context.startActivity(it);
    }

    /**
     * 扫一扫
     */
    public static void showCapture(Context context) {
        Intent intent = new Intent(context, CaptureActivity.class);
        context.startActivity(intent);
    }

    /**
     * 二维码
     */
    public static void showQrCode(Context context, int source) {
        Intent intent = new Intent(context, QrCodeActivity.class);
        intent.putExtra("extra_source", source);
        context.startActivity(intent);
    }

    /**
     * 群二维码
     */
    public static void showQrCode(Context context, int source, String groupId) {
        // Group variant of the overload above: it adds extra_group_id, and QrCodeActivity gets the
        // same extra_source key in both cases.
        Intent intent = new Intent(context, QrCodeActivity.class);
        intent.putExtra("extra_source", source);
        intent.putExtra("extra_group_id", groupId);
        context.startActivity(intent);
    }

    /**
     * 召集
     */
    public static void showConvene(Context context, String activityId, String sessionId, int source) {

        Intent intent = new Intent(context, ConveneActivity.class);
        intent.putExtra("extra_source", source);
        intent.putExtra("extra_session_id", sessionId);
        intent.putExtra("extra_activity_id", activityId);
        context.startActivity(intent);
    }


    /**
     * curLevel为1时显示报名详情页面，为0时显示CallActionActivity，其它值提示无法判断
     *
     * @param activityId 活动Id
     */
    public static void showCallActionOrRegistrationDetail(Context context, String activityId, int curLevel) {
        // An empty activity id stops at the "活动为空" toast and opens nothing; Tools.isEmpty decides
        // what counts as empty.
        if (!Tools.isEmpty(activityId)) {
            // Worked cases: curLevel 1 opens RegistrationDetailsActivity, 0 opens
            // CallActionActivity, and anything else, say 2 or -1, only shows a toast; both screens
            // get the id under "action_id".
            if (curLevel == 1) {
                Intent intent = new Intent(context, RegistrationDetailsActivity.class);
                intent.putExtra("action_id", activityId);
                context.startActivity(intent);
            } else if (curLevel == 0) {
                Intent intent = new Intent(context, CallActionActivity.class);
                intent.putExtra("action_id", activityId);
                context.startActivity(intent);
            } else {
                Toast.makeText(context, "不能判断群主", Toast.LENGTH_SHORT).show();
            }
        } else {

            Toast.makeText(context, "活动为空", Toast.LENGTH_SHORT).show();
        }
    }

    public static void showCallPartnerTravelPublish(Context context) {
        Intent intent = new Intent(context, CallPartnerTravelPublishActivity.class);
        context.startActivity(intent);
    }

    public static void showSelectGroup(Context context, int source) {
        Intent intent = new Intent(context, SelectGroupActivity.class);
        intent.putExtra("extra_key_source", source);
        context.startActivity(intent);
    }

    public static void showPublish(Context context, String groupId, boolean isFromChat) {
        // Plain publish entry: it sets neither extra_key_publish_type nor extra_key_is_new, unlike
        // the showPublished* helpers, so PublishActivity gets the missing-extra defaults for both.
        Intent intent = new Intent(context, PublishActivity.class);
        intent.putExtra("extra_key_group_id", groupId);
        intent.putExtra("extra_key_is_from_chat", isFromChat);
        context.startActivity(intent);
    }

    public static void refreshGoBarPage(Context context) {
        // Sends an implicit broadcast to every receiver registered for this action string;
        // sendBroadcast returns at once, and no screen is opened.
        context.sendBroadcast(new Intent("net.calviza.taldevel.widget.gohome.GoBarPage.REFRESH_PAGE"));
    }

    public static void showWebProtocol(Context context, int source) {
        // The parameter named source is stored under "extra_type", which is the key
        // WebProtocolActivity must read.
        Intent intent = new Intent(context, WebProtocolActivity.class);
        intent.putExtra("extra_type", source);
        context.startActivity(intent);
    }

    public static void showGuide(Context context) {
        Intent intent = new Intent(context, GuideActivity.class);
        context.startActivity(intent);
    }

    /**
     * 位置签到
     */
    public static void showLocationSign(Context context, String groupId) {
        Intent intent = new Intent(context, LocationSignActivity.class);
        intent.putExtra("extra_key_group_id", groupId);
        context.startActivity(intent);
    }


    /**
     * 发布成功后分享
     */
    public static void shareAfterPublishCompleted(Context cxt, int type, String shareId, String title, String text, String imgUrl) {
        // The hint title and text are fixed publish-success messages; the caller supplies only the
        // content fields.
        ShareArgs shareArgs = new ShareArgs();
        shareArgs.mHintTitle = "发布成功";
        shareArgs.mHintText = "点击下方图标，通知更多好友！";
        shareArgs.mShareType = type;
        shareArgs.mTitle = title;
        shareArgs.mText = text;
        if (imgUrl.toLowerCase().startsWith("http://") || imgUrl.toLowerCase().startsWith("https://")) {
            shareArgs.mImgUrl = imgUrl;
        } else {
            shareArgs.mImgPath = imgUrl;
        }
        shareArgs.mShareId = shareId;
        Intent it = new Intent(cxt, ShareActivity.class);
        it.putExtra("shareArgs", shareArgs);
        // Any exception from the first start triggers one retry with NEW_TASK, which covers being
        // called from a non-Activity Context; if the retry also throws, the exception goes to the
        // caller.
        try {
            cxt.startActivity(it);
        } catch (Exception e) {
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            cxt.startActivity(it);
        }
    }

    /**
     * 分享各种发布类型消息
     */
    public static void sharePublishFormGobar(Context cxt, int type, String shareId, String title, String text, String imgUrl) {
        // Unlike shareAfterPublishCompleted, imgUrl goes straight into mImgUrl with no scheme
        // test, so a local path is never routed to mImgPath here, and a null imgUrl is accepted.
        ShareArgs shareArgs = new ShareArgs();
        shareArgs.mHintTitle = "分享";
        shareArgs.mHintText = "点击下方图标，分享给更多好友！";
        shareArgs.mShareType = type;
        shareArgs.mTitle = title;
        shareArgs.mText = text;
        shareArgs.mImgUrl = imgUrl;
        shareArgs.mShareId = shareId;
        Intent it = new Intent(cxt, ShareActivity.class);
        it.putExtra("shareArgs", shareArgs);
        try {
            cxt.startActivity(it);
        } catch (Exception e) {
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            cxt.startActivity(it);
        }
    }

    /**
     * 通过url分享文章
     */
    public static void shareUrl(Context cxt, String title, String text, String imgUrl, String url, String shareType) {
        // Reaching ShareActivity needs a numeric shareType and a non-null imgUrl; the retry
        // pattern matches the other share helpers.
        ShareArgs shareArgs = new ShareArgs();
        shareArgs.mHintTitle = "分享";
        shareArgs.mHintText = "点击下方图标，分享给更多好友！";
        shareArgs.mShareType = 6;
        shareArgs.mTitle = title;
        shareArgs.mText = text;
        // shareType must be a decimal integer string, for example "3" gives 3; anything else makes
        // Integer.valueOf throw NumberFormatException before any screen opens, and this value
        // replaces the one assigned a few lines above.
        shareArgs.mShareType = Integer.valueOf(shareType);
        // The branch below stores a remote URL in mImgUrl or a local path in mImgPath; imgUrl is
        // then written to mImgUrl again, so a local path such as "/sdcard/a.png" ends up in both
        // fields.
        if (imgUrl.toLowerCase().startsWith("http://") || imgUrl.toLowerCase().startsWith("https://")) {
            shareArgs.mImgUrl = imgUrl;
        } else {
            shareArgs.mImgPath = imgUrl;
        }
        shareArgs.mImgUrl = imgUrl;
        // The article link goes in mUrl, the one ShareArgs field that only this share helper
        // fills.
        shareArgs.mUrl = url;
        Intent it = new Intent(cxt, ShareActivity.class);
        it.putExtra("shareArgs", shareArgs);
        try {
            cxt.startActivity(it);
        } catch (Exception e) {
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            cxt.startActivity(it);
        }
    }

    /**
     * Takes an Activity rather than a Context because startActivityForResult belongs to Activity;
     * the picked location comes back to that Activity's onActivityResult tagged with requestCode.
     */
    public static void showMapLocation(Activity context, int requestCode, int source, double latitude, double longitude) {
        Intent intent = new Intent(context, MapLocationActivity.class);
        intent.putExtra("extra_key_source", source);
        intent.putExtra("extra_key_latitude", latitude);
        intent.putExtra("extra_key_longitude", longitude);
        context.startActivityForResult(intent, requestCode);
    }

    public static void showImageWall(Context context, int sessionType, String oppositeId) {
        // The opposite id and session type use the extra_ prefix, not the extra_key_ one that
        // showChat uses for the same values.
        Intent intent = new Intent(context, ImageWallActivity.class);
        intent.putExtra("extra_opposite_id", oppositeId);
        intent.putExtra("extra_session_type", sessionType);
        context.startActivity(intent);
    }

    public static void showAppUpgradeForce(Context context) {

        // The download URL and description come from preferences stored under key_app_url and
        // key_app_info; if they were never saved, whatever SharePreferenceUtil returns for a
        // missing key is forwarded.
        String url = SharePreferenceUtil.getInstance().getValue("key_app_url");
        String descr = SharePreferenceUtil.getInstance().getValue("key_app_info");
        // An implicit intent resolved by action name; if no installed activity declares this
        // action, startActivity throws ActivityNotFoundException.
        Intent intent = new Intent("net.taldevel.app.force");
        intent.putExtra("apkUrl", url);
        intent.putExtra("desc", descr);
        context.startActivity(intent);

    }

    /**
     * 显示账户历史账目
     */
    public static void showAccountHistory(Context context, String groupId) {
        // AccountHistoryActivity and AccountSeeActivity read the group under the camelCase key
        // "groupId".
        Intent intent = new Intent(context, AccountHistoryActivity.class);
        intent.putExtra("groupId", groupId);
        context.startActivity(intent);
    }

    /**
     * 查看账目
     */
    public static void showAccountSee(Context context, String groupId) {
        Intent intent = new Intent(context, AccountSeeActivity.class);
        intent.putExtra("groupId", groupId);
        context.startActivity(intent);
    }

    /* 记账，查看账目、审核账目
     */
    public static void showAccountByUid(Context context, String groupId) {
        // 成员级别为99或2时进入记账页面，否则只查看账目
        CurrentUserInfos currentUserInfos = CurrentUserInfos.getInstance(context);

        // The member row is looked up by a composite key of the current user id as a string and
        // the group id, so the result applies to this user in this group only.
        String primaryKey = GroupMemberTable.createPrimaryKey(String.valueOf(currentUserInfos.getId()), groupId);
        GroupMemberTable table = GroupMemberDao.getInstance().queryByPrimaryKey(primaryKey);
        // With no local row, the user falls through to the viewing screen, the same as a member
        // below the managing levels.
        if (table != null) {
            // Worked cases: level 99 or 2 opens AccountActivity with status 1 and level 1; level 1
            // or 5 opens AccountSeeActivity.
            if (table.getLevel().intValue() == 99 || table.getLevel().intValue() == 2) {
                Intent intent = new Intent(context, AccountActivity.class);
                // AccountActivity reads the group under lower-case "groupid", unlike the "groupId"
                // key AccountSeeActivity reads, so each key must stay matched to its own screen.
                intent.putExtra("groupid", groupId);
                intent.putExtra("status", 1);
                intent.putExtra("level", 1);
                context.startActivity(intent);
            } else {
                Intent intent = new Intent(context, AccountSeeActivity.class);
                intent.putExtra("groupId", groupId);
                context.startActivity(intent);
            }
        } else {
            Intent intent = new Intent(context, AccountSeeActivity.class);
            intent.putExtra("groupId", groupId);
            context.startActivity(intent);
        }
    }

    /**
     * 显示记账页面
     *
     * @param status 页面状态，当前成员不是管理者时改为3（只查看）
     */
    public static void showAccount(Context context, String groupId, int status, AccountIntent data) {
        CurrentUserInfos currentUserInfos = CurrentUserInfos.getInstance(context);

        // Same membership lookup as showAccountByUid, but every path here opens AccountActivity
        // and only the status and level extras change.
        String primaryKey = GroupMemberTable.createPrimaryKey(String.valueOf(currentUserInfos.getId()), groupId);
        GroupMemberTable table = GroupMemberDao.getInstance().queryByPrimaryKey(primaryKey);
        // Worked cases with status 1 passed in: a row at level 99 or 2 sends status 1 and level 1;
        // a row at level 5 sends status 3 and level 0.
        if (table != null) {
            int level = 0;
            if (table.getLevel().intValue() == 2 || table.getLevel().intValue() == 99) {
                level = 1;
            } else {
                status = 3;
            }
            Intent intent = new Intent(context, AccountActivity.class);
            intent.putExtra("groupid", groupId);
            intent.putExtra("status", status);
            intent.putExtra("data", data);
            intent.putExtra("level", level);
            context.startActivity(intent);
        } else {
            Intent intent = new Intent(context, AccountActivity.class);
            intent.putExtra("groupid", groupId);
            intent.putExtra("status", status);
            intent.putExtra("data", data);
            intent.putExtra("level", 0);
            context.startActivity(intent);
        }

    }

    public static void showRoomAssign(Context context, String groupId) {
        // Uses the no-argument CurrentUserInfos.getInstance(), unlike the account helpers, and
        // turns the id into a string by concatenation before the level lookup.
        String uid = "" + CurrentUserInfos.getInstance().getId();
        int level = GroupMemberDao.getInstance().getMemberLevel(uid, groupId);
        // Levels 99 and 2 open RoomAssignActivity with the level forwarded; any other level opens
        // RoomInfoActivity through showRoomInfo with an empty assign id, date 0L and type 258.
        if (level == 99 || level == 2) {
            Intent intent = new Intent(context, RoomAssignActivity.class);
            intent.putExtra("extra_key_group_id", groupId);
            intent.putExtra("extra_key_level", level);
            context.startActivity(intent);
        } else {
            // 打开群内查看
            showRoomInfo(context, groupId, "", 0L, 258);
        }
    }

    public static void showRoomHistory(Context context, String groupId) {
        Intent intent = new Intent(context, RoomAssignHistoryActivity.class);
        intent.putExtra("extra_key_group_id", groupId);
        context.startActivity(intent);
    }

    public static void showRoomInfo(Context context, String groupId, String assignId, long date, int type) {
        // All four values are forwarded unchecked; showRoomAssign relies on this to pass
        // placeholder assign and date values for members who only view.
        Intent intent = new Intent(context, RoomInfoActivity.class);
        intent.putExtra("extra_key_group_id", groupId);
        intent.putExtra("extra_key_assign", assignId);
        intent.putExtra("extra_key_date", date);
        intent.putExtra("extra_key_type", type);
        context.startActivity(intent);
    }

    public static void showNotice(Context context, String groupId) {
        Intent intent = new Intent(context, NoticeActivity.class);
        intent.putExtra("groupId", groupId);
        context.startActivity(intent);
    }

    public static void showPublishedNewNotice(Context context, String groupId) {
        Intent intent = new Intent(context, PublishNewActivity.class);
        intent.putExtra("extra_key_group_id", groupId);
        context.startActivity(intent);
    }

    public static void showNeighbor(Context context) {
        Intent intent = new Intent(context, NeighborActivity.class);
        context.startActivity(intent);
    }


    public static void showTuCao(Context context) {
        Intent intent = new Intent(context, TuCaoActivity.class);
        context.startActivity(intent);
    }


}
