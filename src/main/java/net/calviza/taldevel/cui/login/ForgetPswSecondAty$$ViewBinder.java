/*
 * Connects the views that ForgetPswSecondAty uses to its fields. bind first lets the parent binder
 * attach its views, then finds each of the five required views by id, casts it and stores it in
 * the activity field of the same name. The unbinder from super.bind is cast to this class's
 * InnerUnbinder, which createUnbinder builds. Its unbind clears those five fields after the
 * parent's own cleanup.
 */
package net.calviza.taldevel.cui.login;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import net.calviza.taldevel.R;
import net.calviza.taldevel.cbase.BaseActivity$$ViewBinder;
import net.calviza.taldevel.user.ui.widget.MyEditText;

public class ForgetPswSecondAty$$ViewBinder<T extends ForgetPswSecondAty> extends BaseActivity$$ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // The cast expects super.bind to hand back the object that createUnbinder below produced for
    // this target.
    InnerUnbinder unbinder = (InnerUnbinder) super.bind(finder, target, source);

    // View binding for field 'accountText'.
    target.accountText = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.accountText, "field 'accountText'"), R.id.accountText, "field 'accountText'");
    // View binding for field 'timeOutText'.
    target.timeOutText = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.timeOutText, "field 'timeOutText'"), R.id.timeOutText, "field 'timeOutText'");
    // View binding for field 'verificaEdit'.
    target.verificaEdit = (MyEditText) finder.castView((View) finder.findRequiredView(source, R.id.verificaEdit, "field 'verificaEdit'"), R.id.verificaEdit, "field 'verificaEdit'");
    // View binding for field 'commitBn'.
    target.commitBn = (Button) finder.castView((View) finder.findRequiredView(source, R.id.commitBn, "field 'commitBn'"), R.id.commitBn, "field 'commitBn'");
    // View binding for field 'findVerificaText'.
    target.findVerificaText = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.findVerificaText, "field 'findVerificaText'"), R.id.findVerificaText, "field 'findVerificaText'");

    return unbinder;
  }

  @Override
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends ForgetPswSecondAty> extends BaseActivity$$ViewBinder.InnerUnbinder<T> {
    protected InnerUnbinder(T target) {
      super(target);
    }

    @Override
    protected void unbind(T target) {
      super.unbind(target);

      // Clearing the fields after unbinding means the activity no longer holds the views; unbind
      // must not be followed by code that reads them.
      target.accountText = null;
      target.timeOutText = null;
      target.verificaEdit = null;
      target.commitBn = null;
      target.findVerificaText = null;
    }
  }
}
