/*
 * Full-screen three-page guide: the pages are inflated up front and handed to a ViewPager, and
 * only the last page's jump view closes the screen. Closing goes through the overridden finish,
 * which slides the root view down and finishes the activity only when that animation ends, with no
 * window transition. The back key is ignored, so the jump view is the only exit shown here.
 */
package net.calviza.taldevel.cui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;

import butterknife.BindView;

import com.common.util.DensityUtil;
import com.common.util.status.StatusBarUtil;
import com.common.widget.InterceptViewpager;

import java.util.ArrayList;
import java.util.List;

import net.calviza.taldevel.R;
import net.calviza.taldevel.cbase.BaseActivity;
import net.calviza.taldevel.cbase.WorldApp;
import net.calviza.taldevel.cui.mask.MaskEnum;
import net.calviza.taldevel.cui.mask.MaskHintInterface;
import net.calviza.taldevel.cui.mask.MaskUtils;

public class CreatePortraitAty extends BaseActivity {

    @BindView(R.id.pager)
    InterceptViewpager pager;
    @BindView(R.id.rootView)
    View rootView;

    @Override
    protected void getBundleExtras(@NonNull Bundle extras) {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        final List<View> items = new ArrayList<>();
        // Any layout that inflates to null is dropped, so the page count equals the number of
        // non-null views (three here).
        collectViews(items,
                View.inflate(mContext, R.layout.item_create_portrait_1, null),
                View.inflate(mContext, R.layout.item_create_portrait_2, null),
                View.inflate(mContext, R.layout.item_create_portrait_3, null)
        );
        // A limit equal to the page count (3) keeps every page within range of the current one, so
        // all pages stay attached once they are created.
        pager.setOffscreenPageLimit(items.size());
        //滑动设置
        pager.scrollSpeedFix();
        //设置适配器
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View item = items.get(position);
                // Only the final page (index 2 of 3) wires the jump view, so that layout has to
                // contain tv_jump.
                if (position == items.size() - 1) {
                    View jump = item.findViewById(R.id.tv_jump);
                    jump.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Passes the GUIDE_SUGGEST key and an empty callback to MaskUtils
                            // before closing.
                            MaskUtils.forOnceHint(MaskEnum.GUIDE_SUGGEST, new MaskHintInterface() {
                                @Override
                                public void hintThing() {

                                }
                            });
                            finish();
                        }
                    });
                }
                // The cached page view itself is added, so each position always shows the same
                // instance.
                container.addView(item);
                return item;
            }
        });
    }

    private void collectViews(@NonNull List<View> items, View... views) {
        items.clear();
        for (View view : views) {
            if (view != null) {
                items.add(view);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_portrait;
    }

    @Override
    protected View getStatusTargetView() {
        return null;
    }

    @Override
    public Class getViewModelClass() {
        return null;
    }

    @Override
    protected void setStatusBar() {
        StatusBarUtil.setTranslucentForRootView(this, findById(R.id.rootView));
    }

    /**
     * Left empty so the back key cannot close the guide.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Slides the root view down by the second value of getScreenSize over 500 ms with
     * acceleration. The real finish runs only in onAnimationEnd, and overridePendingTransition(0,
     * 0) then removes the default exit animation, so the slide is the only motion seen.
     */
    @Override
    public void finish() {
        //销毁动画
        findById(R.id.rootView).animate()
                .translationY(DensityUtil.getScreenSize(WorldApp.getsInstance())[1])
                .setInterpolator(new AccelerateInterpolator())
                .setDuration(500)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The qualified super call reaches the inherited finish instead of
                        // re-entering this override and starting another animation.
                        CreatePortraitAty.super.finish();
                        overridePendingTransition(0, 0);
                    }
                })
                .start();

    }
}
