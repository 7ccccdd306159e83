/*
 * Wraps a CaseViewHelper around the data view and builds a fresh case view in code on every call,
 * which then replaces whatever the slot holds; null texts in the element fall back to the
 * defaults, and a 0 image means none.
 */
package com.common.varyview;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Shows a loading, error or empty view in place of a screen's data view, and the data view again
 * on showDataView. Texts and images come from the screen's CustomerElement when it sets them.
 * Tapping the error view calls the retry listener.
 */
public class VaryViewHelper {

    /**
     * Fallback texts, used when the element sets no text and, for errors, msg is empty.
     */
    static final String DEFAULT_ERROR_TEXT = "加载失败，点击重试";
    static final String DEFAULT_EMPTY_TEXT = "暂无数据";

    private final ICaseViewHelper helper;
    @Nullable
    private final CustomerElement element;
    @Nullable
    private final View.OnClickListener retryListener;

    public VaryViewHelper(View dataView, @Nullable CustomerElement element, @Nullable View.OnClickListener retryListener) {
        this.helper = new CaseViewHelper(dataView);
        this.element = element;
        this.retryListener = retryListener;
    }

    public void showLoadingView() {
        FrameLayout layout = new FrameLayout(helper.getContext());
        ProgressBar progressBar = new ProgressBar(helper.getContext());
        // The spinner is centred in a FrameLayout that takes the slot's layout params, so it sits
        // in the middle of the data view's area.
        layout.addView(progressBar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        helper.showCaseLayout(layout);
    }

    public void showDataView() {
        helper.restoreLayout();
    }

    /**
     * The screen's own error text wins; otherwise msg, or the default text when msg is empty.
     */
    public void showErrorView(@Nullable String msg) {
        // Only a null errorText counts as unset. E.g. no element and msg null gives
        // DEFAULT_ERROR_TEXT; no element and msg "Timeout" gives "Timeout"; an element with
        // errorText set shows that text whatever msg is.
        String text = element != null && element.errorText != null ? element.errorText
                : TextUtils.isEmpty(msg) ? DEFAULT_ERROR_TEXT : msg;
        View view = buildCaseView(element != null ? element.errorImg : 0, text);
        // With a null retryListener the error view gets no click action.
        view.setOnClickListener(retryListener);
        helper.showCaseLayout(view);
    }

    public void showEmptyView() {
        String text = element != null && element.emptyText != null ? element.emptyText : DEFAULT_EMPTY_TEXT;
        helper.showCaseLayout(buildCaseView(element != null ? element.emptyImg : 0, text));
    }

    private View buildCaseView(int imgRes, String text) {
        Context context = helper.getContext();
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // 0 means no image, either because there is no element or because it sets none; then only
        // the text shows.
        if (imgRes != 0) {
            ImageView imageView = new ImageView(context);
            imageView.setImageResource(imgRes);
            layout.addView(imageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        TextView textView = new TextView(context);
        textView.setText(text);
        // Grey 14sp centred text, the same for error and empty views.
        textView.setTextColor(Color.parseColor("#999999"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setGravity(Gravity.CENTER);
        layout.addView(textView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        return layout;
    }
}
