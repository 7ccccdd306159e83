/*
 * Binds CreateAirportItem2Aty's price box and fee list to their layout views, and sends taps on
 * the save and back views to the activity's onClick through ButterKnife's Finder. bind lets the
 * base binder run first and then fills the target's fields. The InnerUnbinder it returns keeps
 * both clickable views, so unbind can detach their listeners after clearing the fields.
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

public class CreateAirportItem2Aty$$ViewBinder<T extends CreateAirportItem2Aty> extends BaseActivity$$ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder unbinder = (InnerUnbinder) super.bind(finder, target, source);

    target.mPrice = finder.castView(finder.findRequiredView(source, R.id.mPrice, "field 'mPrice'"), R.id.mPrice, "field 'mPrice'");
    target.rv = finder.castView(finder.findRequiredView(source, R.id.rv, "field 'rv'"), R.id.rv, "field 'rv'");
    // The view is kept on the unbinder only so unbind can remove its listener. findRequiredView
    // fails with an error if the layout lacks the id, and the message names the onClick binding.
    unbinder.saveView = finder.findRequiredView(source, R.id.mSave, "method 'onClick'");
    // ButterKnife's DebouncingOnClickListener drops a click that arrives before the previous one
    // has been handled, so a double tap cannot run save twice.
    unbinder.saveView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    unbinder.backView = finder.findRequiredView(source, R.id.mBack1, "method 'onClick'");
    unbinder.backView.setOnClickListener(new DebouncingOnClickListener() {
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

  protected static class InnerUnbinder<T extends CreateAirportItem2Aty> extends BaseActivity$$ViewBinder.InnerUnbinder<T> {
    View saveView;

    View backView;

    protected InnerUnbinder(T target) {
      super(target);
    }

    @Override protected void unbind(T target) {
      // The base class's bindings are released before this class clears its own fields and
      // listeners.
      super.unbind(target);

      target.mPrice = null;
      target.rv = null;

      saveView.setOnClickListener(null);
      backView.setOnClickListener(null);
    }
  }
}
