/*
 * Binds HotelPayAty's views and routes clicks on four of them to its onClick, after the base
 * activity's bindings. Views that carry a click listener are also stored on the InnerUnbinder, and
 * unbind later uses them to remove those listeners. That includes mResponsibility and mPay, which
 * have no field on the activity. On unbind, the base fields are cleared first, then the listeners
 * are detached and every view field is nulled.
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

public class HotelPayAty$$ViewBinder<T extends net.calviza.taldevel.user.ui.activity.HotelPayAty> extends net.calviza.taldevel.cbase.BaseActivity$$ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The base bind creates the unbinder through createUnbinder below, so the cast to this file's
    // InnerUnbinder holds.
    InnerUnbinder unbinder = (InnerUnbinder) super.bind(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.personsLayout, "field 'personsLayout'");
    target.personsLayout = finder.castView(view, R.id.personsLayout, "field 'personsLayout'");
    view = finder.findRequiredView(source, R.id.mDescribe, "field 'mDescribe'");
    target.mDescribe = finder.castView(view, R.id.mDescribe, "field 'mDescribe'");
    // This view is both a field and a click source; the quoted text names both in the error
    // findRequiredView throws when the id is missing.
    view = finder.findRequiredView(source, R.id.mWeixinCheck, "field 'mWeixinCheck' and method 'onClick'");
    target.mWeixinCheck = finder.castView(view, R.id.mWeixinCheck, "field 'mWeixinCheck'");
    // Kept so unbind can detach the listener even after the activity's field has been nulled.
    unbinder.weixinCheckView = view;
    // DebouncingOnClickListener drops repeat clicks that arrive before the previous click has been
    // handled, so a double tap reaches onClick once. The activity's onClick then tells the four
    // views apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.mZhifuBaoCheck, "field 'mZhifuBaoCheck' and method 'onClick'");
    target.mZhifuBaoCheck = finder.castView(view, R.id.mZhifuBaoCheck, "field 'mZhifuBaoCheck'");
    unbinder.zhifuBaoCheckView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // The following views are plain fields with no listeners, so only the activity holds them.
    view = finder.findRequiredView(source, R.id.mHeadImage, "field 'mHeadImage'");
    target.mHeadImage = finder.castView(view, R.id.mHeadImage, "field 'mHeadImage'");
    view = finder.findRequiredView(source, R.id.mContent, "field 'mContent'");
    target.mContent = finder.castView(view, R.id.mContent, "field 'mContent'");
    view = finder.findRequiredView(source, R.id.mTime, "field 'mTime'");
    target.mTime = finder.castView(view, R.id.mTime, "field 'mTime'");
    view = finder.findRequiredView(source, R.id.mName, "field 'mName'");
    target.mName = finder.castView(view, R.id.mName, "field 'mName'");
    view = finder.findRequiredView(source, R.id.mPhone, "field 'mPhone'");
    target.mPhone = finder.castView(view, R.id.mPhone, "field 'mPhone'");
    view = finder.findRequiredView(source, R.id.mRoomPriceText, "field 'mRoomPriceText'");
    target.mRoomPriceText = finder.castView(view, R.id.mRoomPriceText, "field 'mRoomPriceText'");
    view = finder.findRequiredView(source, R.id.mRoomNumberText, "field 'mRoomNumberText'");
    target.mRoomNumberText = finder.castView(view, R.id.mRoomNumberText, "field 'mRoomNumberText'");
    view = finder.findRequiredView(source, R.id.mRoomDayText, "field 'mRoomDayText'");
    target.mRoomDayText = finder.castView(view, R.id.mRoomDayText, "field 'mRoomDayText'");
    view = finder.findRequiredView(source, R.id.mOrderAllPrice, "field 'mOrderAllPrice'");
    target.mOrderAllPrice = finder.castView(view, R.id.mOrderAllPrice, "field 'mOrderAllPrice'");
    view = finder.findRequiredView(source, R.id.mScrollView, "field 'mScrollView'");
    target.mScrollView = finder.castView(view, R.id.mScrollView, "field 'mScrollView'");
    view = finder.findRequiredView(source, R.id.mTaiWanMoney, "field 'mTaiWanMoney'");
    target.mTaiWanMoney = finder.castView(view, R.id.mTaiWanMoney, "field 'mTaiWanMoney'");
    view = finder.findRequiredView(source, R.id.mHintDetai2, "field 'mHintDetai2'");
    target.mHintDetai2 = finder.castView(view, R.id.mHintDetai2, "field 'mHintDetai2'");
    view = finder.findRequiredView(source, R.id.mLineLayout, "field 'mLineLayout'");
    target.mLineLayout = finder.castView(view, R.id.mLineLayout, "field 'mLineLayout'");
    // mResponsibility and mPay have no field on the activity; the unbinder's reference is the only
    // way to reach them later.
    view = finder.findRequiredView(source, R.id.mResponsibility, "method 'onClick'");
    unbinder.responsibilityView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.mPay, "method 'onClick'");
    unbinder.payView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    return unbinder;
  }

  @Override
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends net.calviza.taldevel.user.ui.activity.HotelPayAty> extends net.calviza.taldevel.cbase.BaseActivity$$ViewBinder.InnerUnbinder<T> {
    /**
     * One reference per view that received a listener in bind, used only to clear those listeners.
     */
    View responsibilityView;
    View payView;
    View weixinCheckView;
    View zhifuBaoCheckView;

    protected InnerUnbinder(T target) {
      super(target);
    }

    /**
     * Listeners are set to null so the views stop referring to the activity through the anonymous
     * listeners; the fields are nulled so the activity stops holding the views.
     */
    protected void unbind(T target) {
      super.unbind(target);
      target.personsLayout = null;
      target.mDescribe = null;
      weixinCheckView.setOnClickListener(null);
      target.mWeixinCheck = null;
      zhifuBaoCheckView.setOnClickListener(null);
      target.mZhifuBaoCheck = null;
      target.mHeadImage = null;
      target.mContent = null;
      target.mTime = null;
      target.mName = null;
      target.mPhone = null;
      target.mRoomPriceText = null;
      target.mRoomNumberText = null;
      target.mRoomDayText = null;
      target.mOrderAllPrice = null;
      target.mScrollView = null;
      target.mTaiWanMoney = null;
      target.mHintDetai2 = null;
      target.mLineLayout = null;
      responsibilityView.setOnClickListener(null);
      payView.setOnClickListener(null);
    }
  }
}
