/*
 * Full-screen panel whose content lives in mLayout, with a still bitmap of that content in mShot
 * stacked above it inside mRoot. onInteractiveAble brings back the live layout.
 * onUninteractiveAble and onTransact call shotView to swap in the snapshot, so an idle or fading
 * panel shows a static image. The other lifecycle callbacks do nothing here.
 */
package net.calviza.launcher.launcherArch;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import net.calviza.launcher.R;
import net.calviza.launcher.baseViews.BaseFrameLayout;
import net.calviza.launcher.baseViews.UiAdaptInfos;

public class SubPannel extends BaseFrameLayout implements IPannel {

	/**
	 * Only child of this view; mShot is added after mLayout, so the snapshot draws above the live
	 * content.
	 */
	private BaseFrameLayout mRoot = null;
	protected BaseFrameLayout mLayout = null;

	private ImageView mShot = null;
	/**
	 * Set true when the live layout is shown and false just before a snapshot replaces it.
	 */
	private boolean mIsActive = false;
	protected UiAdaptInfos mAdapteInfo = null;

	public SubPannel(Context cxt) {
		super(cxt);
		mAdapteInfo = new UiAdaptInfos(cxt);
		setBackgroundColor(0);
		setupViews(cxt);
	}

	private void setupViews(Context cxt) {
		mRoot = new BaseFrameLayout(cxt);
		FrameLayout.LayoutParams fParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		fParams.gravity = Gravity.CENTER;
		mRoot.setLayoutParams(fParams);
		addView(mRoot);

		mLayout = new BaseFrameLayout(cxt);
		fParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		fParams.gravity = Gravity.CENTER;
		mLayout.setLayoutParams(fParams);
		mLayout.setBackgroundColor(0);
		mRoot.addView(mLayout);

		// Snapshot image shown in place of the live layout while the panel is not interactive
		mShot = new ImageView(cxt);
		fParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		fParams.gravity = Gravity.CENTER;
		mShot.setLayoutParams(fParams);
		mRoot.addView(mShot);
		mShot.setScaleType(ScaleType.FIT_CENTER);
		mShot.setVisibility(View.GONE);

	}

	@Override
	public void onInteractiveAble() {
		mShot.setVisibility(View.GONE);
		mLayout.setVisibility(View.VISIBLE);
		mIsActive = true;

	}

	/**
	 * Draws mLayout into a new ARGB_8888 bitmap that is 68% of the launcher's current width and
	 * its full height. For 1920 by 1080 that is 1305 by 1080, because the cast truncates 1305.6.
	 * Any Throwable, such as running out of memory, falls back to loading def_logo through Glide.
	 * Either way the live layout is then hidden and the image shown.
	 */
	protected void shotView() {
		try {
			Bitmap image = Bitmap.createBitmap((int) (LauncherView.sImpl.getCurrWidth() * 0.68f),
					LauncherView.sImpl.getCurrHeight(), Config.ARGB_8888);
			Canvas canvas = new Canvas(image);
			mLayout.draw(canvas);
			mShot.setImageBitmap(image);
		} catch (Throwable e) {
			Glide.with(getContext()).load(R.mipmap.def_logo).diskCacheStrategy(DiskCacheStrategy.ALL).into(mShot);
		}

		mLayout.setVisibility(View.GONE);
		mShot.setVisibility(View.VISIBLE);
	}

	@Override
	public void onUninteractiveAble() {
		mIsActive = false;
		shotView();
	}

	@Override
	public void onTransact(float alpha) {
		// A snapshot is taken only below 0.98 alpha, and only while the live layout still shows or
		// the image is hidden. During a fade at 0.5 after an earlier capture, nothing is redrawn.
		// mIsActive is not changed here.
		if (alpha < 0.98f) {
			if (mLayout.getVisibility() == View.VISIBLE || mShot.getVisibility() == View.GONE) {
				shotView();
			}
		}
	}

	@Override
	public void onResueme() {

	}

	@Override
	public void onStop() {

	}

	@Override
	public void onDestory() {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

	}

}
