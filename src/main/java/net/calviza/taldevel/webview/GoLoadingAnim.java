/*
 * White overlay that holds a centred loading animation. startLoading starts the animation and
 * shows the overlay; stopLoading stops the animation and takes the overlay out of layout with
 * GONE.
 */
package net.calviza.taldevel.webview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import net.calviza.taldevel.widget.GoLoadingAnimView;

public class GoLoadingAnim extends FrameLayout{
	
	private GoLoadingAnimView mLoadingAnim = null;
	private boolean mIsLoading = false;

	public GoLoadingAnim(Context context) {
		super(context);
		init();
	}
	
	private void init(){
		setBackgroundColor(Color.argb(255, 255, 255, 255));
		mLoadingAnim = new GoLoadingAnimView(getContext());
		LayoutParams p = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		p.gravity = Gravity.CENTER;
		mLoadingAnim.setLayoutParams(p);
		addView(mLoadingAnim);
	}
	
	void startLoading() {
        mLoadingAnim.startAnimation();
        setVisibility(View.VISIBLE);
    }
	
	void stopLoading() {
        mLoadingAnim.stopAnimation();
        setVisibility(View.GONE);
    }
	
	/** 是否正在显示loading动画 */
	boolean isLoading() {
		// Visibility itself serves as the loading flag, so a setVisibility call made elsewhere
		// also changes this answer.
		return getVisibility() == View.VISIBLE;
	}
}
