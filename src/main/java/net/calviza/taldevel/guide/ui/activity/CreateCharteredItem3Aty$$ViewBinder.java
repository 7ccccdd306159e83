/*
 * Binds the step-three screen. The description field goes into the activity's mCcontent, and the
 * back and save buttons get debouncing listeners that forward to the activity's onClick. unbind
 * runs the superclass's unbinding, nulls mCcontent and clears both listeners held by the unbinder.
 */
package net.calviza.taldevel.guide.ui.activity;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import net.calviza.taldevel.R;
import net.calviza.taldevel.cbase.BaseActivity$$ViewBinder;

public class CreateCharteredItem3Aty$$ViewBinder<T extends CreateCharteredItem3Aty> extends BaseActivity$$ViewBinder<T> {
  /**
   * Fails with the quoted name if any of the three ids is missing, or if the field's view is not
   * an EditText.
   */
  public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder unbinder = (InnerUnbinder) super.bind(finder, target, source);

    target.mCcontent = (EditText) finder.castView(finder.findRequiredView(source, R.id.mCcontent, "field 'mCcontent'"), R.id.mCcontent, "field 'mCcontent'");
    View view;
    view = finder.findRequiredView(source, R.id.mBack1, "method 'onClick'");
    unbinder.backButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.mSave, "method 'onClick'");
    unbinder.saveButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    return unbinder;
  }

  /**
   * bind casts super.bind's result to InnerUnbinder, so this must keep returning that subclass.
   */
  protected CreateCharteredItem3Aty$$ViewBinder.InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder(target);
  }

  protected static class InnerUnbinder<T extends CreateCharteredItem3Aty> extends BaseActivity$$ViewBinder.InnerUnbinder<T> {

    View backButton;

    View saveButton;

    protected InnerUnbinder(T target) {
      super(target);
    }

    protected void unbind(T target) {
      super.unbind(target);

      target.mCcontent = null;

      this.backButton.setOnClickListener(null);
      this.saveButton.setOnClickListener(null);
    }
  }
}
