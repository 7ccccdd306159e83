/*
 * Binds SplashAty's guide banner and content container by id after the parent binder has run, and
 * its InnerUnbinder nulls both fields after the parent's unbind.
 */
package net.calviza.taldevel.cui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import net.calviza.taldevel.R;

public class SplashAty$$ViewBinder<T extends net.calviza.taldevel.cui.SplashAty> extends net.calviza.taldevel.cbase.BaseActivity$$ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder unbinder = (InnerUnbinder) super.bind(finder, target, source);
    // The banner needs castView to reach its field type, while contentLL is a plain View and needs
    // no cast.
    target.sgb = finder.castView((View) finder.findRequiredView(source, R.id.sgb, "field 'sgb'"), R.id.sgb, "field 'sgb'");
    target.contentLL = (View) finder.findRequiredView(source, R.id.contentLL, "field 'contentLL'");
    return unbinder;
  }

  @Override
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder(target);
  }

  protected static class InnerUnbinder<T extends net.calviza.taldevel.cui.SplashAty> extends net.calviza.taldevel.cbase.BaseActivity$$ViewBinder.InnerUnbinder<T> {
    protected InnerUnbinder(T target) {
      super(target);
    }

    @Override
    protected void unbind(T target) {
      super.unbind(target);
      target.sgb = null;
      target.contentLL = null;
    }
  }
}
