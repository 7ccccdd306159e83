/*
 * Binds GuideOrderAty's refresh layout and list after the base bindings, storing each looked-up
 * and cast view on the target. Its InnerUnbinder nulls both fields after the base unbinder runs.
 */
package net.calviza.taldevel.guide.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.common.widget.refreshlayout.RefreshLayout;

import net.calviza.taldevel.R;
import net.calviza.taldevel.cbase.BaseActivity$$ViewBinder;

public class GuideOrderAty$$ViewBinder<T extends GuideOrderAty> extends BaseActivity$$ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    // The cast relies on createUnbinder below returning this class's InnerUnbinder.
    InnerUnbinder unbinder = (InnerUnbinder) super.bind(finder, target, source);

    View view;
    // Each lookup throws if the id is missing from the layout, so binding stops at that field.
    view = finder.findRequiredView(source, R.id.rlLayout, "field 'rlLayout'");
    target.rlLayout = finder.castView(view, R.id.rlLayout, "field 'rlLayout'");
    view = finder.findRequiredView(source, R.id.rv, "field 'rv'");
    target.rv = finder.castView(view, R.id.rv, "field 'rv'");
    return unbinder;
  }

  @Override protected GuideOrderAty$$ViewBinder.InnerUnbinder<T> createUnbinder(T target) {
    return new GuideOrderAty$$ViewBinder.InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends GuideOrderAty> extends BaseActivity$$ViewBinder.InnerUnbinder<T> {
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
