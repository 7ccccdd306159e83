/*
 * Binds ServiceListActivity's pager and drop-down menu fields to views found in source, on top of
 * what the base activity binder binds, and routes clicks on fb_kefu to target.onClick. The
 * returned unbinder keeps the click view so that unbind can later null the fields and detach the
 * listener.
 */
package net.calviza.taldevel.user.ui.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import net.calviza.taldevel.R;
import net.calviza.taldevel.cbase.BaseActivity$$ViewBinder;

public class ServiceListActivity$$ViewBinder<T extends ServiceListActivity>
    extends BaseActivity$$ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    // The cast requires the base binder to return this class's InnerUnbinder, which the
    // createUnbinder override below supplies.
    InnerUnbinder unbinder = (InnerUnbinder) super.bind(finder, target, source);

    // View binding code.
    target.mServicesContainer =
        finder.castView(finder.<View>findRequiredView(source, R.id.services_container, "field 'mServicesContainer'"), R.id.services_container, "field 'mServicesContainer'");
    target.mDropDownMenu =
        finder.castView(finder.<View>findRequiredView(source, R.id.dropDownMenu, "field 'mDropDownMenu'"), R.id.dropDownMenu, "field 'mDropDownMenu'");
    // The activity has no field for this view, so it is kept on the unbinder. unbind needs it to
    // remove the listener.
    unbinder.viewFbKefu = finder.findRequiredView(source, R.id.fb_kefu, "method 'onClick'");
    unbinder.viewFbKefu.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    return unbinder;
  }

  @Override
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends ServiceListActivity> extends BaseActivity$$ViewBinder.InnerUnbinder<T> {
    View viewFbKefu;

    protected InnerUnbinder(T target) {
      super(target);
    }

    @Override
    protected void unbind(T target) {
      super.unbind(target);

      target.mServicesContainer = null;
      target.mDropDownMenu = null;

      // Removing the listener drops the anonymous listener's reference to target.
      viewFbKefu.setOnClickListener(null);
    }
  }
}
