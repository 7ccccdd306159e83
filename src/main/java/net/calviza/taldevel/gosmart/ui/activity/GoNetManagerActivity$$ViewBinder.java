/*
 * Binds the network-manager screen's views to the activity's fields and connects two clickable
 * views to its onClick handler, in addition to whatever the base binder binds. bind first lets the
 * superclass bind, and it works with the unbinder from the createUnbinder override. It then looks
 * up each required view, casts it to the field's type and assigns it. It also keeps the two
 * clickable views on that unbinder. unbind reverses this after the superclass runs: it clears
 * every field and removes both click listeners.
 */
package net.calviza.taldevel.gosmart.ui.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import net.calviza.taldevel.R;
import net.calviza.taldevel.cbase.BaseActivity$$ViewBinder;

public class GoNetManagerActivity$$ViewBinder<T extends GoNetManagerActivity> extends BaseActivity$$ViewBinder<T> {

    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        // The cast depends on the base binder building its unbinder through the createUnbinder
        // override below; any other unbinder type would fail here with a ClassCastException.
        GoNetManagerActivity$$ViewBinder.InnerUnbinder unbinder = (GoNetManagerActivity$$ViewBinder.InnerUnbinder)super.bind(finder, target, source);
        // findRequiredView fails when the id is absent from the source, and castView fails on a
        // wrong widget type; the description string names the field in either error.
        target.signalLevelValue = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.signalLevel_value, "field \'signalLevelValue\'"), R.id.signalLevel_value, "field \'signalLevelValue\'");
        target.mRatingBar = (RatingBar)finder.castView((View)finder.findRequiredView(source, R.id.ratingBar_signal_value, "field \'mRatingBar\'"), R.id.ratingBar_signal_value, "field \'mRatingBar\'");
        target.onlineCount = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.online_count, "field \'onlineCount\'"), R.id.online_count, "field \'onlineCount\'");
        target.mFlow = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.tv_flow, "field \'mFlow\'"), R.id.tv_flow, "field \'mFlow\'");
        // This view is both the mOneKey field and a click target, so it is looked up once and
        // reused for the cast, the stored reference and the listener.
        View view = (View)finder.findRequiredView(source, R.id.one_key_net, "field \'mOneKey\' and method \'onClick\'");
        target.mOneKey = (Button)finder.castView(view, R.id.one_key_net, "field \'mOneKey\'");
        // Kept on the unbinder so that unbind can detach the listener even after the field has
        // been nulled.
        unbinder.oneKeyNetView = view;
        // The debouncing listener ignores a second click delivered before the first has been
        // handled, so a quick double tap reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mToolbar = (Toolbar)finder.castView((View)finder.findRequiredView(source, R.id.toolbar, "field \'mToolbar\'"), R.id.toolbar, "field \'mToolbar\'");
        target.mRoot = (RelativeLayout)finder.castView((View)finder.findRequiredView(source, R.id.rl_root, "field \'mRoot\'"), R.id.rl_root, "field \'mRoot\'");
        target.mSignalDesc = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.tv_signal_desc, "field \'mSignalDesc\'"), R.id.tv_signal_desc, "field \'mSignalDesc\'");
        target.mFlowDesc = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.tv_flow_desc, "field \'mFlowDesc\'"), R.id.tv_flow_desc, "field \'mFlowDesc\'");
        // The clear-traffic button has no field, only a click binding, so its view is held only by
        // the unbinder.
        view = (View)finder.findRequiredView(source, R.id.btn_flow_clear, "method \'onClick\'");
        unbinder.flowClearView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        return unbinder;
    }

    @Override
    protected GoNetManagerActivity$$ViewBinder.InnerUnbinder<T> createUnbinder(T target) {
        return new GoNetManagerActivity$$ViewBinder.InnerUnbinder<>(target);
    }

    /**
     * Holds the two views that received listeners so unbind can remove them; views that are only
     * fields just need their references cleared.
     */
    protected static class InnerUnbinder<T extends GoNetManagerActivity> extends BaseActivity$$ViewBinder.InnerUnbinder<T> {
        protected InnerUnbinder(T target) {
            super(target);
        }

        @Override
        protected void unbind(T target) {
            // Base bindings are released first, then this subclass's.
            super.unbind(target);
            target.signalLevelValue = null;
            target.mRatingBar = null;
            target.onlineCount = null;
            target.mFlow = null;
            // Relies on bind having set oneKeyNetView; calling unbind without a prior bind would
            // dereference null.
            this.oneKeyNetView.setOnClickListener(null);
            target.mOneKey = null;
            target.mToolbar = null;
            target.mRoot = null;
            target.mSignalDesc = null;
            target.mFlowDesc = null;
            this.flowClearView.setOnClickListener(null);
        }

        View oneKeyNetView;
        View flowClearView;
    }
}
