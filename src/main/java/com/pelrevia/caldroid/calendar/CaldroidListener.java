package com.pelrevia.caldroid.calendar;

import android.view.View;

import java.util.Date;

/**
 * Events of a CaldroidFragment: a tapped day (which a user must handle), a long-pressed day, a
 * change of the month shown and the calendar view being ready.
 */
public abstract class CaldroidListener {

    public abstract void onSelectDate(Date date, View view);

    public void onLongClickDate(Date date, View view) {
    }

    public void onChangeMonth(int month, int year) {
    }

    public void onCaldroidViewCreated() {
    }
}
