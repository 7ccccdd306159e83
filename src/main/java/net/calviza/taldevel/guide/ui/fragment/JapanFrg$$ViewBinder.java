/*
 * Binds JapanFrg's single list field by id after the base fragment binder runs, and nulls it after
 * the base unbind so the fragment holds no view once unbound.
 */
package net.calviza.taldevel.guide.ui.fragment;

import android.view.View;

import net.calviza.taldevel.R;

public class JapanFrg$$ViewBinder<T extends net.calviza.taldevel.guide.ui.fragment.JapanFrg> extends net.calviza.taldevel.cbase.BaseFragment$$ViewBinder<T> {
  @Override public butterknife.Unbinder bind(butterknife.internal.Finder finder, final T target, Object source) {
    InnerUnbinder unbinder = (InnerUnbinder) super.bind(finder, target, source);

    // A missing id, or a view that is not a RecyclerView, makes binding fail with the quoted field
    // name in the message.
    target.rv = finder.castView((View) finder.findRequiredView(source, R.id.rv, "field 'rv'"), R.id.rv, "field 'rv'");

    return unbinder;
  }

  @Override protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends net.calviza.taldevel.guide.ui.fragment.JapanFrg> extends net.calviza.taldevel.cbase.BaseFragment$$ViewBinder.InnerUnbinder<T> {

    protected InnerUnbinder(T target) {
      super(target);
    }

    @Override protected void unbind(T target) {
      super.unbind(target);


      target.rv = null;
    }
  }
}
