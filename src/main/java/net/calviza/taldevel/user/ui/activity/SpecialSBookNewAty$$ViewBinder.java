/*
 * Wires a SpecialSBookNewAty's views and click handlers through ButterKnife's Finder, after the
 * base activity binder has bound its own part. bind looks up twenty-two views into the activity's
 * fields and attaches a debounced listener to six more ids, all of which call the activity's
 * single onClick. The six clickable views are kept only in InnerUnbinder, and unbind uses them to
 * detach the listeners after it clears the fields. bind must run before unbind, because unbind
 * uses the stored views without null checks.
 */
package net.calviza.taldevel.user.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import net.calviza.taldevel.R;
import net.calviza.taldevel.cbase.BaseActivity$$ViewBinder;

/**
 * The type bound lets bind and unbind assign the activity's package-private view fields directly.
 */
public class SpecialSBookNewAty$$ViewBinder<T extends SpecialSBookNewAty> extends BaseActivity$$ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        // super.bind runs first so the base fields are bound. The cast expects the returned object
        // to be the InnerUnbinder produced by createUnbinder below.
        InnerUnbinder<T> unbinder = (InnerUnbinder<T>) super.bind(finder, target, source);
        // Each findRequiredView fails binding when the id is not in the inflated layout, and
        // castView fails when the view found is not of the field's type. The quoted string names
        // the field in that error.
        target.mHeadImage = (ImageView) finder.castView(finder.findRequiredView(source, R.id.mHeadImage, "field 'mHeadImage'"), R.id.mHeadImage, "field 'mHeadImage'");
        target.mTitle = (TextView) finder.castView(finder.findRequiredView(source, R.id.mTitle, "field 'mTitle'"), R.id.mTitle, "field 'mTitle'");
        target.mContent = (TextView) finder.castView(finder.findRequiredView(source, R.id.mContent, "field 'mContent'"), R.id.mContent, "field 'mContent'");
        target.mPersonLayout = (LinearLayout) finder.castView(finder.findRequiredView(source, R.id.mPersonLayout, "field 'mPersonLayout'"), R.id.mPersonLayout, "field 'mPersonLayout'");
        target.mScrollView = (ScrollView) finder.castView(finder.findRequiredView(source, R.id.mScrollView, "field 'mScrollView'"), R.id.mScrollView, "field 'mScrollView'");
        target.mYear = (TextView) finder.castView(finder.findRequiredView(source, R.id.mYear, "field 'mYear'"), R.id.mYear, "field 'mYear'");
        target.mMonth = (TextView) finder.castView(finder.findRequiredView(source, R.id.mMonth, "field 'mMonth'"), R.id.mMonth, "field 'mMonth'");
        target.mDay = (TextView) finder.castView(finder.findRequiredView(source, R.id.mDay, "field 'mDay'"), R.id.mDay, "field 'mDay'");
        target.mAllPricePay = (TextView) finder.castView(finder.findRequiredView(source, R.id.mAllPricePay, "field 'mAllPricePay'"), R.id.mAllPricePay, "field 'mAllPricePay'");
        target.mBookTW = (TextView) finder.castView(finder.findRequiredView(source, R.id.mBookTW, "field 'mBookTW'"), R.id.mBookTW, "field 'mBookTW'");
        target.mBookName = (TextView) finder.castView(finder.findRequiredView(source, R.id.mBookName, "field 'mBookName'"), R.id.mBookName, "field 'mBookName'");
        target.mBookUnitPrice = (TextView) finder.castView(finder.findRequiredView(source, R.id.mBookUnitPrice, "field 'mBookUnitPrice'"), R.id.mBookUnitPrice, "field 'mBookUnitPrice'");
        target.mBookNumber = (TextView) finder.castView(finder.findRequiredView(source, R.id.mBookNumber, "field 'mBookNumber'"), R.id.mBookNumber, "field 'mBookNumber'");
        target.mPersonNumber = (TextView) finder.castView(finder.findRequiredView(source, R.id.mPersonNumber, "field 'mPersonNumber'"), R.id.mPersonNumber, "field 'mPersonNumber'");
        target.mBookDown = (ImageView) finder.castView(finder.findRequiredView(source, R.id.mBookDown, "field 'mBookDown'"), R.id.mBookDown, "field 'mBookDown'");
        target.mBookUp = (ImageView) finder.castView(finder.findRequiredView(source, R.id.mBookUp, "field 'mBookUp'"), R.id.mBookUp, "field 'mBookUp'");
        // mShadow and mPersonPhone are declared as plain View, so they need no cast step.
        target.mShadow = (View) finder.findRequiredView(source, R.id.mShadow, "field 'mShadow'");
        target.mPhone = (EditText) finder.castView(finder.findRequiredView(source, R.id.mPhone, "field 'mPhone'"), R.id.mPhone, "field 'mPhone'");
        target.mUrgentPhone = (EditText) finder.castView(finder.findRequiredView(source, R.id.mUrgentPhone, "field 'mUrgentPhone'"), R.id.mUrgentPhone, "field 'mUrgentPhone'");
        target.mEmail = (EditText) finder.castView(finder.findRequiredView(source, R.id.mEmail, "field 'mEmail'"), R.id.mEmail, "field 'mEmail'");
        target.mPersonPhone = (View) finder.findRequiredView(source, R.id.mPersonPhone, "field 'mPersonPhone'");
        target.mLineLayout = (LinearLayout) finder.castView(finder.findRequiredView(source, R.id.mLineLayout, "field 'mLineLayout'"), R.id.mLineLayout, "field 'mLineLayout'");
        View view;
        // The six click-only ids have no activity field. Each view is stored in the unbinder so
        // its listener can be removed on unbind.
        view = finder.findRequiredView(source, R.id.mTime, "method 'onClick'");
        unbinder.timeView = view;
        // DebouncingOnClickListener ignores taps that follow one another too quickly, so a rapid
        // double tap reaches onClick once. onClick then switches on the view id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.mDeleteImage, "method 'onClick'");
        unbinder.deleteImageView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.mAddImage, "method 'onClick'");
        unbinder.addImageView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Submit goes through the same debounced path, so repeated taps in quick succession start
        // one submit check, not several.
        view = finder.findRequiredView(source, R.id.mSubmitPay, "method 'onClick'");
        unbinder.submitPayView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.mBottomBrn, "method 'onClick'");
        unbinder.bottomBrnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.mBlackBg, "method 'onClick'");
        unbinder.blackBgView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The caller keeps this object so it can later call unbind and release everything set
        // above.
        return unbinder;
    }

    /**
     * Returns this class's InnerUnbinder, which carries the six view slots that bind fills in.
     */
    @Override
    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder<T>(target);
    }

    /**
     * Holds the target plus the views bound only for their listeners. The slots are
     * package-private so bind can assign them directly.
     */
    protected static class InnerUnbinder<T extends SpecialSBookNewAty> extends BaseActivity$$ViewBinder.InnerUnbinder<T> {
        View timeView;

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
            // The base fields are released first. This screen's fields are then nulled so the
            // activity holds no views after unbinding.
            super.unbind(target);
            target.mHeadImage = null;
            target.mTitle = null;
            target.mContent = null;
            target.mPersonLayout = null;
            target.mScrollView = null;
            target.mYear = null;
            target.mMonth = null;
            target.mDay = null;
            target.mAllPricePay = null;
            target.mBookTW = null;
            target.mBookName = null;
            target.mBookUnitPrice = null;
            target.mBookNumber = null;
            target.mPersonNumber = null;
            target.mBookDown = null;
            target.mBookUp = null;
            target.mShadow = null;
            target.mPhone = null;
            target.mUrgentPhone = null;
            target.mEmail = null;
            target.mPersonPhone = null;
            target.mLineLayout = null;

            // Listeners are cleared last. Each anonymous listener captures the target, so leaving
            // it set would keep the activity reachable from the view.
            timeView.setOnClickListener(null);

            deleteImageView.setOnClickListener(null);

            addImageView.setOnClickListener(null);

            submitPayView.setOnClickListener(null);

            bottomBrnView.setOnClickListener(null);

            blackBgView.setOnClickListener(null);
        }
    }
}
