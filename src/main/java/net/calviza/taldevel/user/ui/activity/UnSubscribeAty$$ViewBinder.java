/*
 * Wires the refund-request screen's views and click handling, on top of what the base activity
 * binder sets up. bind lets the superclass run first and gets back the unbinder. It then looks up
 * each required view by id, casts it into the matching field on the target, and gives the chart
 * and submit views debounced listeners that both forward to target.onClick. The unbinder keeps
 * those two clickable views so that unbind can clear their listeners after nulling the target's
 * fields, undoing what bind set.
 */
package net.calviza.taldevel.user.ui.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

/**
 * T is bounded by UnSubscribeAty so bind can assign straight into that activity's package-visible
 * view fields and call its onClick.
 */
public class UnSubscribeAty$$ViewBinder<T extends net.calviza.taldevel.user.ui.activity.UnSubscribeAty> extends net.calviza.taldevel.cbase.BaseActivity$$ViewBinder<T> {
  @Override 
  public Unbinder bind(Finder finder, final T target, Object source) {
    // The result is cast to this class's InnerUnbinder, the type createUnbinder below produces,
    // because the chart and submit views found further down are stored on it.
    InnerUnbinder unbinder = (InnerUnbinder) super.bind(finder, target, source);

    View view;
    // Each lookup uses findRequiredView, which throws if the id is absent from the layout, so
    // every id here must exist in user_aty_unsubscribe. The description string names the field in
    // that error, and castView converts the found View to the field's declared type (ImageView,
    // TextView, EditText, FrameLayout or LinearLayout).
    target.mHeadImage = finder.castView((View) finder.findRequiredView(source, net.calviza.taldevel.R.id.mHeadImage, "field 'mHeadImage'"), net.calviza.taldevel.R.id.mHeadImage, "field 'mHeadImage'");
    target.mName = finder.castView((View) finder.findRequiredView(source, net.calviza.taldevel.R.id.mName, "field 'mName'"), net.calviza.taldevel.R.id.mName, "field 'mName'");
    target.mTitle = finder.castView((View) finder.findRequiredView(source, net.calviza.taldevel.R.id.mTitle, "field 'mTitle'"), net.calviza.taldevel.R.id.mTitle, "field 'mTitle'");
    target.mStartEndTime = finder.castView((View) finder.findRequiredView(source, net.calviza.taldevel.R.id.mStartEndTime, "field 'mStartEndTime'"), net.calviza.taldevel.R.id.mStartEndTime, "field 'mStartEndTime'");
    target.mOrderNumber = finder.castView((View) finder.findRequiredView(source, net.calviza.taldevel.R.id.mOrderNumber, "field 'mOrderNumber'"), net.calviza.taldevel.R.id.mOrderNumber, "field 'mOrderNumber'");
    target.mOrderPrice = finder.castView((View) finder.findRequiredView(source, net.calviza.taldevel.R.id.mOrderPrice, "field 'mOrderPrice'"), net.calviza.taldevel.R.id.mOrderPrice, "field 'mOrderPrice'");
    target.mOrderService = finder.castView((View) finder.findRequiredView(source, net.calviza.taldevel.R.id.mOrderService, "field 'mOrderService'"), net.calviza.taldevel.R.id.mOrderService, "field 'mOrderService'");
    target.mOrderCoupon = finder.castView((View) finder.findRequiredView(source, net.calviza.taldevel.R.id.mOrderCoupon, "field 'mOrderCoupon'"), net.calviza.taldevel.R.id.mOrderCoupon, "field 'mOrderCoupon'");
    target.mOrderAllPrice = finder.castView((View) finder.findRequiredView(source, net.calviza.taldevel.R.id.mOrderAllPrice, "field 'mOrderAllPrice'"), net.calviza.taldevel.R.id.mOrderAllPrice, "field 'mOrderAllPrice'");
    target.mRefundMoney = finder.castView((View) finder.findRequiredView(source, net.calviza.taldevel.R.id.mRefundMoney, "field 'mRefundMoney'"), net.calviza.taldevel.R.id.mRefundMoney, "field 'mRefundMoney'");
    target.mReason = finder.castView((View) finder.findRequiredView(source, net.calviza.taldevel.R.id.mReason, "field 'mReason'"), net.calviza.taldevel.R.id.mReason, "field 'mReason'");
    target.mHintDetai2 = finder.castView((View) finder.findRequiredView(source, net.calviza.taldevel.R.id.mHintDetai2, "field 'mHintDetai2'"), net.calviza.taldevel.R.id.mHintDetai2, "field 'mHintDetai2'");
    target.mLineLayout = finder.castView((View) finder.findRequiredView(source, net.calviza.taldevel.R.id.mLineLayout, "field 'mLineLayout'"), net.calviza.taldevel.R.id.mLineLayout, "field 'mLineLayout'");
    target.mTaiWanMoney = finder.castView((View) finder.findRequiredView(source, net.calviza.taldevel.R.id.mTaiWanMoney, "field 'mTaiWanMoney'"), net.calviza.taldevel.R.id.mTaiWanMoney, "field 'mTaiWanMoney'");
         // The chart and submit views get no activity field; they are bound only for clicks, so
         // the unbinder keeps them instead, and the description names onClick because that is
         // where a click lands.
         view = finder.findRequiredView(source, net.calviza.taldevel.R.id.mChart, "method 'onClick'");
        unbinder.chartView = (View) view;
        // DebouncingOnClickListener ignores a repeat click that arrives before its posted
        // re-enable runs, so a quick double tap on either view reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override public void doClick(View view) {
            target.onClick(view);
          }
        });
         // Both listeners call the same target.onClick, which tells the views apart by id.
         view = finder.findRequiredView(source, net.calviza.taldevel.R.id.mSubmit, "method 'onClick'");
        unbinder.submitView = (View) view;
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override public void doClick(View view) {
            target.onClick(view);
          }
        });
    return unbinder;
  }

  /**
   * Supplies the subclass unbinder, which holds the two extra view fields that bind fills.
   */
  @Override protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  /**
   * Extends the base activity's unbinder, so super.unbind releases whatever the base binder bound
   * before this class clears its own fields.
   */
  protected static class InnerUnbinder<T extends net.calviza.taldevel.user.ui.activity.UnSubscribeAty> extends net.calviza.taldevel.cbase.BaseActivity$$ViewBinder.InnerUnbinder<T> {
    /**
     * Assigned only in bind and dereferenced in unbind, so unbind requires that bind completed.
     */
    View submitView;
    View chartView;

    protected InnerUnbinder(T target) {
      super(target);
    }
    
    /**
     * Nulls every field bind assigned so the activity stops holding its views, then clears the two
     * listeners, whose anonymous classes keep a reference to the target.
     */
    @Override protected void unbind(T target) {
      super.unbind(target);

      target.mHeadImage = null;
      target.mName = null;
      target.mTitle = null;
      target.mStartEndTime = null;
      target.mOrderNumber = null;
      target.mOrderPrice = null;
      target.mOrderService = null;
      target.mOrderCoupon = null;
      target.mOrderAllPrice = null;
      target.mRefundMoney = null;
      target.mReason = null;
      target.mHintDetai2 = null;
      target.mLineLayout = null;
      target.mTaiWanMoney = null;

      submitView.setOnClickListener(null);
      chartView.setOnClickListener(null);
    }
  }
}
