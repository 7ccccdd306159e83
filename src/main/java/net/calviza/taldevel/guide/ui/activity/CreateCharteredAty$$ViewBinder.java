/*
 * Connects CreateCharteredAty to its layout: three frame containers, three image views, and eleven
 * clickable views that all go to the activity's single onClick. bind runs the base binder first,
 * then looks up each id through ButterKnife's Finder. For the three images, the same looked-up
 * view is both stored on the target and given a click listener. The InnerUnbinder keeps every
 * clickable view, so unbind can clear the target's fields and detach each listener.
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

public class CreateCharteredAty$$ViewBinder<T extends CreateCharteredAty> extends BaseActivity$$ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder unbinder = (InnerUnbinder) super.bind(finder, target, source);

    // These frames are stored only as fields; they get no click handler.
    target.mImageItem1 = finder.castView(finder.findRequiredView(source, R.id.mImageItem1, "field 'mImageItem1'"), R.id.mImageItem1, "field 'mImageItem1'");
    target.mImageItem2 = finder.castView(finder.findRequiredView(source, R.id.mImageItem2, "field 'mImageItem2'"), R.id.mImageItem2, "field 'mImageItem2'");
    target.mImageItem3 = finder.castView(finder.findRequiredView(source, R.id.mImageItem3, "field 'mImageItem3'"), R.id.mImageItem3, "field 'mImageItem3'");
    // One lookup serves both the field and the click handler, and the description string names
    // both uses, so a missing id reports both.
    View view = finder.findRequiredView(source, R.id.mImage1, "field 'mImage1' and method 'onClick'");
    target.mImage1 = finder.castView(view, R.id.mImage1, "field 'mImage1'");
    unbinder.image1View = view;
    // The debounced listener drops clicks that arrive before the previous one has been handled, so
    // a quick double tap does not open the image picker twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The local variable is reused for the next image, so each listener and unbinder field must be
    // set before it is reassigned.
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
    // The item, clear, submit and responsibility views have no field on the target; only the
    // unbinder keeps them.
    unbinder.item1View = finder.findRequiredView(source, R.id.mItem1, "method 'onClick'");
    unbinder.item1View.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    unbinder.item2View = finder.findRequiredView(source, R.id.mItem2, "method 'onClick'");
    unbinder.item2View.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    unbinder.item3View = finder.findRequiredView(source, R.id.mItem3, "method 'onClick'");
    unbinder.item3View.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    unbinder.clear1View = finder.findRequiredView(source, R.id.mClear1, "method 'onClick'");
    unbinder.clear1View.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    unbinder.clear2View = finder.findRequiredView(source, R.id.mClear2, "method 'onClick'");
    unbinder.clear2View.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    unbinder.clear3View = finder.findRequiredView(source, R.id.mClear3, "method 'onClick'");
    unbinder.clear3View.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    unbinder.submitView = finder.findRequiredView(source, R.id.mSubmit, "method 'onClick'");
    unbinder.submitView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    unbinder.responsibilityView = finder.findRequiredView(source, R.id.mResponsibility, "method 'onClick'");
    unbinder.responsibilityView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    return unbinder;
  }

  @Override protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends CreateCharteredAty> extends BaseActivity$$ViewBinder.InnerUnbinder<T> {
    /**
     * Each of these views is kept only so unbind can remove its listener.
     */
    View image1View;

    View image2View;

    View image3View;

    View item1View;

    View item2View;

    View item3View;

    View clear1View;

    View clear2View;

    View clear3View;

    View submitView;

    View responsibilityView;

    protected InnerUnbinder(T target) {
      super(target);
    }

    @Override protected void unbind(T target) {
      // The base class's bindings are released before this class's own fields and listeners.
      super.unbind(target);

      target.mImageItem1 = null;
      target.mImageItem2 = null;
      target.mImageItem3 = null;

      // Each image loses its listener and its target field together, since one view backs both.
      image1View.setOnClickListener(null);
      target.mImage1 = null;

      image2View.setOnClickListener(null);
      target.mImage2 = null;

      image3View.setOnClickListener(null);
      target.mImage3 = null;

      // These views were never stored on the target, so only their listeners are removed.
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
