/*
 * Computes screen-relative sizes from display metrics read once at construction, against a
 * 1080x1920 reference layout. The constructor fixes the width and height ratios to that reference,
 * plus the larger and smaller of the two. Each getter multiplies its argument by one of these
 * values and truncates toward zero.
 */
package net.taldevel.smartgo.utils;

import android.content.Context;

import net.calviza.core.base.Debuger;

/** 
 * 
 * Ui和UI图片以及控件 进行加载系统 自适应的数据类
 * eg：getScrWidthPrcent(0.5f) 获取占当前设备屏幕宽度的50%
 * 
 */
public class UiAdaptInfos {
    
    /**
     * Only the constructor reads these, so changing them afterwards does not alter any scale.
     */
    public int STD_WIDTH		=1080;
    public int STD_HEIGHT		=1920;
    
	public int mScreenWidth		= 0;
	public int mScreenHeight	= 0;

	public float mScaleWidth	=0f;
	public float mScaleHeight	=0f;
	public float mMaxScale	=0f;
	public float mMinScale	=0f;

	
    public UiAdaptInfos(Context cxt) {
		mScreenWidth    = cxt.getResources().getDisplayMetrics().widthPixels;
		mScreenHeight   = cxt.getResources().getDisplayMetrics().heightPixels;
		
		// Example: a 1080x2340 screen gives a width scale of 1.0 and a height scale of 1.21875, so
		// max is 1.21875 and min is 1.0, and getValueScaleH(100) returns 121.
		mScaleWidth=((float)mScreenWidth/(float)STD_WIDTH);
		mScaleHeight=((float)mScreenHeight/(float)STD_HEIGHT);
		mMaxScale=mScaleWidth>mScaleHeight?mScaleWidth:mScaleHeight;
		mMinScale=mScaleWidth<mScaleHeight?mScaleWidth:mScaleHeight;
		
		Debuger.logD(toString());
	}

	@SuppressWarnings("unused")
	public int getScrWidthPrcent(float prcent) {
		return (int)(mScreenWidth*prcent);
	}

	@SuppressWarnings("unused")
	public int getScrHeightPrcent(float prcent) {
		return (int)(mScreenHeight*prcent);
	}
	
	@SuppressWarnings("unused")
	public int getValueScaleW(int value){
		return (int)(mScaleWidth*value);
	}

	@SuppressWarnings("unused")
	public int getValueScaleH(int value){
		return (int)(mScaleHeight*value);
	}

	@SuppressWarnings("unused")
	public int getValueScaleMax(int value){
		return (int)(mMaxScale*value);
	}

	@SuppressWarnings("unused")
	public int getValueScaleMin(int value){
		return (int)(mMinScale*value);
	}

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    
    sb.append("mScreenWidth=").append(mScreenWidth)
      .append(" mScreenHeight=").append(mScreenHeight)
      .append(" mScaleWidth=").append(mScaleWidth)
      .append(" mScaleHeight=").append(mScaleHeight)
      .append(" mMaxScale=").append(mMaxScale)
      .append(" mMinScale=").append(mMinScale);
    
    return sb.toString();
  }
}
