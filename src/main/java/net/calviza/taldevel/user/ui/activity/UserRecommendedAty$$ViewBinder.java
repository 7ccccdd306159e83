/*
 * Binds the share-coupon screen's views once the base binder has run. It assigns the coupon-code
 * text view to the target and sends clicks on the back, share and rule views to the activity's
 * single onClick through debouncing listeners. The returned unbinder keeps those three views so
 * that unbind can clear the field and detach each listener.
 */
package net.calviza.taldevel.user.ui.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import net.calviza.taldevel.R;
import net.calviza.taldevel.cbase.BaseActivity$$ViewBinder;

public class UserRecommendedAty$$ViewBinder<T extends UserRecommendedAty> extends BaseActivity$$ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, final T target, Object source) {
        // The base binder creates the unbinder through createUnbinder, so this cast only holds
        // because the override below returns this subclass.
        InnerUnbinder unbinder = (InnerUnbinder) super.bind(finder, target, source);

        // findRequiredView throws if the layout lacks this id, and the quoted description names
        // the field in that error.
        target.mCode = finder.castView((View) finder.findRequiredView(source, R.id.mCode, "field 'mCode'"), R.id.mCode, "field 'mCode'");
        unbinder.backView = (View) finder.findRequiredView(source, R.id.mBack, "method 'onClick'");
        // DebouncingOnClickListener filters rapid repeat taps, so a double tap on back or share
        // reaches onClick only once.
        unbinder.backView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        unbinder.buttonView = (View) finder.findRequiredView(source, R.id.mBtn, "method 'onClick'");
        unbinder.buttonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        unbinder.ruleView = (View) finder.findRequiredView(source, R.id.mRule, "method 'onClick'");
        unbinder.ruleView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });

        return unbinder;
    }

    @Override
    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder<>(target);
    }

    /**
     * Holds the three clickable views so that unbind can reach them again. They are assigned only
     * in bind.
     */
    protected static class InnerUnbinder<T extends UserRecommendedAty> extends BaseActivity$$ViewBinder.InnerUnbinder<T> {
        View backView, buttonView, ruleView;

        protected InnerUnbinder(T target) {
            super(target);
        }

        @Override
        protected void unbind(T target) {
            super.unbind(target);

            target.mCode = null;

            // Clearing the listeners drops the anonymous classes' references to the target, so the
            // views no longer keep the activity reachable.
            backView.setOnClickListener(null);
            buttonView.setOnClickListener(null);
            ruleView.setOnClickListener(null);
        }
    }
}
