/*
 * Connects HotelPersonReSelectAty to its layout through ButterKnife. bind looks up five views that
 * the activity keeps as fields and five clickable images or buttons, and it sends every click to
 * the activity's single onClick. The views that only carry a listener are kept in InnerUnbinder,
 * which createUnbinder supplies. Calling unbind on that object reverses bind: it clears the
 * activity's fields and detaches all five listeners.
 */
package net.calviza.taldevel.user.ui.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import net.calviza.taldevel.R;
import net.calviza.taldevel.cbase.BaseActivity$$ViewBinder;

public class HotelPersonReSelectAty$$ViewBinder<T extends HotelPersonReSelectAty> extends BaseActivity$$ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    // The base bind does the base activity's own bindings and returns the unbinder. The cast works
    // only if that return value is the InnerUnbinder built by createUnbinder below.
    InnerUnbinder unbinder = (InnerUnbinder) super.bind(finder, target, source);

    View view;
    // findRequiredView throws if the id is missing from the layout, quoting the description
    // string. castView throws if the view does not match the field's declared type. A layout
    // change therefore fails at bind time instead of later.
    view = finder.findRequiredView(source, R.id.mRule, "field 'mRule'");
    target.mRule = finder.castView(view, R.id.mRule, "field 'mRule'");
    view = finder.findRequiredView(source, R.id.mAddChild, "field 'mAddChild'");
    target.mAddChild = finder.castView(view, R.id.mAddChild, "field 'mAddChild'");
    view = finder.findRequiredView(source, R.id.mChildLayout, "field 'mChildLayout'");
    target.mChildLayout = finder.castView(view, R.id.mChildLayout, "field 'mChildLayout'");
    view = finder.findRequiredView(source, R.id.mChildrenPersonNumber, "field 'mChildrenPersonNumber'");
    target.mChildrenPersonNumber = finder.castView(view, R.id.mChildrenPersonNumber, "field 'mChildrenPersonNumber'");
    view = finder.findRequiredView(source, R.id.mAdultPersonNumber, "field 'mAdultPersonNumber'");
    target.mAdultPersonNumber = finder.castView(view, R.id.mAdultPersonNumber, "field 'mAdultPersonNumber'");
    // A view bound only for clicks has no activity field, so the unbinder keeps it so that unbind
    // can later detach its listener.
    view = finder.findRequiredView(source, R.id.mChildrenAddImage, "method 'onClick'");
    unbinder.childrenAddView = view;
    // The debouncing listener drops a click that arrives while another click is still being
    // dispatched. The activity tells the five sources apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.mChildrenDeleteImage, "method 'onClick'");
    unbinder.childrenDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.mAdultAddImage, "method 'onClick'");
    unbinder.adultAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.mAdultDeleteImage, "method 'onClick'");
    unbinder.adultDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.mOk, "method 'onClick'");
    unbinder.okView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });

    return unbinder;
  }

  /**
   * Returns the subclass unbinder so that bind can fill in its view fields.
   */
  @Override protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends HotelPersonReSelectAty> extends BaseActivity$$ViewBinder.InnerUnbinder<T> {
    View childrenAddView;

    View childrenDeleteView;

    View adultAddView;

    View adultDeleteView;

    View okView;

    protected InnerUnbinder(T target) {
      super(target);
    }

    @Override
    protected void unbind(T target) {
      // Base bindings are released first. Nulling the fields afterwards removes the activity's
      // references to its bound views.
      super.unbind(target);
      target.mRule = null;
      target.mAddChild = null;
      target.mChildLayout = null;
      target.mChildrenPersonNumber = null;
      target.mAdultPersonNumber = null;

      // Listeners are cleared through the stored views because the activity holds no field for
      // them.
      childrenAddView.setOnClickListener(null);
      childrenDeleteView.setOnClickListener(null);
      adultAddView.setOnClickListener(null);
      adultDeleteView.setOnClickListener(null);
      okView.setOnClickListener(null);
    }
  }
}
