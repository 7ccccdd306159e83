/*
 * Wires WXPayEntryActivity's layout views into its fields and routes taps on the pay and close
 * buttons to its onClick. unbind later undoes that wiring. bind runs the base binding first, fills
 * three fields and attaches two click listeners. It keeps the two button views in the unbinder so
 * unbind can detach them later.
 */
package net.calviza.taldevel.wxapi;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import net.calviza.taldevel.R;
import net.calviza.taldevel.cbase.BaseActivity$$ViewBinder;

public class WXPayEntryActivity$$ViewBinder<T extends WXPayEntryActivity> extends BaseActivity$$ViewBinder<T> {

    @Override
    public Unbinder bind(final Finder finder, final T target, Object source) {
        // The cast relies on super.bind returning the object made by the createUnbinder override
        // below.
        InnerUnbinder unbinder = (InnerUnbinder) super.bind(finder, target, source);
        // findRequiredView fails with the quoted description if the layout lacks the id, so the
        // layout must contain all five ids used here.
        target.mNotes = (LinearLayout) finder.castView(finder.findRequiredView(source, R.id.mNotes, "field 'mNotes'"), R.id.mNotes, "field 'mNotes'");
        target.mTitle = (TextView) finder.castView(finder.findRequiredView(source, R.id.mTitle, "field 'mTitle'"), R.id.mTitle, "field 'mTitle'");
        target.title2 = (TextView) finder.castView(finder.findRequiredView(source, R.id.title2, "field 'title2'"), R.id.title2, "field 'title2'");
        unbinder.payButton = finder.findRequiredView(source, R.id.mPay, "method 'onClick'");
        // Both listeners forward to the same target.onClick, which tells the buttons apart by view
        // id. The debouncing listener drops repeat taps that come in quick succession.
        unbinder.payButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        unbinder.closeButton = finder.findRequiredView(source, R.id.mClose, "method 'onClick'");
        unbinder.closeButton.setOnClickListener(new DebouncingOnClickListener() {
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

    protected static class InnerUnbinder<T extends WXPayEntryActivity> extends BaseActivity$$ViewBinder.InnerUnbinder<T> {
        View payButton;
        View closeButton;

        protected InnerUnbinder(T target) {
            super(target);
        }

        @Override
        protected void unbind(T target) {
            super.unbind(target);
            target.mNotes = null;
            target.mTitle = null;
            target.title2 = null;
            // Each listener captures target, so clearing them stops a late tap from calling
            // onClick on an unbound activity.
            payButton.setOnClickListener(null);
            closeButton.setOnClickListener(null);
        }
    }
}
