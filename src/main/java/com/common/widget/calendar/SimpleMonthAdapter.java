/*
 * Counts months from the month when the adapter was built up to December of the controller's max
 * year, and maps each position to a year and zero-based month by adding the position to the first
 * month. One SelectedDays is shared by the adapter and every bound SimpleMonthView. onDayClick
 * changes it and then notifies the whole data set, so every month redraws with the new range.
 */
package com.common.widget.calendar;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.Calendar;
import java.util.Date;

/**
 * One SimpleMonthView per month, from the current month to December of the controller's max
 * year. Taps build a range: the first tap sets its first day, the next sets its last day and
 * reports the range; a tap after a complete range starts a new one.
 */
public class SimpleMonthAdapter extends RecyclerView.Adapter<SimpleMonthAdapter.MonthHolder> implements SimpleMonthView.OnDayClickListener {
    private final Context mContext;
    private final DatePickerController mController;
    private final int mFirstYear;
    private final int mFirstMonth;
    /**
     * The same instance is handed to every view on binding; views read it while drawing.
     */
    private final SelectedDays<CalendarDay> mSelectedDays = new SelectedDays<>();

    public SimpleMonthAdapter(Context context, DatePickerController controller) {
        mContext = context;
        mController = controller;
        Calendar now = Calendar.getInstance();
        mFirstYear = now.get(Calendar.YEAR);
        // Captured once, so the first month shown stays the same for the adapter's lifetime.
        mFirstMonth = now.get(Calendar.MONTH);
    }

    @Override
    public MonthHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        SimpleMonthView view = new SimpleMonthView(mContext);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setOnDayClickListener(this);
        return new MonthHolder(view);
    }

    @Override
    public void onBindViewHolder(MonthHolder holder, int position) {
        // With first month 10 (November) and position 3, months is 13, giving the next year and
        // month 1 (February).
        int months = mFirstMonth + position;
        ((SimpleMonthView) holder.itemView).setMonth(mFirstYear + months / 12, months % 12, mSelectedDays);
    }

    @Override
    public int getItemCount() {
        // With max year one after the first year and first month 10, this is 12 + 12 - 10 = 14:
        // November, December and all twelve months of the next year.
        return (mController.getMaxYear() - mFirstYear) * 12 + 12 - mFirstMonth;
    }

    @Override
    public void onDayClick(CalendarDay day) {
        mController.onDayOfMonthSelected(day.year, day.month, day.day);
        // A first day without a last day means this tap closes the range; tapping the same day
        // twice gives a range whose ends are equal.
        if (mSelectedDays.getFirst() != null && mSelectedDays.getLast() == null) {
            mSelectedDays.setLast(day);
            mController.onDateRangeSelected(mSelectedDays);
        } else {
            // With no range in progress or a complete one, this tap starts a new range.
            mSelectedDays.setFirst(day);
            mSelectedDays.setLast(null);
        }
        // Rebinds every month, since the old and new range may cover any of them.
        notifyDataSetChanged();
    }

    static class MonthHolder extends RecyclerView.ViewHolder {
        MonthHolder(SimpleMonthView itemView) {
            super(itemView);
        }
    }

    /**
     * A day; month is zero-based.
     */
    public static class CalendarDay {
        public final int year;
        public final int month;
        public final int day;

        public CalendarDay(int year, int month, int day) {
            this.year = year;
            this.month = month;
            this.day = day;
        }

        /**
         * The day at 00:00:00 local time.
         */
        public Date getDate() {
            Calendar calendar = Calendar.getInstance();
            // Clearing first drops the current time of day, which would otherwise remain in the
            // result.
            calendar.clear();
            calendar.set(year, month, day);
            return calendar.getTime();
        }
    }

    /**
     * Both ends are null until set, and no order between them is enforced.
     */
    public static class SelectedDays<K> {
        private K first;
        private K last;

        public K getFirst() {
            return first;
        }

        public void setFirst(K first) {
            this.first = first;
        }

        public K getLast() {
            return last;
        }

        public void setLast(K last) {
            this.last = last;
        }
    }
}
