/*
 * Binds the guarantee screen's web view into the activity's web field after the base binder has
 * bound its own views. The lookup is required, so a layout without that view fails at bind time.
 * The unbinder runs the base unbind and then nulls web, so the activity no longer holds the view.
 */
package net.calviza.taldevel.user.ui.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import net.calviza.taldevel.R;
import net.calviza.taldevel.cbase.BaseActivity$$ViewBinder;
import net.calviza.taldevel.user.ui.widget.WGWebView;

public class GuaranteeAty$$ViewBinder<T extends GuaranteeAty> extends BaseActivity$$ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder unbinder = (InnerUnbinder) super.bind(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.web_view, "field 'web'");
    target.web = finder.castView(view, R.id.web_view, "field 'web'");
    return unbinder;
  }

  @Override protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends GuaranteeAty> extends BaseActivity$$ViewBinder.InnerUnbinder<T> {
    protected InnerUnbinder(T target) {
      super(target);
    }

    @Override protected void unbind(T target) {
      super.unbind(target);

      target.web = null;
    }
  }
}
