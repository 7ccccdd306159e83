/*
 * Manages the current user's login state, profile fields and app settings. It keeps them in a
 * local database (tables "users" and "settings") with in-memory string caches in front. On
 * creation it reads the recorded user id and that user's status to restore the login flag; login
 * and logout rewrite the user and settings rows and announce each change as events on the binder.
 * Profile reads go to the cache first, then to the user's row, or to the row with id -1 when no id
 * is recorded. The inner sync class exchanges profile data with the server over HTTP, choosing
 * between pull and push by comparing the server's update time with the stored version. Module
 * lookups happen in onReady, so HTTP and event calls depend on onReady having run after
 * onInstance.
 */
package net.calviza.user;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.util.HashMap;

import net.calviza.core.base.Debuger;
import net.calviza.core.base.GoModule;
import net.calviza.core.bgworker.IBgWorker;
import net.calviza.core.consts.Const;
import net.calviza.core.gobinder.GoEvent;
import net.calviza.core.gobinder.GoEventFilter;
import net.calviza.core.gobinder.GoEventReceiver;
import net.calviza.core.gobinder.IGoBinder;
import net.calviza.core.gohttp.IGoHttp;
import net.calviza.core.gohttp.IGoRequestListener;
import net.calviza.core.gosocket.IGoSocket;
import net.calviza.core.user.IUserInfo;
import net.calviza.user.ui.HintRegisterDialog;
import net.calviza.user.ui.RegisterActivity;
import net.calviza.user.ui.SettingActivity;
import net.calviza.user.ui.TestActivity;
import net.calviza.user.utils.SystemUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserInfoImpl extends GoModule implements IUserInfo {

    public static final String TAG = "UserInfos";

    /**
     * Set for the span of login() and cleared before it returns; being static, it is shared by
     * every instance.
     */
    private static volatile boolean mLogging = false;

    /**
     * Static login flag read by hasLogin(). It is set in init() when the recorded user's row has
     * status 3, set by login(), and cleared by logout().
     */
    private static volatile boolean mHasUserLogin = false;

    /**
     * Raised when a profile field is changed locally. sync() pushes to the server only while it is
     * set and the server's update time is not newer than the stored version; a failed push sets it
     * again so the next sync retries.
     */
    private static volatile boolean mNeedPush = false;

    private static long sCurrentVersion = -1;

    /**
     * Created lazily by reportAfterRegister() under the name TAG, and holds only the report flag.
     */
    private SharedPreferences mPref = null;

    private UserInfoSync mSync;

    private UserInfoDatabase mDatabase;

    /**
     * Maps column names to values of the current user's row. Values are filled on read, written
     * through on set, replaced by pulled data, and cleared on login and logout.
     */
    private HashMap<String, String> mUserInfosCache = new HashMap<String, String>();

    /**
     * Maps column names to values of the settings table, filled on read and written through by
     * setSetting.
     */
    private HashMap<String, String> mUserSettingsCache = new HashMap<String, String>();

    /**
     * Id of the recorded user, or -1 when none is recorded; -1 also makes profile reads fall back
     * to the row with id -1.
     */
    private volatile long mId = -1;

    private IGoHttp mGoHttpRequest = null;

    private IGoBinder mGoBinder = null;

    private IBgWorker mBgWorker = null;

    private IGoSocket mRoute = null;

    public static int mSyncRate = 1 * 60 * 1000;

    /**
     * Set after any sync attempt finishes, whether it succeeded or failed, and read by isSynced().
     */
    private boolean mSynced = false;

    private void showToast(final String msg) {
        Handler handler = new Handler(Looper.myLooper());
        handler.post(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(GoModule.getContext(), msg, Toast.LENGTH_SHORT)
                        .show();
            }
        });
    }

    /**
     * Reacts to two binder events: a route sync request triggers an immediate full pull of the
     * profile, and a token error from the HTTP module logs the user out.
     */
    private GoEventReceiver mReceiver = new GoEventReceiver() {

        @Override
        public boolean onGoEvent(GoEvent event) {
            switch (event.what) {
            case "GoRoute_syncing":
                mSync.syncDirect();
                break;
            case "GoHttp_user_token_error":
                logout();
                break;
            }
            return false;
        }
    };

    @Override
    public String getTag() {
        return "UserInfo";
    }

    @Override
    public void onInstance() {
        // The database and sync helper must exist before init(), which reads the recorded user id
        // from the database.
        mSync = new UserInfoSync(getContext());
        mDatabase = new UserInfoDatabase(getContext());
        init();
    }

    @Override
    public void onReady() {
        // A single try covers all four lookups, so if one throws, that field and every field
        // looked up after it stay null.
        try {
            mGoHttpRequest = (IGoHttp) getModule("GoHttp");
            mGoBinder = (IGoBinder) getModule("GoBinder");
            mBgWorker = (IBgWorker) getModule("BgWorker");
            mRoute = (IGoSocket) getModule("GoRoute");
        } catch (Exception e) {

        }

        // Registers for the two events handled by mReceiver, which requires the GoBinder lookup
        // above to have succeeded.
        GoEventFilter filter = new GoEventFilter();
        filter.addWhat("GoRoute_syncing");
        filter.addWhat("GoHttp_user_token_error");
        mGoBinder.registerReceiver(mReceiver, filter);

    }

    @Override
    public void onActive() {
    }

    @Override
    public void onRecycle() {
    }

    // ************ my method ********************* //

    @Override
    public void startTestActivity(Context cxt, Bundle args) {
        cxt.startActivity(new Intent(cxt, TestActivity.class));
    }

    /*
     * user login logic details at below
     */

    public long getRecoredUserId() {
        // Returns -1 when the settings table has no row; otherwise it takes the id from the first
        // row, so only one recorded user is ever read.
        long userId = -1;
        final String[] settingProjection = { "_current_user_id" };
        Cursor cursor = mDatabase.query("settings",
                settingProjection, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            int index = cursor
                    .getColumnIndex("_current_user_id");
            userId = cursor.getLong(index);
            cursor.close();
        } else if (cursor != null) {
            cursor.close();
        }
        return userId;
    }

    /**
     * Reads the "_status" of the user row with this id. Only status 3 counts as online, and a
     * missing row gives false; login() writes 3 and logout() writes 1.
     */
    public boolean isLastOnlineUserId(long uid) {
        boolean online = false;
        final String[] selections = { "_status" };
        final String selectionArgs[] = { "" + uid };
        Cursor cursor = mDatabase.query("users",
                selections, "_id=?",
                selectionArgs, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            int index = cursor
                    .getColumnIndex("_status");
            int status = cursor.getInt(index);
            // status 3 marks the user as online
            if (status == 3) {
                online = true;
            } else {
                online = false;
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return online;
    }

    /**
     * Returns the stored "_current_token" of the given user, or null when no row exists for that
     * id.
     */
    public String getUserToken(long uid) {
        String token = null;
        final String[] selections = { "_current_token" };
        final String selectionArgs[] = { "" + uid };
        Cursor cursor = mDatabase.query("users",
                selections, "_id=?",
                selectionArgs, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            int index = cursor
                    .getColumnIndex("_current_token");
            token = cursor.getString(index);
        }
        if (cursor != null) {
            cursor.close();
        }

        return token;
    }

    /**
     * Restores state at startup: mId takes the recorded id (or -1), and the login flag is raised
     * only if that user's row is still marked online. A recorded user who logged out keeps mId, so
     * profile reads still target that user's row.
     */
    private void init() {
        mId = getRecoredUserId();
        if (mId >= 0) {
            if (isLastOnlineUserId(mId)) {
                mHasUserLogin = true;
                Debuger.logW(TAG, "CurrentUserId=" + mId
                        + ", login default");
            } else {
                Debuger.logW(TAG, "CurrentUserId=" + mId
                        + ", but not login");
            }
        }
    }

    private void tryLoginBackground(final long uid, boolean force) {
        if (!mHasUserLogin) {
            String url = Const.HOST_URL_CONTACT + "checkToken";
            final String token = getUserToken(uid);
            HashMap<String, Object> parms = new HashMap<String, Object>();
            parms.put("token", token);
            parms.put("userId", uid);
            mGoHttpRequest.postGoRequest(url, false, parms,
                    new IGoRequestListener() {

                        @Override
                        public void onError(JSONObject lastResponse,
                                String message) {
                        }

                        @Override
                        public void onResponse(JSONObject response) {
                            int status = response.optInt("status", 10035);
                            switch (status) {
                            case 1:
                                login(uid, null, null, token);
                                break;
                            }
                        }
                    });
        }
    }

    @Override
    public void logout() {
        // Marks the current row offline with status 1 but leaves mId and the settings row
        // unchanged, so init() on the next start finds the same id and leaves the flag down. The
        // cache is cleared so that later reads come from the database.
        ContentValues values = new ContentValues();
        values.put("_status", 1);
        mDatabase.update("users", values,
                "_id=" + mId, null);
        mUserInfosCache.clear();
        mHasUserLogin = false;
        // "userinfo changed" is posted before "logout", so listeners of the first event already
        // see the login flag cleared.
        mGoBinder.postSimpleEvent("UserInfo_userinfo_changed");
        mGoBinder.postSimpleEvent("UserInfo_logout");
    }

    @Override
    public void login(long uid, String phone, String nick, String token) {
        // Negative ids are ignored entirely: no row is written and no event is posted.
        if (uid >= 0) {
            mLogging = true;
            final String[] userProjection = { "_version" };
            Cursor userCursor = mDatabase.query("users",
                    userProjection,
                    "_id=" + uid, null, null);
            // An existing row keeps its other columns and has its "_version" raised by one; for
            // example, a stored version of 4 becomes 5. A null phone or nick leaves the stored
            // value as it is, while the token is always overwritten, even with null.
            if (userCursor != null && userCursor.getCount() > 0) {
                userCursor.moveToFirst();
                ContentValues userValues = new ContentValues();
                int index = userCursor
                        .getColumnIndex("_version");
                long version = userCursor.getLong(index);
                if (phone != null) {
                    userValues.put(
                            "_phone", phone);
                }
                if (nick != null) {
                    userValues.put(
                            "_nice_name", nick);
                }
                userValues.put(
                        "_current_token", token);
                userValues.put("_status",
                        3);
                userValues.put("_version",
                        version + 1);
                mDatabase.update("users", userValues,
                        "_id=" + uid, null);
            } else {
                // A new row starts at version 0 and status 3, and the columns for a null phone or
                // nick are left out of the insert.
                ContentValues userValues = new ContentValues();
                userValues.put("_id", uid);
                if (phone != null) {
                    userValues.put(
                            "_phone", phone);
                }
                if (nick != null) {
                    userValues.put(
                            "_nice_name", nick);
                }
                userValues.put("_status",
                        3);
                userValues.put(
                        "_current_token", token);
                userValues.put("_version", 0);
                mDatabase.insert("users", userValues);
            }

            if (userCursor != null) {
                userCursor.close();
            }

            // The settings table holds the recorded user id. When a row exists, that row's id is
            // replaced by uid; otherwise a new row is inserted.
            final String[] settingProjection = { "_current_user_id" };
            Cursor settingCursor = mDatabase.query(
                    "settings", settingProjection, null,
                    null, null);
            ContentValues values = new ContentValues();
            values.put("_current_user_id",
                    uid);
            if (settingCursor != null && settingCursor.getCount() > 0) {
                settingCursor.moveToFirst();
                int index = settingCursor
                        .getColumnIndex("_current_user_id");
                int id = settingCursor.getInt(index);
                mDatabase.update("settings", values,
                        "_current_user_id=" + id, null);
            } else {
                mDatabase.insert("settings", values);
            }
            if (settingCursor != null) {
                settingCursor.close();
            }
            // State is switched only after both tables are written. The cache is cleared and
            // seeded with "_id" so that other fields are read fresh from the new user's row.
            mId = uid;
            mLogging = false;
            mHasUserLogin = true;
            mUserInfosCache.clear();
            mUserInfosCache.put("_id", "" + mId);
            mGoBinder.postSimpleEvent("UserInfo_login");
            // Runs after the login event and sends device details until the server accepts them
            // once.
            reportAfterRegister();
        }
    }

    @Override
    public boolean hasLogin() {
        // Returns the static flag only, without checking the database.
        return mHasUserLogin;
    }

    // ****** get current user(if not login,user default negative id)
    // infos********************** //
    @Override
    public String getUserInfoString(String key) {
        return getCurrentUserInfo(key);
    }

    @Override
    public long getUserInfoLong(String key) {
        // A missing or non-numeric value gives -1, because Long.valueOf on null or bad text throws
        // and the exception is swallowed.
        long value = -1;
        try {
            value = Long.valueOf(getCurrentUserInfo(key));
        } catch (Throwable e) {
        }
        return value;
    }

    @Override
    public int getUserInfoInt(String key) {
        // Unlike the long getter and the setting getters, a missing or non-numeric value yields 1
        // here rather than -1; for example, a stored "7" gives 7 and an absent key gives 1.
        int value = 1;
        try {
            value = Integer.valueOf(getCurrentUserInfo(key));
        } catch (Throwable e) {
        }
        return value;
    }

    // ***** query user infos of the current or the default id ******* //

    private String queryUserInfo(String key, boolean def) {
        String value = null;
        final String[] projection = { key };
        String[] selectionArgs = null;
        // def selects the row with id -1, which is used when no user id is recorded.
        if (def) {
            String[] args = { "-1" };
            selectionArgs = args;
        } else {
            String[] args = { "" + mId };
            selectionArgs = args;
        }
        Cursor cursor = mDatabase.query("users",
                projection, "_id=?", selectionArgs,
                null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            // Failures from getColumnIndex and getString, such as a key that is not a column, are
            // swallowed and leave value null.
            try {
                value = cursor.getString(cursor.getColumnIndex(key));
            } catch (Throwable e) {
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return value;
    }

    /**
     * Writes one column of the current user's row through a bound "_id=?" argument; when mId is
     * -1, this targets the default row.
     */
    private void updateUserInfo(String key, String value) {
        ContentValues updateValues = new ContentValues();
        String[] selectionArgs = { "" + mId };
        updateValues.put(key, value);
        mDatabase.update("users", updateValues,
                "_id=?", selectionArgs);
    }

    // get user info of current id (may be default userid)

    public String getCurrentUserInfo(String key) {
        Debuger.logD("CurrentUserInfo", key);
        String value = null;
        // A null or empty key returns null without touching the cache or the database. Null
        // results are not cached, so a missing value is queried again on every call.
        if (key != null && !key.equals("")) {
            value = mUserInfosCache.get(key);
            if (value == null) {

                if (mId < 0) {
                    value = queryUserInfo(key, true);
                } else {
                    value = queryUserInfo(key, false);
                }
                if (value != null) {
                    mUserInfosCache.put(key, value);
                }
            }
        }
        return value;
    }

    // set user info of current id (only when a user id is recorded)
    @Override
    public void setCurrentUserInfo(String key, String value) {
        // Ignored while no user id is recorded, so the default -1 row is never written here. The
        // cache is updated before the database, and mNeedPush makes the next sync() send the local
        // data.
        if (key != null && !key.equals("") && mId >= 0) {
            mUserInfosCache.put(key, value);
            updateUserInfo(key, value);
            mNeedPush = true;
            mGoBinder.postSimpleEvent("UserInfo_userinfo_changed");
        }
    }

    @Override
    public void showLogin(Context cxt, boolean newTask) {
        Intent intent = new Intent(cxt, RegisterActivity.class);
        // The new-task flag is needed when cxt is not an activity, such as an application context.
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Passes RegisterActivity.SKIP_LOGIN under EXTRA_SKIP; without this extra the same
        // activity opens as it does in showRegister.
        intent.putExtra(RegisterActivity.EXTRA_SKIP, RegisterActivity.SKIP_LOGIN);
        cxt.startActivity(intent);
    }

    @Override
    public void showRegister(Context cxt) {
        Intent intent = new Intent(cxt, RegisterActivity.class);
        cxt.startActivity(intent);
    }

    @Override
    public void sync() {
        // Always runs a full pull through syncDirect, not the update-time check in
        // UserInfoSync.sync().
        mSync.syncDirect();
    }

    @Override
    public void showSettings(Context cxt) {
        Intent intent = new Intent(cxt, SettingActivity.class);
        cxt.startActivity(intent);
    }

    @Override
    public void hintLogin(final Activity cxt) {
        // Posted to the main looper so that callers on background threads can still show the
        // dialog.
        new Handler(Looper.getMainLooper()).post(new Runnable() {

            @Override
            public void run() {
                HintRegisterDialog dialog = new HintRegisterDialog(cxt);
                dialog.show();
            }
        });
    }

    @Override
    public boolean isSynced() {
        return mSynced;
    }

    private void reportAfterRegister() {
        if (mPref == null) {
            mPref = getContext().getSharedPreferences(TAG,
                    Context.MODE_PRIVATE);
        }
        // The flag is set only after a response with status 1, so any error or other status leaves
        // it false and the report is sent again after the next login.
        boolean reported = mPref.getBoolean("report_after_register", false);
        if (!reported) {
            // Sends the user id together with device identifiers and system details read through
            // SystemUtil, plus fixed channel and type values.
            String url = Const.HOST_URL_BASE + "apis/mac-upload";
            HashMap<String, Object> parms = new HashMap<String, Object>();
            parms.put("userId", mId);
            parms.put("mac", SystemUtil.getMacAddr(getContext()));
            parms.put("channelId", 1005);
            parms.put("type", 1);
            parms.put("imei", SystemUtil.getIMEI(getContext()));
            parms.put("systemVersionName", SystemUtil.getSystemVersionName());
            parms.put("systemVersionCode", SystemUtil.getSystemVersionCode());
            parms.put("phoneModel", SystemUtil.getPhoneMobile());
            mGoHttpRequest.postGoRequest(url, false, parms,
                    new IGoRequestListener() {

                        @Override
                        public void onError(JSONObject lastResponse,
                                String message) {
                        }

                        @Override
                        public void onResponse(JSONObject response) {
                            int status = response.optInt("status", 0);
                            if (status == 1) {
                                // commit() writes synchronously, and the flag persists across
                                // restarts.
                                mPref.edit()
                                        .putBoolean("report_after_register",
                                                true).commit();
                            }
                        }
                    });
        }
    }

    // ************ sync method ****************** //

    private void updateUserInfos(ContentValues values) {
        // Applies a whole set of columns to the current user's row in one update; pulled data is
        // written this way.
        String[] selectionArgs = { "" + mId };
        mDatabase.update("users", values,
                "_id=?", selectionArgs);
    }

    /**
     * Exchanges the current user's profile with the server. sync() first asks for the server's
     * update time and then pulls, pushes or does nothing, while syncDirect() always pulls.
     * mSyncing lets only one exchange run at a time and is cleared only by onSyncSuccess or
     * onSyncFailed, so every path of a started request must end in one of them.
     */
    public class UserInfoSync {

        /**
         * Server-side field names. applyPullData and generatePushData map each one to a local
         * column, for example SEX to "_sax" and VERSION to "_version".
         */
        static final String ID = "userId";
        static final String LEGAL = "status";
        static final String SIGN_NAME = "signName";
        static final String AGE = "age";
        static final String SEX = "sex";
        static final String ICON_URI = "img";
        static final String REALLY_NAME = "username";
        static final String PHONE = "mobile";
        static final String COUNTRY = "country";
        static final String ID_CARD_TYPE = "type";
        static final String ID_CARD_NUM = "idCard";
        static final String ID_CARD_ICON_URI = "idCardImg";
        static final String GUIDE_CARD_NUM = "guidCard";
        static final String GUIDE_CARD_ICON_URI = "guidCardImg";
        static final String PASSPORT_CARD_NUM = "passport";
        static final String PASSPORT_CARD_ICON_URI = "passportImg";
        static final String CREATE_AT = "createAt";
        static final String LABELS = "label";
        static final String IMPRESSIONS = "impressions";
        static final String VERSION = "updateTime";
        static final String NICK_NAME = "nick";
        static final String TOKEN = "token";

        private boolean mSyncing = false;

        private Context mContext = null;

        /**
         * Every request URL is this prefix followed by an API name such as "queryUserInfo".
         */
        String SYNC_PRE = Const.HOST_URL_CONTACT;

        UserInfoSync(Context cxt) {
            mContext = cxt;
        }

        /**
         * Copies each server field into both the ContentValues and the cache under its column
         * name, then writes all of them to the current row in one update. Missing fields get
         * defaults: "" for text, "0" for numbers, "1" for the card type, and "0" for version and
         * nick. Because "updateTime" is stored as "_version", the next sync compares the server
         * time against it.
         */
        public void applyPullData(JSONObject obj) {
            ContentValues values = new ContentValues();
            try {
                String value = null;
                value = obj.optString(ICON_URI, "");
                values.put("_icon_uri", value);
                mUserInfosCache.put("_icon_uri",
                        value);
                value = obj.optString(SIGN_NAME, "");
                values.put("_sign", value);
                mUserInfosCache.put("_sign", value);
                value = obj.optString(REALLY_NAME, "");
                values.put("_really_name", value);
                mUserInfosCache.put("_really_name",
                        value);
                value = obj.optString(PHONE, "");
                values.put("_phone", value);
                mUserInfosCache.put("_phone", value);
                // Numeric fields are stored as strings; for example, an age of 30 becomes "30".
                value = "" + obj.optInt(AGE, 0);
                values.put("_age", value);
                mUserInfosCache.put("_age", value);
                value = "" + obj.optInt(SEX, 0);
                values.put("_sax", value);
                mUserInfosCache.put("_sax", value);
                value = "" + obj.optInt(LEGAL, 0);
                values.put("_legal", value);
                mUserInfosCache.put("_legal", value);
                value = obj.optString(COUNTRY, "");
                values.put("_country", value);
                mUserInfosCache.put("_country", value);
                value = "" + obj.optInt(ID_CARD_TYPE, 1);
                values.put("_type", value);
                mUserInfosCache.put("_type", value);
                value = obj.optString(ID_CARD_NUM, "");
                values.put("_id_card_num", value);
                mUserInfosCache.put("_id_card_num",
                        value);
                value = obj.optString(ID_CARD_ICON_URI, "");
                values.put("_id_card_icon_uri", value);
                mUserInfosCache.put(
                        "_id_card_icon_uri", value);
                value = obj.optString(GUIDE_CARD_NUM, "");
                values.put("_guide_card_num", value);
                mUserInfosCache.put("_guide_card_num",
                        value);
                value = obj.optString(GUIDE_CARD_ICON_URI, "");
                values.put("_guide_card_icon_uri",
                        value);
                mUserInfosCache.put(
                        "_guide_card_icon_uri", value);
                value = obj.optString(PASSPORT_CARD_NUM, "");
                values.put("_passport_card_num",
                        value);
                mUserInfosCache.put(
                        "_passport_card_num", value);
                value = obj.optString(PASSPORT_CARD_ICON_URI, "");
                values.put("_passport_card_icon_uri",
                        value);
                mUserInfosCache.put(
                        "_passport_card_icon_uri",
                        value);
                value = "" + obj.optLong(CREATE_AT, 0);
                values.put("_create_at", value);
                mUserInfosCache.put("_create_at",
                        value);
                value = obj.optString(LABELS, "");
                values.put("_labels", value);
                mUserInfosCache.put("_labels", value);
                value = obj.optString(IMPRESSIONS, "");
                values.put("_impressions", value);
                mUserInfosCache.put("_impressions",
                        value);
                value = obj.optString(VERSION, "0");
                values.put("_version", value);
                mUserInfosCache.put("_version", value);
                value = obj.optString(NICK_NAME, "0");
                values.put("_nice_name", value);
                mUserInfosCache.put("_nice_name",
                        value);
                updateUserInfos(values);
                mGoBinder.postSimpleEvent("UserInfo_userinfo_changed");
            } catch (Exception e) {
                e.printStackTrace();
                Debuger.logW(TAG, "sync user infos applyPullData got exception !!!");
            }

        }

        public void syncDirect() {
            // A second call while an exchange is in flight is dropped, not queued.
            if (!mSyncing) {
                mSyncing = true;
                Debuger.logD(TAG, "syncDirect");
                String api = "queryUserInfo";
                String url = SYNC_PRE + api;
                HashMap<String, Object> parms = new HashMap<String, Object>();
                parms.put(ID, mId);
                parms.put(TOKEN, getCurrentUserInfo("_current_token"));
                mGoHttpRequest.postGoRequest(url, false, parms,
                        new IGoRequestListener() {

                            @Override
                            public void onError(JSONObject lastResponse,
                                    String message) {
                                Debuger.logD(TAG, "syncDirect onError:" + message);
                                onSyncFailed();
                            }

                            @Override
                            public void onResponse(JSONObject response) {
                                Debuger.logD(TAG, "syncDirect Response:" + response);
                                try {
                                    // A status other than 1, a missing status, or a missing or
                                    // empty "item" array lands in the catch and reports failure.
                                    // applyPullData handles its own exceptions, so success is
                                    // reported even if applying the data fails.
                                    int status = response.getInt("status");
                                    switch (status) {
                                    case 1:
                                        JSONArray items = response
                                                .getJSONArray("item");
                                        JSONObject item = (JSONObject) items
                                                .get(0);
                                        applyPullData(item);
                                        onSyncSuccess();
                                        break;
                                    default:
                                        throw new Exception(
                                                "syncDirect server error !!!");
                                    }
                                } catch (Exception e) {
                                    onSyncFailed();
                                    e.printStackTrace();
                                }
                            }
                        });
            }
        }

        /**
         * Builds the push body from the cached or stored values of the current user. Values are
         * sent as the strings read, and values missing from the database are sent as null. The
         * card type and nick are not included.
         */
        public HashMap<String, Object> generatePushData() {
            HashMap<String, Object> parms = new HashMap<String, Object>();
            parms.put(ICON_URI, getCurrentUserInfo("_icon_uri"));
            parms.put(ID, mId);
            parms.put(SIGN_NAME,
                    getCurrentUserInfo("_sign"));
            parms.put(REALLY_NAME,
                    getCurrentUserInfo("_really_name"));
            parms.put(AGE,
                    getCurrentUserInfo("_age"));
            parms.put(SEX, getCurrentUserInfo("_sax"));
            parms.put(LEGAL,
                    getCurrentUserInfo("_legal"));
            parms.put(COUNTRY,
                    getCurrentUserInfo("_country"));
            parms.put(ID_CARD_NUM,
                    getCurrentUserInfo("_id_card_num"));
            parms.put(ID_CARD_ICON_URI,
                    getCurrentUserInfo("_id_card_icon_uri"));
            parms.put(GUIDE_CARD_NUM,
                    getCurrentUserInfo("_guide_card_num"));
            parms.put(GUIDE_CARD_ICON_URI,
                    getCurrentUserInfo("_guide_card_icon_uri"));
            parms.put(PASSPORT_CARD_NUM,
                    getCurrentUserInfo("_passport_card_num"));
            parms.put(PASSPORT_CARD_ICON_URI,
                    getCurrentUserInfo("_passport_card_icon_uri"));
            parms.put(CREATE_AT,
                    getCurrentUserInfo("_create_at"));
            parms.put(LABELS,
                    getCurrentUserInfo("_labels"));
            parms.put(IMPRESSIONS,
                    getCurrentUserInfo("_impressions"));
            parms.put(VERSION, getCurrentUserInfo("_version"));
            return parms;
        }

        public void sync() {
            // Uses the same guard as syncDirect; the flag stays set until the path chosen in
            // onGetLastSyncTime ends in success or failure.
            if (!mSyncing) {
                mSyncing = true;
                Debuger.logD("GoSync", "user info start sync");
                String api = "getUpdateTime";
                String url = SYNC_PRE + api;
                HashMap<String, Object> parms = new HashMap<String, Object>();
                parms.put(ID, mId);
                parms.put(TOKEN, getCurrentUserInfo("_current_token"));
                mGoHttpRequest.postGoRequest(url, false, parms,
                        new IGoRequestListener() {

                            @Override
                            public void onError(JSONObject lastResponse,
                                    String message) {
                                Debuger.logD(TAG, "get sync time onError:" + message);
                                onSyncFailed();
                            }

                            @Override
                            public void onResponse(JSONObject response) {
                                Debuger.logD(TAG, "get sync time Response:"+ response);
                                onGetLastSyncTime(response);
                            }
                        });
            }
        }

        /**
         * Chooses the next step from the server's update time. It pulls when that time is newer
         * than the stored version or not positive, otherwise pushes when local changes are
         * pending, and otherwise finishes. For example, time 1500 with version 1200 pulls, time
         * 1200 with version 1200 and mNeedPush set pushes, and time 0 always pulls.
         */
        void onGetLastSyncTime(JSONObject data) {
            try {
                int status = data.getInt("status");
                switch (status) {
                case 1:
                    JSONArray items = data.getJSONArray("item");
                    JSONObject item = (JSONObject) items.get(0);
                    long lastSyncTime = item.getLong("time");
                    // A null or non-numeric stored version throws here and ends in onSyncFailed.
                    long version = Long.valueOf(getCurrentUserInfo("_version"));
                    Debuger.logD(TAG, "lastSyncTime=" +lastSyncTime+ " mVersion=" + version);
                    if (lastSyncTime > version || lastSyncTime <= 0) {
                        pullData();
                    } else {
                        if (mNeedPush) {
                            // Cleared before the request, so edits made during the push raise it
                            // again, and errors set it back.
                            mNeedPush = false;
                            pushData();
                        } else {
                            onSyncSuccess();
                        }
                    }
                    return;
                default:
                    onSyncFailed();
                    Debuger.logW(TAG, "getLastSyncTime server error !!!");
                }
            } catch (Exception e) {
                onSyncFailed();
                e.printStackTrace();
            }
        }

        void pushData() {
            Debuger.logD(TAG, "pushData");
            String api = "updateUserInfo";
            String url = SYNC_PRE + api;
            // The body is built when the request is made, from the cache and database as they are
            // at that moment.
            mGoHttpRequest.postGoRequest(url, false, generatePushData(),
                    new IGoRequestListener() {

                        @Override
                        public void onError(JSONObject lastResponse,
                                String message) {
                            Debuger.logD(TAG, "push onError:" + message);
                            mNeedPush = true;
                            onSyncFailed();
                        }

                        @Override
                        public void onResponse(JSONObject response) {
                            Debuger.logD(TAG, "push Response:" +response);
                            try {
                                int status = response.getInt("status");
                                switch (status) {
                                case 1:
                                    // Even with status 1, a missing or empty "item" array throws
                                    // and reports failure.
                                    JSONArray items = response
                                            .getJSONArray("item");
                                    JSONObject item = (JSONObject) items.get(0);
                                    onSyncSuccess();
                                    break;
                                default:
                                    // A rejected push keeps the changes pending for the next sync.
                                    mNeedPush = true;
                                    Debuger.logW(TAG, "pushData server error !!!");
                                    throw new Exception(
                                            "pushData server error !!!");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                onSyncFailed();
                            }
                        }
                    });
        }

        /**
         * Sends the same request as syncDirect but without its guard; here it is called from
         * onGetLastSyncTime while mSyncing is already set.
         */
        void pullData() {
            Debuger.logD(TAG, "pullData");
            String api = "queryUserInfo";
            String url = SYNC_PRE + api;
            HashMap<String, Object> parms = new HashMap<String, Object>();
            parms.put(ID, mId);
            parms.put(TOKEN, getCurrentUserInfo("_current_token"));
            mGoHttpRequest.postGoRequest(url, false, parms,
                    new IGoRequestListener() {

                        @Override
                        public void onError(JSONObject lastResponse,
                                String message) {
                            Debuger.logD(TAG, "pull onError:" +message);
                            onSyncFailed();
                        }

                        @Override
                        public void onResponse(JSONObject response) {
                            Debuger.logD(TAG, "pull Response:" + response);
                            try {
                                int status = response.getInt("status");
                                switch (status) {
                                case 1:
                                    JSONArray items = response
                                            .getJSONArray("item");
                                    JSONObject item = (JSONObject) items.get(0);
                                    applyPullData(item);
                                    onSyncSuccess();
                                    break;
                                default:
                                    throw new Exception(
                                            "pullData server error !!!");
                                }
                            } catch (Exception e) {
                                onSyncFailed();
                                e.printStackTrace();
                            }
                        }
                    });
        }

        /**
         * Clears the guard, posts a success event carrying the user id in arg1, then posts a
         * change event so listeners reread the profile.
         */
        private void onSyncSuccess() {
            mSyncing = false;
            GoEvent event = new GoEvent();
            event.what = "UserInfo_sync_success";
            event.arg1 = mId;
            mGoBinder.postEvent(event);
            mGoBinder.postSimpleEvent("UserInfo_userinfo_changed");
            mSynced = true;
        }

        /**
         * Failure also marks the helper as synced, so isSynced() reports that an attempt finished,
         * not that it succeeded.
         */
        private void onSyncFailed() {
            mSyncing = false;
            mGoBinder.postSimpleEvent("UserInfo_sync_failed");
            mSynced = true;
        }
    }

    /**
     * The update has no selection, so every row of the settings table gets the new value.
     */
    private void updateUserSettingsInfo(String key, String value) {
        ContentValues updateValues = new ContentValues();
        updateValues.put(key, value);
        mDatabase.update("settings", updateValues, null,
                null);
    }

    /**
     * Reads the column from the first settings row; an unknown column or an empty table yields
     * null.
     */
    private String queryUserSettingsInfo(String key) {
        String value = null;
        final String[] projection = { key };
        Cursor cursor = mDatabase.query("settings",
                projection, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            try {
                value = cursor.getString(cursor.getColumnIndex(key));
            } catch (Throwable e) {
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return value;
    }

    @Override
    public String getSettingString(String key) {
        String value = null;
        if (key != null && !key.equals("")) {
            // Follows the same cache rule as profile reads: null results are not cached and are
            // queried again each time.
            value = mUserSettingsCache.get(key);
            if (value == null) {
                value = queryUserSettingsInfo(key);
                if (value != null) {
                    mUserSettingsCache.put(key, value);
                }
            }
        }
        return value;
    }

    @Override
    public long getSettingLong(String key) {
        // Returns -1 when the setting is absent or not a number.
        String value = getSettingString(key);
        long result = -1;
        try {
            result = Long.valueOf(value);
        } catch (Throwable e) {
        }
        return result;
    }

    @Override
    public int getSettingInt(String key) {
        String value = getSettingString(key);
        // Returns -1 when the setting is absent or not an integer.
        int result = -1;
        try {
            result = Integer.valueOf(value);
        } catch (Throwable e) {
        }
        return result;
    }

    @Override
    public boolean getSettingBoolean(String key) {
        String value = getSettingString(key);
        boolean result = false;
        try {
            // Booleans are stored as "1" or "0" by setSetting(String, boolean). Any nonzero
            // integer reads as true, while text such as "true" fails to parse and gives false.
            result = Integer.valueOf(value) != 0;
        } catch (Throwable e) {
        }
        return result;
    }

    @Override
    public void setSetting(String key, String value) {
        // Null or empty keys are ignored. The change event is posted for every accepted write,
        // even when the value is unchanged.
        if (key != null && !key.equals("")) {
            mUserSettingsCache.put(key, value);
            updateUserSettingsInfo(key, value);
            mGoBinder.postSimpleEvent("UserSettings_setttings_changed");
        }
    }

    @Override
    public void setSetting(String key, long value) {
        setSetting(key, String.valueOf(value));
    }

    @Override
    public void setSetting(String key, int value) {
        setSetting(key, String.valueOf(value));
    }

    @Override
    public void setSetting(String key, boolean value) {
        // true is stored as "1" and false as "0" to match the parsing in getSettingBoolean.
        setSetting(key, String.valueOf(value ? 1 : 0));
    }
}
