/*
 * Mutable state for one page: URL, title, pull-down and pull-up availability with their callback
 * names, pending group and activity ids, background color and free-form attributes.
 */
package net.taldevel.gowebview;

import java.util.HashMap;

public class GoPageRecord {
	public String mUrl = "";
	public String mTitle = "";
	public boolean mPullDownAble = true;
	public boolean mPullUpAble = false;
	public String mPullDownCallback = "";
	public String mPullUpCallback = "";

	public String mApplyGroupRunCallback = "";
	public String mApplyGroupRltCallback = "";
	public String mWattingGoToGroupId = null;
	public String mWattingDirectGoToGroupId = null;
	public String mWattingGoToActiveGroupId = null;
	public String mActiveId = "";
	public String mActiveName = "";
	public String mPageBgColor = "";
	public HashMap<String, String> mAttrs = new HashMap<String, String>();

	GoPageRecord(String url) {
		mUrl = url;
	}

	/**
	 * Restores every field to its initial value except mUrl and mAttrs, which keep their contents,
	 * so the record can be reused for the same URL.
	 */
	public void reset() {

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
