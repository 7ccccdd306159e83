/*
 * Attaches the RecyclerView with id rv to a KoreaFrg after the base fragment's own views are
 * bound, and sets it back to null on unbind.
 */
package net.calviza.taldevel.guide.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import net.calviza.taldevel.R;
import net.calviza.taldevel.cbase.BaseFragment$$ViewBinder;

public class KoreaFrg$$ViewBinder<T extends KoreaFrg> extends BaseFragment$$ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    // The superclass binds the base-fragment views and returns the unbinder from createUnbinder
    // below, which is why this cast holds.
    InnerUnbinder unbinder = (InnerUnbinder) super.bind(finder, target, source);

    // Throws if the inflated layout has no view with id rv; the quoted text names the field in
    // that error.
    target.rv = finder.castView(finder.<View>findRequiredView(source, R.id.rv, "field 'rv'"), R.id.rv, "field 'rv'");

    return unbinder;
  }

  @Override protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends KoreaFrg> extends BaseFragment$$ViewBinder.InnerUnbinder<T> {
    protected InnerUnbinder(T target) {
      super(target);
    }

    @Override protected void unbind(T target) {
      // Base fields are cleared first, then rv, so the fragment keeps no reference to a destroyed
      // view.
      super.unbind(target);

      target.rv = null;
    }
  }
}
