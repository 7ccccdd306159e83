/*
 * Draws a month as a seven-column GridLayout of TextViews built in code, under a header with the
 * month title and optional previous and next arrows. onCreate reads the starting month and display
 * options from the arguments, onCreateView builds the views, and refresh rebuilds every cell from
 * the shared state: the month shown, the minimum date, today, the blue date and the selected days.
 * Most setters call refresh, which does nothing until the view exists, so values set earlier take
 * effect when the view is first built. Taps and long presses on enabled days, month changes and
 * view creation go to the listener.
 */
package com.pelrevia.caldroid.calendar;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.TreeSet;

import hirondelle.date4j.DateTime;

/**
 * Month calendar, shown in a layout or as a dialog. Arguments: "month" (1-12) and "year" to
 * start on, "sixWeeksInCalendar", "showNavigationArrows", "is_journey" and
 * "current_month_day_color" (a color resource). Days before the minimum date can't be picked.
 * In journey mode the selected days are the journey's days; otherwise the "blue" date is marked.
 * Taps go to the CaldroidListener.
 */
public class CaldroidFragment extends DialogFragment {

    private static final int COLOR_SELECTED = Color.rgb(0, 179, 239);
    private static final int COLOR_DISABLED = Color.rgb(0xcc, 0xcc, 0xcc);
    /**
     * Column headers, in the Sunday-first order the grid uses.
     */
    private static final String[] WEEK_DAYS = {"日", "一", "二", "三", "四", "五", "六"};

    /**
     * 1-based month, 1 to 12, as date4j and the arguments use it.
     */
    private int mMonth;
    private int mYear;
    private boolean mSixWeeks = true;
    private boolean mShowArrows = true;
    private boolean mIsJourney = false;
    private int mDayColor = Color.BLACK;

    private DateTime mMinDate;
    /**
     * Day precision in the default time zone; setTodayTime can replace it and only the date part
     * is kept.
     */
    private DateTime mToday = DateTime.today(java.util.TimeZone.getDefault());
    private DateTime mBlueDate;
    private Date mStartTime;
    private Date mEndTime;
    /**
     * Sorted and without duplicates, so adding a date already present changes nothing; in journey
     * mode it decides which cells are marked.
     */
    private final TreeSet<DateTime> mSelectedDates = new TreeSet<DateTime>();
    private CaldroidListener mListener;

    private TextView mTitle;
    private GridLayout mGrid;

    public void setCaldroidListener(CaldroidListener listener) {
        mListener = listener;
    }

    public void setMinDate(Date minDate) {
        mMinDate = minDate == null ? null : CalendarHelper.convertDateToDateTime(minDate);
        refresh();
    }

    public void setTodayTime(Date today) {
        mToday = CalendarHelper.convertDateToDateTime(today);
        refresh();
    }

    /**
     * Does not redraw; takes effect at the next refresh.
     */
    public void setJourney(boolean isJourney) {
        mIsJourney = isJourney;
    }

    /** The day marked as chosen outside journey mode; null marks none. */
    public void setBlueDate(Date date) {
        mBlueDate = date == null ? null : CalendarHelper.convertDateToDateTime(date);
        refresh();
    }

    public void setStartTime(Date startTime) {
        mStartTime = startTime;
    }

    public void setEndTime(Date endTime) {
        mEndTime = endTime;
    }

    public void setSelectedDates(Date date) {
        setSelectedDates(CalendarHelper.convertDateToDateTime(date));
    }

    public void setSelectedDates(DateTime dateTime) {
        // Adds to the selection rather than replacing it; clearSelectedDates starts over.
        mSelectedDates.add(dateTime);
        refresh();
    }

    public void clearSelectedDates() {
        mSelectedDates.clear();
        refresh();
    }

    public void clearSelectedDates(DateTime dateTime) {
        mSelectedDates.remove(dateTime);
        refresh();
    }

    /** Marks the first and last day of a saved journey as journey days. */
    public void setJourneyDate(DateTime from, DateTime to) {
        // Only the two ends are added, not the days between them.
        mSelectedDates.add(from);
        mSelectedDates.add(to);
        refresh();
    }

    /** The journey's days in date order. */
    public ArrayList<DateTime> getJourneyDate() {
        // A new list, so callers cannot change the selection through the result.
        ArrayList<DateTime> dates = new ArrayList<DateTime>(mSelectedDates);
        Collections.sort(dates);
        return dates;
    }

    /** Shows the month of dateTime. */
    public void moveToDateTime(DateTime dateTime) {
        mYear = dateTime.getYear();
        mMonth = dateTime.getMonth();
        refresh();
    }

