/*
 * Binds AuditPassingFrg's refresh layout and list view by id on bind and nulls them on unbind,
 * doing both after the base fragment binder so the base fields are handled first.
 */
package net.calviza.taldevel.guide.ui.fragment;

import android.view.View;

import net.calviza.taldevel.R;

public class AuditPassingFrg$$ViewBinder<T extends net.calviza.taldevel.guide.ui.fragment.AuditPassingFrg> extends net.calviza.taldevel.cbase.BaseFragment$$ViewBinder<T> {
  @Override public butterknife.Unbinder bind(butterknife.internal.Finder finder, final T target, Object source) {
    // The cast holds only if the base bind builds its unbinder through createUnbinder, which here
    // returns this file's InnerUnbinder.
    InnerUnbinder unbinder = (InnerUnbinder) super.bind(finder, target, source);

    // findRequiredView fails with the quoted field name when the id is absent, and castView fails
    // when the view does not match the field's type.
    target.rlLayout = finder.castView((View) finder.findRequiredView(source, R.id.rlLayout, "field 'rlLayout'"), R.id.rlLayout, "field 'rlLayout'");
    target.rv = finder.castView((View) finder.findRequiredView(source, R.id.rv, "field 'rv'"), R.id.rv, "field 'rv'");

    return unbinder;
  }

  @Override protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends net.calviza.taldevel.guide.ui.fragment.AuditPassingFrg> extends net.calviza.taldevel.cbase.BaseFragment$$ViewBinder.InnerUnbinder<T> {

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
