/*
 * Collects the field keys and numeric codes of one message protocol, split into nested classes by
 * concern such as heartbeat, handshake, packages, chat, contacts, sessions, uploads, comments and
 * activities. Each KEY_ constant in a nested class is the prefix "k" joined to a digit string, so
 * Common.KEY_ID is "k3", and each int code is a literal or a private group base plus an offset,
 * such as Handshake's 200 + 100 = 300. Only static final constants with constant initializers
 * exist, so javac inlines them into the classes that use them, and those classes must be
 * recompiled after any value changes.
 */
package net.calviza.core.consts;

/**
 * Holds no instance state and no methods, so callers reach every member through the class name,
 * for example Protocol.Common.KEY_ID or Protocol.Heartbeat.VALUE_HB_REQUEST, without building a
 * Protocol object.
 */
public class Protocol {
    /**
     * A compile-time String constant, so its value is copied into each class that references it
     * rather than read from Protocol at runtime.
     */
    public static final String TAILED = "$";

    private static final String VERSION = "Protocol_V1.57";

    /**
     * Private to Protocol, yet readable from every nested class because they share the same
     * top-level class. It is joined to digit strings by concatenation, not arithmetic, so
     * KEY_PREFIX + "10" is "k10", distinct from "k1" and "k0".
     */
    private static final String KEY_PREFIX = "k";

    /**
     * 基础字段
     */
    public class Common {
        /**
         * Common is an inner, non-static class, but it declares only static final fields set by
         * constant expressions, which Java allows; a static field with a non-constant initializer
         * would not compile here on releases before Java 16. KEY_FOR_WHAT evaluates to "k1".
         */
        public static final String KEY_FOR_WHAT = KEY_PREFIX + "1";
        /**
         * Evaluates to "k2". The result codes declared below, 100 to 109, are named as statuses
         * and errors and sit in this shared class rather than in any one sub-protocol.
         */
        public static final String KEY_STATUS = KEY_PREFIX + "2";
        public static final String KEY_ID = KEY_PREFIX + "3";
        public static final String KEY_PASSWD = KEY_PREFIX + "4";
        public static final String KEY_TOKEN = KEY_PREFIX + "5";
        // 时间戳
        public static final String KEY_TIME_STAMP = KEY_PREFIX + "6";
        // 验签
        public static final String KEY_SIGN = KEY_PREFIX + "7";
        /**
         * Evaluates to "k9" even though it is declared before KEY_MAC_ADDR ("k8"); declaration
         * order has no effect on any key or code value.
         */
        public static final String KEY_TYPE = KEY_PREFIX + "9";

        /**
         * These result codes are plain literals rather than base plus offset, so changing one
         * never shifts another; they run downward from 109 here to 100 for VALUE_STATUS_OK.
         */
        public static final int VALUE_SIGN_ERROR = 109;
        public static final int VALUE_TIMES_OUT = 108;
        public static final int VALUE_TOKEN_ERROR = 107;
        public static final int VALUE_USERID_ILLEGAL = 106;
        public static final int VALUE_PASSWD_ILLEGAL = 105;
        public static final int VALUE_PASSWD_WRONG = 104;
        public static final int VALUE_STATUS_REFUSE = 103;
        public static final int VALUE_STATUS_UNKNOW_ERROR = 102;
        public static final int VALUE_STATUS_BUSY = 101;
        /**
         * The lowest code in Common; the Common codes declared after it continue upward from 110
         * through 129 without reusing 100 to 109.
         */
        public static final int VALUE_STATUS_OK = 100;


        /**
         * Evaluates to "k8", filling the suffix between KEY_SIGN ("k7") and KEY_TYPE ("k9").
         */
        public static final String KEY_MAC_ADDR = KEY_PREFIX + "8";
        /**
         * String concatenation gives "k10"; the suffix is text, so no carry or padding takes
         * place.
         */
        public static final String KEY_IP = KEY_PREFIX + "10";
        /**
         * Evaluates to "k11"; the six network type codes that follow run from 110 for 2G to 115
         * for ETH.
         */
        public static final String KEY_NETWORK_TYPE = KEY_PREFIX + "11";
        public static final int VALUE_NETWORK_TYPE_2G = 110;
        public static final int VALUE_NETWORK_TYPE_3G = 111;
        public static final int VALUE_NETWORK_TYPE_4G = 112;
        public static final int VALUE_NETWORK_TYPE_5G = 113;
        public static final int VALUE_NETWORK_TYPE_WIFI = 114;
        public static final int VALUE_NETWORK_TYPE_ETH = 115;

        /**
         * Evaluates to "k12"; the four OS type codes run from 116 for ANDROID to 119 for OTHER.
         */
        public static final String KEY_OS_TYPE = KEY_PREFIX + "12";
        public static final int VALUE_OS_TYPE_ANDROID = 116;
        public static final int VALUE_OS_TYPE_IOS = 117;
        public static final int VALUE_OS_TYPE_WINPHONE = 118;
        public static final int VALUE_OS_TYPE_OTHER = 119;
        /**
         * Evaluates to "k13"; unlike KEY_OS_TYPE, no VALUE_ codes are declared for it here.
         */
        public static final String KEY_OS_VERSION = KEY_PREFIX + "13";

        public static final String KEY_PHONE_NAME = KEY_PREFIX + "14";
        public static final String KEY_LOCATION = KEY_PREFIX + "15";

        /**
         * Evaluates to "k16"; the name is used as written.
         */
        public static final String KEY_WIFI_SINGAL_LEVEL = KEY_PREFIX + "16";

        /**
         * Evaluates to "k17"; the three secure-level codes are 120 for HIGH, 121 for NORMAL and
         * 122 for LOW.
         */
        public static final String KEY_SECURE_LEVEL = KEY_PREFIX + "17";
        public static final int VALUE_SECURE_LEVEL_HIGH = 120;
        public static final int VALUE_SECURE_LEVEL_NORMAL = 121;
        public static final int VALUE_SECURE_LEVEL_LOW = 122;


        /**
         * Evaluates to "k19", declared before the "k18" key below; its yes and no codes are 123
         * and 124.
         */
        public static final String KEY_IS_SECURE = KEY_PREFIX + "19";
        public static final int VALUE_IS_SECURE_YES = 123;
        public static final int VALUE_IS_SECURE_NO = 124;


        /**
         * Evaluates to "k18". Suffix order and declaration order differ throughout this class, so
         * look up an existing suffix by value before picking a new one.
         */
        public static final String KEY_PRIVATE_KEY_VERSION = KEY_PREFIX + "18";
        public static final String KEY_APP_VERSION = KEY_PREFIX + "20";
        public static final String KEY_PUBLISH_CHANNEL = KEY_PREFIX + "21";
        /**
         * Evaluates to "k22", next to KEY_APP_VERSION "k20" and KEY_PUBLISH_CHANNEL "k21".
         */
        public static final String KEY_SERVER_TIME = KEY_PREFIX + "22";

        /**
         * The user icon and nick keys evaluate to "k23" and "k24".
         */
        public static final String KEY_USER_ICON_URL = KEY_PREFIX + "23";
        public static final String KEY_USER_NICK = KEY_PREFIX + "24";

        /**
         * Five scope codes from 125 for PUBLIC to 129 for PRIVATE. No Common key is declared next
         * to them; other groups declare scope keys such as ChatMessage.KEY_CHAT_NOTE_SCOPE and
         * CommentMessage.KEY_COMMENT_SCOPE.
         */
        public static final int VALUE_SCOPE_PUBLIC = 125;
        public static final int VALUE_SCOPE_GROUP = 126;
        public static final int VALUE_SCOPE_FRIEND= 127;
        public static final int VALUE_SCOPE_PROTECTED= 128;
        public static final int VALUE_SCOPE_PRIVATE= 129;

    }

    /**
     * 设备初始化以及心跳通信相关字段
     */
    public class Heartbeat {
        /**
         * Private base for the heartbeat codes; every VALUE_HB_ code adds an offset from 100 up,
         * so VALUE_HB_REQUEST is 400 + 100 = 500. Changing HB_BASE moves all of those codes
         * together, but not the KEY_HB_ strings, whose suffixes are literal text.
         */
        private static final int HB_BASE = 400;
        // 健康检查子协议
        public static final int VALUE_HB_REQUEST = HB_BASE + 100;
        /**
         * 400 + 101 = 501, one above the request code it answers by name.
         */
        public static final int VALUE_HB_RESPOND = HB_BASE + 101;
        /**
         * Build request and respond resolve to 502 and 503.
         */
        public static final int VALUE_HB_BUILD_REQUEST = HB_BASE + 102;
        public static final int VALUE_HB_BUILD_RESPOND = HB_BASE + 103;
        /**
         * The break, already-built, success and broadcast-beat codes resolve to 504, 505, 506 and
         * 507.
         */
        public static final int VALUE_HB_BREAK = HB_BASE + 104;
        public static final int VALUE_HB_ALREADY_BUILT = HB_BASE + 105;
        public static final int VALUE_HB_SUCCESS = HB_BASE + 106;
        public static final int VALUE_HB_BROADCAST_BEAT = HB_BASE + 107;

