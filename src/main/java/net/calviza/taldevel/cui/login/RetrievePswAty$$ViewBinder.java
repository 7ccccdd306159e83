/*
 * Binds the views of RetrievePswAty. Each required view is looked up by ID and cast into the
 * matching field on the target. Clicks on the submit and resend views go through a debouncing
 * listener to target.onClick. The unbinder keeps both clickable views, so unbinding can detach
 * their listeners and then null every field the bind step set.
 */
package net.calviza.taldevel.cui.login;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import net.calviza.taldevel.R;
import net.calviza.taldevel.cbase.BaseActivity$$ViewBinder;

/**
 * T is bounded by RetrievePswAty, so this binder can write that class's package-private view
 * fields directly.
 */
public class RetrievePswAty$$ViewBinder<T extends RetrievePswAty> extends BaseActivity$$ViewBinder<T> {

    @Override
    public Unbinder bind(Finder finder, final T target, Object source) {
        // The cast needs super.bind to hand back this class's InnerUnbinder, which the
        // createUnbinder override below supplies. The base class binds its own views before the
        // fields below are set.
        InnerUnbinder unbinder = (InnerUnbinder) super.bind(finder, target, source);
        target.mRetrievePswPhone = finder.castView((android.widget.EditText) finder.findRequiredView(source, R.id.mRetrievePswPhone, "field 'mRetrievePswPhone'"), R.id.mRetrievePswPhone, "field 'mRetrievePswPhone'");
        target.mRetrievePswCode = finder.castView((android.widget.EditText) finder.findRequiredView(source, R.id.mRetrievePswCode, "field 'mRetrievePswCode'"), R.id.mRetrievePswCode, "field 'mRetrievePswCode'");
        target.mRetrievePswPsw = finder.castView((android.widget.EditText) finder.findRequiredView(source, R.id.mRetrievePswPsw, "field 'mRetrievePswPsw'"), R.id.mRetrievePswPsw, "field 'mRetrievePswPsw'");
        View view;
        // The clickable view is held as a plain View so the same reference can be cast into the
        // field, stored on the unbinder and given a listener.
        view = (View) finder.findRequiredView(source, R.id.mRetrievePswBtn, "field 'mRetrievePswBtn' and method 'onClick'");
        target.mRetrievePswBtn = finder.castView(view, R.id.mRetrievePswBtn, "field 'mRetrievePswBtn'");
        // Keeping this reference lets unbind remove the listener without going through the
        // target's field.
        unbinder.retrievePswBtnView = view;
        // DebouncingOnClickListener drops rapid repeat clicks before doClick runs. Both clickable
        // views share target.onClick, which tells them apart by view ID.
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });

        // Every lookup here is required, so a layout without any of these IDs makes the bind fail
        // rather than leave a field null.
        target.mCvCountdownView = finder.castView((cn.iwgang.countdownview.CountdownView) finder.findRequiredView(source, R.id.cv_countdownViewTest1, "field 'mCvCountdownView'"), R.id.cv_countdownViewTest1, "field 'mCvCountdownView'");
        view = (View) finder.findRequiredView(source, R.id.mRetrievePswReSet, "field 'mRetrievePswReSet' and method 'onClick'");
        target.mRetrievePswReSet = finder.castView(view, R.id.mRetrievePswReSet, "field 'mRetrievePswReSet'");
        unbinder.retrievePswResetView = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });

        return unbinder;
    }

    @Override
    protected InnerUnbinder<T> createUnbinder(T target) {
        // Returning the subtype is what makes the cast in bind valid and gives room for the two
        // stored views.
        return new InnerUnbinder<T>(target);
    }

    protected static class InnerUnbinder<T extends RetrievePswAty> extends BaseActivity$$ViewBinder.InnerUnbinder<T> {
        /**
         * Set only in bind. Unbind dereferences them, so bind must have run before unbind.
         */
        View retrievePswBtnView;
        View retrievePswResetView;

        protected InnerUnbinder(T target) {
            super(target);
        }

        @Override
        protected void unbind(final T target) {
            // The base class releases its views first. Each listener is then removed and each
            // field nulled, so the activity no longer holds these views.
            super.unbind(target);

            target.mRetrievePswPhone = null;

            target.mRetrievePswCode = null;

            target.mRetrievePswPsw = null;

            retrievePswBtnView.setOnClickListener(null);

            target.mRetrievePswBtn = null;

            target.mCvCountdownView = null;

            retrievePswResetView.setOnClickListener(null);

            target.mRetrievePswReSet = null;

        }
    }
}
