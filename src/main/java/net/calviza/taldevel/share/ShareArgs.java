/*
 * Holds the settings for one share request as public mutable fields, plus integer codes for the
 * target platform and the content type. genShareJson writes only the platform, type and id into a
 * compact JSON string under the short keys "sp", "st" and "id". The hint, title, text, image, URL,
 * file, extra-info and coordinate fields are never serialized.
 */
package net.calviza.taldevel.share;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

public class ShareArgs implements Serializable {
	private static final long serialVersionUID = 1L;
	public static final String SHARE_KEY_SHARE_PLATFORM = "sp";
	public static final String SHARE_KEY_SHARE_TYPE = "st";
	public static final String SHARE_KEY_SHARE_ID = "id";

	public static final int SHARE_PLAT_NONE = 0;
	public static final int SHARE_PLAT_WECHAT_FRIENDS = 1;
	public static final int SHARE_PLAT_WECHAT_MOMENTS = 2;
	public static final int SHARE_PLAT_SINA_WEIBO = 3;
	public static final int SHARE_PLAT_QQ = 4;
	public static final int SHARE_PLAT_QQ_ZONE = 5;
	
	public static final int SHARE_TYPE_NONE = 0;
	public static final int SHARE_TYPE_NOTE = 1;
	public static final int SHARE_TYPE_NOTICE = 2;
	public static final int SHARE_TYPE_ACTIVE = 3;
	public static final int SHARE_TYPE_TEXT = 4;
	public static final int SHARE_TYPE_PHOTO = 5;
	public static final int SHARE_TYPE_URL = 6;
	public static final int SHARE_TYPE_APP = 7;
	public static final int SHARE_TYPE_FILE = 8;

	public String mHintTitle = "";
	public String mHintText = "";
	
	/**
	 * Platform and type both start at their NONE code of 0, and mShareId starts empty, so an
	 * untouched instance still serializes cleanly.
	 */
	public int mSharePlatform = SHARE_PLAT_NONE;
	public int mShareType = SHARE_TYPE_NONE;
	public String mShareId = "";
	
	public String mTitle = "";
	public String mText = "";
	public String mImgPath = "";
	public String mImgUrl = "";
	public String mUrl = "";
	public String mFilePath = "";
	public String mFileUrl = "";
	public String mExtInfo = "";

	/**
	 * Latitude and longitude are kept as strings and default to "0", not to an empty string.
	 */
	public String mLatitude = "0";
	public String mLongitude = "0";

	/**
	 * With the default fields, the result holds sp 0, st 0 and an empty id. The integers stay JSON
	 * numbers, while the id is written as a JSON string.
	 */
	public String genShareJson() {
		JSONObject obj = new JSONObject();
		obj.put(SHARE_KEY_SHARE_PLATFORM, mSharePlatform);
		obj.put(SHARE_KEY_SHARE_TYPE, mShareType);
		obj.put(SHARE_KEY_SHARE_ID, mShareId);

		return obj.toString();
	}
}
