/*
 * Binds the login screen's views onto a LoginActivity and later undoes that binding. bind first
 * lets the parent binder run, then looks up each required view by id and casts it into the
 * matching field. For the three clickable views it also keeps the view on the unbinder and sends
 * clicks to target.onClick through a debouncing listener. The returned InnerUnbinder holds those
 * views so that unbind can clear their listeners after the parent's unbind, then null every field
 * that bind set.
 */
package net.calviza.taldevel.cui.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import net.calviza.taldevel.R;
import net.calviza.taldevel.cbase.BaseActivity$$ViewBinder;

public class LoginActivity$$ViewBinder<T extends LoginActivity> extends BaseActivity$$ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // Cast to this class's InnerUnbinder so the clickable views can be stored on it for unbind.
    InnerUnbinder unbinder = (InnerUnbinder) super.bind(finder, target, source);

    View view;
    // findRequiredView throws with the quoted description if the id is absent from the layout, so
    // every field bound here must exist in the inflated view.
    view = finder.findRequiredView(source, R.id.account_edit, "field 'accountEdit'");
    target.accountEdit = finder.castView(view, R.id.account_edit, "field 'accountEdit'");
    view = finder.findRequiredView(source, R.id.account_password, "field 'accountPassword'");
    target.accountPassword = finder.castView(view, R.id.account_password, "field 'accountPassword'");
    view = finder.findRequiredView(source, R.id.account_login, "field 'accountLogin' and method 'onClick'");
    target.accountLogin = finder.castView(view, R.id.account_login, "field 'accountLogin'");
    // Kept so unbind can still reach this view's click listener after the field itself has been
    // nulled.
    unbinder.accountLoginView = view;
    // The debouncing listener ignores extra clicks that arrive before the current one has been
    // processed, so a rapid double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.guide_register_bn, "field 'guideRegisterBn' and method 'onClick'");
    target.guideRegisterBn = finder.castView(view, R.id.guide_register_bn, "field 'guideRegisterBn'");
    unbinder.guideRegisterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.forget_password, "field 'forgetPassword' and method 'onClick'");
    target.forgetPassword = finder.castView(view, R.id.forget_password, "field 'forgetPassword'");
    unbinder.forgetPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    return unbinder;
  }

  @Override
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends LoginActivity> extends BaseActivity$$ViewBinder.InnerUnbinder<T> {
    View accountLoginView;
    View guideRegisterView;
    View forgetPasswordView;

    protected InnerUnbinder(T target) {
      super(target);
    }

    @Override
    protected void unbind(T target) {
      // Parent bindings are released first, then this class's own listeners and fields.
      super.unbind(target);

      target.accountEdit = null;
      target.accountPassword = null;
      // Listeners are cleared through the stored views because each anonymous listener captures
      // target and would otherwise keep the activity reachable from the view.
      accountLoginView.setOnClickListener(null);
      target.accountLogin = null;
      guideRegisterView.setOnClickListener(null);
      target.guideRegisterBn = null;
      forgetPasswordView.setOnClickListener(null);
      target.forgetPassword = null;
    }
  }
}
