/*
 * Wires the coupon screen's views for ButterKnife. The base binder binds its own views first, then
 * this looks up the code input and the button. Button clicks go to the activity's onClick through
 * a debouncing listener. The returned unbinder keeps the button so that unbinding can clear the
 * input field and remove the listener.
 */
package net.calviza.taldevel.user.ui.activity;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import net.calviza.taldevel.R;
import net.calviza.taldevel.cbase.BaseActivity$$ViewBinder;

public class GetUserCouponAty$$ViewBinder<T extends GetUserCouponAty> extends BaseActivity$$ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder unbinder = (InnerUnbinder) super.bind(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.mEdit, "field 'mEdit'");
    target.mEdit = finder.castView(view, R.id.mEdit, "field 'mEdit'");
    view = finder.findRequiredView(source, R.id.mBtn, "method 'onClick'");
    // Stored so unbind can remove the listener; otherwise the listener, which captures the target,
    // would stay attached to the view.
    unbinder.btnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    return unbinder;
  }

  @Override protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends GetUserCouponAty> extends BaseActivity$$ViewBinder.InnerUnbinder<T> {
    View btnView;

    protected InnerUnbinder(T target) {
      super(target);
    }

    @Override protected void unbind(T target) {
      super.unbind(target);

      target.mEdit = null;

      btnView.setOnClickListener(null);
    }
  }
}