        /**
         * Evaluates to "k401"; the "401" is written out as text and is not computed from HB_BASE.
         */
        public static final String KEY_HB_TIME = KEY_PREFIX + "401";

        // 探测通信是否正常
        public static final String KEY_HB_BUILD_RESULT = KEY_PREFIX + "402";
        // 监听端口
        public static final String KEY_HB_LISTEN_PORT = KEY_PREFIX + "403";
        // 心跳响应端口
        public static final String KEY_HB_RESPOND_PORT = KEY_PREFIX + "404";

        /**
         * Evaluates to "k405"; its yes and no codes continue the heartbeat sequence at 508 and
         * 509.
         */
        public static final String KEY_HB_NEED_RECEIPT = KEY_PREFIX + "405";
        public static final int VALUE_HB_NEED_RECEIPT_YES = HB_BASE + 108;
        public static final int VALUE_HB_NEED_RECEIPT_NO = HB_BASE + 109;

        // UDP 广播包目的端口
        public static final int BROADCAST_PORT = 39563;
        /**
         * Like BROADCAST_PORT, a literal port number; both values lie within the 0 to 65535 port
         * range.
         */
        public static final int BROADCAST_PORT_SUB = 23687;
    }


    /**
     * 握手认证相关字段
     */
    public class Handshake {
        /**
         * Private base for handshake codes; the four VALUE_HS_ codes resolve to 300 through 303.
         */
        private static final int HS_BASE = 200;
        // 握手认证子协议
        public static final int VALUE_HS_REQUEST = HS_BASE + 100;
        /**
         * 200 + 101 = 301.
         */
        public static final int VALUE_HS_RESPOND = HS_BASE + 101;
        public static final int VALUE_HS_SUCCESS = HS_BASE + 102;
        /**
         * 200 + 103 = 303, the highest handshake code.
         */
        public static final int VALUE_HS_FAIL_OTH = HS_BASE + 103;

        /**
         * Evaluates to "k201"; the handshake keys run as literal suffixes from "k201" to "k206".
         */
        public static final String KEY_HS_RESULT = KEY_PREFIX + "201";
        // 服务器IP
        public static final String KEY_HS_IP = KEY_PREFIX + "202";
        // 服务器端口
        public static final String KEY_HS_PORT = KEY_PREFIX + "203";
        /**
         * KEY_HS_RATE and KEY_HS_MISS_MAX evaluate to "k204" and "k205"; the names are used as
         * they stand.
         */
        public static final String KEY_HS_RATE = KEY_PREFIX + "204";
        public static final String KEY_HS_MISS_MAX = KEY_PREFIX + "205";

        /**
         * Evaluates to "k206", the last handshake key.
         */
        public static final String KEY_HS_DOWNLOAD_URL = KEY_PREFIX + "206";
    }

    /**
     * 用户级数据包
     */
    public class Package {
        /**
         * Private base for package codes; the send, receipt and message-type codes all add offsets
         * of 100 or more, giving 700 and above.
         */
        private static final int PK_BASE = 600;
        /**
         * Send is 700 and receipt is 701.
         */
        public static final int VALUE_PKG_SEND = PK_BASE + 100;
        public static final int VALUE_PKG_RECEIPT = PK_BASE + 101;
        /**
         * The receipt result codes are 702 for OK and 703 for BREAK, named to sit under
         * KEY_PKG_RECEIPT_RESULT ("k613").
         */
        public static final int VALUE_PKG_RECEIPT_RESULT_OK = PK_BASE + 102;
        public static final int VALUE_PKG_RECEIPT_RESULT_BREAK = PK_BASE + 103;

        // 包ID
        public static final String KEY_PKG_ID = KEY_PREFIX + "601";
        // 包校验码
        public static final String KEY_PKG_CHECK_CODE = KEY_PREFIX + "602";
        // 包内容
        public static final String KEY_PKG_CONTENT = KEY_PREFIX + "603";

        // 包是否压缩
        public static final String KEY_PKG_CONTENT_COMPRESSED = KEY_PREFIX + "614";
        /**
         * Unlike the other package codes these three are bare literals, 705, 706 and 707, so a
         * change to PK_BASE would leave them where they are.
         */
        public static final int VALUE_PKG_CONTENT_COMPRESSED_NONE = 705;
        public static final int VALUE_PKG_CONTENT_COMPRESSED_ZIP = 706;
        public static final int VALUE_PKG_CONTENT_COMPRESSED_GZIP = 707;

        // 总包数
        public static final String KEY_PKG_TOTAL = KEY_PREFIX + "605";
        // 包位置
        public static final String KEY_PKG_INDEX = KEY_PREFIX + "606";
        // 发送端IP
        public static final String KEY_PKG_SENDER_IP = KEY_PREFIX + "607";
        // 接收UDP包端口
        public static final String KEY_PKG_RECEIPT_PORT = KEY_PREFIX + "608";
        // 包位置校验码
        public static final String KEY_PKG_INDEX_CHECK_CODE = KEY_PREFIX + "609";

        // 回执消息类型
        public static final String KEY_PKG_RECEIPT_RESULT = KEY_PREFIX + "613";
        /**
         * Message id, content and type keys evaluate to "k610", "k611" and "k612".
         */
        public static final String KEY_PKG_CONTENT_MSG_ID = KEY_PREFIX + "610";
        public static final String KEY_PKG_CONTENT_MSG_CONTENT = KEY_PREFIX + "611";
        public static final String KEY_PKG_CONTENT_MSG_TYPE = KEY_PREFIX + "612";

        // 消息类型
        public static final int VALUE_PKG_MSG_TYPE_PUSH_NOTIFY = PK_BASE + 122;
        /**
         * Declaration order is not numeric order: PUSH_NOTIFY above is 722 while CHAT_MESSAGE here
         * is 720. The message types together cover 720 through 740.
         */
        public static final int VALUE_PKG_MSG_TYPE_CHAT_MESSAGE = PK_BASE + 120;
        public static final int VALUE_PKG_MSG_TYPE_PUSH_UNREAD_CHAT = PK_BASE + 121;
        public static final int VALUE_PKG_MSG_TYPE_SESSION = PK_BASE + 124;
        public static final int VALUE_PKG_MSG_TYPE_CONTACT = PK_BASE + 123;
        public static final int VALUE_PKG_MSG_TYPE_PUSH_UNREAD_CONTACT = PK_BASE + 125;
        public static final int VALUE_PKG_MSG_TYPE_PUSH_UNREAD_SESSION = PK_BASE + 126;
        public static final int VALUE_PKG_MSG_TYPE_UPLOAD = PK_BASE + 127;
        /**
         * 600 + 128 = 728; the name is used as written.
         */
        public static final int VALUE_PKG_MSG_TYPE_PULL_UNREAD_CHAT_MESSAGE= PK_BASE + 128;
        public static final int VALUE_PKG_MSG_TYPE_CHAT_FAILED_MESSAGE = PK_BASE + 129;
        public static final int VALUE_PKG_MSG_TYPE_HANDLE_EXCEPTION = PK_BASE + 130;
        public static final int VALUE_PKG_MSG_TYPE_COMMENT = PK_BASE + 131;
        public static final int VALUE_PKG_MSG_TYPE_UNREAD_COMMENT = PK_BASE + 132;
        public static final int VALUE_PKG_MSG_TYPE_APP_UPGRADE = PK_BASE + 133;
        public static final int VALUE_PKG_MSG_TYPE_DELETE = PK_BASE + 134;
        public static final int VALUE_PKG_MSG_TYPE_ACTIVITY = PK_BASE + 135;
        public static final int VALUE_PKG_MSG_TYPE_PUSH_UNREAD_ENTITY = PK_BASE + 136;
        public static final int VALUE_PKG_MSG_TYPE_RECEIPT = PK_BASE + 137;
        public static final int VALUE_PKG_MSG_TYPE_LOCATION_SIGN = PK_BASE + 138;
        public static final int VALUE_PKG_MSG_TYPE_ROOM_ASSIGN = PK_BASE + 139;
        /**
         * 600 + 140 = 740, the highest message type here, so the next unused offset in this
         * sequence is 141.
         */
        public static final int VALUE_PKG_MSG_TYPE_FINANCIAL_MANAGE = PK_BASE + 140;

    }


