package com.common.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells a listener when the soft keyboard of an activity opens and closes. It watches the layout
 * of the window: when the visible part shrinks by more than a quarter of the window height, the
 * keyboard counts as shown and the shrink as its height. Call destroy when done.
 */
public class KeyboardWatcher {

    private final View rootView;
    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    private OnKeyboardToggleListener listener;
    private boolean shown;

    public KeyboardWatcher(Activity activity) {
        rootView = activity.getWindow().getDecorView();
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                rootView.getWindowVisibleDisplayFrame(visible);
                int height = rootView.getHeight();
                int keyboardHeight = height - visible.bottom;
                boolean nowShown = keyboardHeight > height / 4;
                if (nowShown == shown) {
                    return;
                }
                shown = nowShown;
                if (listener == null) {
                    return;
                }
                if (shown) {
                    listener.onKeyboardShown(keyboardHeight);
                } else {
                    listener.onKeyboardClosed();
                }
            }
        };
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    public void setListener(OnKeyboardToggleListener listener) {
        this.listener = listener;
    }

    /**
     * Stops watching; the listener gets no more calls.
     */
    public void destroy() {
        rootView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        listener = null;
    }

    public interface OnKeyboardToggleListener {
        void onKeyboardShown(int keyboardHeight);

        void onKeyboardClosed();
    }
}
