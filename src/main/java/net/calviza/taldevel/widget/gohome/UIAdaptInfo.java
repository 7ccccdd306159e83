/*
 * Holds screen size and scale factors used to size views; each starts at zero.
 */
package net.calviza.taldevel.widget.gohome;

public class UIAdaptInfo {
    public float mScale = 0;
    public float mScaleWidth = 0;
    public float mScaleHeight = 0;
    public int mScreenWidth = 0;
    public int mScreenHeight = 0;
}