    /**
     * 设备与服务器保持链接状态
     */
    public class OffLine {
        /**
         * Private base for offline codes, which resolve to 3300 through 3303.
         */
        private static final int OL_BASE = 3200;
        /**
         * Evaluates to "k3201", a literal suffix.
         */
        public static final String KEY_OFFLINE_CAUSE = KEY_PREFIX + "3201";

        /**
         * 3200 + 100 = 3300.
         */
        public static final int VALUE_OFFLINE_NOTIFY = OL_BASE + 100;
        // 被迫下线原因
        public static final int VALUE_OFFLINE_CAUSE_DUP_LOGIN = OL_BASE + 101;
        /**
         * Server error and server busy resolve to 3302 and 3303, after 3301 for duplicate login.
         */
        public static final int VALUE_OFFLINE_CAUSE_SERVER_ERROR = OL_BASE + 102;
        public static final int VALUE_OFFLINE_CAUSE_SERVER_BUSY = OL_BASE + 103;
    }

    /**
     * 注册推送消息所需的相关字段
     */
    public class NotifyMessage {
        /**
         * Private base 2200; KEY_NOTIFY_WHAT below also ends in "2200", but that is literal key
         * text and does not follow this base.
         */
        private static final int NM_BASE = 2200;
        // 消息What
        public static final String KEY_NOTIFY_WHAT = KEY_PREFIX + "2200";
        /**
         * The six notify-what codes resolve to 2220 for REG through 2225 for SERVICE.
         */
        public static final int VALUE_NOTIFY_WHAT_REG = NM_BASE + 20;
        public static final int VALUE_NOTIFY_WHAT_ACT_CHECK = NM_BASE + 21;
        public static final int VALUE_NOTIFY_WHAT_ACT_SIGN = NM_BASE + 22;
        public static final int VALUE_NOTIFY_WHAT_ACT_SIGN_RESULT = NM_BASE + 23;
        public static final int VALUE_NOTIFY_WHAT_ORDER = NM_BASE + 24;
        public static final int VALUE_NOTIFY_WHAT_SERVICE = NM_BASE + 25;

        // 消息唯一Id
        public static final String KEY_NOTIFY_ID = KEY_PREFIX + "2201";
        // 消息内容
        public static final String KEY_NOTIFY_CONTENT = KEY_PREFIX + "2204";
        // 消息标题
        public static final String KEY_NOTIFY_TITLE = KEY_PREFIX + "2203";
        // 消息图标
        public static final String KEY_NOTIFY_ICON_URI = KEY_PREFIX + "2205";
        // 跳转链接
        public static final String KEY_NOTIFY_LINK_URI = KEY_PREFIX + "2206";

        /**
         * Evaluates to "k2207"; the notify keys use "k2200", "k2201" and "k2203" to "k2208".
         */
        public static final String KEY_NOTIFY_INFO = KEY_PREFIX + "2207";

        // 消息时间
        public static final String KEY_NOTIFY_TIME = KEY_PREFIX + "2208";

    }

    /**
     * 联系人相关字段
     */
    public class ContactMessage {
        /**
         * Private base for contact codes, which resolve to 2501 through 2516.
         */
        private static final int CM_BASE = 2400;
        /**
         * The contact keys run as literal suffixes from "k2401" to "k2410"; RESQUEST is spelled as
         * it stands.
         */
        public static final String KEY_CONTACT_RESQUEST_ADD_DETAIL = KEY_PREFIX + "2401";
        public static final String KEY_CONTACT_RESQUEST_ADD_NICKNAME = KEY_PREFIX + "2402";
        public static final String KEY_CONTACT_RESQUEST_ADD_ICON_URI = KEY_PREFIX + "2403";
        public static final String KEY_CONTACT_RESPOND_ADD_RESULT = KEY_PREFIX + "2404";
        public static final String KEY_CONTACT_RESQUEST_REMOVE_TYPE = KEY_PREFIX + "2405";

        public static final String KEY_CONTACT_RECOMMEND_UID = KEY_PREFIX + "2406";
        public static final String KEY_CONTACT_RECOMMEND_NICKNAME = KEY_PREFIX + "2407";
        public static final String KEY_CONTACT_RECOMMEND_ICON_URI = KEY_PREFIX + "2408";
        public static final String KEY_CONTACT_RECOMMEND_DETAIL = KEY_PREFIX + "2409";
        public static final String KEY_CONTACT_RESQUEST_ADD_FROM = KEY_PREFIX + "2410";

        /**
         * Add and remove request and respond content types resolve to 2503, 2504, 2505 and 2506.
         */
        public static final int VALUE_CONTACT_CONTENT_TYPE_REQUEST_ADD = CM_BASE + 103;
        public static final int VALUE_CONTACT_CONTENT_TYPE_RESPOND_ADD = CM_BASE + 104;
        public static final int VALUE_CONTACT_CONTENT_TYPE_REQUEST_REMOVE = CM_BASE + 105;
        public static final int VALUE_CONTACT_CONTENT_TYPE_RESPOND_REMOVE = CM_BASE + 106;

        /**
         * PASS is 2501 and REFUSE is 2502, both below the content type codes declared above them.
         */
        public static final int VALUE_CONTACT_RESPOND_RESULT_PASS = CM_BASE + 101;
        public static final int VALUE_CONTACT_RESPOND_RESULT_REFUSE = CM_BASE + 102;

        /**
         * ONLYME is 2507 and BOTH is 2508, named to go with KEY_CONTACT_RESQUEST_REMOVE_TYPE
         * ("k2405").
         */
        public static final int VALUE_CONTACT_RESQUEST_REMOVE_TYPE_ONLYME = CM_BASE + 107;
        public static final int VALUE_CONTACT_RESQUEST_REMOVE_TYPE_BOTH = CM_BASE + 108;

        /**
         * RECOMMEND is 2400 + 112 = 2512; the single and group to-type codes resolve to 2509 and
         * 2510.
         */
        public static final int VALUE_CONTACT_CONTENT_TYPE_RECOMMEND = CM_BASE + 112;
        public static final int VALUE_CONTACT_TO_TYPE_SINGLE = CM_BASE + 109;
        public static final int VALUE_CONTACT_TO_TYPE_GROUP = CM_BASE + 110;

        // 推荐好友添加的方式
        public static final int VALUE_CONTACT_FROM_TYPE_GROUP = CM_BASE + 113;
        /**
         * The from-type codes resolve to 2513 for GROUP, 2514 for QRCODE, 2515 for SEARCH and 2516
         * for CONTACT, named to go with KEY_CONTACT_RESQUEST_ADD_FROM ("k2410").
         */
        public static final int VALUE_CONTACT_FROM_TYPE_QRCODE = CM_BASE + 114;
        public static final int VALUE_CONTACT_FROM_TYPE_SEARCH = CM_BASE + 115;
        public static final int VALUE_CONTACT_FROM_TYPE_CONTACT = CM_BASE + 116;
    }


    /**
     * 会话相关字段
     */
    public class SessionMessage {
        /**
         * Private base for session codes, which resolve to 2704 through 2727.
         */
        private static final int SM_BASE = 2600;
        /**
         * The session keys are literal suffixes: "k2602" and "k2603" here, then "k2605" through
         * "k2612".
         */
        public static final String KEY_SESSION_REQUEST_CODE = KEY_PREFIX + "2602";
        public static final String KEY_SESSION_IDS = KEY_PREFIX + "2603";


        /**
         * Evaluates to "k2605".
         */
        public static final String KEY_SESSION_RESPOND_CODE = KEY_PREFIX + "2605";
        public static final String KEY_SESSION_RESPOND_ID = KEY_PREFIX + "2606";
        public static final String KEY_SESSION_SETTINGS = KEY_PREFIX + "2607";
        public static final String KEY_SESSION_INFOS = KEY_PREFIX + "2608";
        public static final String KEY_SESSION_MEMBER_INFOS = KEY_PREFIX + "2609";
        public static final String KEY_SESSION_MAIN_ID = KEY_PREFIX + "2610";
        public static final String KEY_SESSION_ADMIN_ID = KEY_PREFIX + "2611";
        public static final String KEY_SESSION_TYPE = KEY_PREFIX + "2612";

        /**
         * Add request and respond resolve to 2707 and 2708.
         */
        public static final int VALUE_SESSION_REQUEST_ADD = SM_BASE + 107;
        public static final int VALUE_SESSION_RESPOND_ADD = SM_BASE + 108;

        /**
         * Delete request and respond resolve to 2709 and 2710.
         */
        public static final int VALUE_SESSION_REQUEST_DEL = SM_BASE + 109;
        public static final int VALUE_SESSION_RESPOND_DEL = SM_BASE + 110;

        /**
         * Set and get settings resolve to 2711 and 2712.
         */
        public static final int VALUE_SESSION_SET_SETTINGS = SM_BASE + 111;
        public static final int VALUE_SESSION_GET_SETTINGS = SM_BASE + 112;

