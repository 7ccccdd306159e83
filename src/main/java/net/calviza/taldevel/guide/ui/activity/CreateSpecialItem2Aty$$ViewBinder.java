/*
 * Binds CreateSpecialItem2Aty's price field and list into the activity's fields and routes the
 * save and back buttons through debounced listeners to the activity's onClick. The two buttons are
 * held on InnerUnbinder so unbind can null the fields and remove both listeners, which capture the
 * activity.
 */
package net.calviza.taldevel.guide.ui.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import net.calviza.taldevel.R;
import net.calviza.taldevel.cbase.BaseActivity$$ViewBinder;

public class CreateSpecialItem2Aty$$ViewBinder<T extends CreateSpecialItem2Aty> extends BaseActivity$$ViewBinder<T> {
    @Override
    public Unbinder bind(final Finder finder, final T target, Object source) {
        // Relies on super.bind returning the object made by the createUnbinder override below, or
        // this cast fails.
        InnerUnbinder unbinder = (InnerUnbinder) super.bind(finder, target, source);

        View view;
        view = finder.findRequiredView(source, R.id.mPrice, "field 'mPrice'");
        target.mPrice = finder.castView(view, R.id.mPrice, "field 'mPrice'");
        // Each field lookup throws with the quoted description if the layout lacks the id.
        view = finder.findRequiredView(source, R.id.rv, "field 'rv'");
        target.rv = finder.castView(view, R.id.rv, "field 'rv'");
        view = finder.findRequiredView(source, R.id.mSave, "method 'onClick'");
        unbinder.saveButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.mBack1, "method 'onClick'");
        unbinder.backButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        return unbinder;
    }

    @Override
    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder<T>(target);
    }

    protected static class InnerUnbinder<T extends CreateSpecialItem2Aty> extends BaseActivity$$ViewBinder.InnerUnbinder<T> {

        View saveButton;
        View backButton;
        protected InnerUnbinder(T target) {
            super(target);
        }

        @Override
        protected void unbind(T target) {
            // The superclass unbind runs first, then this class clears only what it bound itself.
            super.unbind(target);
            target.mPrice = null;
            target.rv = null;

            saveButton.setOnClickListener(null);
            backButton.setOnClickListener(null);
        }
    }
}
