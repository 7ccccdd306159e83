/*
 * Binds BaseFragment's title bar from a layout and clears it on unbind. The lookup is optional, so
 * the field stays null when the layout has no titlebar id.
 */
package net.calviza.taldevel.cbase;

import android.view.View;

public class BaseFragment$$ViewBinder<T extends BaseFragment> implements butterknife.internal.ViewBinder<T> {
  @Override public butterknife.Unbinder bind(final butterknife.internal.Finder finder, final T target, Object source) {
    InnerUnbinder unbinder = createUnbinder(target);
    // castView checks the view's type and names the field in the error if it is of another class.
    target.mTitleBar = finder.castView((View) finder.findOptionalView(source, net.calviza.taldevel.R.id.titlebar, null), net.calviza.taldevel.R.id.titlebar, "field 'mTitleBar'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  public static class InnerUnbinder<T extends BaseFragment> implements butterknife.Unbinder {
    private T target;

    protected InnerUnbinder(T target){
      this.target = target;
    }

    @Override
    public final void unbind() {
      // Calling unbind a second time throws, because target was cleared.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.mTitleBar = null;
    }
  }
}
