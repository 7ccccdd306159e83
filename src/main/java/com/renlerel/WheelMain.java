/*
 * Builds a date picker by putting a horizontal row of wheels in place of a given view: year, month
 * and day, plus hour and minute when time selection is on. getDate and getTime then read the
 * chosen values from those wheels. initDateTimePicker must run first, because it creates the
 * wheels they read. One listener is shared by the year and month wheels and rebuilds the day wheel
 * whenever either changes, so the day range matches the month on screen.
 */
package com.renlerel;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date (and optionally time) picker made of wheels: year, month, day and, with hasSelectTime,
 * hour and minute. The wheels take the place of the given view. The day wheel follows the
 * chosen month's length.
 */
public class WheelMain {

    private static final int START_YEAR = 1900;
    private static final int END_YEAR = 2100;

    public int screenheight;

    private final View mView;
    private final boolean mHasSelectTime;
    private WheelView mYear, mMonth, mDay, mHour, mMin;

    public WheelMain(View view, boolean hasSelectTime) {
        mView = view;
        mHasSelectTime = hasSelectTime;
    }

    public void initDateTimePicker(int year, int month, int day) {
        initDateTimePicker(year, month, day, 0, 0);
    }

    /** month is 0-based, as Calendar gives it. */
    public void initDateTimePicker(int year, int month, int day, int hour, int minute) {
        LinearLayout row = new LinearLayout(mView.getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        // The row takes the replaced view's id and its index in the parent, so it sits where that
        // view was in the layout order.
        row.setId(mView.getId());
        ViewGroup parent = (ViewGroup) mView.getParent();
        int index = parent.indexOfChild(mView);
        parent.removeView(mView);
        parent.addView(row, index, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // The wheel index is the offset from START_YEAR, so 2024 becomes index 124. This wheel is
        // not cyclic, so it stops at 1900 and at 2100.
        mYear = addWheel(row, new NumericAdapter(START_YEAR, END_YEAR, "%d年"), year - START_YEAR, false);
        // The 0-based month is used directly as the index: month 0 selects the first item, which
        // reads 1月.
        mMonth = addWheel(row, new NumericAdapter(1, 12, "%d月"), month, true);
        // Days are 1-based, so day 15 is index 14. The range is sized for the starting year and
        // month.
        mDay = addWheel(row, new NumericAdapter(1, daysOf(year, month), "%d日"), day - 1, true);
        OnWheelChangedListener monthListener = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                int days = daysOf(START_YEAR + mYear.getCurrentItem(), mMonth.getCurrentItem());
                mDay.setAdapter(new NumericAdapter(1, days, "%d日"));
                // The old day index is kept but capped at the new month's length. Going from 31
                // January to February 2023 turns index 30 into min(30, 27) = 27, which shows 28日.
                mDay.setCurrentItem(Math.min(mDay.getCurrentItem(), days - 1));
            }
        };
        // The listeners are attached only after the initial setCurrentItem calls, so setting the
        // starting values fires none of them.
        mYear.addChangingListener(monthListener);
        mMonth.addChangingListener(monthListener);
        if (mHasSelectTime) {
            mHour = addWheel(row, new NumericAdapter(0, 23, "%02d时"), hour, true);
            mMin = addWheel(row, new NumericAdapter(0, 59, "%02d分"), minute, true);
        }
    }

    private WheelView addWheel(LinearLayout row, WheelAdapter adapter, int current, boolean cyclic) {
        WheelView wheel = new WheelView(mView.getContext());
        // The adapter must be set before setCurrentItem, because setCurrentItem returns without
        // selecting anything while the wheel has no items.
        wheel.setAdapter(adapter);
        wheel.setCyclic(cyclic);
        wheel.setCurrentItem(current);
        // Zero width with weight 1 shares the row's width equally among the wheels.
        row.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    private static int daysOf(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        // clear() removes the current time fields, so only year and month decide the result. The
        // month is 0-based: daysOf(2024, 1) returns 29.
        calendar.clear();
        calendar.set(year, month, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    public Date getDate() {
        Calendar calendar = Calendar.getInstance();
        // Clearing first makes seconds and milliseconds zero, and leaves hour and minute at zero
        // when there are no time wheels.
        calendar.clear();
        calendar.set(START_YEAR + mYear.getCurrentItem(), mMonth.getCurrentItem(),
                mDay.getCurrentItem() + 1);
        if (mHasSelectTime) {
            calendar.set(Calendar.HOUR_OF_DAY, mHour.getCurrentItem());
            calendar.set(Calendar.MINUTE, mMin.getCurrentItem());
        }
        return calendar.getTime();
    }

    /** "yyyy-MM-dd", or "yyyy-MM-dd HH:mm" with the time wheels. */
    public String getTime() {
        String pattern = mHasSelectTime ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd";
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(getDate());
    }

    private static class NumericAdapter implements WheelAdapter {
        private final int mMin, mMax;
        private final String mFormat;

        NumericAdapter(int min, int max, String format) {
            mMin = min;
            mMax = max;
            mFormat = format;
        }

        @Override
        public int getItemsCount() {
            return mMax - mMin + 1;
        }

        @Override
        public String getItem(int index) {
            return String.format(Locale.getDefault(), mFormat, mMin + index);
        }

        @Override
        public int getMaximumLength() {
            // Measures the text of the last item; for the year wheel that is "2100年", which is 5
            // chars long.
            return getItem(getItemsCount() - 1).length();
        }
    }
}
