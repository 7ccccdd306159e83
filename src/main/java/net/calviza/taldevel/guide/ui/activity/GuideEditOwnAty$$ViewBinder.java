/*
 * Wires GuideEditOwnAty's views to its fields and click handling, and later undoes that wiring.
 * bind first lets the base binder do its part. It then looks up each required view by id and casts
 * it into the matching activity field. For each clickable view it installs a debouncing listener
 * that forwards to the activity's single onClick. Views that take clicks are also stored in
 * InnerUnbinder, whose unbind runs the base unbind, then nulls the activity fields and removes
 * those listeners. bind must run before unbind, since unbind dereferences the stored views.
 */
package net.calviza.taldevel.guide.ui.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import net.calviza.taldevel.R;
import net.calviza.taldevel.cbase.BaseActivity$$ViewBinder;

public class GuideEditOwnAty$$ViewBinder<T extends net.calviza.taldevel.guide.ui.activity.GuideEditOwnAty> extends BaseActivity$$ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    // The cast holds only if super.bind builds its unbinder through createUnbinder, which this
    // class overrides to return an InnerUnbinder; otherwise a ClassCastException is thrown here.
    InnerUnbinder unbinder = (InnerUnbinder) super.bind(finder, target, source);

    // Find views with ID
    View view;
    // findRequiredView throws if the id is missing from the layout, and castView throws if the
    // found view's type does not match the field; the quoted text names the binding in that error
    // message.
    target.mImageItem1 = finder.castView(finder.findRequiredView(source, R.id.mImageItem1, "field 'mImageItem1'"), R.id.mImageItem1, "field 'mImageItem1'");
    target.mImageItem2 = finder.castView(finder.findRequiredView(source, R.id.mImageItem2, "field 'mImageItem2'"), R.id.mImageItem2, "field 'mImageItem2'");
    target.mImageItem3 = finder.castView(finder.findRequiredView(source, R.id.mImageItem3, "field 'mImageItem3'"), R.id.mImageItem3, "field 'mImageItem3'");
    target.mImageItem4 = finder.castView(finder.findRequiredView(source, R.id.mImageItem4, "field 'mImageItem4'"), R.id.mImageItem4, "field 'mImageItem4'");
    // One lookup serves both the field and the click listener, so the same view object is cast
    // into mImage1 and kept in the unbinder for cleanup.
    view = finder.findRequiredView(source, R.id.mImage1, "field 'mImage1' and method 'onClick'");
    target.mImage1 = finder.castView(view, R.id.mImage1, "field 'mImage1'");
    unbinder.image1Click = view;
    // DebouncingOnClickListener drops a further click that arrives before the previous one has
    // finished being handled, so a quick double tap reaches onClick once; doClick hands the
    // clicked view on, and the activity tells the buttons apart by its id.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.mImage2, "field 'mImage2' and method 'onClick'");
    target.mImage2 = finder.castView(view, R.id.mImage2, "field 'mImage2'");
    unbinder.image2Click = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.mImage3, "field 'mImage3' and method 'onClick'");
    target.mImage3 = finder.castView(view, R.id.mImage3, "field 'mImage3'");
    unbinder.image3Click = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.mImage4, "field 'mImage4' and method 'onClick'");
    target.mImage4 = finder.castView(view, R.id.mImage4, "field 'mImage4'");
    unbinder.image4Click = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mCarBrandEdit = finder.castView(finder.findRequiredView(source, R.id.mCarBrandEdit, "field 'mCarBrandEdit'"), R.id.mCarBrandEdit, "field 'mCarBrandEdit'");
    target.mSeatNumber = finder.castView(finder.findRequiredView(source, R.id.mSeatNumber, "field 'mSeatNumber'"), R.id.mSeatNumber, "field 'mSeatNumber'");
    target.mFlagText2 = finder.castView(finder.findRequiredView(source, R.id.mFlagText2, "field 'mFlagText2'"), R.id.mFlagText2, "field 'mFlagText2'");
    target.mFlagText = finder.castView(finder.findRequiredView(source, R.id.mFlagText, "field 'mFlagText'"), R.id.mFlagText, "field 'mFlagText'");
    target.mFlag = finder.castView(finder.findRequiredView(source, R.id.mFlag, "field 'mFlag'"), R.id.mFlag, "field 'mFlag'");
    target.rv = finder.castView(finder.findRequiredView(source, R.id.rv, "field 'rv'"), R.id.rv, "field 'rv'");

    // Find and bind listeners to views
    view = finder.findRequiredView(source, R.id.mClear1, "method 'onClick'");
    // The four clear buttons, submit and the two seat buttons have no field on the activity, so
    // this unbinder reference is the only place they are kept for removing their listeners later.
    unbinder.clear1Click = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.mClear2, "method 'onClick'");
    unbinder.clear2Click = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.mClear3, "method 'onClick'");
    unbinder.clear3Click = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.mClear4, "method 'onClick'");
    unbinder.clear4Click = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.mSubmit, "method 'onClick'");
    unbinder.submitClick = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.mDeleteSeat, "method 'onClick'");
    unbinder.deleteSeatClick = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.mAddSeat, "method 'onClick'");
    unbinder.addSeatClick = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Returned so the caller can later call unbind on the same object that holds the clickable
    // views.
    return unbinder;
  }

  @Override
  protected InnerUnbinder<T> createUnbinder(T target) {
    // Overridden so the base bind creates the subclass that carries the extra view references this
    // binder fills in.
    return new InnerUnbinder<>(target);
  }

  /**
   * Holds the views that were given click listeners; each field is set in bind and must be
   * non-null when unbind runs, or unbind throws NullPointerException.
   */
  protected static class InnerUnbinder<T extends net.calviza.taldevel.guide.ui.activity.GuideEditOwnAty> extends BaseActivity$$ViewBinder.InnerUnbinder<T> {
    View image1Click;

    View image2Click;

    View image3Click;

    View image4Click;

    View clear1Click;

    View clear2Click;

    View clear3Click;

    View clear4Click;

    View submitClick;

    View deleteSeatClick;

    View addSeatClick;

    protected InnerUnbinder(T target) {
      super(target);
    }

    @Override
    protected void unbind(T target) {
      // The base unbind runs first, then this class clears what its own bind added; afterwards the
      // activity's view fields are null, and any code touching them throws.
      super.unbind(target);

      target.mImageItem1 = null;
      target.mImageItem2 = null;
      target.mImageItem3 = null;
      target.mImageItem4 = null;

      // Clearing the listener breaks the view's link back to the activity through the anonymous
      // listener; the view is reached through this unbinder's field because target.mImage1 is
      // being nulled next.
      image1Click.setOnClickListener(null);
      target.mImage1 = null;

      image2Click.setOnClickListener(null);
      target.mImage2 = null;

      image3Click.setOnClickListener(null);
      target.mImage3 = null;

      image4Click.setOnClickListener(null);
      target.mImage4 = null;

      target.mCarBrandEdit = null;
      target.mSeatNumber = null;
      target.mFlagText2 = null;
      target.mFlagText = null;
      target.mFlag = null;
      target.rv = null;

      // These buttons are reached only through the unbinder, since the activity holds no field for
      // them.
      clear1Click.setOnClickListener(null);
      clear2Click.setOnClickListener(null);
      clear3Click.setOnClickListener(null);
      clear4Click.setOnClickListener(null);
      submitClick.setOnClickListener(null);
      deleteSeatClick.setOnClickListener(null);
      addSeatClick.setOnClickListener(null);
    }
  }
}
