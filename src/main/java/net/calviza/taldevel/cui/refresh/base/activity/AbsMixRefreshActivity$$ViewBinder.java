/*
 * Binds the required RecyclerView and RefreshLayout of an AbsMixRefreshActivity after the base
 * activity fields are bound, and clears both references on unbind. A layout missing either id
 * fails during binding.
 */
package net.calviza.taldevel.cui.refresh.base.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import net.calviza.taldevel.R;
import net.calviza.taldevel.cbase.BaseActivity$$ViewBinder;

public class AbsMixRefreshActivity$$ViewBinder<T extends AbsMixRefreshActivity>
    extends BaseActivity$$ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder unbinder = (InnerUnbinder) super.bind(finder, target, source);
    target.rv = finder.castView(finder.findRequiredView(source, R.id.rv, "field 'rv'"), R.id.rv, "field 'rv'");
    target.rlLayout = finder.castView(finder.findRequiredView(source, R.id.rlLayout, "field 'rlLayout'"), R.id.rlLayout, "field 'rlLayout'");
    return unbinder;
  }

  @Override
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  /**
   * super.unbind runs first, so the base activity fields are cleared before the list and refresh
   * layout.
   */
  protected static class InnerUnbinder<T extends AbsMixRefreshActivity> extends BaseActivity$$ViewBinder.InnerUnbinder<T> {
    protected InnerUnbinder(T target) {
      super(target);
    }

    @Override
    protected void unbind(T target) {
      super.unbind(target);
      target.rv = null;
      target.rlLayout = null;
    }
  }
}
