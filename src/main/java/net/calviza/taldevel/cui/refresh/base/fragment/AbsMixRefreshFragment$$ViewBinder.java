/*
 * Binds the rv and rlLayout views of an AbsMixRefreshFragment after the base fragment's own
 * bindings, and clears them again on unbind through InnerUnbinder.
 */
package net.calviza.taldevel.cui.refresh.base.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.common.widget.refreshlayout.RefreshLayout;

import net.calviza.taldevel.R;
import net.calviza.taldevel.cbase.BaseFragment$$ViewBinder;

public class AbsMixRefreshFragment$$ViewBinder<T extends AbsMixRefreshFragment> extends BaseFragment$$ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // This cast holds only if super.bind returns the object made by createUnbinder below.
    AbsMixRefreshFragment$$ViewBinder.InnerUnbinder unbinder = ((AbsMixRefreshFragment$$ViewBinder.InnerUnbinder) (super.bind(finder, target, source)));
    // findRequiredView fails when the layout has no view with this id, so every
    // AbsMixRefreshFragment layout must contain both rv and rlLayout.
    target.rv = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.rv, "field 'rv'"), R.id.rv, "field 'rv'");
    target.rlLayout = (RefreshLayout) finder.castView((View) finder.findRequiredView(source, R.id.rlLayout, "field 'rlLayout'"), R.id.rlLayout, "field 'rlLayout'");
    return unbinder;
  }

  @Override
  protected AbsMixRefreshFragment$$ViewBinder.InnerUnbinder<T> createUnbinder(T target) {
    return new AbsMixRefreshFragment$$ViewBinder.InnerUnbinder<T>(target);
  }

  public static class InnerUnbinder<T extends AbsMixRefreshFragment> extends BaseFragment$$ViewBinder.InnerUnbinder<T> {
    protected InnerUnbinder(T target) {
      super(target);
    }

    @Override
    protected void unbind(T target) {
      // Base bindings are released first, then both view fields are nulled so the fragment holds
      // no views after unbinding.
      super.unbind(target);
      target.rv = null;
      target.rlLayout = null;
    }
  }
}
