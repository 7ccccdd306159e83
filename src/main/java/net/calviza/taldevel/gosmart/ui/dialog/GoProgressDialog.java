/*
 * A progress dialog that shows a custom layout with a text label over a drawable background, and
 * lets callers change that label before or after it is shown. The text lives in progressText,
 * which starts as the loading string; both setters store the new text and push it to the TextView
 * only once onCreate has inflated the layout, and initViews then applies whatever text was stored.
 */
package net.calviza.taldevel.gosmart.ui.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.calviza.taldevel.R;

/**
 * Description:提示框
 */
public class GoProgressDialog extends ProgressDialog {
    private ProgressBar progressBar;
    private TextView progressTextView = null;
    private String progressText = null;
    /**
     * Kept so the resource-id overload of setProgressText can resolve strings after construction.
     */
    private Context context = null;

    public GoProgressDialog(final Context context) {
        super(context);
        this.progressText = context.getString(R.string.loading);
        this.context = context;
    }

    public GoProgressDialog(final Context context, boolean cancelable) {
        super(context);
        setCancelable(cancelable);
        this.progressText = context.getString(R.string.loading);
        this.context = context;
    }

    public GoProgressDialog(final Context context, boolean cancelable, boolean canceledOnTouchOutside) {
        super(context);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(canceledOnTouchOutside);
        this.progressText = context.getString(R.string.loading);
        this.context = context;
    }

    /**
     * 更新显示内容
     *
     * @param progressText
     */
    public void setProgressText(String progressText) {
        this.progressText = progressText;
        // The view is null until onCreate runs, so text set earlier is only stored and applied
        // later by initViews.
        if (this.progressTextView != null) {
            this.progressTextView.setText(this.progressText);
        }
    }

    /**
     * 更新显示内容
     *
     * @param progressTextResourceId
     */
    public void setProgressText(int progressTextResourceId) {
        this.progressText = context.getString(progressTextResourceId);
        if (this.progressTextView != null) {
            this.progressTextView.setText(this.progressText);
        }
    }

    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        this.getWindow().getDecorView().setBackgroundResource(R.drawable.progress_dialog_bg);
        this.setContentView(R.layout.progress_dialog);
        initViews();
    }

    private void initViews() {
        this.progressBar = (ProgressBar) this.findViewById(R.id.progressBars);
        this.progressTextView = (TextView) this.findViewById(R.id.progressText);
        // Applies text set through either setter before the dialog was first shown.
        this.progressTextView.setText(this.progressText);
    }
}
