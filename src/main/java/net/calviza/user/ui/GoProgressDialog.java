/*
 * Progress dialog with its own background and layout. Its message defaults to the loading string
 * and can be changed before or after the dialog is shown.
 */
package net.calviza.user.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.calviza.user.R;

public class GoProgressDialog extends ProgressDialog {
	private ProgressBar progressBar;
	private TextView progressText = null;
	/**
	 * Keeps the message, so setProgressText calls made before onCreate, while progressText is
	 * still null, are applied by initView once the layout exists.
	 */
	private String progressMsg = null;
	/**
	 * Used to resolve resource ids in setProgressText(int).
	 */
	private Context mContext = null;

	public GoProgressDialog(Context context) {
		super(context);
		progressMsg = context.getString(R.string.loading);
		mContext = context;
	}

	/**
	 * isReturnKey is passed to setCancelable; the three-argument form also passes isOutside to
	 * setCanceledOnTouchOutside, while the one-argument form keeps the defaults.
	 */
	public GoProgressDialog(Context context, boolean isReturnKey) {
		super(context);
		setCancelable(isReturnKey);
		progressMsg = context.getString(R.string.loading);
		mContext = context;
	}

	public GoProgressDialog(Context context, boolean isReturnKey,
			boolean isOutside) {
		super(context);
		setCancelable(isReturnKey);
		setCanceledOnTouchOutside(isOutside);
		progressMsg = context.getString(R.string.loading);
		mContext = context;
	}

	public void setProgressText(String msg) {
		progressMsg = msg;
		if (progressText != null)
			progressText.setText(progressMsg);
	}

	public void setProgressText(int resId) {
		progressMsg = mContext.getString(resId);
		if (progressText != null)
			progressText.setText(progressMsg);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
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
