/*
 * Binds the device screen's views and click handling through the view-binding library. bind first
 * lets the base binder do its own work, then finds each required view in source by id, casts it
 * onto the matching activity field, and attaches a debouncing click listener that forwards to the
 * activity's onClick. Each view given a listener is also stored in InnerUnbinder, so unbind can
 * detach the listeners and null the fields that bind set. The toolbar gets only a field and no
 * listener; the guide image gets only a listener and no field.
 */
package net.calviza.taldevel.gosmart.ui.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import net.calviza.taldevel.R;
import net.calviza.taldevel.cbase.BaseActivity$$ViewBinder;

public class GoSmartMainActivity$$ViewBinder<T extends net.calviza.taldevel.gosmart.ui.activity.GoSmartMainActivity> extends BaseActivity$$ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, final T target, Object source) {
        // The cast holds only if the base bind builds its unbinder through createUnbinder, which
        // this class overrides to return InnerUnbinder.
        InnerUnbinder unbinder = (InnerUnbinder) super.bind(finder, target, source);
        View view;
        // findRequiredView throws if the layout has no view with this id; the description string
        // names the field and method for that error message.
        view = finder.findRequiredView(source, R.id.net_manage, "field 'netManage' and method 'onClick'");
        target.netManage = finder.castView(view, R.id.net_manage, "field 'netManage'");
        unbinder.netManageView = view;
        // The debouncing listener drops a second click that arrives before the first one has been
        // handled, so one tap gives one onClick call.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        view = finder.findRequiredView(source, R.id.amusement, "field 'amusement' and method 'onClick'");
        target.amusement = finder.castView(view, R.id.amusement, "field 'amusement'");
        unbinder.amusementView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        view = finder.findRequiredView(source, R.id.speech, "field 'speech' and method 'onClick'");
        target.speech = finder.castView(view, R.id.speech, "field 'speech'");
        unbinder.speechView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        // The toolbar has no click binding, so no reference to it is kept for unbind.
        target.mToolbar = finder.castView(finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'"), R.id.toolbar, "field 'mToolbar'");

        view = finder.findRequiredView(source, R.id.mDeviceBg, "field 'mDeviceBg' and method 'onClick'");
        target.mDeviceBg = finder.castView(view, R.id.mDeviceBg, "field 'mDeviceBg'");
        unbinder.deviceBgView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        // The five mFirst images and mDeviceBg all reach the same onClick; there they fall into
        // its default branch.
        view = finder.findRequiredView(source, R.id.mFirst1, "field 'mFirst1' and method 'onClick'");
        target.mFirst1 = finder.castView(view, R.id.mFirst1, "field 'mFirst1'");
        unbinder.firstView1 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        view = finder.findRequiredView(source, R.id.mFirst2, "field 'mFirst2' and method 'onClick'");
        target.mFirst2 = finder.castView(view, R.id.mFirst2, "field 'mFirst2'");
        unbinder.firstView2 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        view = finder.findRequiredView(source, R.id.mFirst3, "field 'mFirst3' and method 'onClick'");
        target.mFirst3 = finder.castView(view, R.id.mFirst3, "field 'mFirst3'");
        unbinder.firstView3 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        view = finder.findRequiredView(source, R.id.mFirst4, "field 'mFirst4' and method 'onClick'");
        target.mFirst4 = finder.castView(view, R.id.mFirst4, "field 'mFirst4'");
        unbinder.firstView4 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        view = finder.findRequiredView(source, R.id.mFirst5, "field 'mFirst5' and method 'onClick'");
        target.mFirst5 = finder.castView(view, R.id.mFirst5, "field 'mFirst5'");
        unbinder.firstView5 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        // The guide image has no field on the activity, so only the view is stored, and only for
        // removing its listener in unbind.
        unbinder.guideView = view = finder.findRequiredView(source, R.id.iv_guide, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        // The caller keeps this unbinder and calls it later to release every reference set above.
        return unbinder;
    }

    /**
     * Returning the subclass here gives unbind the extra view references it needs.
     */
    @Override protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder<T>(target);
    }

    /**
     * Holds each view that received a click listener in bind, so the listener can be removed even
     * after the activity's fields are nulled.
     */
    protected static class InnerUnbinder<T extends net.calviza.taldevel.gosmart.ui.activity.GoSmartMainActivity> extends BaseActivity$$ViewBinder.InnerUnbinder<T> {
        View netManageView;
        View amusementView;
        View speechView;
        View deviceBgView;
        View firstView1;
        View firstView2;
        View firstView3;
        View firstView4;
        View firstView5;
        View guideView;

        protected InnerUnbinder(T target) {
            super(target);
        }

        /**
         * Must run only after bind has returned, because these view fields are assigned only
         * there.
         */
        @Override protected void unbind(T target) {
            // Runs the base cleanup first, then removes this screen's listeners and clears its
            // fields.
            super.unbind(target);
            netManageView.setOnClickListener(null);
            target.netManage = null;

            amusementView.setOnClickListener(null);
            target.amusement = null;

            speechView.setOnClickListener(null);
            target.speech = null;

            // The toolbar got no listener in bind, so clearing its field is all that is needed.
            target.mToolbar = null;

            deviceBgView.setOnClickListener(null);
            target.mDeviceBg = null;

            firstView1.setOnClickListener(null);
            target.mFirst1 = null;

            firstView2.setOnClickListener(null);
            target.mFirst2 = null;

            firstView3.setOnClickListener(null);
            target.mFirst3 = null;

            firstView4.setOnClickListener(null);
            target.mFirst4 = null;

            firstView5.setOnClickListener(null);
            target.mFirst5 = null;

            // The guide image has no activity field, so removing its listener is the only step.
            guideView.setOnClickListener(null);
        }
    }
}
