/*
 * Shows a wrap-content loading view, inflated from go_async_progress, in its own centred
 * system-alert window. Window work is posted to the BackgroundWorker handler, so it runs in post
 * order on that handler's thread while callers return at once. Hiding moves the window past the
 * screen edge instead of removing it, so the next show only updates its position. After dismiss,
 * the next show inflates and adds a new window.
 */
package net.calviza.taldevel.widget.gohome;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.FrameLayout;

import net.calviza.taldevel.R;
import net.calviza.taldevel.background.BackgroundWorker;

public class GoLoadingProgress{
	private FrameLayout mWrapedProgress = null;
	private WindowManager.LayoutParams mParams = null;
	private WindowManager mWindowManager = null;
	private Context mContext = null;
	
	private int mScreenHeight = 0;
	private int mScreenWidth = 0;
	
	/**
	 * Set after a successful show or move and cleared by hide and dismiss; updateShow posts
	 * nothing while it is false.
	 */
	private boolean mShowing = false;
	/**
	 * Applied when the view is first inflated, so a colour set before the first show still takes
	 * effect.
	 */
	private int mBgColor = 0;
	
	LayoutInflater mInflater = null;
	
	public GoLoadingProgress(Context context){
		mContext = context;
		mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// Read once; hide uses this size as its off-screen offset.
		this.mScreenHeight=mWindowManager.getDefaultDisplay().getHeight();
        this.mScreenWidth=mWindowManager.getDefaultDisplay().getWidth();
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	private void createProgressWindow(){

	    this.mParams=new WindowManager.LayoutParams();
	  
	    this.mParams.format= PixelFormat.TRANSLUCENT;
	    this.mParams.type=WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;  
	    // Not focusable and not touch-modal, so keys and outside touches reach the windows
	    // beneath. No-limits layout lets x and y place the window beyond the screen, which hide
	    // relies on.
	    this.mParams.flags=WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;  
	    this.mParams.flags=this.mParams.flags |WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE ;
	    this.mParams.flags=this.mParams.flags |WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
	    this.mParams.flags=this.mParams.flags |WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;  
	    this.mParams.alpha=1f;
	    this.mParams.windowAnimations=android.R.style.Animation_Dialog;
	    this.mParams.x=0;
	    this.mParams.y=0;
	    
	    this.mParams.width=WindowManager.LayoutParams.WRAP_CONTENT;
	    this.mParams.height=WindowManager.LayoutParams.WRAP_CONTENT;
	    this.mParams.gravity=Gravity.CENTER;
	    mWindowManager.addView(mWrapedProgress, mParams);
	}
	
	public void show(){
		BackgroundWorker.getHandler().post(new Runnable(){
			@Override
			public void run() {
				try{
					if(mWrapedProgress==null){
						mWrapedProgress = (FrameLayout) mInflater.inflate(R.layout.go_async_progress, null, false);
						mWrapedProgress.setBackgroundColor(mBgColor);
						try{
							createProgressWindow();
						}catch(RuntimeException e){
							// Clearing the view on failure makes the next show retry from
							// inflation rather than update a window that was never added.
							mWrapedProgress = null;
							throw e;
						}
					}else{
						// Resetting x and y to 0 re-centres a window that hide moved away.
						mParams.x=0;
						mParams.y=0;
						mWindowManager.updateViewLayout(mWrapedProgress, mParams);
					}
					mShowing =true;
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		});
	}
	
	public void updateShow(final int x,final int y){
		// mShowing is checked at call time, not when the posted task runs.
		if(mShowing){
			BackgroundWorker.getHandler().post(new Runnable(){
				@Override
				public void run() {
					try{
						mParams.x=x;
						mParams.y=y;
						mWindowManager.updateViewLayout(mWrapedProgress, mParams);
						mShowing =true;
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	public void hide(){
		BackgroundWorker.getHandler().post(new Runnable(){
			@Override
			public void run() {
				try{
					// Hide by moving the window off screen
					if(mWrapedProgress!=null){
						// With centred gravity, offsetting by the full screen size puts the window
						// past the bottom-right edge.
						mParams.x=mScreenWidth;
						mParams.y=mScreenHeight;
						mWindowManager.updateViewLayout(mWrapedProgress, mParams);
						mShowing =false;
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		});
	}
	
	public void dismiss(){
		BackgroundWorker.getHandler().post(new Runnable(){
			@Override
			public void run() {
				try{
					if(mWrapedProgress!=null){
						mWindowManager.removeView(mWrapedProgress);
						// The cleared reference makes the next show inflate and add a fresh
						// window.
						mWrapedProgress = null;
						mShowing =false;
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		});
		
	}
	
	public void setBackgroundColor(final int bgColor){
		// Stored for later inflation, and also posted to any existing view.
		mBgColor = bgColor;
		BackgroundWorker.getHandler().post(new Runnable(){
			@Override
			public void run() {
				if(mWrapedProgress!=null){
					mWrapedProgress.setBackgroundColor(bgColor);
				}
			}
		});
	}
	
	public boolean isShow(){
		return mShowing;
	}
}
