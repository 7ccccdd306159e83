/*
 * Binds the step-two screen. It stores the price field and the list view in the activity, and
 * gives the save and back buttons debouncing listeners that both forward to the activity's
 * onClick. The buttons are kept in the unbinder, so unbind can run the superclass's unbinding,
 * null the two activity fields and detach both listeners.
 */
package net.calviza.taldevel.guide.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import net.calviza.taldevel.R;
import net.calviza.taldevel.cbase.BaseActivity$$ViewBinder;

public class CreateCharteredItem2Aty$$ViewBinder<T extends CreateCharteredItem2Aty> extends BaseActivity$$ViewBinder<T> {
  /**
   * Both views and both buttons are required. A missing id or a mismatched view type fails the
   * bind with the quoted name.
   */
  public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder unbinder = (InnerUnbinder) super.bind(finder, target, source);

    target.mPrice = (EditText) finder.castView(finder.findRequiredView(source, R.id.mPrice, "field 'mPrice'"), R.id.mPrice, "field 'mPrice'");
    target.rv = (RecyclerView) finder.castView(finder.findRequiredView(source, R.id.rv, "field 'rv'"), R.id.rv, "field 'rv'");
    View view;
    view = finder.findRequiredView(source, R.id.mSave, "method 'onClick'");
    unbinder.saveButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.mBack1, "method 'onClick'");
    unbinder.backButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    return unbinder;
  }

  /**
   * Must return InnerUnbinder, because bind casts super.bind's result to that subclass.
   */
  protected CreateCharteredItem2Aty$$ViewBinder.InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder(target);
  }

  protected static class InnerUnbinder<T extends CreateCharteredItem2Aty> extends BaseActivity$$ViewBinder.InnerUnbinder<T> {

    View backButton;

    View saveButton;

    protected InnerUnbinder(T target) {
      super(target);
    }

    protected void unbind(T target) {
      super.unbind(target);

      target.mPrice = null;
      target.rv = null;

      this.saveButton.setOnClickListener(null);
      this.backButton.setOnClickListener(null);
    }
  }
}
