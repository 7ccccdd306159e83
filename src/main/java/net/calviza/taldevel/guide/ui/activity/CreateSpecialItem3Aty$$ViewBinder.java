/*
 * Binds CreateSpecialItem3Aty's text field into the activity and routes the back and save buttons
 * through debounced click listeners to the activity's onClick, which dispatches by view id.
 * InnerUnbinder holds both buttons so unbind can null the field and remove the listeners, since
 * each listener keeps a reference to the activity.
 */
package net.calviza.taldevel.guide.ui.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import net.calviza.taldevel.R;
import net.calviza.taldevel.cbase.BaseActivity$$ViewBinder;

public class CreateSpecialItem3Aty$$ViewBinder<T extends CreateSpecialItem3Aty> extends BaseActivity$$ViewBinder<T> {
    @Override
    public Unbinder bind(final Finder finder, final T target, Object source) {
        // Relies on super.bind returning the object made by the createUnbinder override below, or
        // this cast fails.
        InnerUnbinder unbinder = (InnerUnbinder) super.bind(finder, target, source);

        View view;
        // Throws with the quoted description if the layout lacks this id.
        view = finder.findRequiredView(source, R.id.mCcontent, "field 'mCcontent'");
        target.mCcontent = finder.castView(view, R.id.mCcontent, "field 'mCcontent'");
        view = finder.findRequiredView(source, R.id.mBack1, "method 'onClick'");
        unbinder.backButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.mSave, "method 'onClick'");
        unbinder.saveButton = view;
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

    protected static class InnerUnbinder<T extends CreateSpecialItem3Aty> extends BaseActivity$$ViewBinder.InnerUnbinder<T> {

        View backButton;
        View saveButton;
        protected InnerUnbinder(T target) {
            super(target);
        }

        @Override
        protected void unbind(T target) {
            // The superclass unbind runs first, then this class clears only what it bound itself.
            super.unbind(target);
            target.mCcontent = null;

            backButton.setOnClickListener(null);
            saveButton.setOnClickListener(null);
        }
    }
}
