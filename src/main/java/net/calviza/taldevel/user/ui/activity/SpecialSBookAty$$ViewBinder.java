/*
 * Binds SpecialSBookAty's image, text and layout fields to views found in source, on top of what
 * the base activity binder binds. It routes clicks on six views to target.onClick, which
 * dispatches on view id. mTime1 is both a field and a click target. The other five click views
 * have no field on the activity, so the unbinder keeps each one. unbind then nulls every bound
 * field and removes all six click listeners.
 */
package net.calviza.taldevel.user.ui.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import net.calviza.taldevel.R;
import net.calviza.taldevel.cbase.BaseActivity$$ViewBinder;

public class SpecialSBookAty$$ViewBinder<T extends SpecialSBookAty>
    extends BaseActivity$$ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    // The cast requires the base binder to return this class's InnerUnbinder, which createUnbinder
    // below supplies.
    InnerUnbinder unbinder = (InnerUnbinder) super.bind(finder, target, source);

    // View binding code.
    target.mHeadImage =
        finder.castView(finder.<View>findRequiredView(source, R.id.mHeadImage, "field 'mHeadImage'"), R.id.mHeadImage, "field 'mHeadImage'");
    target.mContent =
        finder.castView(finder.<View>findRequiredView(source, R.id.mContent, "field 'mContent'"), R.id.mContent, "field 'mContent'");
    target.mName =
        finder.castView(finder.<View>findRequiredView(source, R.id.mName, "field 'mName'"), R.id.mName, "field 'mName'");
    // A single lookup serves both the mTime1 field and its click listener, so the description
    // names both uses.
    View view = finder.findRequiredView(source, R.id.mTime1, "field 'mTime1' and method 'onClick'");
    target.mTime1 =
        finder.castView(view, R.id.mTime1, "field 'mTime1'");
    // Kept on the unbinder so unbind can clear the listener even after target.mTime1 has been
    // nulled.
    unbinder.viewTime1 = view;
    // The debouncing wrapper sends each click to target.onClick, and onClick's switch on mTime1
    // calls the view model's detailWithStart.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mPersonNumber =
        finder.castView(finder.<View>findRequiredView(source, R.id.mPersonNumber, "field 'mPersonNumber'"), R.id.mPersonNumber, "field 'mPersonNumber'");
    target.mOrderPrice =
        finder.castView(finder.<View>findRequiredView(source, R.id.mOrderPrice, "field 'mOrderPrice'"), R.id.mOrderPrice, "field 'mOrderPrice'");
    target.mOrderAllPrice =
        finder.castView(finder.<View>findRequiredView(source, R.id.mOrderAllPrice, "field 'mOrderAllPrice'"), R.id.mOrderAllPrice, "field 'mOrderAllPrice'");
    target.mTaiWanMoney =
        finder.castView(finder.<View>findRequiredView(source, R.id.mTaiWanMoney, "field 'mTaiWanMoney'"), R.id.mTaiWanMoney, "field 'mTaiWanMoney'");
    target.mBottomLayout =
        finder.castView(finder.<View>findRequiredView(source, R.id.mBottomLayout, "field 'mBottomLayout'"), R.id.mBottomLayout, "field 'mBottomLayout'");
    target.mLineLayout =
        finder.castView(finder.<View>findRequiredView(source, R.id.mLineLayout, "field 'mLineLayout'"), R.id.mLineLayout, "field 'mLineLayout'");
    // Submit, chat, add, delete and responsibility views are click-only. Each is stored on the
    // unbinder for listener removal and dispatched through the same onClick.
    unbinder.viewSubmit = finder.findRequiredView(source, R.id.mSubmit, "method 'onClick'");
    unbinder.viewSubmit.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    unbinder.viewChart = finder.findRequiredView(source, R.id.mChart, "method 'onClick'");
    unbinder.viewChart.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    unbinder.viewAddImage = finder.findRequiredView(source, R.id.mAddImage, "method 'onClick'");
    unbinder.viewAddImage.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    unbinder.viewDeleteImage = finder.findRequiredView(source, R.id.mDeleteImage, "method 'onClick'");
    unbinder.viewDeleteImage.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    unbinder.viewResponsibility = finder.findRequiredView(source, R.id.mResponsibility, "method 'onClick'");
    unbinder.viewResponsibility.setOnClickListener(new DebouncingOnClickListener() {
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

  protected static class InnerUnbinder<T extends SpecialSBookAty> extends BaseActivity$$ViewBinder.InnerUnbinder<T> {
    /**
     * Views whose listeners unbind must remove. Each is set during bind, so unbind assumes bind
     * completed.
     */
    View viewTime1;
    View viewSubmit;
    View viewChart;
    View viewAddImage;
    View viewDeleteImage;
    View viewResponsibility;

    protected InnerUnbinder(T target) {
      super(target);
    }

    @Override
    protected void unbind(T target) {
      // The base unbind runs first, then this class releases its own bindings.
      super.unbind(target);

      target.mHeadImage = null;
      target.mContent = null;
      target.mName = null;

      // Removing the listener drops the anonymous listener's reference to the activity.
      viewTime1.setOnClickListener(null);

      target.mTime1 = null;
      target.mPersonNumber = null;
      target.mOrderPrice = null;
      target.mOrderAllPrice = null;


      target.mTaiWanMoney = null;

      target.mBottomLayout = null;
      target.mLineLayout = null;

      // Listener removal for the five click-only views; without it their listeners would keep the
      // activity reachable.
      viewSubmit.setOnClickListener(null);
      viewChart.setOnClickListener(null);
      viewAddImage.setOnClickListener(null);
      viewDeleteImage.setOnClickListener(null);
      viewResponsibility.setOnClickListener(null);
    }
  }
}
