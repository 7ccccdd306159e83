/*
 * Binds the rv and rlLayout views of a SystemFrg after the base fragment binding, and clears both
 * fields again on unbind.
 */
package net.calviza.taldevel.cui.message;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.common.widget.refreshlayout.RefreshLayout;

import net.calviza.taldevel.R;
import net.calviza.taldevel.cbase.BaseFragment$$ViewBinder;

public class SystemFrg$$ViewBinder<T extends SystemFrg> extends BaseFragment$$ViewBinder<T> {
 @Override public Unbinder bind(final Finder finder, final T target, Object source) {
   InnerUnbinder unbinder = (InnerUnbinder) super.bind(finder, target, source);
   View view;
   // findRequiredView fails with the given description if the layout lacks the view, so a layout
   // without R.id.rv or R.id.rlLayout cannot be bound.
   view = finder.findRequiredView(source, R.id.rv, "field 'rv'");
   target.rv = (RecyclerView) finder.castView(view, R.id.rv, "field 'rv'");
   view = finder.findRequiredView(source, R.id.rlLayout, "field 'rlLayout'");
   target.rlLayout = (RefreshLayout) finder.castView(view, R.id.rlLayout, "field 'rlLayout'");
   return unbinder;
 }

  @Override protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends SystemFrg> extends BaseFragment$$ViewBinder.InnerUnbinder<T> {
    protected InnerUnbinder(T target) {
      super(target);
    }

    @Override protected void unbind(T target) {
      super.unbind(target);
      // These are nulled after the base unbind so the fragment keeps no view references once
      // unbound.
      target.rv = null;
      target.rlLayout = null;
    }
  }
}
