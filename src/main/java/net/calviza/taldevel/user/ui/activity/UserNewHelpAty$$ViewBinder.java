/*
 * Binds the tab strip and pager of the older help screen into the activity's fields after the base
 * binder runs, and nulls them again in unbind. It attaches no click listeners, so its unbinder
 * stores no views.
 */
package net.calviza.taldevel.user.ui.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;

public class UserNewHelpAty$$ViewBinder<T extends net.calviza.taldevel.user.ui.activity.UserNewHelpAty> extends net.calviza.taldevel.cbase.BaseActivity$$ViewBinder<T> {
  @Override 
  public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder unbinder = (InnerUnbinder) super.bind(finder, target, source);

    // Both lookups are required and cast to SlidingTabLayout and InterceptViewpager, so the layout
    // must hold views of those exact types under these ids.
    target.slidingtablayout = finder.castView((View) finder.findRequiredView(source, net.calviza.taldevel.R.id.slidingtablayout, "field 'slidingtablayout'"), net.calviza.taldevel.R.id.slidingtablayout, "field 'slidingtablayout'");
    target.contentPager = finder.castView((View) finder.findRequiredView(source, net.calviza.taldevel.R.id.contentPager, "field 'contentPager'"), net.calviza.taldevel.R.id.contentPager, "field 'contentPager'");
    return unbinder;
  }

  @Override protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends net.calviza.taldevel.user.ui.activity.UserNewHelpAty> extends net.calviza.taldevel.cbase.BaseActivity$$ViewBinder.InnerUnbinder<T> {
    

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
