/*
 * Connects RegisterFrg to its layout through ButterKnife. bind stores the area selector, the phone
 * and password editors and the register button on the fragment. It also sends clicks on the area
 * selector, the register button and the agreement view to onClick. InnerUnbinder keeps the three
 * clicked views so that unbind can remove their listeners and null every bound field.
 */
package net.calviza.taldevel.cui.login;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import net.calviza.taldevel.R;
import net.calviza.taldevel.cbase.BaseFragment$$ViewBinder;

public class RegisterFrg$$ViewBinder<T extends net.calviza.taldevel.cui.login.RegisterFrg> extends BaseFragment$$ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    // The cast depends on the base bind obtaining its unbinder from createUnbinder, which this
    // class overrides to return its own InnerUnbinder.
    net.calviza.taldevel.cui.login.RegisterFrg$$ViewBinder.InnerUnbinder unbinder = (net.calviza.taldevel.cui.login.RegisterFrg$$ViewBinder.InnerUnbinder) super.bind(finder, target, source);
    View view;
    // If the layout lacks this id, binding fails and the quoted description names the field and
    // method involved.
    view = finder.findRequiredView(source, R.id.mAreaSelector, "field 'mAreaSelector' and method 'onClick'");
    target.mAreaSelector = finder.castView(view, R.id.mAreaSelector, "field 'mAreaSelector'");
    unbinder.areaSelectorView = view;
    // The debouncing listener ignores repeat clicks that arrive before the previous click has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mRegisterPhone = finder.castView((View) finder.findRequiredView(source, R.id.mRegisterPhone, "field 'mRegisterPhone'"), R.id.mRegisterPhone, "field 'mRegisterPhone'");
    target.mRegisterPsw = finder.castView((View) finder.findRequiredView(source, R.id.mRegisterPsw, "field 'mRegisterPsw'"), R.id.mRegisterPsw, "field 'mRegisterPsw'");
    view = finder.findRequiredView(source, R.id.newLoginRegisterBtn, "field 'newLoginRegisterBtn' and method 'onClick'");
    target.newLoginRegisterBtn = finder.castView(view, R.id.newLoginRegisterBtn, "field 'newLoginRegisterBtn'");
    unbinder.registerButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The agreement view is looked up only to attach a click listener; no field on the fragment
    // holds it.
    view = finder.findRequiredView(source, R.id.mAgreement, "method 'onClick'");
    unbinder.agreementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    return unbinder;
  }

  @Override protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends net.calviza.taldevel.cui.login.RegisterFrg> extends BaseFragment$$ViewBinder.InnerUnbinder<T> {
    View areaSelectorView;

    View registerButtonView;

    View agreementView;

    protected InnerUnbinder(T target) {
      super(target);
    }

    /**
     * Base bindings are released first, then the listeners are removed so the views stop
     * referencing the fragment.
     */
    @Override protected void unbind(T target) {
      super.unbind(target);
      areaSelectorView.setOnClickListener(null);
      target.mAreaSelector = null;
      target.mRegisterPhone = null;
      target.mRegisterPsw = null;
      registerButtonView.setOnClickListener(null);
      target.newLoginRegisterBtn = null;
      agreementView.setOnClickListener(null);
    }
  }
}
