/*
 * setMonth derives the day count and the number of blank cells before day 1, and day d sits in
 * grid cell offset + d - 1. onMeasure, onDraw and onTouchEvent all use that mapping, with
 * onTouchEvent running it in reverse. Days are compared with the range through numeric keys whose
 * order matches date order. onDraw reads the shared SelectedDays, so setMonth must run before the
 * first draw.
 */
package com.common.widget.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.Calendar;

/**
 * Draws one month: a "yyyy年M月" title, the week day names from Sunday and the days in a 7-column
 * grid. The range's first and last days get a filled circle and the days between them a light
 * band. A tap on a day goes to the OnDayClickListener.
 */
public class SimpleMonthView extends View {

    public interface OnDayClickListener {
        void onDayClick(SimpleMonthAdapter.CalendarDay day);
    }

    private static final String[] WEEK_DAYS = {"日", "一", "二", "三", "四", "五", "六"};
    private static final int SELECTED_COLOR = 0xFF00B5FF;
    private static final int RANGE_COLOR = 0xFFD9F2FF;
    private static final int TEXT_COLOR = 0xFF333333;
    private static final int WEEK_TEXT_COLOR = 0xFF999999;

    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Heights in pixels, converted from dp with the screen density.
     */
    private final float mTitleHeight;
    private final float mWeekHeight;
    private final float mRowHeight;
    private int mYear;
    private int mMonth;
    private int mDaysInMonth;
    /**
     * Blank cells before day 1, from 0 (month starts on Sunday) to 6.
     */
    private int mFirstDayOffset;
    private SimpleMonthAdapter.SelectedDays<SimpleMonthAdapter.CalendarDay> mSelectedDays;
    private OnDayClickListener mOnDayClickListener;

    public SimpleMonthView(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        mTitleHeight = 44 * density;
        mWeekHeight = 32 * density;
        mRowHeight = 44 * density;
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        // Scaled density, so the text follows the user's font size setting.
        mTextPaint.setTextSize(15 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setOnDayClickListener(OnDayClickListener listener) {
        mOnDayClickListener = listener;
    }

    /**
     * month is zero-based.
     */
    public void setMonth(int year, int month, SimpleMonthAdapter.SelectedDays<SimpleMonthAdapter.CalendarDay> selectedDays) {
        mYear = year;
        mMonth = month;
        mSelectedDays = selectedDays;
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, 1);
        mDaysInMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // DAY_OF_WEEK runs from SUNDAY = 1 to SATURDAY = 7, so the offset is 0 to 6.
        mFirstDayOffset = calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        // The row count and so the height can change from one month to another, hence the new
        // layout.
        requestLayout();
        invalidate();
    }

    private int getRowCount() {
        // Rounds up to whole weeks: offset 5 with 31 days gives (5 + 31 + 6) / 7 = 6 rows.
        return (mFirstDayOffset + mDaysInMonth + 6) / 7;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width comes from the spec as given; height is computed and ignores the spec.
        int height = (int) (mTitleHeight + mWeekHeight + getRowCount() * mRowHeight);
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellWidth = getWidth() / 7f;
        mTextPaint.setColor(TEXT_COLOR);
        drawCenteredText(canvas, mYear + "年" + (mMonth + 1) + "月", getWidth() / 2f, mTitleHeight / 2);
        mTextPaint.setColor(WEEK_TEXT_COLOR);
        for (int i = 0; i < 7; i++) {
            drawCenteredText(canvas, WEEK_DAYS[i], (i + 0.5f) * cellWidth, mTitleHeight + mWeekHeight / 2);
        }
        // -1 marks an unset end, below every real key.
        long first = selectedKey(mSelectedDays.getFirst());
        long last = selectedKey(mSelectedDays.getLast());
        // Ordering the ends lets a range tapped backwards still show its band.
        long rangeStart = Math.min(first, last);
        long rangeEnd = Math.max(first, last);
        for (int day = 1; day <= mDaysInMonth; day++) {
            int cell = mFirstDayOffset + day - 1;
            float cx = (cell % 7 + 0.5f) * cellWidth;
            float cy = mTitleHeight + mWeekHeight + (cell / 7 + 0.5f) * mRowHeight;
            long key = key(mYear, mMonth, day);
            boolean endPoint = key == first || key == last;
            // The band needs both ends set and covers only days strictly between them.
            if (!endPoint && first >= 0 && last >= 0 && key > rangeStart && key < rangeEnd) {
                mFillPaint.setColor(RANGE_COLOR);
                // Inset by 4 px top and bottom so neighbouring rows' bands stay apart.
                canvas.drawRect(cx - cellWidth / 2, cy - mRowHeight / 2 + 4, cx + cellWidth / 2, cy + mRowHeight / 2 - 4, mFillPaint);
            }
            if (endPoint) {
                mFillPaint.setColor(SELECTED_COLOR);
                canvas.drawCircle(cx, cy, Math.min(cellWidth, mRowHeight) / 2 - 4, mFillPaint);
            }
            mTextPaint.setColor(endPoint ? 0xFFFFFFFF : TEXT_COLOR);
            drawCenteredText(canvas, String.valueOf(day), cx, cy);
        }
    }

    private void drawCenteredText(Canvas canvas, String text, float cx, float cy) {
        Paint.FontMetrics metrics = mTextPaint.getFontMetrics();
        canvas.drawText(text, cx, cy - (metrics.ascent + metrics.descent) / 2, mTextPaint);
    }

    private static long key(int year, int month, int day) {
        // Month and day stay below 10000 and 100, so numeric order equals date order across months
        // and years; year Y, month 2, day 5 gives Y * 10000 + 205.
        return year * 10000L + month * 100L + day;
    }

    private static long selectedKey(SimpleMonthAdapter.CalendarDay day) {
        return day == null ? -1 : key(day.year, day.month, day.day);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A tap is taken from the up position alone.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float top = mTitleHeight + mWeekHeight;
            if (event.getY() >= top) {
                // Truncates to a column from 0 to 6 for x inside the view.
                int col = (int) (event.getX() * 7 / getWidth());
                int row = (int) ((event.getY() - top) / mRowHeight);
                // Reverses the cell mapping: with offset 3, row 0 column 5 is day 3.
                int day = row * 7 + col - mFirstDayOffset + 1;
                // Blank cells and points below the last row are ignored.
                if (col >= 0 && col < 7 && day >= 1 && day <= mDaysInMonth && mOnDayClickListener != null) {
                    mOnDayClickListener.onDayClick(new SimpleMonthAdapter.CalendarDay(mYear, mMonth, day));
                }
            }
        }
        // Consuming the down is what makes the up arrive here.
        return true;
    }
}
