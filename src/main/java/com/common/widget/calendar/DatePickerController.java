package com.common.widget.calendar;

/**
 * Receives the taps of a DayPickerView and sets how far its months run.
 */
public interface DatePickerController {
    /**
     * The last year shown; the months run from the current one to December of this year.
     */
    int getMaxYear();

    /**
     * Called for every tapped day; month is zero-based.
     */
    void onDayOfMonthSelected(int year, int month, int day);

    /**
     * Called after the tap that completes a range, following onDayOfMonthSelected. The first day
     * is the one tapped first, so it may be later than the last.
     */
    void onDateRangeSelected(SimpleMonthAdapter.SelectedDays<SimpleMonthAdapter.CalendarDay> selectedDays);
}
