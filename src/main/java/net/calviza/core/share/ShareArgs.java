/*
 * Serializable bundle of share parameters: platform, type and id codes plus text, image, link,
 * file and location strings. Callers set the public fields directly, then pass the object to
 * IGoShare or call genShareJson for a compact JSON summary.
 */
package net.calviza.core.share;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

public class ShareArgs implements Serializable {

    /**
     * Fixed, so Java serialization checks compatibility against 1 rather than against a value
     * computed from the class shape.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Short JSON keys written by genShareJson: st for mShareType, id for mShareId and sp for
     * mSharePlatform.
     */
    public static final String SHARE_KEY_SHARE_TYPE = "st";
    public static final String SHARE_KEY_SHARE_ID   = "id";
	public static final String SHARE_KEY_SHARE_PLATFORM = "sp";

    /**
     * Codes for mShareType; 0 means no type and is the default.
     */
    public static final int SHARE_TYPE_NONE     = 0;
    public static final int SHARE_TYPE_NOTE     = 1;
    public static final int SHARE_TYPE_NOTICE   = 2;
    public static final int SHARE_TYPE_ACTIVE   = 3;
    public static final int SHARE_TYPE_TEXT     = 4;
    public static final int SHARE_TYPE_PHOTO    = 5;
    public static final int SHARE_TYPE_URL      = 6;
    public static final int SHARE_TYPE_APP      = 7;
    public static final int SHARE_TYPE_FILE     = 8;
    public static final int SHARE_TYPE_COUPON     = 9;
    public static final int SHARE_TYPE_GUIDEDETAIL     = 10;

	public static final int SHARE_PLAT_NONE  = 0;
	public static final int SHARE_PLAT_WECHAT_FRIENDS  = 1;
	public static final int SHARE_PLAT_WECHAT_MOMENTS  = 2;
	public static final int SHARE_PLAT_SINA_WEIBO = 3;
	public static final int SHARE_PLAT_QQ = 4;
	public static final int SHARE_PLAT_QQ_ZONE = 5;
    public static final int SHARE_PLAT_TALDEVEL = 6;

    /**
     * String fields start as "" rather than null, and stay non-null unless a caller assigns null.
     */
    public String mHintTitle    = "";
    public String mHintText     = "";

	public int mSharePlatform   = SHARE_PLAT_NONE;
    public int mShareType       = SHARE_TYPE_NONE;
    public String mShareId      = "";
    
    public String mTitle        = "";
    public String mText         = "";
    public String mImgPath      = "";
    public String mImgUrl       = "";
    public String mUrl          = "";
    public String mFilePath     = "";
    public String mFileUrl      = "";

    public String mExtInfo = "";

    /**
     * Coordinates are kept as text and start at "0".
     */
    public String mLatitude = "0";
    public String mLongitude = "0";


    /**
     * Builds a fastjson JSONObject holding only the platform, type and id, so the text, media and
     * location fields are left out; for example platform 1, type 6 and id "n42" give sp=1, st=6,
     * id="n42".
     */
    public String genShareJson() {
        JSONObject js = new JSONObject();

        js.put(SHARE_KEY_SHARE_PLATFORM, mSharePlatform);
        js.put(SHARE_KEY_SHARE_TYPE, mShareType);
        js.put(SHARE_KEY_SHARE_ID, mShareId);

        return js.toString();
    }
}
