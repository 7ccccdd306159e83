/*
 * Binds CreateSpecialAty's form: ten views are looked up and cast into its fields, and thirteen
 * clickable views get debounced listeners that all forward to its single onClick. Four views, the
 * three images and the route frame, serve as both field and click target from one lookup. Every
 * view with a listener is also stored in InnerUnbinder, because only some of them have activity
 * fields. unbind uses these stored views to clear listeners and sets the activity fields back to
 * null. Each lookup is required and fails when the layout lacks the id.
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

public class CreateSpecialAty$$ViewBinder<T extends CreateSpecialAty> extends BaseActivity$$ViewBinder<T> {
  @Override
  @CallSuper
  public Unbinder bind(@NonNull final Finder finder, final T target, Object source) {
    // The cast holds only when the base bind returns the object made by createUnbinder below;
    // otherwise it throws ClassCastException.
    InnerUnbinder unbinder = (InnerUnbinder) super.bind(finder, target, source);

    View view;
    // castView checks that the found view fits the field's declared type, and a mismatch in the
    // layout fails with the quoted description naming the field.
    target.rv = finder.castView(finder.findRequiredView(source, R.id.rv, "field 'rv'"), R.id.rv, "field 'rv'");
    target.mImageItem1 = finder.castView(finder.findRequiredView(source, R.id.mImageItem1, "field 'mImageItem1'"), R.id.mImageItem1, "field 'mImageItem1'");
    target.mImageItem2 = finder.castView(finder.findRequiredView(source, R.id.mImageItem2, "field 'mImageItem2'"), R.id.mImageItem2, "field 'mImageItem2'");
    target.mImageItem3 = finder.castView(finder.findRequiredView(source, R.id.mImageItem3, "field 'mImageItem3'"), R.id.mImageItem3, "field 'mImageItem3'");
    // One lookup serves both the field and the listener, so the description names both uses for
    // error messages.
    view = finder.findRequiredView(source, R.id.mImage1, "field 'mImage1' and method 'onClick'");
    target.mImage1 = finder.castView(view, R.id.mImage1, "field 'mImage1'");
    unbinder.image1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.mImage2, "field 'mImage2' and method 'onClick'");
    target.mImage2 = finder.castView(view, R.id.mImage2, "field 'mImage2'");
    unbinder.image2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.mImage3, "field 'mImage3' and method 'onClick'");
    target.mImage3 = finder.castView(view, R.id.mImage3, "field 'mImage3'");
    unbinder.image3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The title field and the route name get no listener and so have no unbinder slot.
    target.mEditTitle = finder.castView(finder.findRequiredView(source, R.id.mEditTitle, "field 'mEditTitle'"), R.id.mEditTitle, "field 'mEditTitle'");
    view = finder.findRequiredView(source, R.id.mRouteFrame, "field 'mRouteFrame' and method 'onClick'");
    target.mRouteFrame = finder.castView(view, R.id.mRouteFrame, "field 'mRouteFrame'");
    unbinder.routeFrameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mRouteName = finder.castView(finder.findRequiredView(source, R.id.mRouteName, "field 'mRouteName'"), R.id.mRouteName, "field 'mRouteName'");
    // From here on the views are only click targets, and the unbinder field is the sole reference
    // kept to them.
    view = finder.findRequiredView(source, R.id.mItem4, "method 'onClick'");
    unbinder.item4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.mItem1, "method 'onClick'");
    unbinder.item1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.mItem2, "method 'onClick'");
    unbinder.item2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.mItem3, "method 'onClick'");
    unbinder.item3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.mClear1, "method 'onClick'");
    unbinder.clear1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.mClear2, "method 'onClick'");
    unbinder.clear2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.mClear3, "method 'onClick'");
    unbinder.clear3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.mSubmit, "method 'onClick'");
    unbinder.submitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.mResponsibility, "method 'onClick'");
    unbinder.responsibilityView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The returned unbinder is what the caller must later use to undo every binding above.
    return unbinder;
  }

  @Override
  protected InnerUnbinder<T> createUnbinder(T aty) {
    return new InnerUnbinder<>(aty);
  }

  /**
   * Holds each view that received a listener so unbind can detach it; views bound only to fields
   * need no slot here.
   */
  protected static class InnerUnbinder<T extends CreateSpecialAty> extends BaseActivity$$ViewBinder.InnerUnbinder<T> {
    View image1View;
    View image2View;
    View image3View;
    View routeFrameView;
    View item4View;
    View item1View;
    View item2View;
    View item3View;
    View clear1View;
    View clear2View;
    View clear3View;
    View submitView;
    View responsibilityView;

    protected InnerUnbinder(T aty){super(aty);}

    @CallSuper
    @Override
    protected void unbind(T target) {
      // Base unbinding runs first, then this class's own views and the activity fields are
      // released.
      super.unbind(target);

      // After unbind the activity's view fields are null, so activity code touching them after
      // this point would throw NullPointerException.
      target.rv = null;
      target.mImageItem1 = null;
      target.mImageItem2 = null;
      target.mImageItem3 = null;
      // Each listener is cleared through the stored view before the matching activity field is
      // nulled, and the stored reference stays valid either way.
      image1View.setOnClickListener(null);
      target.mImage1 = null;
      image2View.setOnClickListener(null);
      target.mImage2 = null;
      image3View.setOnClickListener(null);
      target.mImage3 = null;
      target.mEditTitle = null;
      routeFrameView.setOnClickListener(null);
      target.mRouteFrame = null;
      target.mRouteName = null;
      // These click-only views are reachable solely through the unbinder slots, which is why bind
      // saved them.
      item4View.setOnClickListener(null);
      item1View.setOnClickListener(null);
      item2View.setOnClickListener(null);
      item3View.setOnClickListener(null);
      clear1View.setOnClickListener(null);
      clear2View.setOnClickListener(null);
      clear3View.setOnClickListener(null);
      submitView.setOnClickListener(null);
      responsibilityView.setOnClickListener(null);
    }
  }
}
