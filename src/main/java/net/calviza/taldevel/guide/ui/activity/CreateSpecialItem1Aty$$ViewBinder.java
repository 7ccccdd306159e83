/*
 * Wires the views of CreateSpecialItem1Aty's layout into the activity. bind looks up each required
 * view by id and stores the two input widgets in the activity's fields. It then attaches click
 * listeners that send the add, remove, back and save buttons to the one onClick method. The
 * clickable views are kept on InnerUnbinder, so unbind can later null the fields and detach every
 * listener, ending the link from those views back to the activity.
 */
package net.calviza.taldevel.guide.ui.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import net.calviza.taldevel.R;
import net.calviza.taldevel.cbase.BaseActivity$$ViewBinder;

public class CreateSpecialItem1Aty$$ViewBinder<T extends CreateSpecialItem1Aty> extends BaseActivity$$ViewBinder<T> {
    @Override
    public Unbinder bind(final Finder finder, final T target, Object source) {
        // The cast relies on super.bind returning the object built by the createUnbinder override
        // below; any other Unbinder type would fail here.
        InnerUnbinder unbinder = (InnerUnbinder) super.bind(finder, target, source);

        View view;
        // findRequiredView fails with the quoted description if the id is absent from the layout,
        // so the layout must hold every id used in this method.
        view = finder.findRequiredView(source, R.id.mServiceTimeEdit, "field 'mServiceTimeEdit'");
        target.mServiceTimeEdit = finder.castView(view, R.id.mServiceTimeEdit, "field 'mServiceTimeEdit'");
        view = finder.findRequiredView(source, R.id.mPersonNumber, "field 'mPersonNumber'");
        target.mPersonNumber = finder.castView(view, R.id.mPersonNumber, "field 'mPersonNumber'");
        view = finder.findRequiredView(source, R.id.mAddmPersonNumber, "method 'onClick'");
        // Each clickable view is stored on the unbinder only so unbind can clear its listener; all
        // four debounced listeners call the same target.onClick, which tells the buttons apart by
        // view id.
        unbinder.addPersonButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.mDeletemPersonNumber, "method 'onClick'");
        unbinder.deletePersonButton = view;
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

    protected static class InnerUnbinder<T extends CreateSpecialItem1Aty> extends BaseActivity$$ViewBinder.InnerUnbinder<T> {

        View addPersonButton;
        View deletePersonButton;
        View backButton;
        View saveButton;
        protected InnerUnbinder(T target) {
            super(target);
        }

        @Override
        protected void unbind(T target) {
            super.unbind(target);
            target.mServiceTimeEdit = null;
            target.mPersonNumber = null;

            // Listeners are removed because each anonymous listener captures target; leaving them
            // in place would keep the activity reachable from its views after unbinding.
            addPersonButton.setOnClickListener(null);
            deletePersonButton.setOnClickListener(null);
            backButton.setOnClickListener(null);
            saveButton.setOnClickListener(null);
        }
    }
}
