/*
 * Connects the first-step screen's layout to its activity. bind looks up seven input and counter
 * views by id and stores them in the activity's fields. It then gives each of eight buttons a
 * debouncing click listener, and every listener forwards to the activity's single onClick. The
 * button views are kept in the returned unbinder rather than on the activity, so unbind can later
 * clear the activity's fields and detach each listener. The superclass binder runs first in both
 * directions, so the base class's own binding is in place before this class's.
 */
package net.calviza.taldevel.guide.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import net.calviza.taldevel.R;
import net.calviza.taldevel.cbase.BaseActivity$$ViewBinder;

public class CreateCharteredItem1Aty$$ViewBinder<T extends CreateCharteredItem1Aty> extends BaseActivity$$ViewBinder<T> {
    /**
     * Every listed id is required. findRequiredView fails with the quoted field or method name
     * when a view is missing from source, and castView fails when a view's class does not match
     * the field type. The cast to InnerUnbinder relies on super.bind returning the object built by
     * createUnbinder below.
     */
    public Unbinder bind(Finder finder, final T target, Object source) {
        InnerUnbinder unbinder = (InnerUnbinder) super.bind(finder, target, source);
        target.mCarBrandEdit = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.mCarBrandEdit, "field 'mCarBrandEdit'"), R.id.mCarBrandEdit, "field 'mCarBrandEdit'");
        target.mCarBrandEdit2 = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.mCarBrandEdit2, "field 'mCarBrandEdit2'"), R.id.mCarBrandEdit2, "field 'mCarBrandEdit2'");
        target.mCarNumberEdit = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.mCarNumberEdit, "field 'mCarNumberEdit'"), R.id.mCarNumberEdit, "field 'mCarNumberEdit'");
        target.mServiceTimeEdit = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.mServiceTimeEdit, "field 'mServiceTimeEdit'"), R.id.mServiceTimeEdit, "field 'mServiceTimeEdit'");
        // The three counters are TextViews, not EditTexts. Their text changes only through the add
        // and delete buttons bound further down, which pass these views to the view model.
        target.mSeatNumber = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.mSeatNumber, "field 'mSeatNumber'"), R.id.mSeatNumber, "field 'mSeatNumber'");
        target.mDriverAgeNumber = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.mDriverAgeNumber, "field 'mDriverAgeNumber'"), R.id.mDriverAgeNumber, "field 'mDriverAgeNumber'");
        target.mLuggageNumber = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.mLuggageNumber, "field 'mLuggageNumber'"), R.id.mLuggageNumber, "field 'mLuggageNumber'");
        // One local variable is reused for all eight buttons. Each reference must be stored in the
        // unbinder before the variable is reassigned, or unbind could not reach that button.
        View view = (View) finder.findRequiredView(source, R.id.mAddSeat, "method 'onClick'");
        unbinder.addSeatButton = view;
        // The debouncing listener ignores clicks that arrive before it re-enables itself on a
        // later pass of the main thread. A fast double tap on save or on a counter button
        // therefore reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                // All eight listeners call the same method, and the activity tells the buttons
                // apart by view id.
                target.onClick(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.mDeleteSeat, "method 'onClick'");
        unbinder.deleteSeatButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.mAddDriverAge, "method 'onClick'");
        unbinder.addDriverAgeButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.mDeleteDriverAge, "method 'onClick'");
        unbinder.deleteDriverAgeButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.mBack1, "method 'onClick'");
        unbinder.backButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.mDeleteLuggage, "method 'onClick'");
        unbinder.deleteLuggageButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.mAddLuggage, "method 'onClick'");
        unbinder.addLuggageButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.mSave, "method 'onClick'");
        unbinder.saveButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        return unbinder;
    }

    /**
     * bind casts super.bind's result to InnerUnbinder, so this override must keep returning that
     * subclass.
     */
    protected CreateCharteredItem1Aty$$ViewBinder.InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder(target);
    }

    /**
     * Holds the button views, which the activity has no fields for, so that their listeners can be
     * removed when the screen is unbound.
     */
    protected static class InnerUnbinder<T extends CreateCharteredItem1Aty> extends BaseActivity$$ViewBinder.InnerUnbinder<T> {

        View addDriverAgeButton;

        View addLuggageButton;

        View addSeatButton;

        View backButton;

        View deleteDriverAgeButton;

        View deleteLuggageButton;

        View deleteSeatButton;

        View saveButton;

        protected InnerUnbinder(T target) {
            super(target);
        }

        /**
         * Runs the superclass's unbinding first, then nulls the seven activity fields set in bind
         * and removes all eight click listeners. Afterwards the buttons no longer hold listeners
         * that refer to the activity.
         */
        protected void unbind(T target) {
            super.unbind(target);
            target.mCarBrandEdit = null;
            target.mCarBrandEdit2 = null;
            target.mCarNumberEdit = null;
            target.mServiceTimeEdit = null;
            target.mSeatNumber = null;
            target.mDriverAgeNumber = null;
            target.mLuggageNumber = null;
            this.addSeatButton.setOnClickListener(null);
            this.deleteSeatButton.setOnClickListener(null);
            this.addDriverAgeButton.setOnClickListener(null);
            this.deleteDriverAgeButton.setOnClickListener(null);
            this.backButton.setOnClickListener(null);
            this.deleteLuggageButton.setOnClickListener(null);
            this.addLuggageButton.setOnClickListener(null);
            this.saveButton.setOnClickListener(null);
        }
    }
}
