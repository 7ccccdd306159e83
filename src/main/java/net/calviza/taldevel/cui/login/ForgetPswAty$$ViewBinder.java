/*
 * Connects the views that ForgetPswAty uses to its fields. bind lets the parent binder attach its
 * own views first, then finds each required view by id, casts it and stores it in the activity's
 * package-visible field. The unbinder from super.bind is cast to this class's InnerUnbinder, which
 * createUnbinder builds. Its unbind clears the same two fields after the parent's cleanup.
 */
package net.calviza.taldevel.cui.login;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import net.calviza.taldevel.R;
import net.calviza.taldevel.cbase.BaseActivity$$ViewBinder;
import net.calviza.taldevel.user.ui.widget.MyEditText;

public class ForgetPswAty$$ViewBinder<T extends ForgetPswAty> extends BaseActivity$$ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // The cast expects super.bind to hand back the object that createUnbinder below produced for
    // this target.
    InnerUnbinder unbinder = (InnerUnbinder) super.bind(finder, target, source);

    // View binding for field 'accountEdit'.
    target.accountEdit = (MyEditText) finder.castView((View) finder.findRequiredView(source, R.id.accountEdit, "field 'accountEdit'"), R.id.accountEdit, "field 'accountEdit'");
    // View binding for field 'commitBn'.
    target.commitBn = (Button) finder.castView((View) finder.findRequiredView(source, R.id.commitBn, "field 'commitBn'"), R.id.commitBn, "field 'commitBn'");

    return unbinder;
  }

  @Override
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends ForgetPswAty> extends BaseActivity$$ViewBinder.InnerUnbinder<T> {
    protected InnerUnbinder(T target) {
      super(target);
    }

    @Override
    protected void unbind(T target) {
      super.unbind(target);

      // Clearing the fields after unbinding means the activity no longer holds the views.
      target.accountEdit = null;
      target.commitBn = null;
    }
  }
}
