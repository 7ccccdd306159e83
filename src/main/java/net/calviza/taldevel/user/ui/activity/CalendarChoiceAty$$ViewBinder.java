/*
 * Wires the stay-date screen's picker, range bar, confirm view, prompt and time label to the
 * matching fields on its activity. It first runs the base activity binder. The confirm view gets a
 * debouncing click listener that calls the activity's onClick. The unbinder, typed as this class's
 * InnerUnbinder because createUnbinder builds one, holds that view so its listener can be removed
 * on unbind. It also nulls each field bound here.
 */
package net.calviza.taldevel.user.ui.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.common.widget.calendar.DayPickerView;

import net.calviza.taldevel.R;
import net.calviza.taldevel.cbase.BaseActivity$$ViewBinder;

public class CalendarChoiceAty$$ViewBinder<T extends CalendarChoiceAty> extends BaseActivity$$ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        InnerUnbinder<T> unbinder = (InnerUnbinder<T>) super.bind(finder, target, source);

        // If any required id is absent, Butter Knife fails with the given field description rather
        // than leaving the field null.
        target.dayPickerView = finder.castView(finder.findRequiredView(source,
                R.id.pickerView, "field 'dayPickerView'"), R.id.pickerView,
                "field 'dayPickerView'");

        target.mSelector=finder.castView(finder.findRequiredView(source,R.id.mSelector,"field 'mSelector'"), R.id.mSelector,
                "field 'mSelector'");

        View view = finder.findRequiredView(source, R.id.mCheck, "field 'mCheck' and method 'onClick'");
        target.mCheck = finder.castView(view, R.id.mCheck,
                "field 'mCheck'");
        // The view is stored on the unbinder because target.mCheck is cleared during unbind before
        // the listener could otherwise be reached.
        unbinder.checkView = view;

        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                // Each click, once past the debounce, is handed to the activity's id switch.
                target.onClick(clicked);
            }
        });

        target.mNoCheck = finder.castView(finder.findRequiredView(source,R.id.mNoCheck,"field 'mNoCheck'"),R.id.mNoCheck,"field 'mNoCheck'");
        target.mTime = finder.castView(finder.findRequiredView(source,R.id.mTime,"field 'mTime'"),R.id.mTime,"field 'mTime'");


        return unbinder;
    }

    @Override
    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder<>(target);
    }

    /**
     * Adds the confirm view to the state kept by the base activity's unbinder.
     */
    protected static class InnerUnbinder<T extends CalendarChoiceAty> extends BaseActivity$$ViewBinder.InnerUnbinder<T> {

        View checkView;

        protected InnerUnbinder(T target) {
            super(target);
        }

        @Override
        protected void unbind(T target) {
            super.unbind(target);
            target.dayPickerView = null;
            target.mSelector=null;
            // Clearing the listener releases its hold on the activity.
            checkView.setOnClickListener(null);
            target.mCheck=null;
            target.mNoCheck=null;
            target.mTime=null;
        }
    }
}
