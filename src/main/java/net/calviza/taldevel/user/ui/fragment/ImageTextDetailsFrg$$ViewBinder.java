/*
 * Binds ImageTextDetailsFrg's WGWebView field to the view with id web_view after the base binder
 * has run. Its InnerUnbinder, created through createUnbinder, calls the base unbind and then
 * clears that field.
 */
package net.calviza.taldevel.user.ui.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import net.calviza.taldevel.R;
import net.calviza.taldevel.cbase.BaseFragment$$ViewBinder;
import net.calviza.taldevel.user.ui.widget.WGWebView;

public class ImageTextDetailsFrg$$ViewBinder<T extends ImageTextDetailsFrg> extends BaseFragment$$ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder unbinder = (InnerUnbinder) super.bind(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.web_view, "field 'mWebView'");
    target.mWebView = finder.castView(view, R.id.web_view, "field 'mWebView'");
    return unbinder;
  }

  @Override
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder(target);
  }

  protected static class InnerUnbinder<T extends ImageTextDetailsFrg> extends BaseFragment$$ViewBinder.InnerUnbinder<T> {
    protected InnerUnbinder(T target) {
      super(target);
    }

    @Override
    protected void unbind(T target) {
      super.unbind(target);
      // Dropping the reference here means the unbinder does not keep the web view alive.
      target.mWebView = null;
    }
  }
}