    /** Takes the month and year saved under key (by the fragment's host) as the arguments. */
    public void restoreStatesFromKey(Bundle savedInstanceState, String key) {
        // Must run before onCreate, which is where the arguments are read; afterwards the new
        // arguments no longer change the month shown.
        if (savedInstanceState != null && savedInstanceState.containsKey(key)) {
            setArguments(savedInstanceState.getBundle(key));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Today's month is the default for any key missing from the arguments.
        mYear = mToday.getYear();
        mMonth = mToday.getMonth();
        if (args != null) {
            mMonth = args.getInt("month", mMonth);
            mYear = args.getInt("year", mYear);
            // These two fall back to true, not to the field values, when the key is missing.
            mSixWeeks = args.getBoolean("sixWeeksInCalendar", true);
            mShowArrows = args.getBoolean("showNavigationArrows", true);
            mIsJourney = args.getBoolean("is_journey", mIsJourney);
            if (args.containsKey("current_month_day_color")) {
                // The argument is a color resource id, resolved here to a color value.
                mDayColor = getResources().getColor(args.getInt("current_month_day_color"));
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout header = new LinearLayout(getActivity());
        header.setGravity(Gravity.CENTER);
        TextView prev = newCell("<");
        TextView next = newCell(">");
        mTitle = newCell("");
        prev.setVisibility(mShowArrows ? View.VISIBLE : View.GONE);
        next.setVisibility(mShowArrows ? View.VISIBLE : View.GONE);
        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeMonth(-1);
            }
        });
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeMonth(1);
            }
        });
        header.addView(prev, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        header.addView(mTitle, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 3));
        header.addView(next, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(header);

        mGrid = new GridLayout(getActivity());
        mGrid.setColumnCount(7);
        root.addView(mGrid);
        // First real draw; setters called before this only stored their values.
        refresh();
        if (mListener != null) {
            mListener.onCaldroidViewCreated();
        }
        return root;
    }

    private TextView newCell(String text) {
        TextView cell = new TextView(getActivity());
        cell.setText(text);
        cell.setGravity(Gravity.CENTER);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        cell.setPadding(0, pad, 0, pad);
        return cell;
    }

    private void changeMonth(int delta) {
        // Starts from day 1 of the shown month, so stepping by months never lands on a missing
        // day; from month 12, +1 gives month 1 of the next year.
        DateTime base = DateTime.forDateOnly(mYear, mMonth, 1);
        // Negative deltas go through minus with their magnitude, positive ones through plus.
        DateTime first = delta < 0
                ? base.minus(0, -delta, 0, 0, 0, 0, 0, DateTime.DayOverflow.FirstDay)
                : base.plus(0, delta, 0, 0, 0, 0, 0, DateTime.DayOverflow.FirstDay);
        mYear = first.getYear();
        mMonth = first.getMonth();
        refresh();
        if (mListener != null) {
            // The listener gets the new month and year after the grid is redrawn.
            mListener.onChangeMonth(mMonth, mYear);
        }
    }

    /** Redraws the month shown; does nothing before the view exists. */
    private void refresh() {
        if (mGrid == null) {
            return;
        }
        mTitle.setText(mYear + "年" + mMonth + "月");
        // Rebuilds all cells from scratch, so every state change redraws the whole month.
        mGrid.removeAllViews();
        // Seven equal columns across the full screen width, not the view's width.
        int cellWidth = getResources().getDisplayMetrics().widthPixels / 7;
        for (String day : WEEK_DAYS) {
            addToGrid(newCell(day), cellWidth);
        }
        DateTime first = DateTime.forDateOnly(mYear, mMonth, 1);
        // DateTime weekdays run 1 (Sunday) to 7 (Saturday)
        DateTime day = first.minusDays(first.getWeekDay() - 1);
        // Six full weeks (42 cells) or just enough whole weeks: a 31-day month starting on
        // Wednesday (weekday 4) needs (3 + 31 + 6) / 7 * 7 = 35 cells, one starting on Saturday
        // needs 42.
        int cells = mSixWeeks ? 42 : (first.getWeekDay() - 1 + first.getNumDaysInMonth() + 6) / 7 * 7;
        for (int i = 0; i < cells; i++) {
            // Cells before the first and after the last day belong to the neighbouring months and
            // are greyed out.
            addToGrid(newDayCell(day), cellWidth);
            day = day.plusDays(1);
        }
    }

    private void addToGrid(View cell, int width) {
        GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
        lp.width = width;
        mGrid.addView(cell, lp);
    }

    private TextView newDayCell(final DateTime day) {
        TextView cell = newCell(String.valueOf(day.getDay()));
        // A day equal to the minimum date stays enabled; only earlier days are disabled.
        final boolean enabled = mMinDate == null || !day.lt(mMinDate);
        boolean inMonth = day.getMonth() == mMonth;
        cell.setTextColor(!enabled || !inMonth ? COLOR_DISABLED : mDayColor);
        // Journey mode marks every selected day; otherwise only the blue date, and with no blue
        // date nothing.
        boolean marked = mIsJourney ? mSelectedDates.contains(day) : day.equals(mBlueDate);
        if (marked) {
            cell.setBackgroundColor(COLOR_SELECTED);
            cell.setTextColor(Color.WHITE);
        } else if (day.equals(mToday)) {
            cell.setTextColor(COLOR_SELECTED);
        }
        // Disabled days still receive clicks but report nothing.
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (enabled && mListener != null) {
                    // Reported as midnight at the start of that day in the default time zone.
                    mListener.onSelectDate(CalendarHelper.convertDateTimeToDate(day), v);
                }
            }
        });
        cell.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (enabled && mListener != null) {
                    mListener.onLongClickDate(CalendarHelper.convertDateTimeToDate(day), v);
                }
                // Consumes the long press even when nothing is reported, so the tap handler does
                // not also fire.
                return true;
            }
        });
        return cell;
    }
}
