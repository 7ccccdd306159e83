/*
 * Binds AuditPassFrg's refresh layout and list fields to their views by id after the base fragment
 * binder has bound its own, and nulls both fields after the base unbind.
 */
package net.calviza.taldevel.guide.ui.fragment;

import android.view.View;

import net.calviza.taldevel.R;

public class AuditPassFrg$$ViewBinder<T extends net.calviza.taldevel.guide.ui.fragment.AuditPassFrg> extends net.calviza.taldevel.cbase.BaseFragment$$ViewBinder<T> {
  @Override public butterknife.Unbinder bind(butterknife.internal.Finder finder, final T target, Object source) {
    // The cast assumes the base bind obtains its unbinder from createUnbinder below, which returns
    // this InnerUnbinder.
    InnerUnbinder unbinder = (InnerUnbinder) super.bind(finder, target, source);

    // A missing id, or a view that is not of the field's type, makes binding fail with the quoted
    // field name in the message.
    target.rlLayout = finder.castView((View) finder.findRequiredView(source, R.id.rlLayout, "field 'rlLayout'"), R.id.rlLayout, "field 'rlLayout'");
    target.rv = finder.castView((View) finder.findRequiredView(source, R.id.rv, "field 'rv'"), R.id.rv, "field 'rv'");

    return unbinder;
  }

  @Override protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends net.calviza.taldevel.guide.ui.fragment.AuditPassFrg> extends net.calviza.taldevel.cbase.BaseFragment$$ViewBinder.InnerUnbinder<T> {

    protected InnerUnbinder(T target) {
      super(target);
    }

    @Override protected void unbind(T target) {
      super.unbind(target);


      target.rlLayout = null;
      target.rv = null;
    }
  }
}
