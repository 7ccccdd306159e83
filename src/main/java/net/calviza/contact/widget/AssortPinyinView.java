/*
 * Draws a vertical index bar and reports which entry a touch is on. init loads the paint and the
 * three background pieces, and onMeasure fixes the width to the top piece's width. Whenever
 * mHeight has been cleared, onLayout splits the view height into equal rows, caps each at a
 * default height and centres the resulting bar. onDraw paints the background, an optional search
 * icon and one row per entry of mAssort, and dispatchTouchEvent maps the touch y back to a row
 * with the same fields and tells OnTouchAssortListener. setAssort and showSearchLogo clear mHeight
 * to force that recompute.
 */
package net.calviza.contact.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import net.calviza.contact.R;

public class AssortPinyinView extends View {

    /**
     * Entries shown top to bottom, one per row; each must have at least one character because only
     * its first character is measured when drawing.
     */
    private String[] mAssort = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
            "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    /**
     * Sent to the listener instead of an entry when the search icon is pressed.
     */
    public static final String ACTION_SEARCH = "search";
    private Paint mPaint;
    /**导航条的总高度*/
    private int mHeight;
    /**选中的位置*/
    private int mSelectIndex = -1;
    /**是否处于按下状态*/
    private boolean mHasPressed = false;

    private OnTouchAssortListener mOnTouch;

    private static final int ASSORT_TEXT_SIZE_DP = 13;
    private float mAssortTextSize;
    private static final int ASSORT_TEXT_MARGIN_DP = 7;
    /**
     * Height of the top background piece, used as the inset above the first row and, in the height
     * maths, as the inset below the last one.
     */
    private int mAssortTextDrawTop;
    /**
     * Text size plus the margin; this is the largest a row may be, even when more space is
     * available.
     */
    private int mDefaultAssortTextHeight;
    //每个字母所占的高度,由mAssortMaxHeight平分
    private int mAssortTextHeight;
    private Rect mRect;
    private Drawable mSearchDrawable;
    private int mSearchLogoHeight = 0;
    private int mWidth;

    private Drawable mBgTopDrawable;
    private Drawable mBgMiddleDrawable;
    private Drawable mBgBottomDrawable;

    /**
     * Y offset of the bar within the view, so the bar is centred when it is shorter than the view.
     */
    private int mBgTop;
    /**
     * The bar height less both insets, so the stretched middle piece covers the search icon and
     * all rows.
     */
    private int mBgMiddleHeight;

    private boolean isShowSearchLogo = false;

    /**按字母导航的view最大高度*/
    private int mAssortMaxHeight;

    public AssortPinyinView(Context context) {
        this(context, null);
    }

