/*
 * Four-page questionnaire whose answers are uploaded before the screen closes. initItemIds fills a
 * page-to-answer-id table, and bindSelection wires a tap detector on each option. A tap makes that
 * option the only one selected on its page, then moves to the next page after 600 ms; on the last
 * page it sends every selected option instead. Both steps share itemIds and the pager's current
 * item. A finished upload sets uploaded, which unlocks the back key, and success closes the screen
 * through the slide-down finish.
 */
package net.calviza.taldevel.cui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.common.util.DensityUtil;
import com.common.util.PropertiesAnimUtils;
import com.common.util.ReboundUtil;
import com.common.util.ToastUtils;
import com.common.util.status.StatusBarUtil;
import com.common.widget.InterceptViewpager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.calviza.taldevel.R;
import net.calviza.taldevel.cbase.BaseActivity;
import net.calviza.taldevel.cbase.WorldApp;
import net.calviza.taldevel.cnet.ApiUtils;
import net.calviza.taldevel.cnet.callback.DialogCallback;
import net.calviza.taldevel.user.net.request.UploadProtraitRequest;

import ricky.oknet.utils.Cons;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class PortraitAty extends BaseActivity {

    @BindView(R.id.pager)
    InterceptViewpager pager;
    @BindView(R.id.rootView)
    View rootView;

    /**
     * Page index to answer ids in option order: page 0 holds 1, 2, 3; page 1 holds 4 to 7; page 2
     * holds 8 to 12; page 3 holds 13 to 16.
     */
    private SparseArray<List<Integer>> itemIds = new SparseArray<>();
    /**
     * Reused list of the first page's views for its entry animation; collectViews clears it on
     * each fill.
     */
    private List<View> itemViews = new ArrayList<>();

    @Override
    protected void getBundleExtras(@NonNull Bundle extras) {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        //向导
        final List<View> items = new ArrayList<>();
        collectViews(items,
                View.inflate(mContext, R.layout.item_portrait_1, null),
                View.inflate(mContext, R.layout.item_portrait_2, null),
                View.inflate(mContext, R.layout.item_portrait_3, null),
                View.inflate(mContext, R.layout.item_portrait_4, null)
        );
        //设置选项
        initItemIds(items);
        bindSelection(items);

        // A limit of 4 keeps all four pages attached, so the pager's child count becomes 4 and the
        // last-page checks that compare with getChildCount() - 1 match page 3.
        pager.setOffscreenPageLimit(items.size());
        pager.setNoScroll(true);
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
                // Gathers v0 to v3 of the first page, with nulls dropped, as the set of views the
                // entry animation moves.
                if (position == 0)
                    collectViews(itemViews,
                            item.findViewById(R.id.v0),
                            item.findViewById(R.id.v1),
                            item.findViewById(R.id.v2),
                            item.findViewById(R.id.v3)
                    );
                if (position == pager.getChildCount() - 1)
                    collectViews(itemViews,
                            item.findViewById(R.id.v4),
                            item.findViewById(R.id.v3),
                            item.findViewById(R.id.v2),
                            item.findViewById(R.id.v1)
                    );
                // Runs ReboundUtil's Y translation with -100 on the collected views, only when the
                // first page is built.
                if (position == 0) {
                    ReboundUtil.TransYAnim(itemViews, -100, null);
                }
                container.addView(item);
                return item;
            }
        });
    }

    /**
     * Any page past index 3 gets an empty list, so itemIds always has an entry for every page.
     */
    private void initItemIds(List<View> views) {

        for (int index = 0; index < views.size(); index++) {

            List<Integer> list = new ArrayList<>();
            switch (index) {
                case 0:
                    Collections.addAll(list, 1, 2, 3);
                    break;
                case 1:
                    Collections.addAll(list, 4, 5, 6, 7);
                    break;
                case 2:
                    Collections.addAll(list, 8, 9, 10, 11, 12);
                    break;
                case 3:
                    Collections.addAll(list, 13, 14, 15, 16);
                    break;
            }

            itemIds.put(index, list);
        }

    }

    /**
     * Clears the target before adding, so it replaces its contents rather than appending. Null
     * views from missing ids are skipped, which shifts later views down one index.
     */
    private void collectViews(@NonNull List<View> items, View... views) {
        items.clear();
        for (View view : views) {
            if (view != null) {
                items.add(view);
            }
        }
    }

    /**
     * groups[i] holds page i's options v1 to v5 in that order; uploadSelection turns this order
     * into answer ids.
     */
    private void bindSelection(final List<View> views) {
        //选项变换
        final SparseArray<List<View>> groups = new SparseArray<>();
        for (int i = 0; i < views.size(); i++) {
            List<View> items = new ArrayList<>();
            View view = views.get(i);
            collectViews(items,
                    view.findViewById(R.id.v1),
                    view.findViewById(R.id.v2),
                    view.findViewById(R.id.v3),
                    view.findViewById(R.id.v4),
                    view.findViewById(R.id.v5));
            groups.put(i, items);
        }
        for (int i = 0; i < groups.size(); i++) {
            ButterKnife.apply(groups.get(i), new ButterKnife.Action<View>() {
                @Override
                public void apply(@NonNull final View itemView, int index) {
                    // The detector returns false for the down event, so being clickable lets the
                    // view's own touch handling consume it and keep receiving the rest of the
                    // gesture the detector needs.
                    itemView.setClickable(true);
                    final GestureDetector detector = new GestureDetector(mContext, new GestureDetector.SimpleOnGestureListener() {
                        @Override
                        public boolean onSingleTapConfirmed(MotionEvent e) {
                            // Clearing every option on the shown page first means the toggle below
                            // always lands on selected, leaving the tapped option as the page's
                            // only selection.
                            ButterKnife.apply(groups.get(pager.getCurrentItem()), new ButterKnife.Action<View>() {
                                @Override
                                public void apply(@NonNull View view, int index) {
                                    view.setSelected(false);
                                }
                            });
                            itemView.setSelected(!itemView.isSelected());
                            // The option must be a LinearLayout; its first child gets the scale
                            // animation.
                            LinearLayout parent = (LinearLayout) itemView;
                            View child = parent.getChildAt(0);
                            PropertiesAnimUtils.scalAnim(child);

                            // The page is captured now so the delayed step can tell whether the
                            // user has already moved.
                            final int page = pager.getCurrentItem();
                            // With all four pages attached, a child count of 4 makes page 3 the
                            // last, where a tap uploads instead of advancing.
                            if (pager.getCurrentItem() == pager.getChildCount() - 1) {
                                uploadSelection(groups);
                            } else
                                Observable.timer(600, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                                        .subscribe(new Action1<Long>() {
                                            @Override
                                            public void call(Long aLong) {
                                                // Example: two quick taps on page 1 start two
                                                // timers; the first moves to page 2, and the second
                                                // sees page 2 and does nothing.
                                                if (pager.getCurrentItem() == page)
                                                    pager.setCurrentItem(page + 1);
                                            }
                                        });

                            return super.onSingleTapConfirmed(e);
                        }
                    });

                    itemView.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            return detector.onTouchEvent(event);
                        }
                    });
                }
            });
        }
    }

    /**
     * Walks every page and every selected option. The question id is the page index plus 1, and
     * the answer id comes from itemIds by the option's list position. Example: the second option
     * on page 1 gives qId 2 and itemId 5.
     */
    private void uploadSelection(SparseArray<List<View>> groups) {
        List<UploadProtraitRequest.Item> itemes = new ArrayList<>();

        for (int groupIndex = 0; groupIndex < groups.size(); groupIndex++) {
            List<View> items = groups.get(groupIndex);
            for (View view : items) {
                if (view.isSelected()) {
                    // indexOf finds the option's position in its page list; the entries are
                    // distinct views, so this equals its loop position.
                    int valueIndex = items.indexOf(view);
                    UploadProtraitRequest.Item item = new UploadProtraitRequest.Item();
                    item.qId = groupIndex + 1;
                    item.itemId = itemIds.get(groupIndex).get(valueIndex);
                    itemes.add(item);
                }
            }
        }

        UploadProtraitRequest.Req req = new UploadProtraitRequest.Req();
        req.resultList = itemes;

        ApiUtils.getUserApi()
                .uploadProtrait(req)
                .bind(this)
                .execute(new DialogCallback<List<UploadProtraitRequest.Res>>(this, true) {
                    @Override
                    public void onSuccess(boolean isSuccess, @NonNull List<UploadProtraitRequest.Res> bean) {
                        // Marking uploaded before finish lets back work while the slide runs.
                        uploaded = true;
                        finish();
                    }

                    @Override
                    public boolean onFailure(Cons.Error error, int code, @NonNull String message) {
                        // A failed upload also sets uploaded, so back closes the screen afterwards
                        // even without a successful upload.
                        uploaded = true;
                        return false;
                    }
                });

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

    boolean uploaded;

    /**
     * Until an upload completes, back is swallowed: before the last page it shows a toast, and on
     * the last page it does nothing.
     */
    @Override
    public void onBackPressed() {
        if (uploaded) {
            super.onBackPressed();
        } else {
            if (pager.getCurrentItem() < pager.getChildCount() - 1) {
                ToastUtils.showToast(WorldApp.getsInstance(), "极致的服务源自对您的了解");
            }
        }
    }

    /**
     * Same exit as the guide screen: slides the root view down by getScreenSize's second value
     * over 500 ms, and calls the inherited finish only when the animation ends, with the window
     * transition set to none.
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
                        PortraitAty.super.finish();
                        overridePendingTransition(0, 0);
                    }
                })
                .start();

    }
}
