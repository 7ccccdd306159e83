/*
 * Binds the one-day booking screen's views into the fields of an OnedaySBookAty and sends all six
 * clickable views to its single onClick method. bind first runs the base binding. It then looks up
 * each view by id, assigns the fields and attaches listeners. It keeps every view that got a
 * listener in the InnerUnbinder. Unbinding reverses this: it nulls each field and clears each
 * stored listener, so the views and the activity stop referencing each other.
 */
package net.calviza.taldevel.user.ui.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import net.calviza.taldevel.R;
import net.calviza.taldevel.cbase.BaseActivity$$ViewBinder;

public class OnedaySBookAty$$ViewBinder<T extends OnedaySBookAty>
        extends BaseActivity$$ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, final T target, Object source) {
        // The base class binds its own views first. The cast only holds if the base bind returns
        // the object built by createUnbinder, which this class overrides to make its own
        // InnerUnbinder.
        InnerUnbinder unbinder = (InnerUnbinder) super.bind(finder, target, source);
        // findRequiredView fails with the quoted description if the layout lacks this id. castView
        // then converts the view to the field's declared type and fails on a type mismatch.
        target.mHeadImage = finder.castView((View) finder.findRequiredView(
                source, R.id.mHeadImage, "field 'mHeadImage'"), R.id.mHeadImage, "field 'mHeadImage'");
        target.mContent = finder.castView((View) finder.findRequiredView(
                source, R.id.mContent, "field 'mContent'"), R.id.mContent, "field 'mContent'");
        target.mName = finder.castView((View) finder.findRequiredView(
                source, R.id.mName, "field 'mName'"), R.id.mName, "field 'mName'");
        // mTime1 is both a field and a click target, so one lookup serves both. The same view is
        // kept as startTimeView so unbind can detach its listener.
        View view = (View) finder.findRequiredView(
                source, R.id.mTime1, "field 'mTime1' and method 'onClick'");
        target.mTime1 = finder.castView(view, R.id.mTime1, "field 'mTime1'");
        unbinder.startTimeView = view;
        // ButterKnife's debouncing listener ignores a second click that arrives before the first
        // has been dispatched, so a fast double tap calls onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View) finder.findRequiredView(
                source, R.id.mTime22, "field 'mTime22' and method 'onClick'");
        target.mTime22 = finder.castView(view, R.id.mTime22, "field 'mTime22'");
        unbinder.endTimeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mPersonNumber = finder.castView((View) finder.findRequiredView(
                source, R.id.mPersonNumber, "field 'mPersonNumber'"), R.id.mPersonNumber, "field 'mPersonNumber'");
        target.mOrderPrice = finder.castView((View) finder.findRequiredView(
                source, R.id.mOrderPrice, "field 'mOrderPrice'"), R.id.mOrderPrice, "field 'mOrderPrice'");
        target.mOrderAllPrice = finder.castView((View) finder.findRequiredView(
                source, R.id.mOrderAllPrice, "field 'mOrderAllPrice'"), R.id.mOrderAllPrice, "field 'mOrderAllPrice'");
        // mSubmit has no field on the activity, only a click binding. It is looked up just to
        // attach the listener, and it is remembered for unbind.
        view = (View) finder.findRequiredView(
                source, R.id.mSubmit, "method 'onClick'");
        unbinder.submitView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View) finder.findRequiredView(
                source, R.id.mChart, "method 'onClick'");
        unbinder.chartView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View) finder.findRequiredView(
                source, R.id.mAddImage, "method 'onClick'");
        unbinder.addPersonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View) finder.findRequiredView(
                source, R.id.mDeleteImage, "method 'onClick'");
        unbinder.deletePersonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Returning the unbinder lets the caller release every binding made above, plus the base
        // ones, in one call.
        return unbinder;
    }

    @Override
    protected InnerUnbinder<T> createUnbinder(T target) {
        // The base binder uses this instance, so the cast at the top of bind gets this subclass.
        return new InnerUnbinder(target);
    }

    /**
     * Holds the six views that received listeners. They are needed because their fields are either
     * absent or already nulled when the listeners must be cleared.
     */
    protected static class InnerUnbinder<T extends OnedaySBookAty>
            extends BaseActivity$$ViewBinder.InnerUnbinder<T> {
        View startTimeView;
        View endTimeView;
        View submitView;
        View chartView;
        View addPersonView;
        View deletePersonView;

        protected InnerUnbinder(T target) {
            super(target);
        }

        @Override
        protected void unbind(T target) {
            // The base bindings are released first, then this screen's own.
            super.unbind(target);

            target.mHeadImage = null;
            target.mContent = null;
            target.mName = null;
            // The listener captures the target, so clearing it stops the view from keeping the
            // activity reachable.
            startTimeView.setOnClickListener(null);
            target.mTime1 = null;
            endTimeView.setOnClickListener(null);
            target.mTime22 = null;
            target.mPersonNumber = null;
            target.mOrderPrice = null;
            target.mOrderAllPrice = null;
            submitView.setOnClickListener(null);
            chartView.setOnClickListener(null);
            addPersonView.setOnClickListener(null);
            deletePersonView.setOnClickListener(null);
        }
    }
}