    public AssortPinyinView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AssortPinyinView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mRect = new Rect();
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setTypeface(Typeface.DEFAULT_BOLD);
        mPaint.setFakeBoldText(true);
        mPaint.setColor(Color.rgb(175, 182, 191));
        mAssortTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, ASSORT_TEXT_SIZE_DP, getResources().getDisplayMetrics());
        mPaint.setTextSize(mAssortTextSize);
        //字母之间的间距
        final float temp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ASSORT_TEXT_MARGIN_DP, getResources().getDisplayMetrics());
        mDefaultAssortTextHeight = (int) (mAssortTextSize + temp);

        mBgTopDrawable = getResources().getDrawable(R.drawable.assort_pinyin_bg_top);
        mBgMiddleDrawable = getResources().getDrawable(R.drawable.assort_pinyin_bg_middle);
        mBgBottomDrawable = getResources().getDrawable(R.drawable.assort_pinyin_bg_bottom);

        mWidth = mBgTopDrawable.getIntrinsicWidth();
        mAssortTextDrawTop = mBgTopDrawable.getIntrinsicHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width is always the intrinsic width of the top background piece, whatever the parent
        // offers; the height is left to the parent.
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(mWidth, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The work below runs only while mHeight is 0. setAssort and showSearchLogo reset it
        // to force a recompute. An empty mAssort returns early, which avoids dividing by zero.
        if (mAssort.length == 0 || mHeight != 0 || mHeight == getHeight()) {
            return;
        }
        // Besides mHeight, the check above also returns while getHeight() is 0, so the rows are
        // only sized once the view has a real height.
        mAssortMaxHeight = getHeight();

        //每个字母的实际高度
        int height = (mAssortMaxHeight - mAssortTextDrawTop* 2 - mSearchLogoHeight) / mAssort.length;
        //字母默认的高度mDefaultAssortTextHeight是否真的比算出来的高，此处取小的，无论如何都要能正常显示
        mAssortTextHeight = Math.min(height, mDefaultAssortTextHeight);

        // Example: a 600 px view with a 20 px top piece, no search icon and 27 entries gives rows
        // of 560 / 27 = 20 px (if the default is larger), so mHeight = 40 + 540 = 580,
        // mBgMiddleHeight = 540 and mBgTop = (600 - 580) / 2 = 10.
        mHeight = mAssortTextDrawTop* 2 + mSearchLogoHeight + mAssortTextHeight * mAssort.length;

        int heightMeasureSpec = MeasureSpec.makeMeasureSpec(mHeight, MeasureSpec.EXACTLY);
        int widthMeasureSpec = MeasureSpec.makeMeasureSpec(mWidth, MeasureSpec.EXACTLY);
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);

        mBgMiddleHeight = mHeight - mAssortTextDrawTop * 2;
        mBgTop = (mAssortMaxHeight - mHeight) / 2;
        invalidate();
    }

    /**
     * 设置索引字母
     */
    public void setAssort(String[] assort) {
        // Must not be null, since onLayout, onDraw and touch handling read its length; clearing
        // mHeight makes the next layout resize the rows for the new count.
        mAssort = assort;
        mHeight = 0;
        requestLayout();
    }

    /*
     * 设置字母触摸监听
     */
    public void setOnTouchAssortListener(OnTouchAssortListener onTouch) {
        mOnTouch = onTouch;
    }

    /**
     * Loads the icon once and reserves its intrinsic height above the first row; in both branches
     * mHeight is cleared so that onLayout resizes the rows around it.
     */
    public void showSearchLogo(boolean show) {
        isShowSearchLogo = show;
        if (show) {
            if (mSearchDrawable == null)
                mSearchDrawable = getResources().getDrawable(R.drawable.ic_pinyin_search);
            mSearchLogoHeight = mSearchDrawable.getIntrinsicHeight();
            mHeight = 0;
            requestLayout();
        } else {
            mSearchLogoHeight = 0;
            mHeight = 0;
            requestLayout();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn before the background width is known or when there are no entries.
        if (mWidth <= 0 || mAssort.length == 0) {
            return;
        }

        super.onDraw(canvas);

        // The background is stacked down from mBgTop: top piece, then a middle piece of
        // mBgMiddleHeight, then the bottom piece, all sharing width l.
        int l = mBgTopDrawable.getIntrinsicWidth();
        int t = mBgTop;
        int b = t + mBgTopDrawable.getIntrinsicHeight();
        mBgTopDrawable.setBounds(0, t, l, b);
        mBgTopDrawable.draw(canvas);

        t = b;
        b = t + mBgMiddleHeight;
        mBgMiddleDrawable.setBounds(0, t, l, b);
        mBgMiddleDrawable.draw(canvas);

        if (isShowSearchLogo) {
            // The icon is centred horizontally, clamped to the bar's width, and placed at the top
            // of the middle piece.
            int left = (l - mSearchDrawable.getIntrinsicWidth()) / 2;
            left = Math.max(left, 0);
            int right = left + mSearchDrawable.getIntrinsicWidth();
            right = Math.min(right, l);
            mSearchDrawable.setBounds(left, t, right, t + mSearchLogoHeight);
            mSearchDrawable.draw(canvas);
        }

        t = b;
        b = t + mBgBottomDrawable.getIntrinsicHeight();
        mBgBottomDrawable.setBounds(0, t, l, b);
        mBgBottomDrawable.draw(canvas);

        int length = mAssort.length;

        for (int i = 0; i < length; i++) {
            //设置选中字母的颜色
            if (i == mSelectIndex) {
                mPaint.setColor(Color.parseColor("#00b4f0"));
            } else {
                mPaint.setColor(Color.parseColor("#97999d"));
            }
            //计算每个字母的位置
            mPaint.getTextBounds(mAssort[i],0, 1,mRect);
            // x centres the glyph's bounds; y is the row top plus half of row height plus glyph
            // height, so the glyph sits mid-row, e.g. with mBgTop 10, inset 20, 20 px rows and a
            // 10 px glyph, row 2 gets y = 10 + 20 + 40 + 15 = 85.
            float x = (mWidth - mRect.width())/2 ;
            float y = mBgTop + mAssortTextDrawTop + mSearchLogoHeight
                    + mAssortTextHeight * i + (mAssortTextHeight + mRect.height()) / 2;
            canvas.drawText(mAssort[i], x, y, mPaint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        float y = event.getY();
        // A touch above the first row, or more than mHeight below that point, clears the selection
        // and reports a release; returning false leaves the event unconsumed, so after a down
        // event here the rest of that gesture is not delivered to this view.
        if (y - mBgTop - mAssortTextDrawTop < 0 || y - mBgTop - mAssortTextDrawTop > mHeight) {
            mSelectIndex = -1;
            mHasPressed = false;
            if (mOnTouch != null) {
                mOnTouch.onTouchAssortUP();
            }
            invalidate();
            return false;
        }
        // A down press on the search icon sends ACTION_SEARCH and consumes the event; later moves
        // over the icon fall through to the row maths.
        if (isShowSearchLogo && y - mBgTop < mAssortTextDrawTop +mSearchLogoHeight
                && event.getAction() == MotionEvent.ACTION_DOWN) {
            mHasPressed = false;
            if (mOnTouch != null) {
                mOnTouch.onTouchAssortListener(ACTION_SEARCH);
            }
            invalidate();
            return true;
        }
        
        // Offset below the icon divided by the row height; the cast truncates toward zero, so an
        // offset between minus one row and zero still gives row 0.
        int index = (int) ((y - mBgTop - mAssortTextDrawTop - mSearchLogoHeight) / mAssortTextHeight);
        if (index < 0 || index >= mAssort.length) {
            mSelectIndex = -1;
            mHasPressed = false;
            if(mOnTouch !=null){
                mOnTouch.onTouchAssortUP();
            }
        } else {
            switch (event.getAction()) {
                // A press selects the row and reports its entry at once.
                case MotionEvent.ACTION_DOWN:
                    mHasPressed = true;
                    mSelectIndex = index;
                    if (mOnTouch != null) {
                        mHasPressed = true;
                        mOnTouch.onTouchAssortListener(mAssort[mSelectIndex]);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:

                    // While dragging, the listener is told only when the finger enters a different
                    // row, so each row is reported once per visit.
                    if (mSelectIndex != index) {
                        mSelectIndex = index;
                        if (mOnTouch != null) {
                            mHasPressed = true;
                            mOnTouch.onTouchAssortListener(mAssort[mSelectIndex]);
                        }
                    }
                    break;
                // Release or cancel reports the release and clears the highlight.
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    mHasPressed = false;
                    if(mOnTouch!=null){
                        mOnTouch.onTouchAssortUP();
                    }
                    mSelectIndex = -1;

                    break;
            }

        }
        // Every path that reaches here repaints to show the new highlight and returns true to keep
        // receiving the gesture.
        invalidate();
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**触摸索引字母的监听器*/
    public interface OnTouchAssortListener {
        /**触摸字母*/
        void onTouchAssortListener(String str);

        /**抬起*/
        void onTouchAssortUP();
    }

}
