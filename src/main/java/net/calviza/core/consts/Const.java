/*
 * Shared constants, with the server endpoints computed once at class load. A switch on
 * Config.RELEASE_VERSION sets the host, ports and API base. The taldevel.host system property then
 * overrides them, and every URL below is derived from the result, so the derived fields see the
 * override. Fixed limits for session flags, image compression, screen defaults and text length
 * follow.
 */
package net.calviza.core.consts;

public class Const {
    /*
     * 数据库表字段--会话隐藏、显示标记 START
     */
    public static final int SESSION_SHOW_VISIBLE = 1;
    public static final int SESSION_SHOW_GONE = 0;
    /*
     * 数据库表字段--会话隐藏、显示标记 END
     */

    /*
     * 数据库表字段--会话置顶标记 START
     */
    public static final int SESSION_TOP_YES = 1;
    public static final int SESSION_TOP_NO = 0;
    /*
     * 数据库表字段--会话置顶标记 END
     */

    public static String HOST_URL;

    //通信服务器主机
    public static String HOST_URL_CONTACT;

    // 下载图片基本路径
    public static String DOWNLOAD_URL;

    public static String GOBAR_SEARCH_URL;

    //图吧url
    public static String GO_BAR_URL;
    public static String GO_BAR_NOTE_URL;
    public static String GO_BAR_GO_NOW_URL;
    public static String GO_BAR_DATE_URL;
    public static String GO_BAR_NOTE_SEARCH_URL;
    public static String GO_BAR_GO_NOW_SEARCH_URL;
    public static String GO_BAR_DATE_SEARCH_URL;
    public static String GO_BAR_SHARE_ACTIVE;
    public static String GO_BAR_SHARE_ARTICLE;

    //服务器地址,按版本环境区分
    public static String HOST_IP;
    public static int GOROUTE_PORT;
    public static int API_PORT;
    public static String HOST_URL_BASE;

    static {
        // A RELEASE_VERSION that matches no case leaves HOST_IP and HOST_URL_BASE null and both
        // ports 0, so the derived URLs start with the text null, e.g. nullapis/.
        switch (Config.RELEASE_VERSION) {
            case Config.VERSION_DEV_LOCAL:
                HOST_IP = "192.168.0.141";
                GOROUTE_PORT = 9988;
                API_PORT = 80;
                HOST_URL_BASE = "http://" + HOST_IP + "/ztx/v100/";
                break;
            case Config.VERSION_DEV_INET:
                HOST_IP = "203.0.113.10";
                GOROUTE_PORT = 9988;
                API_PORT = 80;
                HOST_URL_BASE = "http://" + HOST_IP + "/ztx/v100/";
                break;
            case Config.VERSION_TEST_LOCAL:
                HOST_IP = "192.168.0.141";
                GOROUTE_PORT = 9989;
                API_PORT = 81;
                HOST_URL_BASE = "http://" + HOST_IP + ":" + API_PORT + "/ztx/v100/";
                break;
            case Config.VERSION_TEST_INET:
                HOST_IP = "203.0.113.10";
                GOROUTE_PORT = 9989;
                API_PORT = 81;
                HOST_URL_BASE = "http://" + HOST_IP + ":" + API_PORT + "/ztx/v100/";
                break;
            case Config.VERSION_STABLE:
                HOST_IP = "203.0.113.20";
                GOROUTE_PORT = 9988;
                API_PORT = 80;
                // The stable base uses a host name, not HOST_IP, so changing HOST_IP alone leaves
                // every URL below unchanged.
                HOST_URL_BASE = "http://api.travel-app.example/ztx/v100/";
                break;
            default:
                break;
        }
        // The setting "taldevel.host" (e.g. http://127.0.0.1:8765) points the app at another backend:
        // the API under /ztx/v100/, files at its root, the GoRoute socket on the next port.
        String host = System.getProperty("taldevel.host");
        if (host != null) {
            // A malformed value makes URI.create throw, which fails the whole class
            // initialization.
            HOST_IP = java.net.URI.create(host).getHost();
            // With no port in the value, getPort gives -1 and both ports keep the switch values,
            // e.g. 80 and 9988 for the stable build.
            if (java.net.URI.create(host).getPort() != -1) {
                API_PORT = java.net.URI.create(host).getPort();
                // A value with port 8765 gives API_PORT 8765 and GOROUTE_PORT 8766.
                GOROUTE_PORT = API_PORT + 1;
            }
            HOST_URL_BASE = host + "/ztx/v100/";
        }

        HOST_URL = HOST_URL_BASE + "apis/";
        HOST_URL_CONTACT = HOST_URL_BASE + "communication/";
        // Reuses host from the property block: null means the fixed static server, otherwise the
        // override root followed by a slash.
        DOWNLOAD_URL = host != null ? host + "/" : "http://static1.travel-app.example/";
        // This equals GO_BAR_NOTE_SEARCH_URL, since both are the base plus gobar/search.
        GOBAR_SEARCH_URL = HOST_URL_BASE + "gobar/search";
        GO_BAR_URL = HOST_URL_BASE + "gobar/";
        // Each page and search URL is GO_BAR_URL plus a suffix, e.g. the base plus
        // gobar/active-search for the go-now search.
        GO_BAR_NOTE_URL = GO_BAR_URL + "index";
        GO_BAR_GO_NOW_URL = GO_BAR_URL + "active-index";
        GO_BAR_DATE_URL = GO_BAR_URL + "partner-index";
        GO_BAR_NOTE_SEARCH_URL = GO_BAR_URL + "search";
        GO_BAR_GO_NOW_SEARCH_URL = GO_BAR_URL + "active-search";
        GO_BAR_DATE_SEARCH_URL = GO_BAR_URL + "partner-search";
        GO_BAR_SHARE_ACTIVE = GO_BAR_URL + "share-active";
        GO_BAR_SHARE_ARTICLE = GO_BAR_URL + "share-article";
    }

    //图片压缩相关参数
    public static final int IMAGE_WIDTH_EQUAL_HEIGHT = 150;      //图片宽度等于头算不压缩

    public static final int IMAGE_GT_HEIGHT_WIDHT = 150;         //图片比较窄且需要计算后的图片宽高，宽度大于100才不压缩
    public static final int IMAGE_GT_HEIGHT_HEIGHT = 100;        //图片比较扁且需要计算后的图片宽高，长度大于100才不压缩

    //屏幕分辨率相关
    public static final float PIX_DEFAULT_SREEN_WIDTH = 1080;              //默认手机屏幕的宽度
    /**
     * Floats, so ratios against these defaults keep their fraction, e.g. 1080 / 1920 = 0.5625.
     */
    public static final float PIX_DEFAULT_SREEN_HEIGHT = 1920;             //默认手机屏幕的高度
    public static final float PIX_DEFAULT_HEAD_HEIGHT = 150;                //默认网络头像的高度
    public static final float PIX_CHAT_AVATOR = 80;

    /**
     * At 1024 KB the threshold is 1 MB, and since the bound is inclusive, a 1024 KB image is still
     * left alone.
     */
    public static final int MIN_COMPRESS_SIZE = 1024;                        //小于和等于此值不压缩（单位KB）

    public static final int FINISHED_UPDATE_DB = 255;

    //编辑游记、动态、攻略、资讯的提示版本号
    public static final int NOTICE_VERSION = 100;
    public static final int TRAVEL_NOTE_VERSION = 100;
    //震动时长
    public static final int VIBRATOR_TIME = 100;

    //昵称长度
    public static final int NICKNAME_LENGTH = 20;
}