        /**
         * The three change codes resolve to 2713, 2714 and 2715.
         */
        public static final int VALUE_SESSION_CHANGE_ADD = SM_BASE + 113;
        public static final int VALUE_SESSION_CHANGE_DEL = SM_BASE + 114;
        public static final int VALUE_SESSION_CHANGE_SETTINGS = SM_BASE + 115;

        /**
         * 2600 + 116 = 2716.
         */
        public static final int VALUE_SESSION_ADD_IN_GROUP = SM_BASE + 116;

        /**
         * Mute on and off are 2704 and 2705, the lowest session codes despite being declared after
         * higher ones.
         */
        public static final int VALUE_SESSION_SETTING_MUTE_ON = SM_BASE + 104;
        public static final int VALUE_SESSION_SETTING_MUTE_OFF = SM_BASE + 105;

        /**
         * Yes and no resolve to 2717 and 2718.
         */
        public static final int VALUE_SESSION_SETTING_ADD_CONTACT_YES = SM_BASE + 117;
        public static final int VALUE_SESSION_SETTING_ADD_CONTACT_NO = SM_BASE + 118;

        /**
         * On and off resolve to 2719 and 2720.
         */
        public static final int VALUE_SESSION_SETTING_NO_NEED_APPLY_ON = SM_BASE + 119;
        public static final int VALUE_SESSION_SETTING_NO_NEED_APPLY_OFF = SM_BASE + 120;

        /**
         * The label type codes resolve to 2721, 2722 and 2723; LABLE and INDETIFY are used as
         * written.
         */
        public static final int VALUE_SESSION_LABLE_TYPE_INTEREST = SM_BASE + 121;
        public static final int VALUE_SESSION_LABLE_TYPE_INDETIFY = SM_BASE + 122;
        public static final int VALUE_SESSION_LABLE_TYPE_LEVEL = SM_BASE + 123;

        /**
         * Admin add and delete resolve to 2724 and 2725.
         */
        public static final int VALUE_SESSION_ADMIN_ADD = SM_BASE + 124;
        public static final int VALUE_SESSION_ADMIN_DEL = SM_BASE + 125;

        //定义session的具体类型
        public static final int VALUE_SESSION_TYPE_DATE = SM_BASE + 126;
        /**
         * DATE is 2726 and ACTIVITY is 2727, named to go with KEY_SESSION_TYPE ("k2612").
         */
        public static final int VALUE_SESSION_TYPE_ACTIVITY = SM_BASE + 127;

    }


    /**
     * 未读联系人信息
     */
    public class UnreadContactMessage {
        private static final int UCM_BASE = 2800;
        /**
         * Evaluates to "k2801"; this key and "k2802" are literal suffixes, not computed from
         * UCM_BASE.
         */
        public static final String KEY_UNREAD_CONTACT_TOTAL = KEY_PREFIX + "2801";
        public static final String KEY_UNREAD_CONTACT_LIST = KEY_PREFIX + "2802";
    }


    /**
     * 未读会话信息
     */
    public class UnreadSessionMessage {
        private static final int UNSM_BASE = 3000;
        /**
         * Evaluates to "k3001"; this key and "k3002" are literal suffixes, not computed from
         * UNSM_BASE.
         */
        public static final String KEY_UNREAD_SESSION_TOTAL = KEY_PREFIX + "3001";
        public static final String KEY_UNREAD_SESSION_LIST = KEY_PREFIX + "3002";
    }



    /**
     * 未读聊天信息
     */
    public class UnreadChatMessage {
        private static final int UNCH_BASE = 2000;
        /**
         * Evaluates to "k2002"; the unread chat keys run from "k2002" to "k2006" as literal text.
         */
        public static final String KEY_UNREAD_CHAT_TOTAL = KEY_PREFIX + "2002";
        public static final String KEY_UNREAD_CHAT_SESSION_LIST = KEY_PREFIX + "2003";
        public static final String KEY_UNREAD_CHAT_SESSION_ID = KEY_PREFIX + "2004";

        /**
         * Per-session count and last-message list keys evaluate to "k2005" and "k2006".
         */
        public static final String KEY_UNREAD_CHAT_SESSION_COUNT = KEY_PREFIX + "2005";
        public static final String KEY_UNREAD_CHAT_SESSION_LAST_MSG_LIST = KEY_PREFIX + "2006";
    }

    /**
     * 实体相关字段
     */
    public class UnreadEntityMessage {
        private static final int UDENTITY_BASE = 6000;
        /**
         * Evaluates to "k6001", with KEY_ENTITYS at "k6002".
         */
        public static final String KEY_TOTAL = KEY_PREFIX + "6001";
        public static final String KEY_ENTITYS = KEY_PREFIX + "6002";
        /**
         * Evaluates to "k6012", a literal suffix.
         */
        public static final String KEY_UNREAD_MSG_TYPE = KEY_PREFIX + "6012";
    }



    /**
     * 聊天相关字段
     */
    public class ChatMessage {
        /**
         * Private base for chat codes; offsets from 501 up put every chat code at 1301 or above,
         * e.g. VALUE_CHAT_CONTENT_TYPE_TEXT is 800 + 504 = 1304.
         */
        private static final int CH_BASE = 800;
        /**
         * Evaluates to "k802", declared above KEY_CHAT_SERVER_RECEIVE_TIME ("k801"); its yes and
         * no codes are 1327 and 1328.
         */
        public static final String KEY_IS_NEW_SESSION = KEY_PREFIX + "802";
        public static final String KEY_CHAT_SERVER_RECEIVE_TIME = KEY_PREFIX + "801";

        public static final int VALUE_NEW_SESSION_YES = CH_BASE + 527;
        public static final int VALUE_NEW_SESSION_NO = CH_BASE + 528;

        /**
         * Evaluates to "k803". The content type codes run from 1304 for TEXT to 1318 for TIPS,
         * then jump to 1326 for MULTI.
         */
        public static final String KEY_CHAT_CONTENT = KEY_PREFIX + "803";//content内容
        public static final int VALUE_CHAT_CONTENT_TYPE_TEXT = CH_BASE + 504;
        public static final int VALUE_CHAT_CONTENT_TYPE_PIC_URL = CH_BASE + 505;
        public static final int VALUE_CHAT_CONTENT_TYPE_VOICE_URL = CH_BASE + 506;
        public static final int VALUE_CHAT_CONTENT_TYPE_VIDEO_URL = CH_BASE + 507;
        public static final int VALUE_CHAT_CONTENT_TYPE_JOURNEY = CH_BASE + 508;
        public static final int VALUE_CHAT_CONTENT_TYPE_NOTE = CH_BASE + 509;
        public static final int VALUE_CHAT_CONTENT_TYPE_NOTICE = CH_BASE + 510;
        public static final int VALUE_CHAT_CONTENT_TYPE_EMOJI = CH_BASE + 511;
        public static final int VALUE_CHAT_CONTENT_TYPE_ACTIVITY = CH_BASE + 512;
        public static final int VALUE_CHAT_CONTENT_TYPE_LOCATION_ON = CH_BASE + 513;
        public static final int VALUE_CHAT_CONTENT_TYPE_LOCATION_OFF = CH_BASE + 514;
        public static final int VALUE_CHAT_CONTENT_TYPE_ROOM_ASSIGN = CH_BASE + 515;
        public static final int VALUE_CHAT_CONTENT_TYPE_FINANCIAL = CH_BASE + 516;
        public static final int VALUE_CHAT_CONTENT_TYPE_NEW_NOTE = CH_BASE + 517;
        public static final int VALUE_CHAT_CONTENT_TYPE_TIPS = CH_BASE + 518;
        /**
         * 800 + 526 = 1326.
         */
        public static final int VALUE_CHAT_CONTENT_TYPE_MULTI = CH_BASE + 526;

        /**
         * Draft and completed resolve to 1338 and 1339.
         */
        public static final int VALUE_CHAT_EDIT_STATE_DRAFT = CH_BASE + 538;
        public static final int VALUE_CHAT_EDIT_STATE_COMPLETED = CH_BASE + 539;

        /**
         * Evaluates to "k804"; its yes and no codes are 1340 and 1341.
         */
        public static final String KEY_CHAT_TRANSFER = KEY_PREFIX + "804";
        public static final int VALUE_CHAT_TRANSFER_YES = CH_BASE + 540;
        public static final int VALUE_CHAT_TRANSFER_NO = CH_BASE + 541;

        /**
         * Session types: TEMP 1301, SINGLE 1302, GROUP 1303, and MULTI 1325 declared last.
         */
        public static final int VALUE_CHAT_SESSION_TYPE_TEMP = CH_BASE + 501;
        public static final int VALUE_CHAT_SESSION_TYPE_SINGLE = CH_BASE + 502;
        public static final int VALUE_CHAT_SESSION_TYPE_GROUP = CH_BASE + 503;
        public static final int VALUE_CHAT_SESSION_TYPE_MULTI = CH_BASE + 525;

