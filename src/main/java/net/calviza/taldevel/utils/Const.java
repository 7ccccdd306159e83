/*
 * Holds fixed size, length and version constants, and builds every server endpoint once, when the
 * class loads. The static block picks a host, ports and base URL by the value of UP_VERSION, then
 * lets the system property taldevel.host override them. Every URL field is then derived from
 * HOST_URL_BASE, so each one follows whichever base was chosen or overridden.
 */
package net.calviza.taldevel.utils;

/**
 * 常数
 * 
 */
public class Const {
	// 服务器环境选择
	private static final int UP_VERSION = 32;

	
	public static final int NICKNAME_LENGTH = 20;// 昵称长度
	public static final int SIGN_LENGTH = 15;// 签名长度
	public static final int TRAVEL_NOTE_VERSION = 100;// 游记版本
	public static final int NOTICE_VERSION = 100;// 消息版本
	public static final int CLEAR_CACHE_DAY = 3;// 清缓存天数
	public static final int VIBRATOR_TIME = 100;// 震动时长
	public static final float PIX_DEFAULT_HEAD_HEIGHT = 150;// 默认头像尺寸
	public static final float PIX_CHAT_AVATOR = 80;// 聊天消息头像
	public static final float INPUT_LAYOUT_DEFAULT_HEIGHT = 150;// 输入布局默认高度
	public static final float PIX_DEFAULT_SREEN_WIDTH = 1080;// 默认屏宽
	public static final float PIX_DEFAULT_SREEN_HEIGHT = 1920;// 默认屏高
	public static final int FINISHED_UPDATE_DB = 255;// 数据库升级完成
	
	public static final int IMAGE_GT_HEIGHT_WIDHT = 150;
	public static final int IMAGE_GT_HEIGHT_HEIGHT = 100;

	public static final int IMAGE_WIDTH_EQUAL_HEIGHT = 150;

	public static final int MIN_COMPRESS_SIZE = 256;// 图片压缩下限
	
	public static final int SESSION_SHOW_VISIBLE = 1;// 显示
	public static final int SESSION_SHOW_GONE = 0;// 隐藏
	public static final int SESSION_TOP_YES = 1;// 置顶
	public static final int SESSION_TOP_NO = 0;// 不置顶
	
	public static String HOST_URL;
	public static String HOST_URL_CONTACT;
	public static String DOWNLOAD_URL;	
	public static String GOBAR_SEARCH_URL;
	public static String GO_BAR_URL;
	public static String GO_BAR_NOTE_URL;
	public static String GO_BAR_GO_NOW_URL;
	public static String GO_BAR_DATE_URL;
	public static String GO_BAR_NOTE_SEARCH_URL;
	public static String GO_BAR_GO_NOW_SEARCH_URL;
	public static String GO_BAR_DATE_SEARCH_URL;
	public static String GO_BAR_SHARE_ACTIVE;
	public static String GO_BAR_SHARE_ARTICLE;
	public static String HOST_IP;
	public static int GOROUTE_PORT;
	public static int API_PORT;
	public static String HOST_URL_BASE;
	static {
		// UP_VERSION is 32, so only the case 32 branch runs; a value with no matching case leaves
		// the host fields unset.
		switch(UP_VERSION) {
		case 8:
			HOST_IP = "192.168.0.141";
			GOROUTE_PORT = 9989;
			API_PORT = 81;
			HOST_URL_BASE = "http://"+HOST_IP+":"+API_PORT+"/ztx/v100/";
			break;
			
		case 16:
			HOST_IP = "203.0.113.10";
			GOROUTE_PORT = 9989;
			API_PORT = 81;
			HOST_URL_BASE = "http://"+HOST_IP+":"+API_PORT+"/ztx/v100/";
					break;
	    case 2:

			HOST_IP = "192.168.0.141";
			GOROUTE_PORT = 9988;
			API_PORT = 80;
			HOST_URL_BASE = "http://"+HOST_IP+"/ztx/v100/";
					break;
		case 4:
			HOST_IP = "203.0.113.10";
			GOROUTE_PORT = 9988;
			API_PORT = 80;
			HOST_URL_BASE = "http://"+HOST_IP+"/ztx/v100/";
					break;
						
		case 32:
			HOST_IP = "203.0.113.20";
			GOROUTE_PORT = 9988;
			API_PORT = 80;
			// Unlike the other branches, this base uses a host name, not HOST_IP or API_PORT, so
			// changing those two fields alone does not move these URLs.
			HOST_URL_BASE = "http://api.service.example/ztx/v100/";
		
			break;
		default:
			break;		
		}
		// The setting taldevel.host (e.g. http://127.0.0.1:8765) replaces the host and, when given, the API port.
		String host = System.getProperty("taldevel.host");
		// When the property is absent, the switch values stand; when it is given without a port,
		// only HOST_IP and HOST_URL_BASE change and the ports keep their switch values.
		if (host != null) {
			java.net.URI uri = java.net.URI.create(host);
			HOST_IP = uri.getHost();
			if (uri.getPort() != -1) {
				API_PORT = uri.getPort();
				GOROUTE_PORT = API_PORT + 1;
			}
			HOST_URL_BASE = host + "/ztx/v100/";
		}
		
		// These derivations must follow the override above, or they would keep the pre-override
		// base.
		HOST_URL = HOST_URL_BASE + "apis/";
		HOST_URL_CONTACT = HOST_URL_BASE + "communication/";
		DOWNLOAD_URL = host != null ? host + "/" : "http://static.service.example/";
		
		//gobar 搜索url
		GOBAR_SEARCH_URL = HOST_URL_BASE + "gobar/search";

		// 头条，游记，go now，date
		GO_BAR_URL = HOST_URL_BASE + "gobar/";
		GO_BAR_NOTE_URL = GO_BAR_URL+"index";
		GO_BAR_GO_NOW_URL = GO_BAR_URL+"active-index";
		GO_BAR_DATE_URL   = GO_BAR_URL+"partner-index";
		
		GO_BAR_NOTE_SEARCH_URL = GO_BAR_URL+"search";
		GO_BAR_GO_NOW_SEARCH_URL = GO_BAR_URL+"active-search";
		GO_BAR_DATE_SEARCH_URL   = GO_BAR_URL+"partner-search";

		GO_BAR_SHARE_ACTIVE = GO_BAR_URL+"share-active";
		GO_BAR_SHARE_ARTICLE = GO_BAR_URL+"share-article";
		
	}

	
}
