/*
 * Fixed numeric sizes for scaling chat images and for a default screen and input layout height.
 */
package net.calviza.chat.utils;

/**
 * 聊天中的一些屏幕常数
 */
public class Const {
    public static final int IMAGE_WIDTH_EQUAL_HEIGHT = 150;//比尺与实际长宽比等于1
    public static final int IMAGE_GT_HEIGHT_HEIGHT = 100;//长宽比大于1高度的比尺
    public static final int IMAGE_GT_HEIGHT_WIDHT = 150;//长宽比大于1的宽度比尺

    /**
     * A default portrait screen of 1080 by 1920.
     */
    public static final float PIX_DEFAULT_SREEN_WIDTH = 1080;
    public static final float PIX_DEFAULT_SREEN_HEIGHT = 1920;
    public static final float INPUT_LAYOUT_DEFAULT_HEIGHT = 150;
}
