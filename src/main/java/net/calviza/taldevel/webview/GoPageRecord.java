/*
 * Mutable per-page state: URL, title, pull-to-refresh permissions and their js callbacks, pending
 * group and active ids, page background color and free-form attributes. reset returns every field
 * except the URL and mAttrs to its declared default.
 */
package net.calviza.taldevel.webview;

import java.util.HashMap;

/**
 * 页面记录
 */
public class GoPageRecord {
    /** 页面URL */
    public String mUrl = "";
    public String mTitle = "";
    public boolean mPullDownAble = true;
    public boolean mPullUpAble = false;
    public String mPullDownCallback = "";
    public String mPullUpCallback = "";
    public String mApplyGroupRunCallback = "";
    public String mApplyGroupRltCallback = "";
    /**
     * The three waiting ids use null, not an empty string, to mean none, unlike the other string
     * fields.
     */
    public String mWattingGoToGroupId = null;
    public String mWattingDirectGoToGroupId = null;
    public String mWattingGoToActiveGroupId = null;
    public String mActiveId = "";
    public String mActiveName = "";
    public String mPageBgColor = "";
    public HashMap<String, String> mAttrs = new HashMap<String, String>();

    /**
     * 构造一个页面记录
     */
    GoPageRecord(String url) {
        this.mUrl = url;
    }
    
    // 重置页面状态（URL 和属性保留）
    public void reset(){
    	mPullDownAble = true;
    	mPullUpAble = false;
        mWattingGoToGroupId = null;
    	mPullDownCallback = "";
        mPullUpCallback = "";
        mTitle = "";
        mApplyGroupRunCallback = "";
        mApplyGroupRltCallback = "";
        mWattingGoToGroupId = null;
        mWattingDirectGoToGroupId = null;
        mWattingGoToActiveGroupId = null;
        mActiveId = "";
        mActiveName = "";
        mPageBgColor = "";
    }

}
