/*
 * Wires the activity's layout into its fields and click handling. Binding starts with the base
 * class, then each required view is looked up by id in the source, cast to the field's type and
 * stored on the target. Seven clickable views get a debounced listener that forwards to the
 * target's single onClick, and each of those views is kept in the returned unbinder. Unbinding
 * runs in the opposite direction: the base unbind runs first, then the fields are set to null and
 * the listeners are removed through the kept views.
 */
package net.calviza.taldevel.user.ui.activity;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.common.widget.SlidingTabLayoutWrapper;

import de.hdodenhof.circleimageview.CircleImageView;

import net.calviza.taldevel.R;
import net.calviza.taldevel.cbase.BaseActivity$$ViewBinder;
import net.calviza.taldevel.user.ui.widget.banner.SimpleImageBanner;

/**
 * The type parameter is bounded by ServiceDetailsActivity so the binder can write straight into
 * that activity's package-visible fields and call its onClick.
 */
public class ServiceDetailsActivity$$ViewBinder<T extends ServiceDetailsActivity> extends BaseActivity$$ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // The cast only succeeds if the base bind builds its unbinder through the createUnbinder
    // override below, which returns this class's InnerUnbinder.
    InnerUnbinder unbinder = (InnerUnbinder) super.bind(finder, target, source);
    View view;
    // findRequiredView fails with the quoted description when the id is absent from the layout,
    // and castView fails when the view is not of the field's type, so a layout change shows up at
    // bind time rather than as a null later.
    target.contentBanner = (SimpleImageBanner) finder.castView(view = finder.findRequiredView(source, R.id.contentBanner, "field 'contentBanner'"), R.id.contentBanner, "field 'contentBanner'");
    target.mCoordinator = (CoordinatorLayout) finder.castView(view = finder.findRequiredView(source, R.id.coordinator, "field 'mCoordinator'"), R.id.coordinator, "field 'mCoordinator'");
    target.mSlidingTabs = (SlidingTabLayoutWrapper) finder.castView(view = finder.findRequiredView(source, R.id.sliding_tabs, "field 'mSlidingTabs'"), R.id.sliding_tabs, "field 'mSlidingTabs'");
    target.mViewpager = (ViewPager) finder.castView(view = finder.findRequiredView(source, R.id.viewpager, "field 'mViewpager'"), R.id.viewpager, "field 'mViewpager'");
    target.mHeadImage = (CircleImageView) finder.castView(view = finder.findRequiredView(source, R.id.iv_head, "field 'mHeadImage'"), R.id.iv_head, "field 'mHeadImage'");
    target.mPrice = (TextView) finder.castView(view = finder.findRequiredView(source, R.id.tv_price, "field 'mPrice'"), R.id.tv_price, "field 'mPrice'");
    target.mName = (TextView) finder.castView(view = finder.findRequiredView(source, R.id.tv_name, "field 'mName'"), R.id.tv_name, "field 'mName'");
    target.mJob = (TextView) finder.castView(view = finder.findRequiredView(source, R.id.tv_job, "field 'mJob'"), R.id.tv_job, "field 'mJob'");
    target.mDescribe = (TextView) finder.castView(view = finder.findRequiredView(source, R.id.tv_describe, "field 'mDescribe'"), R.id.tv_describe, "field 'mDescribe'");
    // Assigning inside the argument keeps the raw view in the local variable, so the next lines
    // can store it in the unbinder and attach the listener without a second lookup.
    target.likeLL = (LinearLayout) finder.castView(view = finder.findRequiredView(source, R.id.likeLL, "field 'likeLL' and method 'onClick'"), R.id.likeLL, "field 'likeLL'");
    unbinder.likeView = view;
    // Butter Knife's debouncing listener drops a repeat click that arrives before the previous one
    // has been handled; the activity's onClick then switches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTitle = (TextView) finder.castView(view = finder.findRequiredView(source, R.id.tv_title, "field 'mTitle'"), R.id.tv_title, "field 'mTitle'");
    // This field is declared as a plain View, so it is stored without a castView step; the same
    // holds for currencyLL, bannerLL and cityContain.
    target.mBottom = finder.findRequiredView(source, R.id.rl_bottom, "field 'mBottom'");
    target.mGuideEdit = (Button) finder.castView(view = finder.findRequiredView(source, R.id.btn_edit, "field 'mGuideEdit' and method 'onClick'"), R.id.btn_edit, "field 'mGuideEdit'");
    unbinder.editView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.currencyLL = finder.findRequiredView(source, R.id.currencyLL, "field 'currencyLL'");
    target.currency_money = (TextView) finder.castView(view = finder.findRequiredView(source, R.id.currency_money, "field 'currency_money'"), R.id.currency_money, "field 'currency_money'");
    target.currency_symbol = (TextView) finder.castView(view = finder.findRequiredView(source, R.id.currency_symbol, "field 'currency_symbol'"), R.id.currency_symbol, "field 'currency_symbol'");
    target.toolbar = (Toolbar) finder.castView(view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'"), R.id.toolbar, "field 'toolbar'");
    target.appLL = (AppBarLayout) finder.castView(view = finder.findRequiredView(source, R.id.appLL, "field 'appLL'"), R.id.appLL, "field 'appLL'");
    target.bannerLL = finder.findRequiredView(source, R.id.bannerLL, "field 'bannerLL'");
    target.titleBarLL = (LinearLayout) finder.castView(view = finder.findRequiredView(source, R.id.titleBarLL, "field 'titleBarLL'"), R.id.titleBarLL, "field 'titleBarLL'");
    target.cityLL = (LinearLayout) finder.castView(view = finder.findRequiredView(source, R.id.cityLL, "field 'cityLL'"), R.id.cityLL, "field 'cityLL'");
    target.cityContain = finder.findRequiredView(source, R.id.cityContain, "field 'cityContain'");
    // guideLL has no field on the activity, only a click handler, so the view is found just to
    // attach the listener and is kept for unbinding.
    view = finder.findRequiredView(source, R.id.guideLL, "method 'onClick'");
    unbinder.guideView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_book, "method 'onClick'");
    unbinder.bookView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_contact_me, "method 'onClick'");
    unbinder.contactView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.guriv, "method 'onClick'");
    unbinder.guruView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.guardLL, "method 'onClick'");
    unbinder.guardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The returned unbinder holds every view that got a listener, and unbind relies on those
    // references.
    return unbinder;
  }

  @Override
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder(target);
  }

  /**
   * Holds the seven clickable views because three of them have no activity field and the other two
   * fields are set to null before the listeners are detached.
   */
  protected static class InnerUnbinder<T extends ServiceDetailsActivity> extends BaseActivity$$ViewBinder.InnerUnbinder<T> {
    View likeView;

    View editView;

    View guideView;

    View bookView;

    View contactView;

    View guruView;

    View guardView;

    protected InnerUnbinder(T target) {
      super(target);
    }

    @Override
    protected void unbind(T target) {
      // The base unbind runs first so that its own fields are cleared before this class's fields.
      super.unbind(target);
      target.contentBanner = null;
      target.mCoordinator = null;
      target.mSlidingTabs = null;
      target.mViewpager = null;
      target.mHeadImage = null;
      target.mPrice = null;
      target.mName = null;
      target.mJob = null;
      target.mDescribe = null;
      // The listener is removed through the stored view rather than through likeLL, which is set
      // to null on the following line.
      likeView.setOnClickListener(null);
      target.likeLL = null;
      target.mTitle = null;
      target.mBottom = null;
      editView.setOnClickListener(null);
      target.mGuideEdit = null;
      target.currencyLL = null;
      target.currency_money = null;
      target.currency_symbol = null;
      target.toolbar = null;
      target.appLL = null;
      target.bannerLL = null;
      target.titleBarLL = null;
      target.cityLL = null;
      target.cityContain = null;

      // These five views have no field on the activity, so the stored references are the only way
      // to detach their listeners.
      guideView.setOnClickListener(null);
      bookView.setOnClickListener(null);
      contactView.setOnClickListener(null);
      guruView.setOnClickListener(null);
      guardView.setOnClickListener(null);
    }
  }
}
