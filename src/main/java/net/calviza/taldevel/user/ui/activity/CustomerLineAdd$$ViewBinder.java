/*
 * Wires the activity's layout to its fields and click handling, after the base binder has done its
 * own part. bind looks up each required view by id, casts it to the field's type and stores it on
 * the activity. Fifteen views also get a debounced click listener, and every one of them forwards
 * to onViewClicked. Each view that gets a listener is also kept in the InnerUnbinder, so unbind
 * can later clear those listeners as well as null the activity's fields. bind must therefore run
 * before unbind, and both call up to the base class first.
 */
package net.calviza.taldevel.user.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import net.calviza.taldevel.R;
import net.calviza.taldevel.cbase.BaseActivity$$ViewBinder;

/**
 * The bound T is CustomerLineAdd or a subclass, so the fields and onViewClicked used below are
 * reachable on the target.
 */
public class CustomerLineAdd$$ViewBinder<T extends CustomerLineAdd> extends BaseActivity$$ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, final T target, Object source) {
        View view;
        // The cast succeeds only when the base bind returned the object made by createUnbinder
        // below; otherwise it throws ClassCastException. The unbinder is filled in as views are
        // found, so unbind can reach them later.
        InnerUnbinder<T> unbinder = (InnerUnbinder<T>) super.bind(finder, target, source);

