/*
 * Connects the booking screen's layout to a CharteredSBookNewAty. bind looks up each view by id
 * and stores it in the matching field. It routes seven clickable views to the activity's single
 * onClick method. InnerUnbinder keeps those seven clickable views so it can later remove their
 * listeners and null the fields. The base class binder runs first in both directions, so the
 * shared views it handles are bound before, and released before, the ones handled here.
 */
package net.calviza.taldevel.user.ui.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import net.calviza.taldevel.R;
import net.calviza.taldevel.cbase.BaseActivity$$ViewBinder;

public class CharteredSBookNewAty$$ViewBinder<T extends CharteredSBookNewAty> extends BaseActivity$$ViewBinder<T> {

    @Override
    public Unbinder bind(final Finder finder, final T target, Object source) {
        // The cast only works because the base bind returns the object built by createUnbinder
        // below. That object is this class's InnerUnbinder, so the listener views can be recorded
        // on it.
        InnerUnbinder unbinder = (InnerUnbinder) super.bind(finder, target, source);
        View view;
        // findRequiredView fails with an exception if the id is not in the inflated layout.
        // castView then checks the view against the field's declared type, so a layout change that
        // swaps a widget type fails here at bind time rather than later.
        target.mHeadImage = finder.castView(finder.findRequiredView(source, R.id.mHeadImage, "field 'mHeadImage'"), R.id.mHeadImage, "field 'mHeadImage'");
        target.mTitle = finder.castView(finder.findRequiredView(source, R.id.mTitle, "field 'mTitle'"), R.id.mTitle, "field 'mTitle'");
        target.mContent = finder.castView(finder.findRequiredView(source, R.id.mContent, "field 'mContent'"), R.id.mContent, "field 'mContent'");
        target.mAllPricePay = finder.castView(finder.findRequiredView(source, R.id.mAllPricePay, "field 'mAllPricePay'"), R.id.mAllPricePay, "field 'mAllPricePay'");
        target.mBookTW = finder.castView(finder.findRequiredView(source, R.id.mBookTW, "field 'mBookTW'"), R.id.mBookTW, "field 'mBookTW'");
        target.mBookName = finder.castView(finder.findRequiredView(source, R.id.mBookName, "field 'mBookName'"), R.id.mBookName, "field 'mBookName'");
        target.mBookUnitPrice = finder.castView(finder.findRequiredView(source, R.id.mBookUnitPrice, "field 'mBookUnitPrice'"), R.id.mBookUnitPrice, "field 'mBookUnitPrice'");
        target.mBookNumber = finder.castView(finder.findRequiredView(source, R.id.mBookNumber, "field 'mBookNumber'"), R.id.mBookNumber, "field 'mBookNumber'");
        // mTime1 is both a bound field and a click target. The view is therefore stored on the
        // target and also on the unbinder, which can still reach it after the field has been
        // cleared.
        view = finder.findRequiredView(source, R.id.mTime1, "field 'mTime1' and method 'onClick'");
        target.mTime1 = view;
        unbinder.time1View = view;
        // ButterKnife's DebouncingOnClickListener drops further clicks until its re-enable runs on
        // the main thread. As a result, a rapid double tap calls onClick only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.mTime2, "field 'mTime2' and method 'onClick'");
        target.mTime2 = view;
        unbinder.time2View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mPersonNumber = finder.castView(finder.findRequiredView(source, R.id.mPersonNumber, "field 'mPersonNumber'"), R.id.mPersonNumber, "field 'mPersonNumber'");
        target.mBookDown = finder.castView(finder.findRequiredView(source, R.id.mBookDown, "field 'mBookDown'"), R.id.mBookDown, "field 'mBookDown'");
        target.mBookUp = finder.castView(finder.findRequiredView(source, R.id.mBookUp, "field 'mBookUp'"), R.id.mBookUp, "field 'mBookUp'");
        // mShadow is declared as a plain View, so the found view needs no castView step.
        target.mShadow = finder.findRequiredView(source, R.id.mShadow, "field 'mShadow'");
        target.mPersonLayout = finder.castView(finder.findRequiredView(source, R.id.mPersonLayout, "field 'mPersonLayout'"), R.id.mPersonLayout, "field 'mPersonLayout'");
        target.mScrollView = finder.castView(finder.findRequiredView(source, R.id.mScrollView, "field 'mScrollView'"), R.id.mScrollView, "field 'mScrollView'");
        target.mPhone = finder.castView(finder.findRequiredView(source, R.id.mPhone, "field 'mPhone'"), R.id.mPhone, "field 'mPhone'");
        target.mUrgentPhone = finder.castView(finder.findRequiredView(source, R.id.mUrgentPhone, "field 'mUrgentPhone'"), R.id.mUrgentPhone, "field 'mUrgentPhone'");
        target.mEmail = finder.castView(finder.findRequiredView(source, R.id.mEmail, "field 'mEmail'"), R.id.mEmail, "field 'mEmail'");
        target.mPersonPhone = finder.findRequiredView(source, R.id.mPersonPhone, "field 'mPersonPhone'");
        target.mLineLayout = finder.castView(finder.findRequiredView(source, R.id.mLineLayout, "field 'mLineLayout'"), R.id.mLineLayout, "field 'mLineLayout'");
        // The delete, add, submit, bottom-button and background views have no field on the
        // activity. The unbinder reference is the only handle left for removing their listeners.
        view = finder.findRequiredView(source, R.id.mDeleteImage, "method 'onClick'");
        unbinder.deleteImageView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.mAddImage, "method 'onClick'");
        unbinder.addImageView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.mSubmitPay, "method 'onClick'");
        unbinder.submitPayView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.mBottomBrn, "method 'onClick'");
        unbinder.bottomBrnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.mBlackBg, "method 'onClick'");
        unbinder.blackBgView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The same unbinder is returned so the caller can reverse every binding made here.
        return unbinder;
    }

    @Override
    protected InnerUnbinder<T> createUnbinder(T target) {
        // Each bind call gets its own unbinder holding the views it bound.
        return new InnerUnbinder<>(target);
    }

    /**
     * Views are kept here because five of them have no activity field, and the two time views lose
     * their fields during unbind.
     */
    protected static class InnerUnbinder<T extends CharteredSBookNewAty> extends BaseActivity$$ViewBinder.InnerUnbinder<T> {
        View time1View;
        View time2View;
        View deleteImageView;
        View addImageView;
        View submitPayView;
        View bottomBrnView;
        View blackBgView;

        protected InnerUnbinder(T target) {
            super(target);
        }
        @Override
        protected void unbind(T target) {
            // Base-class bindings are released first, then this screen's fields and listeners.
            super.unbind(target);
            View view;
            target.mHeadImage = null;
            target.mTitle = null;
            target.mContent = null;
            target.mAllPricePay = null;
            target.mBookTW = null;
            target.mBookName = null;
            target.mBookUnitPrice = null;
            target.mBookNumber = null;
            view = time1View;
            // Clearing the listener drops the anonymous listener, which holds the activity through
            // target, so the view no longer references the activity.
            view.setOnClickListener(null);
            target.mTime1 = null;
            view = time2View;
            view.setOnClickListener(null);
            target.mTime2 = null;
            target.mPersonNumber = null;
            target.mBookDown = null;
            target.mBookUp = null;
            target.mShadow = null;
            target.mPersonLayout = null;
            target.mScrollView = null;
            target.mPhone = null;
            target.mUrgentPhone = null;
            target.mEmail = null;
            target.mPersonPhone = null;
            target.mLineLayout = null;
            view = deleteImageView;
            view.setOnClickListener(null);
            view = addImageView;
            view.setOnClickListener(null);
            view = submitPayView;
            view.setOnClickListener(null);
            view = bottomBrnView;
            view.setOnClickListener(null);
            view = blackBgView;
            view.setOnClickListener(null);
        }
    }
}
