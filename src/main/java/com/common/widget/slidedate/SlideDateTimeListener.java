package com.common.widget.slidedate;

import java.util.Date;

/**
 * Result of a SlideDateTimePicker. Only onDateTimeSet must be implemented; onDateTimeCancel does
 * nothing unless a subclass overrides it.
 */
public abstract class SlideDateTimeListener {
    public abstract void onDateTimeSet(Date date);

    public void onDateTimeCancel() {
    }
}
