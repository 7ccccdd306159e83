package net.calviza.goservice.widget.clip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * Overlay of the clip screen: dims everything outside the clip frame and draws the frame. The
 * frame spans the width less the horizontal padding on each side, at the given height, centred
 * vertically.
 */
public class ClipImageBorderView extends View {
    private int mHorizontalPadding;
    private int mBorderViewHeight;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ClipImageBorderView(Context context) {
        super(context);
    }

    public void setHorizontalPadding(int horizontalPadding) {
        mHorizontalPadding = horizontalPadding;
        invalidate();
    }

    public void setBorderViewHeight(int borderViewHeight) {
        mBorderViewHeight = borderViewHeight;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        int top = (height - mBorderViewHeight) / 2;
        int bottom = top + mBorderViewHeight;
        int right = width - mHorizontalPadding;

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.parseColor("#aa000000"));
        canvas.drawRect(0, 0, width, top, mPaint);
        canvas.drawRect(0, bottom, width, height, mPaint);
        canvas.drawRect(0, top, mHorizontalPadding, bottom, mPaint);
        canvas.drawRect(right, top, width, bottom, mPaint);

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.WHITE);
        mPaint.setStrokeWidth(2);
        canvas.drawRect(mHorizontalPadding, top, right, bottom, mPaint);
    }
}
