/*
 * Attaches three views to an OrderMyFrg after the base fragment binding runs: the RefreshLayout
 * rlLayout, the RecyclerView rv and the TextView mBg. On unbind it nulls all three again.
 */
package net.calviza.taldevel.guide.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.common.widget.refreshlayout.RefreshLayout;

import net.calviza.taldevel.R;
import net.calviza.taldevel.cbase.BaseFragment$$ViewBinder;

public class OrderMyFrg$$ViewBinder<T extends OrderMyFrg> extends BaseFragment$$ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    // The superclass binds the base views and returns the unbinder from createUnbinder, which is
    // why this cast to InnerUnbinder holds.
    InnerUnbinder unbinder = (InnerUnbinder) super.bind(finder, target, source);

    // Each required lookup throws when the id is absent from the layout, and castView checks that
    // the view fits the field's declared type.
    target.rlLayout = finder.castView(finder.<View>findRequiredView(source, R.id.rlLayout, "field 'rlLayout'"), R.id.rlLayout, "field 'rlLayout'");
    target.rv = finder.castView(finder.<View>findRequiredView(source, R.id.rv, "field 'rv'"), R.id.rv, "field 'rv'");
    target.mBg = finder.castView(finder.<View>findRequiredView(source, R.id.mBg, "field 'mBg'"), R.id.mBg, "field 'mBg'");

    return unbinder;
  }

  @Override protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends OrderMyFrg> extends BaseFragment$$ViewBinder.InnerUnbinder<T> {
    protected InnerUnbinder(T target) {
      super(target);
    }

    @Override protected void unbind(T target) {
      super.unbind(target);

      // Runs after the base unbind so that none of this fragment's fields still points at a
      // destroyed view.
      target.rlLayout = null;
      target.rv = null;
      target.mBg = null;
    }
  }
}
