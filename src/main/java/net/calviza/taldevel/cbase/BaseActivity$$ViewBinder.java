/*
 * Binds BaseActivity's title bar, back arrow and back view from a layout and clears them again on
 * unbind. Every lookup is optional, so a field stays null when its id is absent from the layout.
 */
package net.calviza.taldevel.cbase;

import android.view.View;

public class BaseActivity$$ViewBinder<T extends BaseActivity> implements butterknife.internal.ViewBinder<T> {
  @Override public butterknife.Unbinder bind(final butterknife.internal.Finder finder, final T target, Object source) {
    InnerUnbinder unbinder = createUnbinder(target);
    View view;
    // castView checks the title bar's type; the quoted field name appears in the error when the
    // view is of another class.
    target.mTitleBar = finder.castView((View) finder.findOptionalView(source, net.calviza.taldevel.R.id.titlebar, null), net.calviza.taldevel.R.id.titlebar, "field 'mTitleBar'");
    view = (View) finder.findOptionalView(source, net.calviza.taldevel.R.id.headLeftImage, null);
    target.arrow = view;
    view = (View) finder.findOptionalView(source, net.calviza.taldevel.R.id.mBack, null);
    target.mBack = view;
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  public static class InnerUnbinder<T extends BaseActivity> implements butterknife.Unbinder {
    private T target;

    protected InnerUnbinder(T target){
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second unbind throws, because target is cleared after the first.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.mTitleBar = null;
      target.arrow = null;
      target.mBack = null;
    }
  }
}
