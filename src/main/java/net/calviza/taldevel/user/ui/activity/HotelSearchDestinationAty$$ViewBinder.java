/*
 * Binds the hotel destination search screen's views to its activity and clears them on unbind.
 * bind runs the parent binder, then fills ten activity fields with views looked up by id. It also
 * attaches debouncing click listeners that forward to the activity's onClick on three views: two
 * that are also fields (clear history, clear text) and one start-search view that is not. The
 * unbinder keeps those three views so unbind can remove their listeners after the parent's unbind
 * has run.
 */
package net.calviza.taldevel.user.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.common.widget.InterceptViewpager;
import com.flyco.tablayout.SlidingTabLayout;

import net.calviza.taldevel.R;
import net.calviza.taldevel.cbase.BaseActivity$$ViewBinder;

public class HotelSearchDestinationAty$$ViewBinder<T extends HotelSearchDestinationAty> extends BaseActivity$$ViewBinder<T> {

    @Override
    public Unbinder bind(final Finder finder, final T target, Object source) {
        // The cast holds only if the parent's bind returns the instance made by createUnbinder
        // below.
        HotelSearchDestinationAty$$ViewBinder.InnerUnbinder unbinder = (InnerUnbinder) super.bind(finder, target, source);
        View view;
        view = finder.findRequiredView(source, R.id.slidingtablayout, "field 'slidingtablayout'");
        target.slidingtablayout = finder.castView(view, R.id.slidingtablayout, "field 'slidingtablayout'");

        view = finder.findRequiredView(source, R.id.contentPager, "field 'contentPager'");
        target.contentPager = finder.castView(view, R.id.contentPager, "field 'contentPager'");


        view = finder.findRequiredView(source, R.id.rvHistory, "field 'rvHistory'");
        target.rvHistory = finder.castView(view, R.id.rvHistory, "field 'rvHistory'");

        view = finder.findRequiredView(source, R.id.rvHot, "field 'rvHot'");
        target.rvHot = finder.castView(view, R.id.rvHot, "field 'rvHot'");

        view = finder.findRequiredView(source, R.id.mSearchLayout, "field 'mSearchLayout'");
        target.mSearchLayout = finder.castView(view, R.id.mSearchLayout, "field 'mSearchLayout'");


        view = finder.findRequiredView(source, R.id.mListLayout, "field 'mListLayout'");
        target.mListLayout = finder.castView(view, R.id.mListLayout, "field 'mListLayout'");


        // This view is both a field and a click target. The description string names both uses, so
        // a lookup failure reports the field and the method together.
        view = finder.findRequiredView(source, R.id.mClearHistory, "field 'mClearHistory' and method 'onClick'");
        target.mClearHistory = finder.castView(view, R.id.mClearHistory, "field 'mClearHistory'");
        unbinder.clearHistoryView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        view = finder.findRequiredView(source, R.id.mHistory, "field 'mHistory'");
        target.mHistory = finder.castView(view, R.id.mHistory, "field 'mHistory'");
        view = finder.findRequiredView(source, R.id.mContent, "field 'mContent'");
        target.mContent = finder.castView(view, R.id.mContent, "field 'mContent'");
        view = finder.findRequiredView(source, R.id.mClear, "field 'mClear' and method 'onClick'");
        target.mClear = finder.castView(view, R.id.mClear, "field 'mClear'");
        unbinder.clearView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        // The start-search view gets only a listener. The activity keeps no field for it, so the
        // unbinder's reference is the only one.
        view = finder.findRequiredView(source, R.id.mStartSearch, "method 'onClick'");
        unbinder.startSearchView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        return unbinder;
    }

    @Override
    protected InnerUnbinder<T> createUnbinder(T target) {
        // Supplies the subclass that carries slots for the three listener views.
        return new InnerUnbinder<>(target);
    }

    protected static class InnerUnbinder<T extends HotelSearchDestinationAty> extends BaseActivity$$ViewBinder.InnerUnbinder<T> {

        View clearHistoryView;
        View clearView;
        View startSearchView;

        protected InnerUnbinder(T target) {
            super(target);
        }

        @Override
        protected void unbind(T target) {
            super.unbind(target);
            target.slidingtablayout = null;
            target.contentPager = null;
            target.rvHistory = null;
            target.rvHot = null;
            target.mSearchLayout = null;
            target.mListLayout = null;

            // Listeners are detached through the unbinder's own references, so clearing
            // target.mClearHistory or target.mClear does not affect detaching them.
            clearHistoryView.setOnClickListener(null);
            target.mClearHistory = null;
            target.mHistory = null;
            target.mContent = null;
            clearView.setOnClickListener(null);
            target.mClear = null;

            startSearchView.setOnClickListener(null);
        }
    }
}