        /**
         * The journey keys evaluate to "k811" through "k815".
         */
        public static final String KEY_CHAT_JOURNEY_ID = KEY_PREFIX + "811";
        public static final String KEY_CHAT_JOURNEY_NAME = KEY_PREFIX + "812";
        public static final String KEY_CHAT_JOURNEY_VERSION = KEY_PREFIX + "813";
        public static final String KEY_CHAT_JOURNEY_START_TIME = KEY_PREFIX + "814";
        public static final String KEY_CHAT_JOURNEY_END_TIME = KEY_PREFIX + "815";

        /**
         * "k819" is declared before "k818"; KEY_CHAT_JOURNEY_ITEMS is "k820".
         */
        public static final String KEY_CHAT_JOURNEY_USER_IDS = KEY_PREFIX + "819";
        public static final String KEY_CHAT_JOURNEY_OWNER_ID = KEY_PREFIX + "818";
        public static final String KEY_CHAT_JOURNEY_ITEMS = KEY_PREFIX + "820";

        /**
         * The journey item id, owner and detail keys evaluate to "k830", "k831" and "k832".
         */
        public static final String KEY_CHAT_JOURNEY_ITEM_ID = KEY_PREFIX + "830";
        public static final String KEY_CHAT_JOURNEY_ITEM_OWNER_ID = KEY_PREFIX + "831";
        public static final String KEY_CHAT_JOURNEY_ITEM_DETAIL = KEY_PREFIX + "832";

        /**
         * These evaluate to "k834" through "k838", then "k874" for
         * KEY_CHAT_JOURNEY_ITEM_CREATE_VER below.
         */
        public static final String KEY_CHAT_JOURNEY_ITEM_START_TIME = KEY_PREFIX + "834";
        public static final String KEY_CHAT_JOURNEY_ITEM_END_TIME = KEY_PREFIX + "835";
        public static final String KEY_CHAT_JOURNEY_ITEM_MODIFY_VER = KEY_PREFIX + "836";
        public static final String KEY_CHAT_JOURNEY_ITEM_DEL_VER = KEY_PREFIX + "837";
        public static final String KEY_CHAT_JOURNEY_ITEM_ADD_ORDER = KEY_PREFIX + "838";
        public static final String KEY_CHAT_JOURNEY_ITEM_CREATE_VER = KEY_PREFIX + "874";

        /**
         * Evaluates to "k892"; the voice and text note type codes are 1342 and 1343.
         */
        public static final String KEY_CHAT_NEW_NOTE_IS_VOICE = KEY_PREFIX + "892";
        public static final int VALUE_CHAT_NEW_NOTE_TYPE_VOICE = CH_BASE + 542;
        public static final int VALUE_CHAT_NEW_NOTE_TYPE_TEXT = CH_BASE + 543;

        /**
         * The note keys run as literal suffixes from "k839" to "k855".
         */
        public static final String KEY_CHAT_NOTE_ID = KEY_PREFIX + "839";
        public static final String KEY_CHAT_NOTE_SESSION_ID = KEY_PREFIX + "840";
        public static final String KEY_CHAT_NOTE_OWNER_ID = KEY_PREFIX + "841";
        public static final String KEY_CHAT_NOTE_OWNER_NICK = KEY_PREFIX + "842";
        public static final String KEY_CHAT_NOTE_OWNER_ICON = KEY_PREFIX + "843";
        public static final String KEY_CHAT_NOTE_NAME = KEY_PREFIX + "844";
        public static final String KEY_CHAT_NOTE_TITLE_ICON = KEY_PREFIX + "845";
        public static final String KEY_CHAT_NOTE_SIGN = KEY_PREFIX + "846";
        public static final String KEY_CHAT_NOTE_SCOPE = KEY_PREFIX + "847";
        public static final String KEY_CHAT_NOTE_CONTENT = KEY_PREFIX + "848";
        public static final String KEY_CHAT_NOTE_LAUDS = KEY_PREFIX + "849";
        public static final String KEY_CHAT_NOTE_UNLAUDS = KEY_PREFIX + "850";
        public static final String KEY_CHAT_NOTE_COMMENTS = KEY_PREFIX + "851";
        public static final String KEY_CHAT_NOTE_STATE = KEY_PREFIX + "852";
        public static final String KEY_CHAT_NOTE_CREATE_AT = KEY_PREFIX + "853";
        public static final String KEY_CHAT_NOTE_UPDATE_AT = KEY_PREFIX + "854";
        public static final String KEY_CHAT_NOTE_VERSION = KEY_PREFIX + "855";

        /**
         * The notice keys run from "k856" to "k873", except that "k872" belongs to
         * KEY_CHAT_NOTE_DAYS, declared among them.
         */
        public static final String KEY_CHAT_NOTICE_ID = KEY_PREFIX + "856";
        public static final String KEY_CHAT_NOTICE_SESSION_ID = KEY_PREFIX + "857";
        public static final String KEY_CHAT_NOTICE_OWNER_ID = KEY_PREFIX + "858";
        public static final String KEY_CHAT_NOTICE_OWNER_NICK = KEY_PREFIX + "859";
        public static final String KEY_CHAT_NOTICE_OWNER_ICON = KEY_PREFIX + "860";
        public static final String KEY_CHAT_NOTICE_NAME = KEY_PREFIX + "861";
        public static final String KEY_CHAT_NOTICE_TITLE_ICON = KEY_PREFIX + "862";
        public static final String KEY_CHAT_NOTICE_SIGN = KEY_PREFIX + "863";
        public static final String KEY_CHAT_NOTICE_SCOPE = KEY_PREFIX + "864";
        public static final String KEY_CHAT_NOTICE_CONTENT = KEY_PREFIX + "865";
        public static final String KEY_CHAT_NOTICE_LAUDS = KEY_PREFIX + "866";
        public static final String KEY_CHAT_NOTICE_UNLAUDS = KEY_PREFIX + "867";
        public static final String KEY_CHAT_NOTICE_COMMENTS = KEY_PREFIX + "868";
        public static final String KEY_CHAT_NOTICE_STATE = KEY_PREFIX + "869";
        public static final String KEY_CHAT_NOTICE_CREATE_AT = KEY_PREFIX + "870";
        public static final String KEY_CHAT_NOTICE_UPDATE_AT = KEY_PREFIX + "871";
        /**
         * Evaluates to "k872", between KEY_CHAT_NOTICE_UPDATE_AT ("k871") and
         * KEY_CHAT_NOTICE_VERSION ("k873").
         */
        public static final String KEY_CHAT_NOTE_DAYS =  KEY_PREFIX + "872";
        public static final String KEY_CHAT_NOTICE_VERSION = KEY_PREFIX + "873";

        /**
         * The activity keys run from "k874" to "k891", with KEY_CHAT_ACTIVITY_VERSION at "k895".
         */
        public static final String KEY_CHAT_ACTIVITY_ID = KEY_PREFIX + "874";
        public static final String KEY_CHAT_ACTIVITY_TITLE = KEY_PREFIX + "875";
        public static final String KEY_CHAT_ACTIVITY_DES = KEY_PREFIX + "876";
        public static final String KEY_CHAT_ACTIVITY_DEADLINE = KEY_PREFIX + "877";
        public static final String KEY_CHAT_ACTIVITY_TIME_REQUIRED = KEY_PREFIX + "878";
        public static final String KEY_CHAT_ACTIVITY_POPULATION_REQUIRED = KEY_PREFIX + "879";
        public static final String KEY_CHAT_ACTIVITY_RALLY_POINT_COORDINATES = KEY_PREFIX + "880";
        public static final String KEY_CHAT_ACTIVITY_RALLY_POINT_NAME = KEY_PREFIX + "881";
        public static final String KEY_CHAT_ACTIVITY_ESTIMATED_COST = KEY_PREFIX + "882";
        public static final String KEY_CHAT_ACTIVITY_READY_PLAYERS = KEY_PREFIX + "883";
        public static final String KEY_CHAT_ACTIVITY_PLAYERS_FILL_OUT_LIST = KEY_PREFIX + "884";
        public static final String KEY_CHAT_ACTIVITY_CREATOR_ICON = KEY_PREFIX + "885";
        public static final String KEY_CHAT_ACTIVITY_CREATOR_NICK = KEY_PREFIX + "886";
        public static final String KEY_CHAT_ACTIVITY_JOURNEY_ID = KEY_PREFIX + "887";
        public static final String KEY_CHAT_ACTIVITY_TYPE = KEY_PREFIX + "888";
        public static final String KEY_CHAT_ACTIVITY_ICON = KEY_PREFIX + "889";
        public static final String KEY_CHAT_ACTIVITY_CAR_REQUIRED = KEY_PREFIX + "890";
        public static final String KEY_CHAT_ACTIVITY_RALLY_POINT_NAME_NOTE = KEY_PREFIX + "891";
        public static final String KEY_CHAT_ACTIVITY_VERSION = KEY_PREFIX + "895";

