/*
 * Connects the main screen to its layout. After the base binder runs, bind fills six fields by
 * resource id and forwards page selections from the content pager to pagerSelect. It also sends
 * clicks on the two device-hint views and the two first-use-hint views to onClick. Every view that
 * gets a listener is kept in the unbinder so unbind can detach it, and unbind also nulls each
 * field that bind set.
 */
package net.calviza.taldevel.user.ui.activity;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import net.calviza.taldevel.R;
import net.calviza.taldevel.cbase.BaseActivity$$ViewBinder;

public class MainActivity$$ViewBinder<T extends MainActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder unbinder = (InnerUnbinder) super.bind(finder, target, source);

    View view;
    // A single lookup serves both the field and the page listener, which is why the description
    // names both.
    view = finder.findRequiredView(source, R.id.contentPager, "field 'contentPager' and method 'pagerSelect'");
    target.contentPager = finder.castView(view, R.id.contentPager, "field 'contentPager'");
    // The pager is saved so unbind can clear its listener. Of the listener's three callbacks, only
    // onPageSelected forwards anything. setOnPageChangeListener replaces any single listener
    // already set on the pager rather than adding another.
    unbinder.pagerView = view;
    ((ViewPager) view).setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override public void onPageScrollStateChanged(int p0) {
      }

      @Override public void onPageScrolled(int p0, float p1, int p2) {
      }

      // p0 is the newly selected page index, passed unchanged to pagerSelect so the bottom tab bar
      // follows the pager.
      @Override public void onPageSelected(int p0) {
        target.pagerSelect(p0);
      }
    });

    view = finder.findRequiredView(source, R.id.bottomTabLayout, "field 'bottomTabLayout'");
    target.bottomTabLayout = finder.castView(view, R.id.bottomTabLayout, "field 'bottomTabLayout'");
    // Each of the four hint views is both a field and a click source, so the same view is stored
    // in the target and in the unbinder.
    view = finder.findRequiredView(source, R.id.mDeviceBg, "field 'mDeviceBg' and method 'onClick'");
    target.mDeviceBg = finder.castView(view, R.id.mDeviceBg, "field 'mDeviceBg'");
    unbinder.deviceBgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.mDeviceBgImage, "field 'mDeviceBgImage' and method 'onClick'");
    target.mDeviceBgImage = finder.castView(view, R.id.mDeviceBgImage, "field 'mDeviceBgImage'");
    unbinder.deviceBgImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.mUserFirstBg, "field 'mUserFirstBg' and method 'onClick'");
    target.mUserFirstBg = finder.castView(view, R.id.mUserFirstBg, "field 'mUserFirstBg'");
    unbinder.userFirstBgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.mUserFirstBgImage, "field 'mUserFirstBgImage' and method 'onClick'");
    target.mUserFirstBgImage = finder.castView(view, R.id.mUserFirstBgImage, "field 'mUserFirstBgImage'");
    unbinder.userFirstBgImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    return unbinder;
  }

  @Override protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  /**
   * Holds the five views that received listeners in bind; unbind needs them because it detaches
   * listeners without using the target's fields.
   */
  protected static class InnerUnbinder<T extends MainActivity> extends BaseActivity$$ViewBinder.InnerUnbinder<T> {
    View pagerView;

    View deviceBgView;

    View deviceBgImageView;

    View userFirstBgView;

    View userFirstBgImageView;

    protected InnerUnbinder(T target) {
      super(target);
    }

    @Override protected void unbind(T target) {
      // After the base cleanup, each listener is removed through the view saved at bind time, and
      // then the matching field is nulled.
      super.unbind(target);

      ((ViewPager) pagerView).setOnPageChangeListener(null);
      target.contentPager = null;
      target.bottomTabLayout = null;
      deviceBgView.setOnClickListener(null);
      target.mDeviceBg = null;
      deviceBgImageView.setOnClickListener(null);
      target.mDeviceBgImage = null;
      userFirstBgView.setOnClickListener(null);
      target.mUserFirstBg = null;
      userFirstBgImageView.setOnClickListener(null);
      target.mUserFirstBgImage = null;
    }
  }
}
