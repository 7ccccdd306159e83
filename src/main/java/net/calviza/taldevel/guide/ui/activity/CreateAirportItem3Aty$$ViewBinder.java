/*
 * Binds CreateAirportItem3Aty's description box and sends taps on its back and save views to the
 * activity's onClick through ButterKnife's Finder. After the base binder runs, bind fills the
 * field and keeps both clickable views on the InnerUnbinder. That unbinder's unbind clears the
 * field and removes both listeners.
 */
package net.calviza.taldevel.guide.ui.activity;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import net.calviza.taldevel.R;
import net.calviza.taldevel.cbase.BaseActivity$$ViewBinder;

public class CreateAirportItem3Aty$$ViewBinder<T extends CreateAirportItem3Aty> extends BaseActivity$$ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder unbinder = (InnerUnbinder) super.bind(finder, target, source);

    target.mCcontent = finder.castView(finder.findRequiredView(source, R.id.mCcontent, "field 'mCcontent'"), R.id.mCcontent, "field 'mCcontent'");
    // findRequiredView fails with an error if the layout has no such id. The view is kept on the
    // unbinder only so its listener can be removed later.
    unbinder.backView = finder.findRequiredView(source, R.id.mBack1, "method 'onClick'");
    // The debounced listener drops a second click that arrives before the first is handled, so one
    // tap cannot save twice.
    unbinder.backView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    unbinder.saveView = finder.findRequiredView(source, R.id.mSave, "method 'onClick'");
    unbinder.saveView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    return unbinder;
  }

  /**
   * Returns the InnerUnbinder subclass that holds backView and saveView, which is the type bind
   * casts to.
   */
  @Override protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends CreateAirportItem3Aty> extends BaseActivity$$ViewBinder.InnerUnbinder<T> {
    View backView;

    View saveView;

    protected InnerUnbinder(T target) {
      super(target);
    }

    @Override protected void unbind(T target) {
      // Base bindings are released first, then this class's field and listeners.
      super.unbind(target);

      target.mCcontent = null;

      backView.setOnClickListener(null);
      saveView.setOnClickListener(null);
    }
  }
}
