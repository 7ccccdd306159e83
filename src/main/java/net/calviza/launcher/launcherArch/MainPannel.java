/*
 * Panel base that keeps a live content layout and a snapshot image stacked in one root frame. When
 * the panel loses interaction or the host's slide starts moving, the content is drawn into a
 * bitmap that is shown in place of the live layout, and clicking that image asks the shared
 * launcher view to return to the main panel; regaining interaction swaps the live layout back in.
 */
package net.calviza.launcher.launcherArch;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import net.calviza.launcher.LauncherImpl;
import net.calviza.launcher.R;
import net.calviza.launcher.baseViews.BaseFrameLayout;
import net.calviza.launcher.baseViews.UiAdaptInfos;

public class MainPannel extends BaseFrameLayout implements IPannel, View.OnClickListener {
    private UiAdaptInfos mAdaptInfos = null;
    private Handler mHandler = new Handler();
    private Context mContext = null;
    private boolean mFirstLayout = true;

    private BaseFrameLayout mRoot = null;

    /**
     * Container for subclass content; its drawing is what the snapshot captures.
     */
    protected BaseFrameLayout mLayout = null;

    private ImageView mShot = null;

    protected UiAdaptInfos mAdapteInfo = null;

    public MainPannel(Context context) {
        super(context);
        mAdapteInfo = new UiAdaptInfos(context);
        mContext = context;
        mAdaptInfos = new UiAdaptInfos(context);

        mRoot = new BaseFrameLayout(context);
        LayoutParams fParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        fParams.gravity = Gravity.CENTER;
        mRoot.setLayoutParams(fParams);
        this.addView(mRoot);

        mLayout = new BaseFrameLayout(getContext());
        LayoutParams fParams1 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        fParams1.gravity = Gravity.CENTER;
        mLayout.setLayoutParams(fParams1);
        mLayout.setBackgroundColor(0);
        // The snapshot view is added after mLayout so it draws on top, and it starts hidden.
        mRoot.addView(mLayout);

        mShot = new ImageView(getContext());
        LayoutParams fParams2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        fParams2.gravity = Gravity.CENTER;
        mShot.setLayoutParams(fParams2);
        mShot.setVisibility(View.GONE);
        mShot.setOnClickListener(this);
        mRoot.addView(mShot);
    }

    @Override
    public void onInteractiveAble() {
        mShot.setVisibility(View.GONE);
        mLayout.setVisibility(View.VISIBLE);
    }

    /**
     * createBitmap throws on a zero width or height, e.g. before the first layout, and then a
     * default logo is loaded with Glide instead; either way the live layout is hidden and the
     * image shown.
     */
    protected void shotView() {
        try {
            Bitmap image = Bitmap.createBitmap(mLayout.getWidth(), mLayout.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas can = new Canvas(image);
            mLayout.draw(can);
            mShot.setImageBitmap(image);
        } catch (Throwable t) {
            Glide.with(LauncherImpl.getContext()).load(R.mipmap.def_logo).diskCacheStrategy(DiskCacheStrategy.ALL).into(mShot);
        }

        mLayout.setVisibility(View.GONE);
        mShot.setVisibility(View.VISIBLE);
    }

    @Override
    public void onUninteractiveAble() {
        shotView();
    }

    @Override
    public void onActivityResult(int requestCode, int responseCode, Intent data) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onTransact(float perent) {
        // Captures once per slide: after the first capture the layout is hidden and the shot
        // visible, so later progress values skip the redraw.
        if (perent > 0 && (mLayout.getVisibility() == View.VISIBLE || mShot.getVisibility() == View.GONE)) {
            shotView();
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
    public void onClick(View v) {
        // Clicking the frozen panel animates the host back to main; showMain does nothing unless
        // the sub panel is active.
        if (v == mShot) {
            net.calviza.launcher.launcherArch.LauncherView.sImpl.showMain();
        }
    }

    /**
     * Consumes every touch that reaches it, so touches no child handles stop here instead of
     * passing to the parent's handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }
}
