/*
 * Binds LoginFrg's phone, password and login-button fields from the fragment's view and wires two
 * clickable views to its onClick through debouncing listeners. The retrieve-password view is bound
 * for its click only and never stored in a field, so only the unbinder holds it. unbind clears
 * both listeners and nulls the three fields after the parent's unbind.
 */
package net.calviza.taldevel.cui.login;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import net.calviza.taldevel.R;
import net.calviza.taldevel.cbase.BaseFragment$$ViewBinder;

public class LoginFrg$$ViewBinder<T extends LoginFrg> extends BaseFragment$$ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // Cast so the two clickable views can be saved on this class's unbinder.
    InnerUnbinder unbinder = (InnerUnbinder) super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.mNewLoginPhone, "field 'mNewLoginPhone'");
    target.mNewLoginPhone = finder.castView(view, R.id.mNewLoginPhone, "field 'mNewLoginPhone'");
    view = finder.findRequiredView(source, R.id.mNewLoginPsw, "field 'mNewLoginPsw'");
    target.mNewLoginPsw = finder.castView(view, R.id.mNewLoginPsw, "field 'mNewLoginPsw'");
    view = finder.findRequiredView(source, R.id.mNewLoginBtn, "field 'mNewLoginBtn' and method 'onClick'");
    target.mNewLoginBtn = finder.castView(view, R.id.mNewLoginBtn, "field 'mNewLoginBtn'");
    unbinder.newLoginBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The description names only the method, so if the view is missing, the error points at
    // onClick rather than a field.
    view = finder.findRequiredView(source, R.id.mRetrievePsw, "method 'onClick'");
    // LoginFrg keeps no field for this view, so without this reference unbind could not remove its
    // listener.
    unbinder.retrievePswView = view;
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

  protected static class InnerUnbinder<T extends LoginFrg> extends BaseFragment$$ViewBinder.InnerUnbinder<T> {
    View newLoginBtnView;
    View retrievePswView;

    protected InnerUnbinder(T target) {
      super(target);
    }

    @Override
    protected void unbind(T target) {
      super.unbind(target);

      target.mNewLoginPhone = null;
      target.mNewLoginPsw = null;
      // The listeners capture the fragment, so clearing them stops the views from keeping it
      // reachable.
      newLoginBtnView.setOnClickListener(null);
      target.mNewLoginBtn = null;
      retrievePswView.setOnClickListener(null);
    }
  }
}
