/*
 * Connects the views that ForgetPswThreeAty uses to its fields. bind first lets the parent binder
 * attach its views, then finds each of the four required views by id, casts it and stores it in
 * the matching activity field. The unbinder from super.bind is cast to this class's InnerUnbinder,
 * which createUnbinder builds. Its unbind clears those fields after the parent's cleanup.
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

public class ForgetPswThreeAty$$ViewBinder<T extends ForgetPswThreeAty> extends BaseActivity$$ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // The cast expects super.bind to hand back the object that createUnbinder below produced for
    // this target.
    InnerUnbinder unbinder = (InnerUnbinder) super.bind(finder, target, source);

    // View binding for field 'accountText'.
    target.accountText = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.accountText, "field 'accountText'"), R.id.accountText, "field 'accountText'");
    // View binding for field 'passwordEdit'.
    target.passwordEdit = (MyEditText) finder.castView((View) finder.findRequiredView(source, R.id.passwordEdit, "field 'passwordEdit'"), R.id.passwordEdit, "field 'passwordEdit'");
    // View binding for field 'resetPasswordEdit'.
    target.resetPasswordEdit = (MyEditText) finder.castView((View) finder.findRequiredView(source, R.id.resetPasswordEdit, "field 'resetPasswordEdit'"), R.id.resetPasswordEdit, "field 'resetPasswordEdit'");
    // View binding for field 'commitBn'.
    target.commitBn = (Button) finder.castView((View) finder.findRequiredView(source, R.id.commitBn, "field 'commitBn'"), R.id.commitBn, "field 'commitBn'");

    return unbinder;
  }

  @Override
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends ForgetPswThreeAty> extends BaseActivity$$ViewBinder.InnerUnbinder<T> {
    protected InnerUnbinder(T target) {
      super(target);
    }

    @Override
    protected void unbind(T target) {
      super.unbind(target);

      // Clearing the fields after unbinding means the activity no longer holds the views.
      target.accountText = null;
      target.passwordEdit = null;
      target.resetPasswordEdit = null;
      target.commitBn = null;
    }
  }
}
