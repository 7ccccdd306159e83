/*
 * Binds the coupon list's refresh layout and RecyclerView to AllUserCouponAty and forwards clicks
 * on mGo to its OnClick through a debouncing listener. The mGo view has no field, so the unbinder
 * keeps it to remove that listener in unbind.
 */
package net.calviza.taldevel.user.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.common.widget.refreshlayout.RefreshLayout;

import net.calviza.taldevel.R;
import net.calviza.taldevel.cbase.BaseActivity$$ViewBinder;

public class AllUserCouponAty$$ViewBinder<T extends net.calviza.taldevel.user.ui.activity.AllUserCouponAty> extends BaseActivity$$ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    net.calviza.taldevel.user.ui.activity.AllUserCouponAty$$ViewBinder.InnerUnbinder unbinder = (net.calviza.taldevel.user.ui.activity.AllUserCouponAty$$ViewBinder.InnerUnbinder) super.bind(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.rlLayout, "field 'rlLayout'");
    target.rlLayout = finder.castView(view, R.id.rlLayout, "field 'rlLayout'");
    view = finder.findRequiredView(source, R.id.rv, "field 'rv'");
    target.rv = finder.castView(view, R.id.rv, "field 'rv'");
    view = finder.findRequiredView(source, R.id.mGo, "method 'OnClick'");
    unbinder.viewGo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Calls OnClick with a capital O, the method declared on the activity.
        target.OnClick(v);
      }
    });
    return unbinder;
  }

  @Override
  protected net.calviza.taldevel.user.ui.activity.AllUserCouponAty$$ViewBinder.InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends net.calviza.taldevel.user.ui.activity.AllUserCouponAty> extends BaseActivity$$ViewBinder.InnerUnbinder<T> {
    View viewGo;

    protected InnerUnbinder(T target) {
      super(target);
    }

    @Override
    protected void unbind(T target) {
      super.unbind(target);

      target.rlLayout = null;
      target.rv = null;
      // mGo has no field on the target, so only its listener is removed.
      viewGo.setOnClickListener(null);
    }
  }
}
