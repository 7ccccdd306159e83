/*
 * Wires GuideRecommendedAty's share and back buttons to its onClick after the base bindings. Each
 * view is looked up as required, kept on the InnerUnbinder and given a debouncing listener. This
 * lets unbind clear both listeners after the base unbinder runs.
 */
package net.calviza.taldevel.guide.ui.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import net.calviza.taldevel.R;
import net.calviza.taldevel.cbase.BaseActivity$$ViewBinder;

public class GuideRecommendedAty$$ViewBinder<T extends GuideRecommendedAty> extends BaseActivity$$ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder unbinder = (InnerUnbinder) super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.mBtn, "method 'onClick'");
    // Kept on the unbinder because unbind needs the view to detach its listener, and the target
    // has no field for it.
    unbinder.shareButton = view;
    // The debouncing listener drops rapid repeat clicks, so a double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.mBack, "method 'onClick'");
    unbinder.backButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    return unbinder;
  }

  @Override protected GuideRecommendedAty$$ViewBinder.InnerUnbinder<T> createUnbinder(T target) {
    return new GuideRecommendedAty$$ViewBinder.InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends GuideRecommendedAty> extends BaseActivity$$ViewBinder.InnerUnbinder<T> {
    View shareButton;
    View backButton;

    protected InnerUnbinder(T target) {
      super(target);
    }

    @Override protected void unbind(T target) {
      super.unbind(target);
      // Clearing the listeners stops later clicks from calling into an unbound target.
      shareButton.setOnClickListener(null);
      backButton.setOnClickListener(null);
    }
  }
}
