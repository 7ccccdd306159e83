/*
 * Splash screen that waits ANIM_TIME milliseconds and then either shows a four-image guide banner
 * on first start or goes straight to the home page. The delayed check is posted on the banner
 * view. onPause cancels it, and onResume posts it again while it has not yet run, so the check
 * fires only while the screen is in the foreground. On the guide path, both the jump and skip
 * callbacks lead to enterHome, which starts the home page and finishes this activity.
 */
package net.calviza.taldevel.cui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import butterknife.BindView;

import com.common.frame.IView;
import com.common.util.PropertiesAnimUtils;
import com.common.util.status.StatusBarUtil;
import com.common.widget.banner.anim.select.ZoomInEnter;
import com.common.widget.banner.transform.DepthTransformer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.calviza.taldevel.R;
import net.calviza.taldevel.caccount.AccountMgr;
import net.calviza.taldevel.cbase.BaseActivity;
import net.calviza.taldevel.cviewmodel.SplashVM;
import net.calviza.taldevel.user.ui.widget.banner.SimpleGuideBanner;

public class SplashAty extends BaseActivity<SplashAty, SplashVM> implements IView {


    /**
     * Delay in milliseconds before the start check runs, applied in full again after each resume.
     */
    public static final int ANIM_TIME = 2000;
    /**
     * Set only when the delayed check actually runs, so later resumes stop posting it again.
     */
    private boolean mStartChecked;
    private final Runnable mStartRunnable = new Runnable() {
        @Override
        public void run() {
            mStartChecked = true;
            checkFirstStart();
        }
    };
    @BindView(R.id.sgb)
    SimpleGuideBanner sgb;
    @BindView(R.id.contentLL)
    View contentLL;

    @Override
    protected void getBundleExtras(@NonNull Bundle extras) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_splash;
    }

    @Override
    protected View getStatusTargetView() {
        return null;
    }

    @Override
    public Class<SplashVM> getViewModelClass() {
        return SplashVM.class;
    }

    @Override
    protected void setStatusBar() {
        StatusBarUtil.setTranslucentForRootView(this, findById(R.id.rootView));
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // onResume also posts the check after this, but it removes any pending copy first, so only
        // one stays queued.
        postStartCheck();
    }

    private void postStartCheck() {

        sgb.postDelayed(mStartRunnable, ANIM_TIME);

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!mStartChecked) {
            sgb.removeCallbacks(mStartRunnable);
            sgb.postDelayed(mStartRunnable, ANIM_TIME);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancelling here stops the check from firing while paused; onResume reposts it with the
        // full delay rather than the time left.
        sgb.removeCallbacks(mStartRunnable);
    }

    private void checkFirstStart() {
        if (AccountMgr.INSTANCE.isFirstStartApp(mContext))
            showGuideBanner();
        else
            enterHome();
    }

    /**
     * On first start this updates the first-start flag so the next launch skips the guide;
     * otherwise it shows the content and hides the banner before leaving. Calling finish keeps the
     * splash off the back stack.
     */
    private void enterHome() {
        if (AccountMgr.INSTANCE.isFirstStartApp(mContext))
            AccountMgr.INSTANCE.updateFirstStartFlag(mContext);
        else {
            contentLL.setVisibility(View.VISIBLE);
            sgb.setVisibility(View.GONE);
        }
        AccountMgr.INSTANCE.startHomePage(SplashAty.this);
        finish();
    }


    private void showGuideBanner() {
        // The banner's animation starts only from contentLL's completion callback, so the two
        // animations run one after the other.
        PropertiesAnimUtils.chatSendBtnAnim(contentLL, 1, new Runnable() {
            @Override
            public void run() {
                PropertiesAnimUtils.chatSendBtnAnim(sgb, 0, null);
            }
        });
        List<Integer> imageResList = new ArrayList<>();
        Collections.addAll(imageResList, new Integer[]{
                R.mipmap.guide_1, R.mipmap.guide_2, R.mipmap.guide_3, R.mipmap.guide_4
        });
        sgb.setIndicatorWidth(6)  //设置指示器尺寸
                .setIndicatorHeight(6)
                .setIndicatorGap(12)
                .setIndicatorCornerRadius(3.5f)
                .setSelectAnimClass(ZoomInEnter.class) //设置指示器选中动画
                .setTransformerClass(DepthTransformer.class) //设置Banner切换特效
                .barPadding(0, 10, 0, 10)
                .setSource(imageResList) //设置图片数据源
                .startScroll();
        sgb.setOnJumpClickL(new SimpleGuideBanner.OnJumpClickL() {
            @Override
            public void onJumpClick() {
                enterHome();
            }

            @Override
            public void onSkipClick() {
                enterHome();

            }
        });
    }
}
