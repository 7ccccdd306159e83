/*
 * Binds NewLoginAty's pager and its two tab views by id, and unbind nulls all three after the
 * parent's unbind. No click listeners are attached here because the activity sets its own in
 * initView, so the unbinder keeps no views of its own.
 */
package net.calviza.taldevel.cui.login;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import net.calviza.taldevel.R;
import net.calviza.taldevel.cbase.BaseActivity$$ViewBinder;

public class NewLoginAty$$ViewBinder<T extends NewLoginAty> extends BaseActivity$$ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder unbinder = (InnerUnbinder) super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.contentPager, "field 'contentPager'");
    target.contentPager = finder.castView(view, R.id.contentPager, "field 'contentPager'");
    view = finder.findRequiredView(source, R.id.mNewLogin, "field 'mNewLogin'");
    // No cast is needed because the field is declared as a plain View.
    target.mNewLogin = view;
    view = finder.findRequiredView(source, R.id.mNewRegister, "field 'mNewRegister'");
    target.mNewRegister = view;
    return unbinder;
  }

  @Override
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends NewLoginAty> extends BaseActivity$$ViewBinder.InnerUnbinder<T> {
    protected InnerUnbinder(T target) {
      super(target);
    }

    @Override
    protected void unbind(T target) {
      super.unbind(target);

      target.contentPager = null;
      target.mNewLogin = null;
      target.mNewRegister = null;
    }
  }
}
