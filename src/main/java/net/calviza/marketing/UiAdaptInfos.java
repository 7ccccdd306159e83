/*
 * Reads the screen size in pixels once and compares it with a 1080x1920 design size. It stores a
 * width scale, a height scale, and the larger and smaller of the two. Its helpers turn screen
 * percentages or design-pixel values into real pixels, truncating toward zero.
 */
package net.calviza.marketing;

import android.content.Context;

import net.calviza.core.base.Debuger;

/**
 *  计算手机屏幕宽高信息对UI比例要求的信息辅助类
 */
public class UiAdaptInfos
{

    /**
     * Read only in the constructor, so changing these later does not change any stored scale.
     */
    public  int     STD_WIDTH               =   1080;
    public  int     STD_HEIGHT              =   1920;
    public int     mScreenWidth           =   0;
    public int     mScreenHeight          =   0;
    public float   mScaleWidth            =   0;
    public float   mScaleHeight           =   0;
    public float   mMaxScale              =   0;
    public float   mMinScale              =   0;


    /**
     * 在Activity对象的生命周期里，分辨率不会用变化，所以屏幕大小信息可以只计算一次
     * 如果是按照标准1080*1920进行的适配计算
     */
    public  UiAdaptInfos(Context cxt)
    {
        // For a 720x1520 screen: mScaleWidth is 720/1080 = 0.667 and mScaleHeight is 1520/1920 =
        // 0.792, so mMaxScale is 0.792 and mMinScale is 0.667.
        mScreenWidth        =   cxt.getResources().getDisplayMetrics().widthPixels;
        mScreenHeight       =   cxt.getResources().getDisplayMetrics().heightPixels;
        mScaleWidth         =   (float)mScreenWidth/STD_WIDTH;
        mScaleHeight        =   (float)mScreenHeight/STD_HEIGHT;
        mMaxScale           =   mScaleWidth>mScaleHeight?mScaleWidth:mScaleHeight;
        mMinScale           =   mScaleWidth<mScaleHeight?mScaleWidth:mScaleHeight;
        Debuger.logD(toString());
    }

    /**
     * 按照手机宽度的百分比获取到按比例控件的宽度
     * @param precent    [0-1]
     */
    public  int            getScrWidthPrcent(float precent)
    {
        // The cast truncates; on a 1080-wide screen 0.9 gives 972, and a value outside 0..1 is not
        // clamped.
        return  (int)(mScreenWidth*precent);
    }

    /**
     * 按照手机高度的百分比获取到按比例控件的高度
     * @param precent   [0-1]
     */
    public  int            getScrHeightPrcent(float precent)
    {
        return (int)(mScreenHeight*precent);
    }

    /**
     * 按照宽度比例进行
     */
    public  int        getValueScaleW(int value)
    {
        // Multiplies a design-pixel value by the width scale; on a 720-wide screen, 30 becomes 20.
        return (int)(mScaleWidth*value);
    }

    /**
     * 按照高度比例进行
     */
    public  int        getValueScaleH(int value)
    {
        return (int)(mScaleHeight*value);
    }


    /**
     * 按照最大比例进行处理
     */
    public int        getValueScaleMax(int value)
    {
        // With the 720x1520 example, 30 becomes 23 (23.75 truncated); getValueScaleMin would give
        // 20.
        return (int)(mMaxScale*value);
    }


    /**
     * 按照最小比例进行处理
     */
    public int        getValueScaleMin(int value)
    {
        return (int)(mMinScale*value);
    }


    /**
     * Logged once by the constructor, so the computed scales show up in debug output.
     */
    @Override
    public String toString()
    {
        return "mScreenWidth="+mScreenWidth+" mScreenHeight="+mScreenHeight+" mScaleWidth="+mScaleWidth+" mScaleHeight="+mScaleHeight+" mMaxScale="+mMaxScale+" mMinScale="+mMinScale;
    }
}
