/*
 * Connects RegisterActivity to its layout through ButterKnife. bind looks up each view by id,
 * stores the area text view and the account editor on the activity, and sends clicks on the area
 * view and the register button to onCLick. The returned InnerUnbinder keeps the views that
 * received listeners, so unbind can later detach those listeners and null the fields. unbind only
 * makes sense after bind has run.
 */
package net.calviza.taldevel.cui.login;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import net.calviza.taldevel.R;
import net.calviza.taldevel.cbase.BaseActivity$$ViewBinder;

public class RegisterActivity$$ViewBinder<T extends net.calviza.taldevel.cui.login.RegisterActivity> extends BaseActivity$$ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    // The cast works only because the base bind gets its unbinder from createUnbinder, which is
    // overridden below to return this class's InnerUnbinder.
    net.calviza.taldevel.cui.login.RegisterActivity$$ViewBinder.InnerUnbinder unbinder = (net.calviza.taldevel.cui.login.RegisterActivity$$ViewBinder.InnerUnbinder) super.bind(finder, target, source);
    View view;
    // findRequiredView fails with this description if the id is absent, so removing the view from
    // the layout breaks binding at once.
    view = finder.findRequiredView(source, R.id.mSelectArea, "field 'mSelectArea' and method 'onCLick'");
    target.mSelectArea = finder.castView(view, R.id.mSelectArea, "field 'mSelectArea'");
    unbinder.selectAreaView = view;
    // The debouncing listener drops repeat clicks that arrive before the previous click has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCLick(v);
      }
    });
    target.accountEdit = finder.castView((View) finder.findRequiredView(source, R.id.accountEdit, "field 'accountEdit'"), R.id.accountEdit, "field 'accountEdit'");
    view = finder.findRequiredView(source, R.id.registBn, "method 'onCLick'");
    unbinder.registerButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCLick(v);
      }
    });
    return unbinder;
  }

  @Override protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends net.calviza.taldevel.cui.login.RegisterActivity> extends BaseActivity$$ViewBinder.InnerUnbinder<T> {
    View selectAreaView;

    View registerButtonView;

    protected InnerUnbinder(T target) {
      super(target);
    }

    /**
     * Listeners are cleared so the views stop referencing the activity, and the fields are nulled
     * after the base fields are released.
     */
    @Override protected void unbind(T target) {
      super.unbind(target);
      selectAreaView.setOnClickListener(null);
      target.mSelectArea = null;
      target.accountEdit = null;
      registerButtonView.setOnClickListener(null);
    }
  }
}
