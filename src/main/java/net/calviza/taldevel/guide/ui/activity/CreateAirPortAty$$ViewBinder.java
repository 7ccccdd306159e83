/*
 * Connects the views in CreateAirPortAty's layout to the activity and sends their clicks to its
 * onClick. bind first runs the base binder. It then looks up each required view in source, stores
 * the six image views in the activity's fields, and gives eleven clickable views a debouncing
 * click listener. Each of those eleven views is kept in InnerUnbinder. unbind later removes those
 * listeners and nulls the fields, so the views no longer reach back to the activity.
 */
package net.calviza.taldevel.guide.ui.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import net.calviza.taldevel.R;
import net.calviza.taldevel.cbase.BaseActivity$$ViewBinder;

/**
 * super.bind and super.unbind always run before this class's own views are handled, so base-class
 * work comes first in both directions.
 */
public class CreateAirPortAty$$ViewBinder<T extends CreateAirPortAty> extends BaseActivity$$ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    // The cast is valid only because createUnbinder below gives the base binder this
    // InnerUnbinder. This same object is filled in with view slots and returned at the end.
    CreateAirPortAty$$ViewBinder.InnerUnbinder unbinder = (CreateAirPortAty$$ViewBinder.InnerUnbinder) super.bind(finder, target, source);

    // A single variable serves every lookup, so the view just found can be cast into a field, kept
    // in the unbinder and given a listener without a second lookup.
    View view;
    // findRequiredView throws when the id is missing from source, and the quoted text names what
    // needed it. castView then converts the view to the field's declared type, FrameLayout for the
    // three item frames.
    target.mImageItem1 = finder.castView(view = finder.findRequiredView(source, R.id.mImageItem1, "field 'mImageItem1'"), R.id.mImageItem1, "field 'mImageItem1'");
    target.mImageItem2 = finder.castView(view = finder.findRequiredView(source, R.id.mImageItem2, "field 'mImageItem2'"), R.id.mImageItem2, "field 'mImageItem2'");
    target.mImageItem3 = finder.castView(view = finder.findRequiredView(source, R.id.mImageItem3, "field 'mImageItem3'"), R.id.mImageItem3, "field 'mImageItem3'");
    // mImage1 is both a field and a click source. The found view stays in view for the unbinder
    // and listener steps that follow.
    target.mImage1 = finder.castView(view = finder.findRequiredView(source, R.id.mImage1, "field 'mImage1' and method 'onClick'"), R.id.mImage1, "field 'mImage1'");
    // Stored so unbind can clear this listener. Without the slot, the listener and the target it
    // captures would stay attached after unbind.
    unbinder.image1Unbinder = view;
    // The debouncing listener drops rapid repeat taps. Every listener here forwards to the same
    // target.onClick, which chooses the action by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
    target.mImage2 = finder.castView(view = finder.findRequiredView(source, R.id.mImage2, "field 'mImage2' and method 'onClick'"), R.id.mImage2, "field 'mImage2'");
    unbinder.image2Unbinder = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
    target.mImage3 = finder.castView(view = finder.findRequiredView(source, R.id.mImage3, "field 'mImage3' and method 'onClick'"), R.id.mImage3, "field 'mImage3'");
    unbinder.image3Unbinder = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
    // The item, clear, submit and responsibility views are only click sources. They are found and
    // given listeners but never cast or stored on the activity.
    view = finder.findRequiredView(source, R.id.mItem1, "method 'onClick'");
    unbinder.item1Unbinder = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.mItem2, "method 'onClick'");
    unbinder.item2Unbinder = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.mItem3, "method 'onClick'");
    unbinder.item3Unbinder = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.mClear1, "method 'onClick'");
    unbinder.clear1Unbinder = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.mClear2, "method 'onClick'");
    unbinder.clear2Unbinder = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.mClear3, "method 'onClick'");
    unbinder.clear3Unbinder = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
    // The submit view is bound like the others, so a quick double tap reaches onClick once rather
    // than starting two checks.
    view = finder.findRequiredView(source, R.id.mSubmit, "method 'onClick'");
    unbinder.submitUnbinder = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.mResponsibility, "method 'onClick'");
    unbinder.responsibilityUnbinder = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
    // The caller must keep this unbinder to release the views and listeners later.
    return unbinder;
  }

  /**
   * The base binder calls this to get its unbinder. Overriding it is what gives bind the subclass
   * that has the eleven extra view slots.
   */
  @Override protected CreateAirPortAty$$ViewBinder.InnerUnbinder<T> createUnbinder(T target) {
    return new CreateAirPortAty$$ViewBinder.InnerUnbinder<>(target);
  }

  /**
   * Holds each view that received a listener, one slot per clickable id, all filled during bind.
   */
  protected static class InnerUnbinder<T extends CreateAirPortAty> extends BaseActivity$$ViewBinder.InnerUnbinder<T> {
    View image1Unbinder;

    View image2Unbinder;

    View image3Unbinder;

    View item1Unbinder;

    View item2Unbinder;

    View item3Unbinder;

    View clear1Unbinder;

    View clear2Unbinder;

    View clear3Unbinder;

    View submitUnbinder;

    View responsibilityUnbinder;

    protected InnerUnbinder(T target) {
      super(target);
    }

    /**
     * Runs base cleanup first, then nulls the six fields and removes all eleven listeners. Every
     * slot must have been filled by bind, or setOnClickListener is called on null.
     */
    @Override protected void unbind(T target) {
      super.unbind(target);

      target.mImageItem1 = null;
      target.mImageItem2 = null;
      target.mImageItem3 = null;
      image1Unbinder.setOnClickListener(null);

      target.mImage1 = null;
      image2Unbinder.setOnClickListener(null);
      target.mImage2 = null;
      image3Unbinder.setOnClickListener(null);
      target.mImage3 = null;
      item1Unbinder.setOnClickListener(null);

      item2Unbinder.setOnClickListener(null);

      item3Unbinder.setOnClickListener(null);

      clear1Unbinder.setOnClickListener(null);

      clear2Unbinder.setOnClickListener(null);

      clear3Unbinder.setOnClickListener(null);

      submitUnbinder.setOnClickListener(null);

      responsibilityUnbinder.setOnClickListener(null);
    }
  }
}
