/*
 * Binds the payment screen's views into the activity's fields and routes clicks on its clickable
 * views to the activity's single onClick method. bind runs the base binder first, then looks up
 * each view by id, casts it to the field's type and assigns it. For each clickable view it also
 * attaches a click listener and keeps the view in the returned unbinder. Later, unbind on that
 * unbinder detaches those listeners and nulls every field this class set, so the activity stops
 * referencing its views.
 */
package net.calviza.taldevel.user.ui.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import net.calviza.taldevel.R;
import net.calviza.taldevel.cbase.BaseActivity$$ViewBinder;

public class OrderPayAty$$ViewBinder<T extends net.calviza.taldevel.user.ui.activity.OrderPayAty> extends BaseActivity$$ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    // The cast succeeds only if the base binder returns an instance of this nested InnerUnbinder
    // type; createUnbinder below is the override that builds one. The base bindings are done
    // before any field of this screen is touched.
    InnerUnbinder unbinder = (InnerUnbinder) super.bind(finder, target, source);

    View view;
    // In ButterKnife, findRequiredView throws when the id is absent from the layout, and castView
    // throws when the view is not of the field's type. The quoted description names the field in
    // that error message.
    target.mName = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.mName, "field 'mName'"), R.id.mName, "field 'mName'");
    target.mTitle = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.mTitle, "field 'mTitle'"), R.id.mTitle, "field 'mTitle'");
    target.mStartEndTime = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.mStartEndTime, "field 'mStartEndTime'"), R.id.mStartEndTime, "field 'mStartEndTime'");
    target.mOrderNumber = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.mOrderNumber, "field 'mOrderNumber'"), R.id.mOrderNumber, "field 'mOrderNumber'");
    target.mOrderPrice = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.mOrderPrice, "field 'mOrderPrice'"), R.id.mOrderPrice, "field 'mOrderPrice'");
    target.mOrderService = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.mOrderService, "field 'mOrderService'"), R.id.mOrderService, "field 'mOrderService'");
    target.mHeadImage = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.mHeadImage, "field 'mHeadImage'"), R.id.mHeadImage, "field 'mHeadImage'");
    target.personsLayout = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.personsLayout, "field 'personsLayout'"), R.id.personsLayout, "field 'personsLayout'");
    target.mOrderAllPrice = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.mOrderAllPrice, "field 'mOrderAllPrice'"), R.id.mOrderAllPrice, "field 'mOrderAllPrice'");
    // A view that is both a field and a click target is found only once. The same instance is cast
    // into the field, stored on the unbinder and given the listener.
    view = (View) finder.findRequiredView(source, R.id.mWeixinCheck, "field 'mWeixinCheck' and method 'onClick'");
    target.mWeixinCheck = (ImageView) finder.castView(view, R.id.mWeixinCheck, "field 'mWeixinCheck'");
    unbinder.weixinCheckView = view;
    // The debouncing listener drops rapid repeat clicks, so a double tap does not deliver two
    // onClick calls in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.mZhifuBaoCheck, "field 'mZhifuBaoCheck' and method 'onClick'");
    target.mZhifuBaoCheck = (ImageView) finder.castView(view, R.id.mZhifuBaoCheck, "field 'mZhifuBaoCheck'");
    unbinder.zhifuBaoCheckView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.mScrollView = (ScrollView) finder.castView((View) finder.findRequiredView(source, R.id.mScrollView, "field 'mScrollView'"), R.id.mScrollView, "field 'mScrollView'");
    view = (View) finder.findRequiredView(source, R.id.mCoupon, "field 'mCoupon' and method 'onClick'");
    target.mCoupon = (RelativeLayout) finder.castView(view, R.id.mCoupon, "field 'mCoupon'");
    unbinder.couponView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.mOrderCoupon = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.mOrderCoupon, "field 'mOrderCoupon'"), R.id.mOrderCoupon, "field 'mOrderCoupon'");
    target.mCouponText = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.mCouponText, "field 'mCouponText'"), R.id.mCouponText, "field 'mCouponText'");
    target.mTaiWanMoney = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.mTaiWanMoney, "field 'mTaiWanMoney'"), R.id.mTaiWanMoney, "field 'mTaiWanMoney'");
    target.mHintDetai2 = (FrameLayout) finder.castView((View) finder.findRequiredView(source, R.id.mHintDetai2, "field 'mHintDetai2'"), R.id.mHintDetai2, "field 'mHintDetai2'");
    target.mLineLayout = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.mLineLayout, "field 'mLineLayout'"), R.id.mLineLayout, "field 'mLineLayout'");
    // mPay and mResponsibility have no field on the activity. The unbinder's reference is the only
    // handle that lets unbind clear their listeners later.
    view = (View) finder.findRequiredView(source, R.id.mPay, "method 'onClick'");
    unbinder.payView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.mResponsibility, "method 'onClick'");
    unbinder.responsibilityView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    return unbinder;
  }

  /**
   * Supplies the subclass unbinder, so the five click-view references below exist when bind fills
   * them in.
   */
  @Override
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  /**
   * Extends the base unbinder with the views whose listeners must be removed on unbind. The fields
   * are package-private so bind can assign them directly.
   */
  protected static class InnerUnbinder<T extends net.calviza.taldevel.user.ui.activity.OrderPayAty> extends BaseActivity$$ViewBinder.InnerUnbinder<T> {
    View weixinCheckView;

    View zhifuBaoCheckView;

    View couponView;

    View payView;

    View responsibilityView;

    protected InnerUnbinder(T target) {
      super(target);
    }

    @Override
    protected void unbind(T target) {
      // The base cleanup runs first, then this screen's fields and listeners are released.
      super.unbind(target);

      // Nulling these fields drops the activity's references to its views once the binding ends.
      target.mName = null;
      target.mTitle = null;
      target.mStartEndTime = null;
      target.mOrderNumber = null;
      target.mOrderPrice = null;
      target.mOrderService = null;
      target.mHeadImage = null;
      target.personsLayout = null;
      target.mOrderAllPrice = null;

      // Each listener is removed through the stored view rather than through the activity field,
      // because that field is nulled right after.
      this.weixinCheckView.setOnClickListener(null);
      target.mWeixinCheck = null;

      this.zhifuBaoCheckView.setOnClickListener(null);
      target.mZhifuBaoCheck = null;
      target.mScrollView = null;

      this.couponView.setOnClickListener(null);
      target.mCoupon = null;
      target.mOrderCoupon = null;
      target.mCouponText = null;
      target.mTaiWanMoney = null;
      target.mHintDetai2 = null;
      target.mLineLayout = null;

      // These two views are reachable only through the unbinder, since the activity has no field
      // for them.
      this.payView.setOnClickListener(null);

      this.responsibilityView.setOnClickListener(null);
    }
  }
}
