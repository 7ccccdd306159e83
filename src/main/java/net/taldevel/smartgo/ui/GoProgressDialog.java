/*
 * Shows a progress dialog with a custom background and layout whose message can be set before or
 * after the dialog is shown. The message is kept in a field, so text set before onCreate inflates
 * the layout is applied by initView, and later calls update the inflated TextView directly.
 */
package net.taldevel.smartgo.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.taldevel.smartgo.R;

public class GoProgressDialog extends ProgressDialog {

	private ProgressBar progressBar = null;
	private TextView progressText = null;
	private String progressMsg = null;
	private Context mContext = null;

	public GoProgressDialog(Context context) {
		super(context);
		progressMsg = context.getString(R.string.loading);
		mContext = context;
	}
	/**
	 * isReturnKey is passed to setCancelable, so false keeps the back key from dismissing the
	 * dialog.
	 */
	public GoProgressDialog(Context context, boolean isReturnKey) {
		super(context);
		this.setCancelable(isReturnKey);
		progressMsg = context.getString(R.string.loading);
		mContext = context;
	}
	public GoProgressDialog(Context context, boolean isReturnKey, boolean isOutside) {
		super(context);
		this.setCancelable(isReturnKey);
		this.setCanceledOnTouchOutside(isOutside);
		progressMsg = context.getString(R.string.loading);
		mContext = context;
	}

	public void setProgressText(String text) {
		progressMsg = text;
		// The TextView exists only after onCreate; until then the stored text waits for initView.
		if (progressText != null){
			progressText.setText(progressMsg);
		}
	}

	public void setProgressText(int resid) {
		progressMsg = mContext.getString(resid);
		if (progressText != null){
			progressText.setText(progressMsg);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().getDecorView().setBackgroundResource(R.drawable.progress_dialog_bg);
		setContentView(R.layout.progress_dialog);
		initView();
	}

	private void initView(){
		progressBar = (ProgressBar)findViewById(R.id.progressBars);
		progressText = (TextView)findViewById(R.id.progressText);
		progressText.setText(progressMsg);
	}

}
