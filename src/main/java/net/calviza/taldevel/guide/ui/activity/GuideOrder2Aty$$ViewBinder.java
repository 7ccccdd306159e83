/*
 * Binds the two views of GuideOrder2Aty after the base activity's own bindings. bind looks up each
 * required view in source, casts it to the field's type and stores it on the target. The
 * InnerUnbinder made by createUnbinder later clears those same fields once the base unbinder has
 * run.
 */
package net.calviza.taldevel.guide.ui.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.common.widget.InterceptViewpager;
import com.flyco.tablayout.SlidingTabLayout;

import net.calviza.taldevel.R;
import net.calviza.taldevel.cbase.BaseActivity$$ViewBinder;

public class GuideOrder2Aty$$ViewBinder<T extends GuideOrder2Aty> extends BaseActivity$$ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    // The cast holds because createUnbinder below is overridden to return this class's
    // InnerUnbinder.
    InnerUnbinder unbinder = (InnerUnbinder) super.bind(finder, target, source);

    View view;
    // findRequiredView throws if the id is absent from the layout, and the quoted text names the
    // field in that error.
    view = finder.findRequiredView(source, R.id.slidingtablayout, "field 'slidingtablayout'");
    target.slidingtablayout = finder.castView(view, R.id.slidingtablayout, "field 'slidingtablayout'");
    view = finder.findRequiredView(source, R.id.contentPager, "field 'contentPager'");
    target.contentPager = finder.castView(view, R.id.contentPager, "field 'contentPager'");
    return unbinder;
  }

  @Override protected GuideOrder2Aty$$ViewBinder.InnerUnbinder<T> createUnbinder(T target) {
    return new GuideOrder2Aty$$ViewBinder.InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends GuideOrder2Aty> extends BaseActivity$$ViewBinder.InnerUnbinder<T> {
    protected InnerUnbinder(T target) {
      super(target);
    }

    @Override protected void unbind(T target) {
      super.unbind(target);
      target.slidingtablayout = null;
      target.contentPager = null;
    }
  }
}