        // findRequiredView throws when the id is absent from the source, and the quoted text names
        // the missing field in that error. castView likewise fails if the view is not of the
        // field's type, here a ScrollView.
        view = finder.findRequiredView(source, R.id.sc, "field 'sc'");
        target.sc = finder.castView(view, R.id.sc, "field 'sc'");
        view = finder.findRequiredView(source, R.id.et_more, "field 'et_more'");
        target.et_more = finder.castView(view, R.id.et_more, "field 'et_more'");
        view = finder.findRequiredView(source, R.id.target_place, "field 'target_place'");
        target.target_place = finder.castView(view, R.id.target_place, "field 'target_place'");
        // The date parts are both fields and click targets: the same view is stored on the
        // activity, kept as dayView in the unbinder, and given a listener. Month and year below
        // follow the same three steps.
        view = finder.findRequiredView(source, R.id.mDay, "field 'mDay' and method 'c'");
        target.mDay = finder.castView(view, R.id.mDay, "field 'mDay'");
        unbinder.dayView = view;
        // ButterKnife's debouncing listener filters rapid repeated clicks, so a quick double tap
        // reaches onViewClicked once. The handler receives the clicked view and switches on its
        // id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.mMonth, "field 'mMonth' and method 'c'");
        target.mMonth = finder.castView(view, R.id.mMonth, "field 'mMonth'");
        unbinder.monthView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.mYear, "field 'mYear' and method 'c'");
        target.mYear = finder.castView(view, R.id.mYear, "field 'mYear'");
        unbinder.yearView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The three counters are bound as text only; their plus and minus buttons get listeners
        // further down.
        view = finder.findRequiredView(source, R.id.mPersonNumber, "field 'mPersonNumber'");
        target.mPersonNumber = finder.castView(view, R.id.mPersonNumber, "field 'mPersonNumber'");
        view = finder.findRequiredView(source, R.id.mPersonNumber1, "field 'mPersonNumber1'");
        target.mPersonNumber1 = finder.castView(view, R.id.mPersonNumber1, "field 'mPersonNumber1'");
        view = finder.findRequiredView(source, R.id.mPersonNumber2, "field 'mPersonNumber2'");
        target.mPersonNumber2 = finder.castView(view, R.id.mPersonNumber2, "field 'mPersonNumber2'");
        view = finder.findRequiredView(source, R.id.tv_with, "field 'tv_with'");
        target.tv_with = finder.castView(view, R.id.tv_with, "field 'tv_with'");
        view = finder.findRequiredView(source, R.id.tv_stress, "field 'tv_stress'");
        target.tv_stress = finder.castView(view, R.id.tv_stress, "field 'tv_stress'");
        view = finder.findRequiredView(source, R.id.tv_eat, "field 'tv_eat'");
        target.tv_eat = finder.castView(view, R.id.tv_eat, "field 'tv_eat'");
        view = finder.findRequiredView(source, R.id.tv_place, "field 'tv_place'");
        target.tv_place = finder.castView(view, R.id.tv_place, "field 'tv_place'");
        // The commit button follows the same field-plus-listener pattern as the date parts.
        view = finder.findRequiredView(source, R.id.commitBn, "field 'commitBn' and method 'c'");
        target.commitBn = finder.castView(view, R.id.commitBn, "field 'commitBn'");
        unbinder.commitView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // holder is declared as a plain View, so no cast is needed.
        view = finder.findRequiredView(source, R.id.holder, "field 'holder'");
        target.holder = view;
        view = finder.findRequiredView(source, R.id.childrenLL, "field 'childrenLL'");
        target.childrenLL = finder.castView(view, R.id.childrenLL, "field 'childrenLL'");
        // From here on the views have no field on the activity. They are looked up only to attach
        // listeners, and the unbinder is the only place that keeps them.
        view = finder.findRequiredView(source, R.id.mDeleteImage, "method 'c'");
        unbinder.deleteDaysView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.mAddImage, "method 'c'");
        unbinder.addDaysView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.mDeleteImage1, "method 'c'");
        unbinder.deleteAdultsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.mAddImage1, "method 'c'");
        unbinder.addAdultsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.mDeleteImage2, "method 'c'");
        unbinder.deleteChildrenView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.mAddImage2, "method 'c'");
        unbinder.addChildrenView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The four option rows and the destination row are handled the same way; onViewClicked
        // decides by id which picker or screen opens.
        view = finder.findRequiredView(source, R.id.fl_with, "method 'c'");
        unbinder.withView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.fl_stress, "method 'c'");
        unbinder.stressView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.fl_eat, "method 'c'");
        unbinder.eatView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.fl_place, "method 'c'");
        unbinder.placeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.fl_target, "method 'c'");
        unbinder.targetView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // Returned so the caller can later unbind everything set up here.
        return unbinder;
    }

    /**
     * Supplies this screen's unbinder type in place of the base one, which is what makes the cast
     * in bind valid.
     */
    @Override
    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder<>(target);
    }

    /**
     * Holds one reference per view that got a click listener. The fields are package-visible
     * because bind assigns them directly.
     */
    protected static class InnerUnbinder<T extends CustomerLineAdd> extends BaseActivity$$ViewBinder.InnerUnbinder<T> {
        View dayView;
        View monthView;
        View yearView;
        View commitView;
        View deleteDaysView;
        View addDaysView;
        View deleteAdultsView;
        View addAdultsView;
        View deleteChildrenView;
        View addChildrenView;
        View withView;
        View stressView;
        View eatView;
        View placeView;
        View targetView;

        protected InnerUnbinder(final T target) {
            super(target);
        }

        @Override
        protected void unbind(final T target) {
            // The base class's bindings are cleared first, then this class's.
            super.unbind(target);

            target.sc = null;
            target.et_more = null;
            target.target_place = null;
            // Each listener is an anonymous class holding the target activity, so clearing it
            // drops the view's reference back to the activity. Views without listeners only need
            // their field nulled.
            dayView.setOnClickListener(null);
            target.mDay = null;
            monthView.setOnClickListener(null);
            target.mMonth = null;
            yearView.setOnClickListener(null);
            target.mYear = null;
            target.mPersonNumber = null;
            target.mPersonNumber1 = null;
            target.mPersonNumber2 = null;
            target.tv_with = null;
            target.tv_stress = null;
            target.tv_eat = null;
            target.tv_place = null;
            commitView.setOnClickListener(null);
            target.commitBn = null;
            target.holder = null;
            target.childrenLL = null;
            deleteDaysView.setOnClickListener(null);
            addDaysView.setOnClickListener(null);
            deleteAdultsView.setOnClickListener(null);
            addAdultsView.setOnClickListener(null);
            deleteChildrenView.setOnClickListener(null);
            addChildrenView.setOnClickListener(null);
            withView.setOnClickListener(null);
            stressView.setOnClickListener(null);
            eatView.setOnClickListener(null);
            placeView.setOnClickListener(null);
            targetView.setOnClickListener(null);
        }
    }
}
