package com.common.frame.base;

import android.os.SystemClock;
import android.view.View;

/**
 * Passes a click on unless it comes within a second of the last one passed on, so a double tap
 * acts once.
 */
class NoRepeatClickListener implements View.OnClickListener {

    private static final long INTERVAL = 1000;

    private final View.OnClickListener listener;
    private long lastClick;

    NoRepeatClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (lastClick != 0 && now - lastClick < INTERVAL) {
            return;
        }
        lastClick = now;
        listener.onClick(v);
    }
}
