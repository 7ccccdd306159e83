/*
 * The Builder writes a listener, an optional initial date and an optional latest date into one
 * picker. show() then hands that picker to a new PickerDialogFragment, which reads it back when it
 * creates its dialog. The dialog is an AlertDialog holding a DatePicker. The positive button
 * writes the wheel values into a calendar seeded from the initial date and reports the result. The
 * negative button and any other cancel of the dialog report a cancel instead.
 */
package com.common.widget.slidedate;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * Date picker shown as a dialog fragment with sliding year/month/day wheels. It opens on the
 * initial date (now by default) and hands the chosen day to the listener; the time of day of the
 * initial date is kept in the result. Build one with {@link Builder}.
 */
public class SlideDateTimePicker {
    /**
     * Fragment tag used by show(); each call adds a new fragment under this same tag.
     */
    private static final String TAG = "SlideDateTimePicker";

    private final FragmentManager fragmentManager;
    private SlideDateTimeListener listener;
    /**
     * Null makes the dialog open on the current date and time.
     */
    private Date initialDate;
    /**
     * Null means no maximum is set on the wheels.
     */
    private Date maxDate;

    private SlideDateTimePicker(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public void show() {
        // The picker goes to the fragment through a field rather than fragment arguments;
        // setRetainInstance in onCreate keeps that field across configuration changes.
        PickerDialogFragment fragment = new PickerDialogFragment();
        fragment.picker = this;
        fragment.show(fragmentManager, TAG);
    }

    /**
     * Each setter writes straight into the one picker made here, and build() returns that same
     * object, so building twice gives the same instance.
     */
    public static class Builder {
        private final SlideDateTimePicker picker;

        public Builder(FragmentManager fragmentManager) {
            picker = new SlideDateTimePicker(fragmentManager);
        }

        public Builder setListener(SlideDateTimeListener listener) {
            picker.listener = listener;
            return this;
        }

        public Builder setInitialDate(Date initialDate) {
            picker.initialDate = initialDate;
            return this;
        }

        /**
         * Days after this date cannot be picked.
         */
        public Builder setMaxDate(Date maxDate) {
            picker.maxDate = maxDate;
            return this;
        }

        public SlideDateTimePicker build() {
            return picker;
        }
    }

    public static class PickerDialogFragment extends DialogFragment {
        SlideDateTimePicker picker;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Keeps the picker and its listener across configuration changes.
            setRetainInstance(true);
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Starts at now. When an initial date is set it replaces now, and its time of day
            // stays in place when the chosen day is written in.
            final Calendar calendar = Calendar.getInstance();
            if (picker.initialDate != null) {
                calendar.setTime(picker.initialDate);
            }
            // Widget.DatePicker is the spinner (wheel) form of the picker.
            final DatePicker datePicker = new DatePicker(getActivity(), null, 0, android.R.style.Widget_DatePicker);
            datePicker.setCalendarViewShown(false);
            if (picker.maxDate != null) {
                datePicker.setMaxDate(picker.maxDate.getTime());
            }
            // The wheels start on the calendar's day. No change listener is set, so the value is
            // read only when the positive button is pressed.
            datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), null);
            return new AlertDialog.Builder(getActivity())
                    .setView(datePicker)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            datePicker.clearFocus();
                            // clearFocus above commits a value still being edited in a wheel
                            // before it is read here. Only year, month and day change, so an
                            // initial time of 14:30 is still 14:30 on the picked day.
                            calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                            if (picker.listener != null) {
                                picker.listener.onDateTimeSet(calendar.getTime());
                            }
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (picker.listener != null) {
                                picker.listener.onDateTimeCancel();
                            }
                        }
                    })
                    .create();
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            super.onCancel(dialog);
            // Runs for the back key or a cancel of the dialog, not for the buttons; the negative
            // button reports its own cancel above.
            if (picker.listener != null) {
                picker.listener.onDateTimeCancel();
            }
        }
    }
}
