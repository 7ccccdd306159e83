/*
 * Connects OrderPayNewAty's annotated fields and its single onClick handler to the views of its
 * layout, and later undoes that wiring. bind first lets the base binder run, then looks up each
 * required view by id. Where the field type needs it, the view is cast. Nine clickable views get a
 * debouncing listener that forwards to target.onClick. Each view that got a listener is also kept
 * in InnerUnbinder, so unbind can detach those listeners after the base unbind and after the
 * target's fields are set back to null.
 */
package net.calviza.taldevel.user.ui.activity;

import android.view.View;
import android.widget.FrameLayout;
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
 * The bound T lets this binding code serve OrderPayNewAty and any subclass of it, with the base
 * binder's bind running first for whatever it binds.
 */
public class OrderPayNewAty$$ViewBinder<T extends OrderPayNewAty> extends BaseActivity$$ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The cast relies on super.bind returning the unbinder built by createUnbinder, which this
    // class overrides below to build its own InnerUnbinder with the extra view fields.
    InnerUnbinder unbinder = (InnerUnbinder) super.bind(finder, target, source);
    // findRequiredView throws an exception naming the field when the id is absent from source, and
    // castView throws when the view is not of the field's type. A layout change that drops or
    // retypes one of these views therefore fails here at bind time rather than leaving a null
    // field.
    target.mPayZhiFuBao=finder.castView(finder.findRequiredView(source, R.id.mPayZhiFuBao, "field 'mPayZhiFuBao'"), R.id.mPayZhiFuBao, "field 'mPayZhiFuBao'");
    target.mPayWeiXin=finder.castView(finder.findRequiredView(source, R.id.mPayWeiXin, "field 'mPayWeiXin'"), R.id.mPayWeiXin, "field 'mPayWeiXin'");
    target.mPayXinYongKa=finder.castView(finder.findRequiredView(source, R.id.mPayXinYongKa, "field 'mPayXinYongKa'"), R.id.mPayXinYongKa, "field 'mPayXinYongKa'");
    target.mPayHuiKuan=finder.castView(finder.findRequiredView(source, R.id.mPayHuiKuan, "field 'mPayHuiKuan'"), R.id.mPayHuiKuan, "field 'mPayHuiKuan'");
    // These fields are declared as plain View, so the found view is assigned without a cast; the
    // same holds for mPayShowDetail and mPayHeadDetail below.
    target.mPayStyle=finder.findRequiredView(source, R.id.mPayStyle, "field 'mPayStyle'");
    target.mPersonPhone=finder.findRequiredView(source, R.id.mPersonPhone, "field 'mPersonPhone'");
    target.mPayDetail=finder.findRequiredView(source, R.id.mPayDetail, "field 'mPayDetail'");
    target.mPayPersonLayout=finder.castView(finder.findRequiredView(source, R.id.mPayPersonLayout, "field 'mPayPersonLayout'"), R.id.mPayPersonLayout, "field 'mPayPersonLayout'");
    target.mBookDown=finder.castView(finder.findRequiredView(source, R.id.mBookDown, "field 'mBookDown'"), R.id.mBookDown, "field 'mBookDown'");
    target.mBookUp=finder.castView(finder.findRequiredView(source, R.id.mBookUp, "field 'mBookUp'"), R.id.mBookUp, "field 'mBookUp'");
    target.mPersonNumber=finder.castView(finder.findRequiredView(source, R.id.mPersonNumber, "field 'mPersonNumber'"), R.id.mPersonNumber, "field 'mPersonNumber'");
    // view is reused for each clickable view in turn, so each lookup's result is stored in its
    // unbinder field before the next lookup overwrites it.
    View view;
    // The description names both the field and the onClick method, so a missing view reports both
    // bindings that depend on it.
    view = finder.findRequiredView(source, R.id.mPayCouponLayout, "field 'mPayCouponLayout' and method 'onClick'");
    target.mPayCouponLayout=finder.castView(view, R.id.mPayCouponLayout, "field 'mPayCouponLayout'");
    unbinder.payCouponLayoutView = view;
    // DebouncingOnClickListener drops a second click that arrives before the first has been
    // dispatched, so a double tap gives one onClick call. Every listener in this method forwards
    // to the same target.onClick, which tells the views apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mPayShowDetail=finder.findRequiredView(source, R.id.mPayShowDetail, "field 'mPayShowDetail'");
    target.mPayHeadDetail=finder.findRequiredView(source, R.id.mPayHeadDetail, "field 'mPayHeadDetail'");
    target.mPayContract=finder.castView(finder.findRequiredView(source, R.id.mPayContract, "field 'mPayContract'"), R.id.mPayContract, "field 'mPayContract'");
    target.mScrollView=finder.castView(finder.findRequiredView(source, R.id.mScrollView, "field 'mScrollView'"), R.id.mScrollView, "field 'mScrollView'");
    view = finder.findRequiredView(source, R.id.mShowMore, "field 'mShowMore' and method 'onClick'");
    target.mShowMore=finder.castView(view, R.id.mShowMore, "field 'mShowMore'");
    unbinder.showMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.mResponsibility, "field 'mResponsibility' and method 'onClick'");
    target.mResponsibility=finder.castView(view, R.id.mResponsibility, "field 'mResponsibility'");
    unbinder.responsibilityView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // From here on the views get listeners but no target field, so only the unbinder keeps a
    // reference with which to clear their listeners.
    view = finder.findRequiredView(source, R.id.mPayZhiFuBaoLayout, "method 'onClick'");
    unbinder.payZhiFuBaoLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.mPayWeiXinLayout, "method 'onClick'");
    unbinder.payWeiXinLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.mPayXinYongKaLayout, "method 'onClick'");
    unbinder.payXinYongKaLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The id mmPayHuiKuanLayout must stay the same constant used in OrderPayNewAty's @OnClick list
    // and switch, or that case is never reached.
    view = finder.findRequiredView(source, R.id.mmPayHuiKuanLayout, "method 'onClick'");
    unbinder.huiKuanLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.mPay, "method 'onClick'");
    unbinder.payButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.mPayContractLayout, "method 'onClick'");
    unbinder.payContractLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Returned so the caller can later undo every binding made above through InnerUnbinder.unbind.
    return unbinder;
  }

  /**
   * Overridden so the unbinder created for bind is this subclass, which carries the view
   * references the cast in bind expects.
   */
  @Override
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder(target);
  }

  /**
   * Holds the views that received click listeners in bind; every field is set there before unbind
   * reads it, so unbind expects a bind that completed.
   */
  protected static class InnerUnbinder<T extends OrderPayNewAty> extends BaseActivity$$ViewBinder.InnerUnbinder<T> {
    View payCouponLayoutView;

    View showMoreView;

    View responsibilityView;

    View payZhiFuBaoLayoutView;

    View payWeiXinLayoutView;

    View payXinYongKaLayoutView;

    View huiKuanLayoutView;

    View payButtonView;

    View payContractLayoutView;

    protected InnerUnbinder(T target) {
      super(target);
    }

    @Override
    protected void unbind(T target) {
      // Base cleanup runs first, then this class's fields are nulled and listeners removed.
      // Removing the listeners matters because each anonymous listener captures target and would
      // otherwise keep the activity reachable from its views.
      super.unbind(target);
      target.mPayZhiFuBao=null;
      target.mPayWeiXin=null;
      target.mPayXinYongKa=null;
      target.mPayHuiKuan=null;
      target.mPayStyle=null;
      target.mPersonPhone=null;
      target.mPayDetail=null;
      target.mPayPersonLayout=null;
      target.mBookDown=null;
      target.mBookUp=null;
      target.mPersonNumber=null;
      payCouponLayoutView.setOnClickListener(null);
      target.mPayCouponLayout=null;
      target.mPayShowDetail=null;
      target.mPayHeadDetail=null;
      target.mPayContract=null;
      target.mScrollView=null;
      showMoreView.setOnClickListener(null);
      target.mShowMore=null;
      responsibilityView.setOnClickListener(null);
      target.mResponsibility=null;
      payZhiFuBaoLayoutView.setOnClickListener(null);
      payWeiXinLayoutView.setOnClickListener(null);
      payXinYongKaLayoutView.setOnClickListener(null);
      huiKuanLayoutView.setOnClickListener(null);
      payButtonView.setOnClickListener(null);
      payContractLayoutView.setOnClickListener(null);
    }
  }
}
