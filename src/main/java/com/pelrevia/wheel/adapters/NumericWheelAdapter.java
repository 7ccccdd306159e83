/*
 * Supplies a wheel with one centred TextView per integer from the minimum to the maximum, both
 * included. Each label is the format string applied to the number in the default locale.
 */
package com.pelrevia.wheel.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Locale;

/**
 * Wheel items for the numbers min..max, each shown with the given format (e.g. "%02d").
 */
public class NumericWheelAdapter extends AbstractWheelAdapter {

    private final Context mContext;
    private final int mMin;
    private final int mMax;
    private final String mFormat;

    public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
        mContext = context;
        mMin = minValue;
        mMax = maxValue;
        mFormat = format;
    }

    @Override
    public int getItemsCount() {
        // Both ends count, so a range of 0..59 gives 60 items.
        return mMax - mMin + 1;
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // A recycled TextView is reused when one is passed in, which is why gravity, size and text
        // are set again on every call.
        TextView text = convertView instanceof TextView ? (TextView) convertView
                : new TextView(mContext);
        text.setGravity(Gravity.CENTER);
        text.setTextSize(18);
        text.setText(String.format(Locale.getDefault(), mFormat, mMin + index));
        return text;
    }
}
