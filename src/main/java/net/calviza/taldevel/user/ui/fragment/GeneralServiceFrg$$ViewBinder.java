/*
 * Binds the two required views of GeneralServiceFrg after the parent binder has bound the
 * inherited ones. The list is found by R.id.recyclerview and the refresh layout by R.id.refresh,
 * and each is stored in its field. The matching unbinder runs the parent's unbind first and then
 * nulls both fields.
 */
package net.calviza.taldevel.user.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.common.widget.refreshlayout.RefreshLayout;

import net.calviza.taldevel.R;
import net.calviza.taldevel.cbase.BaseFragment$$ViewBinder;

public class GeneralServiceFrg$$ViewBinder<T extends GeneralServiceFrg> extends BaseFragment$$ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    // The cast is valid because createUnbinder is overridden below, so the parent builds this
    // class's InnerUnbinder.
    InnerUnbinder unbinder = (InnerUnbinder) super.bind(finder, target, source);

    View view;
    // The quoted field name is the one the finder reports if the id is missing from the inflated
    // layout.
    view = finder.findRequiredView(source, R.id.recyclerview, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recyclerview, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.refresh, "field 'mSwipeLayout'");
    target.mSwipeLayout = finder.castView(view, R.id.refresh, "field 'mSwipeLayout'");
    return unbinder;
  }

  @Override
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder(target);
  }

  protected static class InnerUnbinder<T extends GeneralServiceFrg>
      
      extends BaseFragment$$ViewBinder.InnerUnbinder<T> {
    protected InnerUnbinder(T target) {
      super(target);
    }

    @Override
    protected void unbind(final T target) {
      // The parent's fields are released before this class nulls its own two views.
      super.unbind(target);
      target.mRecyclerView = null;
      target.mSwipeLayout = null;

    }
  }
}
