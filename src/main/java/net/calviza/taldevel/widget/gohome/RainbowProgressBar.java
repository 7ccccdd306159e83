/*
 * Draws a progress bar that is either a flat fill in the background color or, after start, bands
 * of color growing outward from the horizontal center. Each animated frame draws the current floor
 * band, then bands inside it in the following colors of a fixed cycle, and widens the floor by
 * STEP. onDraw keeps invalidating until stop clears mNeedDraw and restores the flat fill.
 */
package net.calviza.taldevel.widget.gohome;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * Intro: GoBar彩虹等待进度条
 * 
 */
public class RainbowProgressBar extends View {

    private static final int RATE = 36;
    private static final int RED = 0xffff0000;// 红
    private static final int YEW = 0xffffff00;// 黄
    private static final int GEN = 0xff00ff00;// 绿
    private static final int CYN = 0xff00ffff;// 青
    private static final int BUE = Color.rgb(0, 179, 239);// 蓝
    private static final int PUR = Color.rgb(160, 32, 240);// 紫
    private static final int ORG = Color.rgb(255, 97, 0);// 橙

    /**
     * MIN is the narrowest band drawn and the floor's starting width. STEP is how many pixels the
     * floor widens per frame.
     */
    private static final int MIN = 16;
    private static final int STEP = 16;

    private int mFloorColor = ORG;
    private int mFloorWidth = MIN;
    private Paint mPaint = new Paint();
    private Paint mDefPaint = new Paint();
    private boolean mNeedDraw = false;
    /**
     * mShowDefault selects the flat fill, and mNeedDraw keeps frames coming.
     */
    private boolean mShowDefault = true;

    private int mBgColor = BUE;

    public RainbowProgressBar(Context context) {
        super(context);
        this.setBackgroundColor(BUE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.mShowDefault) {
            this.mDefPaint.setColor(this.mBgColor);
            canvas.drawRect(0, 0, this.getWidth(), this.getHeight(), this.mDefPaint);
        } else {

            {
                int color = this.mFloorColor;
                int width = this.mFloorWidth;
                this.drawTheColor(canvas, color, width);
                // Draws bands from the floor width inward, 256 pixels narrower each time, each in
                // the color after the previous one. For example, a floor of 528 is painted again
                // at 528 in the next color, then at 272 and at 16.
                while (width >= MIN) {
                    if (width >= MIN) {
                        color = this.getColorLastBy(color);
                        this.drawTheColor(canvas, color, width);
                    }
                    width -= 256;
                }
                // Once the floor is 160 pixels wider than the view, it covers the whole bar. The
                // floor then takes the next color and shrinks by 256, so the band inside it
                // becomes the new floor.
                if ((this.mFloorWidth - 160) >= this.getWidth()) {
                    this.mFloorColor = this.getColorLastBy(this.mFloorColor);
                    this.mFloorWidth -= 256;
                }
            }

            this.mFloorWidth = this.mFloorWidth + STEP;

            if (this.mNeedDraw) {
                this.invalidate();
            }
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        // Records the color so the flat fill in onDraw uses it.
        this.mBgColor = color;
        super.setBackgroundColor(color);
    }

    private void drawTheColor(Canvas canvas, int color, int width) {
        this.mPaint.setColor(color);
        // Centers the band; for example, a 400-wide view with width 100 gives 150 to 250.
        int left = (this.getWidth() / 2) - (width / 2);
        int right = (this.getWidth() / 2) + (width / 2);
        canvas.drawRect(left, 0, right, this.getHeight(), this.mPaint);
    }

    private int getColorLastBy(int color) {
        // Cycles red, orange, yellow, green, cyan, blue, purple and back to red. Any other color
        // maps to green.
        int ret = YEW;
        if (RED == color) {
            ret = ORG;
        } else if (ORG == color) {
            ret = YEW;
        } else if (YEW == color) {
            ret = GEN;
        } else if (GEN == color) {
            ret = CYN;
        } else if (CYN == color) {
            ret = BUE;
        } else if (BUE == color) {
            ret = PUR;
        } else if (PUR == color) {
            ret = RED;
        } else {
            ret = GEN;
        }
        return ret;
    }

    private Runnable mActionRunnable = new Runnable() {

        @Override
        public void run() {
            RainbowProgressBar.this.invalidate();
            RainbowProgressBar.this.post(RainbowProgressBar.this.mActionRunnable);
        }
    };

    /**
     * Switches to animated bands, and stop returns to the flat fill. The floor width and color are
     * kept, so a restart continues from where the animation stopped.
     */
    public void start() {
        this.mShowDefault = false;
        this.mNeedDraw = true;
        this.invalidate();
    }

    public void stop() {
        this.mNeedDraw = false;
        this.mShowDefault = true;
        this.invalidate();
    }

}
