/*
 * Shows a dialog whose content is a RoundProgressBar and cancels itself once that bar reaches its
 * maximum. onCreate inflates the layout, and initView looks up the bar and copies mMax into it.
 * Every method that touches the bar needs onCreate to have run first, or mProgressBar is still
 * null.
 */
package net.calviza.taldevel.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;

import net.calviza.taldevel.R;
import net.calviza.taldevel.widget.RoundProgressBar;

/**
 * 环形进度条
 */
public class PercentProgressDialog extends ProgressDialog{
	private RoundProgressBar mProgressBar;
	/**
	 * Kept here so initView can apply it to the bar when the view is built; defaults to 100.
	 */
	private int mMax = 100;
	
	public PercentProgressDialog(Context context) {
		super(context);
	}
	public PercentProgressDialog(Context context, boolean isReturnKey) {
		super(context);
		this.setCancelable(isReturnKey);	
	}
	public PercentProgressDialog(Context context, boolean isReturnKey, boolean isOutside) {
		super(context);
		this.setCancelable(isReturnKey);
		this.setCanceledOnTouchOutside(isOutside);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.percent_progress_dialog);
		initView();
	}
	public void setProgressMax(int maxProgress){
		mMax = maxProgress;
		mProgressBar.setMax(mMax);
	}
	public int getProgressMax(){
		return mProgressBar.getMax();
	}
	public void initView(){
	    mProgressBar = (RoundProgressBar)findViewById(R.id.roundProgressBar);
	    mProgressBar.setMax(mMax);
	}
	/**
	 * Only setProgress advances this counter, one step per call; showProgress sets the bar
	 * directly and does not change it.
	 */
	private int mProgress;
	public void setProgress(){
		mProgress += 1;
		mProgressBar.setProgress(mProgress);
	}
	public int getProgress(){
		return mProgressBar.getProgress();
	}
	
	/**
	 * The bar is set only while it is below its maximum, and the dialog cancels when the new value
	 * equals the maximum. With max 100, showProgress(100) cancels; any call after the bar is
	 * already at 100 cancels without setting.
	 */
	public void showProgress(int progress){
		if(mProgressBar.getProgress() < mProgressBar.getMax()){
			mProgressBar.setProgress(progress);
			if(mProgressBar.getProgress() == mProgressBar.getMax()){
				this.cancel();
			}
		}else{
			this.cancel();
		}
	}
}
