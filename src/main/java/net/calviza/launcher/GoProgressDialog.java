/*
 * Progress dialog that swaps in its own layout and background and shows a message that defaults to
 * the launcher_loading string. The message is kept in progressMsg so callers can set it before the
 * dialog is created; the TextView exists only after onCreate, which copies the stored message into
 * it.
 */
package net.calviza.launcher;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

public class GoProgressDialog extends ProgressDialog {

    private ProgressBar progressBar;

    private TextView progressText = null;
    private String progressMsg = null;
    private Context mContext = null;

    public GoProgressDialog(Context context) {
        super(context);
        progressMsg = context.getString(R.string.launcher_loading);
        mContext = context;
    }

    /**
     * isReturnKey decides whether the back key cancels the dialog.
     */
    public GoProgressDialog(Context context, boolean isReturnKey) {
        super(context);
        setCancelable(isReturnKey);
        progressMsg = context.getString(R.string.launcher_loading);
        mContext = context;
    }

    /**
     * isOutside additionally decides whether a touch outside the dialog cancels it.
     */
    public GoProgressDialog(Context context, boolean isReturnKey, boolean isOutside) {
        super(context);
        setCancelable(isReturnKey);
        setCanceledOnTouchOutside(isOutside);
        progressMsg = context.getString(R.string.launcher_loading);
        mContext = context;
    }

    /**
     * Before onCreate only the stored message changes, and initView displays it later; afterwards
     * the visible text updates at once.
     */
    public void setProgressText(String text) {
        progressMsg = text;
        if (progressText != null) {
            progressText.setText(progressMsg);
        }
    }

    /**
     * Resolves the id through the constructor's context, so an unknown resource id throws
     * Resources.NotFoundException.
     */
    public void setProgressText(int resid) {
        progressMsg = mContext.getString(resid);
        if (progressText != null) {
            progressText.setText(progressMsg);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The background is set on the decor view before setContentView installs the
        // progress_dialog layout.
        getWindow().getDecorView().setBackgroundResource(
                R.drawable.progress_dialog_bg);
        setContentView(R.layout.progress_dialog);
        initView();
    }

    private void initView() {
        progressBar = (ProgressBar) findViewById(R.id.progressBars);
        progressText = (TextView) findViewById(R.id.progressText);
        progressText.setText(progressMsg);
    }
}
