/*
 * Contract for the current user's profile; it extends IUserSettings, so one object also holds app
 * settings. Profile values are read by string key as a String, int or long, and are written as
 * strings through setCurrentUserInfo. Further methods log in and out, sync, report login and sync
 * state, and open login, register and settings screens. The GOEVENT names identify related events.
 */
package net.calviza.core.user;

import android.app.Activity;
import android.content.Context;

public interface IUserInfo extends IUserSettings{
    public static final String TAG = "UserInfo";
    /**
     * Every event name here starts with "UserInfo_", which keeps it apart from the SmartGo,
     * GoVoice and UserSettings event names.
     */
    public static final String GOEVENT_USERINFO_CHANGED     = "UserInfo_userinfo_changed";
    public static final String GOEVENT_LOGIN_COMPLETED      = "UserInfo_login";
    public static final String GOEVENT_LOGOUT               = "UserInfo_logout";
    public static final String GOEVENT_REGISTER_SUCCESS     = "UserInfo_register";
    public static final String GOEVENT_RESET_SUCCESS        = "UserInfo_reset";
    public static final String GOEVENT_SYNC_SUCCESS         = "UserInfo_sync_success";
    public static final String GOEVENT_SYNC_FAILED          = "UserInfo_sync_failed";
    public static final String GOEVENT_SYNC_WINDOWS = "UserInfo_sync_windows";
    public static final String GOEVENT_NEWSTART_WINDOWS     = "UserInfo_newstart_windows";


    /**
     * Status codes run from 0 unknown to 3 online, with STATUS_LOGGING at 2 between offline and
     * online.
     */
    public static final int STATUS_UNKNOW   = 0;
    public static final int STATUS_OFFLINE  = 1;
    public static final int STATUS_LOGGING  = 2;
    public static final int STATUS_ONLINE   = 3;
    /**
     * Account type codes; 0 means unknown here and in the sex and legal groups below.
     */
    public static final int TYPE_UNKNOW     = 0;
    public static final int TYPE_TOURIST    = 1;
    public static final int TYPE_GUIDE      = 2;
    public static final int TYPE_TALDEVEL = 3;
    public static final int SEX_UNKNOW      = 0;
    public static final int SEX_MAN         = 1;
    public static final int SEX_FEMALE      = 2;

    public static final int LEGAL_UNKNOW    = 0;
    public static final int LEGAL_OK        = 1;
    public static final int LEGAL_ILLEGAL   = 2;

    /**
     * Every profile key begins with "_" and no IUserSettings key does, so profile and setting keys
     * cannot clash within the shared interface.
     */
    public static final String ID           = "_id";
    public static final String PHONE        = "_phone";
    public static final String PASSWORD     = "_password";
    public static final String SALT = "_salt";
    public static final String CURRENT_TOKEN = "_current_token";
    /**
     * Key strings do not always match the constant names: NICK_NAME is "_nice_name" and SEX is
     * "_sax", so look keys up through the constants instead of spelling them from the names.
     */
    public static final String NICK_NAME    = "_nice_name";
    public static final String REALLY_NAME  = "_really_name";
    public static final String AGE          = "_age";
    public static final String COUNTRY      = "_country";
    public static final String SEX          = "_sax";
    public static final String ICON_URI     = "_icon_uri";
    public static final String IMPRESSIONS  = "_impressions";
    public static final String SIGN         = "_sign";
    public static final String LEVEL        = "_level";
    public static final String TYPE         = "_type";
    public static final String STATUS       = "_status";
    public static final String ODERS        = "_oders";
    public static final String TICKETS      = "_tickets";
    public static final String LEGAL        = "_legal";
    public static final String DIGITAL     = "_digital";
    public static final String LABELS       = "_labels";
    public static final String PROVID_SERS  = "_provid_sers";
    public static final String CREATE_AT    = "_create_at";
    public static final String SEARCH_KEY    = "_search_key";


    /**
     * Keys for guide, identity, passport and car card data, used with the same getters as the keys
     * above.
     */
    public static final String GUIDE_CARD_NUM   = "_guide_card_num";
    public static final String GUIDE_CARD_NAME  = "_guide_card_name";
    public static final String GUIDE_CARD_ICON_URI = "_guide_card_icon_uri";
    public static final String ID_CARD_NUM          = "_id_card_num";
    public static final String ID_CARD_TYPE           = "_id_card_type";
    public static final String ID_CARD_NAME         = "_id_card_name";
    public static final String ID_CARD_ICON_URI     = "_id_card_icon_uri";
    public static final String PASSPORT_CARD_NUM    = "_passport_card_num";
    public static final String PASSPORT_CARD_NAME   = "_passport_card_name";
    public static final String PASSPORT_CARD_ICON_URI = "_passport_card_icon_uri";
    public static final String CAR_NUM              = "_car_num";
    public static final String CAR_ICON             = "_car_icon";
    public static final String FUNS_ID              = "_funs_id";
    public static final String RUN_TIME_VERSION     = "_runtime_version";
    public static final String VERSION = "_version";
    public static final String BIND_DEV_SN = "_bind_dev_sn";

    public static final String LAST_LOGIN_TIME = "_last_login_time";

    /**
     * These three typed getters share one key space, and the caller picks the one that matches how
     * a key's value is held.
     */
    String getUserInfoString(String key);
    int getUserInfoInt(String key);
    long getUserInfoLong(String key);
    boolean hasLogin();
    /**
     * Takes any Context, unlike hintLogin, which needs an Activity.
     */
    void showLogin(Context context, boolean autoExit);
    void showSettings(Context context);
    void showRegister(Context context);
    /**
     * Takes the account id, phone, password and runtime version together and returns nothing, so
     * success has to be checked afterwards, for example through hasLogin.
     */
    void login(long id, String phone, String password, String runTimeVersion);
    void logout();
    void sync();
    boolean isSynced();
    /**
     * Writes only String content, while the getters above can also read int and long values.
     */
    void setCurrentUserInfo(String key, String content);
    void hintLogin(Activity context);

}
