/*
 * Wires the three service-choice views of CreateServiceAty to its onClick method and keeps each
 * view so the listeners can be removed later. bind runs the base binding first. It then looks up
 * each required view, stores it in the unbinder and attaches a debounced listener, and unbind
 * reverses this after the base unbinding.
 */
package net.calviza.taldevel.guide.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import net.calviza.taldevel.R;
import net.calviza.taldevel.cbase.BaseActivity$$ViewBinder;

public class CreateServiceAty$$ViewBinder<T extends CreateServiceAty> extends BaseActivity$$ViewBinder<T> {
  @Override
  @CallSuper
  public Unbinder bind(@NonNull final Finder finder, final T target, Object source) {
    // The cast holds only when the base bind returns the object built by createUnbinder below; a
    // different type throws ClassCastException.
    InnerUnbinder unbinder = (InnerUnbinder) super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.mSpace, "method 'onClick'");
    unbinder.spaceView = view;
    // The debouncing listener drops a click that follows another too closely, so one tap cannot
    // open two screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.mAir, "method 'onClick'");
    unbinder.airView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.mCar, "method 'onClick'");
    unbinder.carView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    return unbinder;
  }

  @Override
  protected InnerUnbinder<T> createUnbinder(T aty) {
    return new InnerUnbinder<>(aty);
  }

  protected static class InnerUnbinder<T extends CreateServiceAty> extends BaseActivity$$ViewBinder.InnerUnbinder<T> {
    View spaceView;
    View airView;
    View carView;

    protected InnerUnbinder(T aty){super(aty);}

    @CallSuper
    @Override
    protected void unbind(T target) {
      super.unbind(target);

      spaceView.setOnClickListener(null);
      airView.setOnClickListener(null);
      carView.setOnClickListener(null);
    }
  }
}
