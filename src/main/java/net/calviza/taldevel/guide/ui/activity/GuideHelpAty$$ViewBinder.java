/*
 * Attaches click handling to the ten tappable views of GuideHelpAty and later removes it. bind
 * looks each view up by id, requires it to exist, gives it a debouncing listener that forwards to
 * the activity's single onClick, and stores it in InnerUnbinder. No view is assigned to an
 * activity field. unbind drops each listener through those stored references, so it depends on
 * bind having run on the same unbinder.
 */
package net.calviza.taldevel.guide.ui.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import net.calviza.taldevel.R;
import net.calviza.taldevel.cbase.BaseActivity$$ViewBinder;

public class GuideHelpAty$$ViewBinder<T extends net.calviza.taldevel.guide.ui.activity.GuideHelpAty> extends BaseActivity$$ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    // The cast relies on the base bind creating its unbinder through createUnbinder, which is
    // overridden below to return this class's InnerUnbinder.
    InnerUnbinder unbinder = (InnerUnbinder) super.bind(finder, target, source);

    // One variable is reused for each lookup; its view is stored in the unbinder before it is
    // reassigned.
    View view;

    // Find and bind listeners to views
    view = finder.findRequiredView(source, R.id.mPhone, "method 'onClick'");
    // findRequiredView throws if the layout lacks this id, and the text names the missing binding
    // in the error. The reference is saved because the activity keeps no field for this view.
    unbinder.phoneClick = view;
    // The debouncing listener ignores a second click that arrives while the first is still being
    // handled, so a quick double tap starts at most one call or screen.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.mChat, "method 'onClick'");
    unbinder.chatClick = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.mOne_Item1, "method 'onClick'");
    unbinder.oneItem1Click = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.mOne_Item2, "method 'onClick'");
    unbinder.oneItem2Click = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.mOne_Item3, "method 'onClick'");
    unbinder.oneItem3Click = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.mOne_Item4, "method 'onClick'");
    unbinder.oneItem4Click = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.mOne_Item5, "method 'onClick'");
    unbinder.oneItem5Click = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.mTwo_Item1, "method 'onClick'");
    unbinder.twoItem1Click = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.mTwo_Item2, "method 'onClick'");
    unbinder.twoItem2Click = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.mTwo_Item3, "method 'onClick'");
    unbinder.twoItem3Click = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The returned unbinder is the only holder of these views for later cleanup.
    return unbinder;
  }

  @Override
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  /**
   * Each field is filled once in bind and read in unbind; calling unbind on an unbinder whose bind
   * did not complete would throw NullPointerException.
   */
  protected static class InnerUnbinder<T extends net.calviza.taldevel.guide.ui.activity.GuideHelpAty> extends BaseActivity$$ViewBinder.InnerUnbinder<T> {
    View phoneClick;

    View chatClick;

    View oneItem1Click;

    View oneItem2Click;

    View oneItem3Click;

    View oneItem4Click;

    View oneItem5Click;

    View twoItem1Click;

    View twoItem2Click;

    View twoItem3Click;

    protected InnerUnbinder(T target) {
      super(target);
    }

    @Override
    protected void unbind(T target) {
      // Base cleanup runs first; then each listener is cleared so the views no longer refer back
      // to the activity.
      super.unbind(target);

      phoneClick.setOnClickListener(null);
      chatClick.setOnClickListener(null);
      oneItem1Click.setOnClickListener(null);
      oneItem2Click.setOnClickListener(null);
      oneItem3Click.setOnClickListener(null);
      oneItem4Click.setOnClickListener(null);
      oneItem5Click.setOnClickListener(null);
      twoItem1Click.setOnClickListener(null);
      twoItem2Click.setOnClickListener(null);
      twoItem3Click.setOnClickListener(null);
    }
  }
}
