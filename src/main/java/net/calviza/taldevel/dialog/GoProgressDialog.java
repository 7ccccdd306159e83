/*
 * A ProgressDialog with its own layout and background, whose message can be set before or after it
 * is shown. The text lives in progressMsg, which initView copies into the view once the layout
 * exists. Each setter updates progressMsg and also the view if it already exists.
 */
package net.calviza.taldevel.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.calviza.taldevel.R;

public class GoProgressDialog extends ProgressDialog {

	private ProgressBar progressBar;
	private TextView progressText = null;
	/**
	 * Starts as the loading string from resources, so a dialog with no setProgressText call shows
	 * that.
	 */
	private String progressMsg = null;
	private Context mContext = null;

	public GoProgressDialog(Context context) {
		super(context);
		progressMsg = context.getString(R.string.loading);
		mContext = context;
	}
	
	public GoProgressDialog(Context context, boolean isReturnKey) {
		super(context);
		// isReturnKey decides whether the back key can cancel the dialog.
		this.setCancelable(isReturnKey);
		progressMsg = context.getString(R.string.loading);
		mContext = context;
	}
	
	public GoProgressDialog(Context context, boolean isReturnKey, boolean isOutside) {
		super(context);
		this.setCancelable(isReturnKey);
		// isOutside decides whether a touch outside the window cancels it.
		this.setCanceledOnTouchOutside(isOutside);
		progressMsg = context.getString(R.string.loading);
		mContext = context;
	}
	
	public void setProgressText(String text){
		progressMsg = text;
		// progressText is null until onCreate; in that case initView applies the stored text
		// later.
		if(progressText != null){
			progressText.setText(progressMsg);
		}
	}
	
	public void setProgressText(int resid){
		progressMsg = mContext.getString(resid);
		if(progressText != null){
			progressText.setText(progressMsg);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().getDecorView().setBackgroundResource(R.drawable.progress_dialog_bg);
		this.setContentView(R.layout.progress_dialog);
		initView();
	}
	
	private void initView(){
		progressBar = (ProgressBar) findViewById(R.id.progressBars);
		progressText = (TextView) findViewById(R.id.progressText);
		progressText.setText(progressMsg);
	}


}
