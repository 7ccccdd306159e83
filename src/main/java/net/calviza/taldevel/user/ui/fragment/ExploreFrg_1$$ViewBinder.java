/*
 * Binds the views of ExploreFrg_1 after the parent binder has bound the inherited ones: it looks
 * up three required views by id, casts them and stores them in the fragment's fields. The matching
 * unbinder runs the parent's unbind first and then clears those same three fields.
 */
package net.calviza.taldevel.user.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.common.widget.refreshlayout.RefreshLayout;

import net.calviza.taldevel.R;
import net.calviza.taldevel.cui.refresh.base.fragment.AbsMixRefreshFragment$$ViewBinder;

public class ExploreFrg_1$$ViewBinder<T extends ExploreFrg_1>
    extends AbsMixRefreshFragment$$ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    // The parent binds first, and its result can be cast to this class's InnerUnbinder because
    // createUnbinder below is overridden to build one for this target.
    InnerUnbinder unbinder = (InnerUnbinder) super.bind(finder, target, source);

    View view;
    // The quoted field name is the description the finder uses when it reports a required view
    // that is absent from the layout.
    view = finder.findRequiredView(source, R.id.rlLayout, "field 'rlLayout'");
    target.rlLayout = finder.castView(view, R.id.rlLayout, "field 'rlLayout'");
    view = finder.findRequiredView(source, R.id.rv, "field 'rv'");
    target.rv = finder.castView(view, R.id.rv, "field 'rv'");
    view = finder.findRequiredView(source, R.id.fb_more, "field 'fb_more'");
    target.fb_more = finder.castView(view, R.id.fb_more, "field 'fb_more'");
    return unbinder;
  }

  @Override
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder(target);
  }

  protected static class InnerUnbinder<T extends ExploreFrg_1>
      extends AbsMixRefreshFragment$$ViewBinder.InnerUnbinder<T> {
    protected InnerUnbinder(T target) {
      super(target);
    }

    @Override
    protected void unbind(final T target) {
      // The parent clears its own fields before this class nulls the three views it set in bind.
      super.unbind(target);
      target.rlLayout = null;
      target.rv = null;
      target.fb_more = null;

    }
  }
}