        /**
         * User nick and icon evaluate to "k893" and "k894", between the activity keys "k891" and
         * "k895".
         */
        public static final String KEY_CHAT_USER_NICK = KEY_PREFIX + "893";
        public static final String KEY_CHAT_USER_ICON = KEY_PREFIX + "894";
    }


    /**
     * 聊天消息发送失败
     */
    public class ChatFailedMessage {
        /**
         * Private base for chat-failure causes, which resolve to 3900 through 3907.
         */
        private static final int CFM_BASE = 3800;

        /**
         * Message id and cause keys evaluate to "k3801" and "k3802".
         */
        public static final String KEY_CHAT_FAILED_MESSAGE_ID = KEY_PREFIX + "3801";
        public static final String KEY_CHAT_FAILED_CAUSE = KEY_PREFIX + "3802";

        /**
         * 发送失败原因
         */
        public static final int VALUE_CHAT_FAILED_CAUSE_NOT_FRIEND = CFM_BASE + 100;
        /**
         * 3800 + 101 = 3901; the name is used as written.
         */
        public static final int VALUE_CHAT_FAILED_CAUSE_IN_BACKLIST = CFM_BASE + 101;
        public static final int VALUE_CHAT_FAILED_CAUSE_NOT_SESSION_MEMBER = CFM_BASE + 102;
        /**
         * Declared in this group despite its OFFLINE prefix; it resolves to 3903, outside the
         * OffLine range of 3300 to 3303.
         */
        public static final int VALUE_OFFLINE_CAUSE_UNKNOW = CFM_BASE + 103;
        public static final int VALUE_CHAT_FAILED_CAUSE_SESSION_DELETE = CFM_BASE + 104;
        public static final int VALUE_CHAT_FAILED_CAUSE_SESSION_ERROR_OPERATE = CFM_BASE + 105;
        public static final int VALUE_CHAT_FAILED_CAUSE_SESSION_ERROR_LIMIT = CFM_BASE + 106;
        /**
         * 3800 + 107 = 3907, the highest cause here.
         */
        public static final int VALUE_CHAT_FAILED_CAUSE_ACTIVITY_ERROR_OVERDUE = CFM_BASE + 107;
    }

    /**
     * 离线消息补发
     */
    public class PullUnreadChatMessage {
        /**
         * Private base for the unread-chat pull codes, 3700 and 3701.
         */
        private static final int PUCM_BASE = 3600;

        /**
         * The pull keys evaluate to "k3601" through "k3604".
         */
        public static final String KEY_PULL_UNREAD_CHAT_PAGESIZE = KEY_PREFIX + "3601";

        public static final String KEY_PULL_UNREAD_CHAT_RECEIVE_TIME = KEY_PREFIX + "3602";

        public static final String KEY_PULL_UNREAD_CHAT_RESPOND_SIZE = KEY_PREFIX + "3603";

        public static final String KEY_PULL_UNREAD_CHAT_LIST = KEY_PREFIX + "3604";

        //对应的协议类型
        public static final int VALUE_PULL_UNREAD_CHAT_REQUEST = PUCM_BASE + 100;
        /**
         * Request is 3700 and respond is 3701.
         */
        public static final int VALUE_PULL_UNREAD_CHAT_RESPOND = PUCM_BASE + 101;
    }

    /**
     * 资源上传
     */
    public class UpLoadMessage {
        /**
         * Private base for upload codes, which resolve to 3500 through 3515.
         */
        private static final int ULM_BASE = 3400;

        /**
         * The upload keys evaluate to "k3401" through "k3408".
         */
        public static final String KEY_UPLOAD_PACKAGE_SIZE= KEY_PREFIX + "3401";

        public static final String KEY_UPLOAD_THREADPOOL_SIZE= KEY_PREFIX + "3402";

        public static final String KEY_UPLOAD_RATE = KEY_PREFIX + "3403";

        public static final String KEY_UPLOAD_RESOURCE_URL = KEY_PREFIX + "3404";

        public static final String KEY_UPLOAD_RESOURCE_CRC= KEY_PREFIX + "3405";

        public static final String KEY_UPLOAD_RESOURCE_IS_EXIST = KEY_PREFIX + "3406";

        public static final String KEY_UPLOAD_RESOURCE_MODULE = KEY_PREFIX + "3407";

        public static final String KEY_UPLOAD_SERVER_ADDRESS = KEY_PREFIX + "3408";

        //对应的协议类型
        public static final int VALUE_UPLOAD_CONTENT_TYPE_REQUEST = ULM_BASE + 100;
        /**
         * Request is 3500 and respond is 3501.
         */
        public static final int VALUE_UPLOAD_CONTENT_TYPE_RESPOND = ULM_BASE + 101;

        /**
         * Resource types resolve to 3502 for PIC through 3505 for NORMAL; VEDIO is spelled as
         * written.
         */
        public static final int VALUE_UPLOAD_RESOURCE_TYPE_PIC = ULM_BASE + 102;
        public static final int VALUE_UPLOAD_RESOURCE_TYPE_AUDIO = ULM_BASE + 103;
        public static final int VALUE_UPLOAD_RESOURCE_TYPE_VEDIO = ULM_BASE + 104;
        public static final int VALUE_UPLOAD_RESOURCE_TYPE_NORMAL = ULM_BASE + 105;

        /**
         * Exist is 3506 and not-exist is 3507, named to go with KEY_UPLOAD_RESOURCE_IS_EXIST
         * ("k3406").
         */
        public static final int VALUE_UPLOAD_RESOURCE_EXIST = ULM_BASE + 106;
        public static final int VALUE_UPLOAD_RESOURCE_NOT_EXIST = ULM_BASE + 107;

        /**
         * The eight module codes resolve to 3508 for DEFAULT through 3515 for GUIDE, named to go
         * with KEY_UPLOAD_RESOURCE_MODULE ("k3407").
         */
        public static final int VALUE_UPLOAD_RESOURCE_MODULE_DEFAULT = ULM_BASE + 108;
        public static final int VALUE_UPLOAD_RESOURCE_MODULE_LOGO = ULM_BASE + 109;
        public static final int VALUE_UPLOAD_RESOURCE_MODULE_PUBLISHED = ULM_BASE + 110;
        public static final int VALUE_UPLOAD_RESOURCE_MODULE_MSG = ULM_BASE + 111;
        public static final int VALUE_UPLOAD_RESOURCE_MODULE_ACTIVITY = ULM_BASE + 112;
        public static final int VALUE_UPLOAD_RESOURCE_MODULE_COMMENT = ULM_BASE + 113;
        public static final int VALUE_UPLOAD_RESOURCE_MODULE_SERVICE = ULM_BASE + 114;
        public static final int VALUE_UPLOAD_RESOURCE_MODULE_GUIDE = ULM_BASE + 115;
    }

    /**
     * 异常处理消息
     */
    public class HandleExceptionMessage {
        /**
         * Private base 4000; KEY_HANDLE_EXCEPTION_MESSAGE_ID below also ends in "4000", but as
         * literal key text.
         */
        private static final int HEM_BASE = 4000;

        public static final String KEY_HANDLE_EXCEPTION_MESSAGE_ID = KEY_PREFIX + "4000";

        /**
         * The type and cause keys evaluate to "k4002" and "k4003".
         */
        public static final String KEY_HANDLE_EXCEPTION_MESSAGE_TYPE = KEY_PREFIX + "4002";

        public static final String KEY_HANDLE_EXCEPTION_CAUSE= KEY_PREFIX + "4003";

        // 异常原因
        public static final int VALUE_HANDLE_EXCEPTION_CAUSE_SERVER_EXCEPTION = HEM_BASE + 100;
        /**
         * ILLAGE_MESSAGE is 4101 and UNKNOW is 4102, after SERVER_EXCEPTION at 4100.
         */
        public static final int VALUE_HANDLE_EXCEPTION_CAUSE_ILLAGE_MESSAGE = HEM_BASE + 101;
        public static final int VALUE_HANDLE_EXCEPTION_CAUSE_UNKNOW = HEM_BASE + 102;
    }



    /**
     * 私钥更新
     */
    public class UpdatePrivateKey {
        /**
         * Private base; the single update code below resolves to 4300.
         */
        private static final int UPK_BASE = 4200;
        public static final String KEY_NEW_PRIVATE_KEY = KEY_PREFIX + "4201";

        public static final String KEY_NEW_VERSION = KEY_PREFIX + "4202";

