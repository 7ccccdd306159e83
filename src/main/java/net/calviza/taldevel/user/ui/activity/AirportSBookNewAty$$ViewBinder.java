/*
 * Binds the booking screen's views and click handlers to an AirportSBookNewAty instance with
 * ButterKnife, and later releases them. bind first lets the BaseActivity binder handle the base
 * fields. It then looks up each view by id, casts it to the field's type and stores it on the
 * target. Clickable views get a debouncing listener that forwards to the target's single
 * onClick(View), and each of those views is kept in InnerUnbinder. InnerUnbinder.unbind clears
 * those listeners and nulls the target's fields, so it is only valid after bind has run.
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

public class AirportSBookNewAty$$ViewBinder<T extends net.calviza.taldevel.user.ui.activity.AirportSBookNewAty> extends BaseActivity$$ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // The cast only holds if super.bind returns the object built by createUnbinder below; the base
    // binder's fields are bound before any of this screen's.
    net.calviza.taldevel.user.ui.activity.AirportSBookNewAty$$ViewBinder.InnerUnbinder unbinder = (net.calviza.taldevel.user.ui.activity.AirportSBookNewAty$$ViewBinder.InnerUnbinder) super.bind(finder, target, source);
    View view;
    // findRequiredView fails with the quoted description when the layout has no view with this id,
    // and castView fails when the view is not the field's declared type, so a layout change shows
    // up at bind time.
    view = finder.findRequiredView(source, R.id.mHeadImage, "field 'mHeadImage'");
    target.mHeadImage = finder.castView(view, R.id.mHeadImage, "field 'mHeadImage'");
    view = finder.findRequiredView(source, R.id.mTitle, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.mTitle, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.mContent, "field 'mContent'");
    target.mContent = finder.castView(view, R.id.mContent, "field 'mContent'");
    // The description names both the field and the click method because this one view serves as a
    // field and as a click source.
    view = finder.findRequiredView(source, R.id.mPickPort, "field 'mPickPort' and method 'onClick'");
    target.mPickPort = finder.castView(view, R.id.mPickPort, "field 'mPickPort'");
    // The view is stored on the unbinder so unbind can detach its listener later, even after
    // target.mPickPort has been nulled.
    unbinder.viewPickPort = view;
    // Every listener in this method calls the same target.onClick, which tells the sources apart
    // by v.getId(); DebouncingOnClickListener drops repeat clicks that arrive in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.mSendPort, "field 'mSendPort' and method 'onClick'");
    target.mSendPort = finder.castView(view, R.id.mSendPort, "field 'mSendPort'");
    unbinder.viewSendPort = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.mYear, "field 'mYear'");
    target.mYear = finder.castView(view, R.id.mYear, "field 'mYear'");
    view = finder.findRequiredView(source, R.id.mMonth, "field 'mMonth'");
    target.mMonth = finder.castView(view, R.id.mMonth, "field 'mMonth'");
    view = finder.findRequiredView(source, R.id.mDay, "field 'mDay'");
    target.mDay = finder.castView(view, R.id.mDay, "field 'mDay'");
    view = finder.findRequiredView(source, R.id.mPersonNumber, "field 'mPersonNumber'");
    target.mPersonNumber = finder.castView(view, R.id.mPersonNumber, "field 'mPersonNumber'");
    view = finder.findRequiredView(source, R.id.mPersonLayout, "field 'mPersonLayout'");
    target.mPersonLayout = finder.castView(view, R.id.mPersonLayout, "field 'mPersonLayout'");
    view = finder.findRequiredView(source, R.id.mScrollView, "field 'mScrollView'");
    target.mScrollView = finder.castView(view, R.id.mScrollView, "field 'mScrollView'");
    view = finder.findRequiredView(source, R.id.mPhone, "field 'mPhone'");
    target.mPhone = finder.castView(view, R.id.mPhone, "field 'mPhone'");
    view = finder.findRequiredView(source, R.id.mUrgentPhone, "field 'mUrgentPhone'");
    target.mUrgentPhone = finder.castView(view, R.id.mUrgentPhone, "field 'mUrgentPhone'");
    view = finder.findRequiredView(source, R.id.mEmail, "field 'mEmail'");
    target.mEmail = finder.castView(view, R.id.mEmail, "field 'mEmail'");
    view = finder.findRequiredView(source, R.id.mAllPricePay, "field 'mAllPricePay'");
    target.mAllPricePay = finder.castView(view, R.id.mAllPricePay, "field 'mAllPricePay'");
    view = finder.findRequiredView(source, R.id.mBookTW, "field 'mBookTW'");
    target.mBookTW = finder.castView(view, R.id.mBookTW, "field 'mBookTW'");
    view = finder.findRequiredView(source, R.id.mShadow, "field 'mShadow'");
    // mShadow, mBlackBg and mPersonPhone are declared as plain View, so the found view is assigned
    // without castView.
    target.mShadow = view;
    view = finder.findRequiredView(source, R.id.mBlackBg, "field 'mBlackBg' and method 'onClick'");
    target.mBlackBg = view;
    unbinder.viewBlackBg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.mBookName, "field 'mBookName'");
    target.mBookName = finder.castView(view, R.id.mBookName, "field 'mBookName'");
    view = finder.findRequiredView(source, R.id.mBookUnitPrice, "field 'mBookUnitPrice'");
    target.mBookUnitPrice = finder.castView(view, R.id.mBookUnitPrice, "field 'mBookUnitPrice'");
    view = finder.findRequiredView(source, R.id.mBookNumber, "field 'mBookNumber'");
    target.mBookNumber = finder.castView(view, R.id.mBookNumber, "field 'mBookNumber'");
    view = finder.findRequiredView(source, R.id.mBookDown, "field 'mBookDown'");
    target.mBookDown = finder.castView(view, R.id.mBookDown, "field 'mBookDown'");
    view = finder.findRequiredView(source, R.id.mBookUp, "field 'mBookUp'");
    target.mBookUp = finder.castView(view, R.id.mBookUp, "field 'mBookUp'");
    view = finder.findRequiredView(source, R.id.mPersonPhone, "field 'mPersonPhone'");
    target.mPersonPhone = view;
    view = finder.findRequiredView(source, R.id.mLineLayout, "field 'mLineLayout'");
    target.mLineLayout = finder.castView(view, R.id.mLineLayout, "field 'mLineLayout'");
    // mTime has no field on the target, only a click handler, so the unbinder is the sole holder
    // of this view reference.
    view = finder.findRequiredView(source, R.id.mTime, "method 'onClick'");
    unbinder.viewTime = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.mDeleteImage, "method 'onClick'");
    unbinder.viewDeleteImage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.mAddImage, "method 'onClick'");
    unbinder.viewAddImage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.mSubmitPay, "method 'onClick'");
    unbinder.viewSubmitPay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.mBottomBrn, "method 'onClick'");
    unbinder.viewBottomBrn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Returned so the caller can call unbind when the target's views go away.
    return unbinder;
  }

  @Override
  protected net.calviza.taldevel.user.ui.activity.AirportSBookNewAty$$ViewBinder.InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  /**
   * Holds the eight views that received listeners; each slot is filled during bind and read only
   * in unbind.
   */
  protected static class InnerUnbinder<T extends net.calviza.taldevel.user.ui.activity.AirportSBookNewAty> extends BaseActivity$$ViewBinder.InnerUnbinder<T> {
    View viewPickPort;

    View viewSendPort;

    View viewBlackBg;

    View viewTime;

    View viewDeleteImage;

    View viewAddImage;

    View viewSubmitPay;

    View viewBottomBrn;

    protected InnerUnbinder(T target) {
      super(target);
    }

    @Override
    protected void unbind(T target) {
      // Base fields are released first, then this screen's, in the same order they were bound.
      super.unbind(target);

      target.mHeadImage = null;
      target.mTitle = null;
      target.mContent = null;
      // Setting the listener to null removes the anonymous listener, which keeps a reference to
      // the target, from the view.
      viewPickPort.setOnClickListener(null);
      target.mPickPort = null;
      viewSendPort.setOnClickListener(null);
      target.mSendPort = null;
      target.mYear = null;
      target.mMonth = null;
      target.mDay = null;
      target.mPersonNumber = null;
      target.mPersonLayout = null;
      target.mScrollView = null;
      target.mPhone = null;
      target.mUrgentPhone = null;
      target.mEmail = null;
      target.mAllPricePay = null;
      target.mBookTW = null;
      target.mShadow = null;
      viewBlackBg.setOnClickListener(null);
      target.mBlackBg = null;
      target.mBookName = null;
      target.mBookUnitPrice = null;
      target.mBookNumber = null;
      target.mBookDown = null;
      target.mBookUp = null;
      target.mPersonPhone = null;
      target.mLineLayout = null;
      // These five views have no target field, so only their listeners are cleared.
      viewTime.setOnClickListener(null);
      viewDeleteImage.setOnClickListener(null);
      viewAddImage.setOnClickListener(null);
      viewSubmitPay.setOnClickListener(null);
      viewBottomBrn.setOnClickListener(null);
    }
  }
}
