/*
 * Wires the hotel detail screen's views into a HotelDetailAty through the ButterKnife Finder, then
 * clears those same fields when the unbinder runs. bind first lets the base binder handle the
 * views it owns. It then looks up each view of this screen by id and stores it in the matching
 * target field. The nested InnerUnbinder undoes exactly that set of nineteen fields, after the
 * base unbinder has run.
 */
package net.calviza.taldevel.user.ui.activity;

import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import net.calviza.taldevel.R;
import net.calviza.taldevel.cbase.BaseActivity$$ViewBinder;
import net.calviza.taldevel.user.ui.widget.banner.SimpleImageBanner;

/**
 * Binds and unbinds the nineteen HotelDetailAty view fields, with the base BaseActivity binder
 * handling the rest.
 */
public class HotelDetailAty$$ViewBinder<T extends HotelDetailAty> extends BaseActivity$$ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    // Calling super first binds the base activity's views. The cast expects the returned object to
    // be this class's InnerUnbinder, which createUnbinder supplies, so unbind also clears the
    // fields set below.
    InnerUnbinder unbinder = (InnerUnbinder) super.bind(finder, target, source);
    View view;
    // findRequiredView fails at bind time if the layout has no view with this id. castView then
    // casts it to the field's declared type, so a layout and field type mismatch also surfaces
    // here with the quoted field name.
    view = finder.findRequiredView(source, R.id.headerBanner, "field 'headerBanner'");
    target.headerBanner = finder.castView(view, R.id.headerBanner, "field 'headerBanner'");
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.address, "field 'address'");
    target.address = finder.castView(view, R.id.address, "field 'address'");
    view = finder.findRequiredView(source, R.id.settledTime, "field 'settledTime'");
    target.settledTime = finder.castView(view, R.id.settledTime, "field 'settledTime'");
    view = finder.findRequiredView(source, R.id.CheckTime, "field 'CheckTime'");
    target.CheckTime = finder.castView(view, R.id.CheckTime, "field 'CheckTime'");
    view = finder.findRequiredView(source, R.id.petAllow, "field 'petAllow'");
    target.petAllow = finder.castView(view, R.id.petAllow, "field 'petAllow'");
    view = finder.findRequiredView(source, R.id.petDisAllow, "field 'petDisAllow'");
    target.petDisAllow = finder.castView(view, R.id.petDisAllow, "field 'petDisAllow'");
    view = finder.findRequiredView(source, R.id.maxChildAge, "field 'maxChildAge'");
    target.maxChildAge = finder.castView(view, R.id.maxChildAge, "field 'maxChildAge'");
    view = finder.findRequiredView(source, R.id.maxChildCapacity, "field 'maxChildCapacity'");
    target.maxChildCapacity = finder.castView(view, R.id.maxChildCapacity, "field 'maxChildCapacity'");
    view = finder.findRequiredView(source, R.id.policyContent, "field 'policyContent'");
    target.policyContent = finder.castView(view, R.id.policyContent, "field 'policyContent'");
    view = finder.findRequiredView(source, R.id.tel, "field 'tel'");
    target.tel = finder.castView(view, R.id.tel, "field 'tel'");
    view = finder.findRequiredView(source, R.id.imageListLL, "field 'imageListLL'");
    target.imageListLL = finder.castView(view, R.id.imageListLL, "field 'imageListLL'");
    view = finder.findRequiredView(source, R.id.serVerTypeRv, "field 'serVerTypeRv'");
    target.serVerTypeRv = finder.castView(view, R.id.serVerTypeRv, "field 'serVerTypeRv'");
    view = finder.findRequiredView(source, R.id.bannerLL, "field 'bannerLL'");
    // Fields declared as plain View need no cast, so the found view is assigned directly.
    target.bannerLL = view;
    view = finder.findRequiredView(source, R.id.tv_childAvaiable, "field 'tv_childAvaiable'");
    target.tv_childAvaiable = view;
    view = finder.findRequiredView(source, R.id.ll_childAvaiable, "field 'll_childAvaiable'");
    target.ll_childAvaiable = view;
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'toolbar_title'");
    target.toolbar_title = view;
    view = finder.findRequiredView(source, R.id.appbar, "field 'appbar'");
    target.appbar = finder.castView(view, R.id.appbar, "field 'appbar'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    return unbinder;
  }

  /**
   * Supplies this screen's unbinder, so unbinding reaches the field clearing below and not only
   * the base class's.
   */
  @Override protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  /**
   * Extends the base unbinder rather than replacing it, so the base activity's own bindings are
   * still released.
   */
  protected static class InnerUnbinder<T extends HotelDetailAty>
      extends BaseActivity$$ViewBinder.InnerUnbinder<T> {
    protected InnerUnbinder(T target) {
      super(target);
    }

    /**
     * Runs the base unbind first, then drops every reference bind assigned. This keeps no views
     * from a destroyed layout reachable through the activity.
     */
    @Override protected void unbind(T target) {
      super.unbind(target);
      target.headerBanner = null;
      target.title = null;
      target.address = null;
      target.settledTime = null;
      target.CheckTime = null;
      target.petAllow = null;
      target.petDisAllow = null;
      target.maxChildAge = null;
      target.maxChildCapacity = null;
      target.policyContent = null;
      target.tel = null;
      target.imageListLL = null;
      target.serVerTypeRv = null;
      target.bannerLL = null;
      target.tv_childAvaiable = null;
      target.ll_childAvaiable = null;
      target.toolbar_title = null;
      target.appbar = null;
      target.toolbar = null;
    }
  }
}