        /**
         * Evaluates to "k4203", after the new-key and new-version keys at "k4201" and "k4202".
         */
        public static final String KEY_NEW_PRIVATE_KEY_MD5 = KEY_PREFIX + "4203";

        public static final int VALUE_UPDATE_PRIVATE_KEY = UPK_BASE + 100;

    }


    /**
     * 评论
     */
    public class CommentMessage {
        /**
         * Private base for comment codes: attach types at 4500 to 4502 and comment types from 4510
         * up.
         */
        private static final int COM_BASE = 4400;
        /**
         * The comment keys run as literal suffixes from "k4401" to "k4415".
         */
        public static final String KEY_COMMENT_ID = KEY_PREFIX + "4401";
        public static final String KEY_COMMENT_ATTACH_OWNER_ID = KEY_PREFIX + "4402";
        public static final String KEY_COMMENT_OWNER_NICK = KEY_PREFIX + "4403";
        public static final String KEY_COMMENT_OWNER_ICON = KEY_PREFIX + "4404";
        public static final String KEY_COMMENT_TYPE = KEY_PREFIX + "4405";

        public static final String KEY_COMMENT_HIT_ID = KEY_PREFIX + "4406";
        public static final String KEY_COMMENT_HIT_OWNER_ID = KEY_PREFIX + "4407";

        public static final String KEY_COMMENT_SCOPE = KEY_PREFIX + "4408";
        public static final String KEY_COMMENT_CONTENT = KEY_PREFIX + "4409";
        public static final String KEY_COMMENT_CREATE_AT = KEY_PREFIX + "4410";
        public static final String KEY_COMMENT_UPDATE_AT = KEY_PREFIX + "4411";
        public static final String KEY_COMMENT_VERSION = KEY_PREFIX + "4412";
        public static final String KEY_COMMENT_ATTACH_CONTENT_INDEX = KEY_PREFIX + "4413";
        public static final String KEY_COMMENT_HIT_TYPE = KEY_PREFIX + "4414";
        public static final String KEY_COMMENT_ATTACH_TITLE = KEY_PREFIX + "4415";
        /**
         * Attach types resolve to 4500 for NOTE, 4501 for NOTICE and 4502 for COMMENT.
         */
        public static final int VALUE_ATTACH_TYPE_NOTE = COM_BASE + 100;
        public static final int VALUE_ATTACH_TYPE_NOTICE = COM_BASE + 101;
        public static final int VALUE_ATTACH_TYPE_COMMENT = COM_BASE + 102;

        // 评论的类型
        public static final int  VALU_COMMENT_TYPE_LAUDS= COM_BASE + 110;
        /**
         * LAUDS, spelled VALU_ above, is 4510; UNLAUDS is 4511 and MSG is 4512.
         */
        public static final int  VALUE_COMMENT_TYPE_UNLAUDS= COM_BASE + 111;
        public static final int  VALUE_COMMENT_TYPE_MSG= COM_BASE + 112;
        public static final int  VALUE_COMMENT_TYPE_GONE= COM_BASE + 113;
        public static final int  VALUE_COMMENT_TYPE_REPLY= COM_BASE + 113;

    }


    /**
     * 未读评论信息
     */
    public class UnreadCommentMessage {
        private static final int UDCOM_BASE = 4600;
        /**
         * Evaluates to "k4601", with KEY_COMMENTS at "k4602".
         */
        public static final String KEY_TOTAL_NUMBER = KEY_PREFIX + "4601";
        public static final String KEY_COMMENTS = KEY_PREFIX + "4602";
    }



    /**
     * app升级
     */
    public class AppUpgradeMessage {
        /**
         * Private base for upgrade codes, which resolve to 4901 through 4904.
         */
        private static final int AUM_BASE = 4800;
        /**
         * The upgrade keys evaluate to "k4801" through "k4806".
         */
        public static final String KEY_NEW_APP_VERSION =KEY_PREFIX + "4801";
        public static final String KEY_UPGRADE_TYPE =KEY_PREFIX + "4802";
        public static final String KEY_MUST_UNINSTALL =KEY_PREFIX + "4803";
        public static final String KEY_UPDATE_INFO =KEY_PREFIX + "4804";
        public static final String KEY_APP_URL =KEY_PREFIX + "4805";
        public static final String KEY_FILE_MD5 =KEY_PREFIX + "4806";


        /**
         * No is 4901 and yes is 4902, named to go with KEY_MUST_UNINSTALL ("k4803").
         */
        public static final int VALUE_MUST_UNINSTALL_NO = AUM_BASE + 101;
        public static final int VALUE_MUST_UNINSTALL_YES = AUM_BASE + 102;

        /**
         * Force is 4903 and choice is 4904, named to go with KEY_UPGRADE_TYPE ("k4802").
         */
        public static final int VALUE_UPGRADE_TYPE_FORCE = AUM_BASE + 103;
        public static final int VALUE_UPGRADE_TYPE_CHOICE = AUM_BASE + 104;

    }


    /**
     * 删除信息
     */
    public class DeleteMessage {
        /**
         * Private base; the four delete codes resolve to 5100 through 5103, and this group
         * declares no keys.
         */
        private static final int DELETE_BASE = 5000;
        public static final int VALUE_DELETE_NOTE = DELETE_BASE + 100;
        public static final int VALUE_DELETE_COMMNET = DELETE_BASE + 101;
        public static final int VALUE_DELETE_NOTICE = DELETE_BASE + 102;
        public static final int VALUE_DELETE_ACTIVE = DELETE_BASE + 103;
    }


    /**
     * 活动-填写信息
     */
    public class ActivityMessage {
        /**
         * Private base for activity codes; offsets from 540 up put them at 5740 through 5764.
         */
        private static final int ACTIVITY_BASE = 5200;
        /**
         * The activity keys run from "k5201" to "k5208".
         */
        public static final String KEY_ACTIVITY_APPLICANT_ID= KEY_PREFIX + "5201";
        public static final String KEY_ACTIVITY_APPLICANT_ICON= KEY_PREFIX + "5202";
        public static final String KEY_ACTIVITY_FILL_OUT_LIST= KEY_PREFIX + "5203";
        public static final String KEY_ACTIVITY_FILL_OUT_ITEM_KEY= KEY_PREFIX + "5204";
        public static final String KEY_ACTIVITY_FILL_OUT_ITEM_VALUE= KEY_PREFIX + "5205";
        public static final String KEY_ACTIVITY_FILL_OUT_ITEM_NAME= KEY_PREFIX + "5206";
        public static final String KEY_ACTIVITY_JOIN_RLT = KEY_PREFIX + "5207";
        public static final String KEY_ACTIVITY_TITLE= KEY_PREFIX + "5208";
        /**
         * Join is 5740 and agree is 5741.
         */
        public static final int VALUE_ACTIVITY_CONTENT_TYPE_JOIN = ACTIVITY_BASE + 540;
        public static final int VALUE_ACTIVITY_CONTENT_TYPE_AGREE = ACTIVITY_BASE + 541;

        /**
         * Normal is 5742 and official is 5743.
         */
        public static final int VALUE_ACTIVITY_TYPE_NORMAL = ACTIVITY_BASE + 542;
        public static final int VALUE_ACTIVITY_TYPE_OFFICIAL = ACTIVITY_BASE + 543;

        /**
         * Fill-out item keys resolve to 5744 for PHONE through 5748 for JOIN_HOUSE.
         */
        public static final int VALUE_ACTIVITY_FILL_OUT_KEY_PHONE = ACTIVITY_BASE + 544;
        public static final int VALUE_ACTIVITY_FILL_OUT_KEY_SEX = ACTIVITY_BASE + 545;
        public static final int VALUE_ACTIVITY_FILL_OUT_KEY_CAR = ACTIVITY_BASE + 546;
        public static final int VALUE_ACTIVITY_FILL_OUT_KEY_RIDE_CAR = ACTIVITY_BASE + 547;
        public static final int VALUE_ACTIVITY_FILL_OUT_KEY_JOIN_HOUSE = ACTIVITY_BASE + 548;

        /**
         * Male is 5749 and female is 5750.
         */
        public static final int VALUE_ACTIVITY_FILL_OUT_SEX_MALE= ACTIVITY_BASE + 549;
        public static final int VALUE_ACTIVITY_FILL_OUT_SEX_FEMALE= ACTIVITY_BASE + 550;

        /**
         * Yes is 5751 and no is 5752.
         */
        public static final int VALUE_ACTIVITY_FILL_OUT_RIDE_CAR_YES= ACTIVITY_BASE + 551;
        public static final int VALUE_ACTIVITY_FILL_OUT_RIDE_CAR_NO= ACTIVITY_BASE + 552;

        /**
         * Yes is 5753 and no is 5754.
         */
        public static final int VALUE_ACTIVITY_FILL_OUT_JOIN_HOUSE_YES= ACTIVITY_BASE + 553;
        public static final int VALUE_ACTIVITY_FILL_OUT_JOIN_HOUSE_NO= ACTIVITY_BASE + 554;

        /**
         * System is 5755 and custom is 5756.
         */
        public static final int VALUE_ACTIVITY_FILL_OUT_ITEM_TYPE_SYSTEM= ACTIVITY_BASE + 555;
        public static final int VALUE_ACTIVITY_FILL_OUT_ITEM_TYPE_CUSTOM = ACTIVITY_BASE + 556;


        /**
         * The join-result codes jump to 5760, followed by OK 5761, DUP 5762, EXC 5763 and ERR
         * 5764, named to go with KEY_ACTIVITY_JOIN_RLT ("k5207").
         */
        public static final int VALUE_ACTIVITY_CONTENT_TYPE_JOIN_RLT = ACTIVITY_BASE + 560;
        public static final int VALUE_ACTIVITY_CONTENT_TYPE_JOIN_RLT_OK = ACTIVITY_BASE + 561;
        public static final int VALUE_ACTIVITY_CONTENT_TYPE_JOIN_RLT_DUP = ACTIVITY_BASE + 562;
        public static final int VALUE_ACTIVITY_CONTENT_TYPE_JOIN_RLT_EXC = ACTIVITY_BASE + 563;
        public static final int VALUE_ACTIVITY_CONTENT_TYPE_JOIN_RLT_ERR = ACTIVITY_BASE + 564;
    }


    /**
     * 位置打卡
     */
    public class LocationSignMessage {
        /**
         * Private base for location-sign codes, which resolve to 6300 through 6309.
         */
        private static final int LOCATION_SIGN_BASE = 6200;
        /**
         * The location-sign keys evaluate to "k6201" through "k6206".
         */
        public static final String KEY_LOCATION_SIGN_ID= KEY_PREFIX + "6201";
        public static final String KEY_LOCATION_SIGN_COORDINATES= KEY_PREFIX + "6202";
        public static final String KEY_LOCATION_SIGN_POINT_NAME= KEY_PREFIX + "6203";
        public static final String KEY_LOCATION_SIGN_DEADLINE= KEY_PREFIX + "6204";
        public static final String KEY_LOCATION_SIGN_CREATE_RLT= KEY_PREFIX + "6205";
        public static final String KEY_LOCATION_SIGN_DESTORY_RLT= KEY_PREFIX + "6206";

        /**
         * Create is 6300, destroy is 6301 and create result is 6302; DESTORY is spelled as
         * written.
         */
        public static final int VALUE_LOCATION_SIGN_CONTENT_TYPE_CREATE= LOCATION_SIGN_BASE + 100;
        public static final int VALUE_LOCATION_SIGN_CONTENT_TYPE_DESTORY= LOCATION_SIGN_BASE + 101;
        public static final int VALUE_LOCATION_SIGN_CONTENT_TYPE_CREATE_RLT= LOCATION_SIGN_BASE + 102;

        /**
         * Create outcomes resolve to 6303 for SUCCESS, 6304 for DUP, 6305 for WITHOUT_PERMISSION
         * and 6306 for ERROR.
         */
        public static final int VALUE_LOCATION_SIGN_CONTENT_TYPE_CREATE_SUCCESS= LOCATION_SIGN_BASE + 103;
        public static final int VALUE_LOCATION_SIGN_CONTENT_TYPE_CREATE_DUP= LOCATION_SIGN_BASE + 104;
        public static final int VALUE_LOCATION_SIGN_CONTENT_TYPE_CREATE_WITHOUT_PERMISSION= LOCATION_SIGN_BASE + 105;
        public static final int VALUE_LOCATION_SIGN_CONTENT_TYPE_CREATE_ERROR= LOCATION_SIGN_BASE + 106;

        /**
         * The destroy result is 6307, with outcomes 6308 for SUCCESS and 6309 for ERROR.
         */
        public static final int VALUE_LOCATION_SIGN_CONTENT_TYPE_DESTORY_RLT= LOCATION_SIGN_BASE + 107;
        public static final int VALUE_LOCATION_SIGN_CONTENT_TYPE_DESTORY_SUCCESS= LOCATION_SIGN_BASE + 108;
        public static final int VALUE_LOCATION_SIGN_CONTENT_TYPE_DESTORY_ERROR= LOCATION_SIGN_BASE + 109;
    }


    /**
     * 房间分配
     */
    public class RoomAssignMessage {
        /**
         * Private base; the three action type codes resolve to 6500 through 6502.
         */
        private static final int ROOM_ASSIGN_BASE = 6400;
        /**
         * The room assignment keys evaluate to "k6401" through "k6409".
         */
        public static final String KEY_ROOM_ASSIGN_ID= KEY_PREFIX + "6401";
        public static final String KEY_ROOM_ASSIGN_OPERATOR_ID= KEY_PREFIX + "6402";
        public static final String KEY_ROOM_ASSIGN_GROUP_ID= KEY_PREFIX + "6403";
        public static final String KEY_ROOM_ASSIGN_ACTION_TYPE= KEY_PREFIX + "6404";
        public static final String KEY_ROOM_ASSIGN_DESC= KEY_PREFIX + "6405";
        public static final String KEY_ROOM_ASSIGN_DATE= KEY_PREFIX + "6406";
        public static final String KEY_ROOM_ASSIGN_DETAIL= KEY_PREFIX + "6407";
        public static final String KEY_ROOM_ASSIGN_ROOM_NAME= KEY_PREFIX + "6408";
        public static final String KEY_ROOM_ASSIGN_ROOM_MEMBERS= KEY_PREFIX + "6409";

        /**
         * Create is 6500, edit is 6501 and delete is 6502, named to go with
         * KEY_ROOM_ASSIGN_ACTION_TYPE ("k6404").
         */
        public static final int VALUE_ROOM_ASSIGN_ACTION_TYPE_CREATE= ROOM_ASSIGN_BASE + 100;
        public static final int VALUE_ROOM_ASSIGN_ACTION_TYPE_EDIT= ROOM_ASSIGN_BASE + 101;
        public static final int VALUE_ROOM_ASSIGN_ACTION_TYPE_DEL= ROOM_ASSIGN_BASE + 102;
    }


    /**
     * 收支管理
     */
    public class FinancialManageMessage {
        /**
         * Private base for financial codes, which resolve to 6700 through 6704.
         */
        private static final int FINANCIAL_MANAGE_BASE = 6600;
        /**
         * The financial keys evaluate to "k6601" through "k6610".
         */
        public static final String KEY_FINANCIAL_MANAGE_ID= KEY_PREFIX + "6601";
        public static final String KEY_FINANCIAL_MANAGE_OPERATOR_ID= KEY_PREFIX + "6602";
        public static final String KEY_FINANCIAL_MANAGE_GROUP_ID= KEY_PREFIX + "6603";
        public static final String KEY_FINANCIAL_MANAGE_TYPE= KEY_PREFIX + "6604";
        public static final String KEY_FINANCIAL_MANAGE_ACTION_TYPE= KEY_PREFIX + "6605";
        public static final String KEY_FINANCIAL_MANAGE_DESC= KEY_PREFIX + "6606";
        public static final String KEY_FINANCIAL_MANAGE_DATE= KEY_PREFIX + "6607";
        public static final String KEY_FINANCIAL_MANAGE_DETAIL= KEY_PREFIX + "6608";
        public static final String KEY_FINANCIAL_MANAGE_CONSUME_ID= KEY_PREFIX + "6609";
        public static final String KEY_FINANCIAL_MANAGE_CONSUME_AMOUNT= KEY_PREFIX + "6610";

        /**
         * Group is 6703 and person, spelled PERSION, is 6704, declared ahead of the lower action
         * type codes.
         */
        public static final int VALUE_FINANCIAL_MANAGE_TYPE_GROUP= FINANCIAL_MANAGE_BASE + 103;
        public static final int VALUE_FINANCIAL_MANAGE_TYPE_PERSION= FINANCIAL_MANAGE_BASE + 104;

        /**
         * Create is 6700, edit is 6701 and delete is 6702, named to go with
         * KEY_FINANCIAL_MANAGE_ACTION_TYPE ("k6605").
         */
        public static final int VALUE_FINANCIAL_MANAGE_ACTION_TYPE_CREATE= FINANCIAL_MANAGE_BASE + 100;
        public static final int VALUE_FINANCIAL_MANAGE_ACTION_TYPE_EDIT= FINANCIAL_MANAGE_BASE + 101;
        public static final int VALUE_FINANCIAL_MANAGE_ACTION_TYPE_DEL= FINANCIAL_MANAGE_BASE + 102;
    }
}
