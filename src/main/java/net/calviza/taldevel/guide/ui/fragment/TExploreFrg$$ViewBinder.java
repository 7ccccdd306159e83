/*
 * Wires TExploreFrg's tab strip, content pager and two image views from the inflated layout once
 * the base binder has run. It also routes debounced clicks on the create button to the fragment's
 * onClick. bind fills the fields and stores the clickable view on this file's InnerUnbinder, and
 * unbind later detaches that listener and nulls every field after the base cleanup.
 */
package net.calviza.taldevel.guide.ui.fragment;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.common.widget.InterceptViewpager;
import com.flyco.tablayout.SlidingTabLayout;

import net.calviza.taldevel.R;
import net.calviza.taldevel.cbase.BaseFragment$$ViewBinder;

public class TExploreFrg$$ViewBinder<T extends TExploreFrg> extends BaseFragment$$ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T frg, Object source) {
    // The base bind's result is cast to this file's InnerUnbinder, so the base must return the
    // unbinder built by createUnbinder below.
    InnerUnbinder unbinder = (InnerUnbinder) super.bind(finder, frg, source);
    View view;
    view = finder.findRequiredView(source, R.id.slidingtablayout, "field 'slidingtablayout'");
    frg.slidingtablayout = (SlidingTabLayout) finder.castView(view, R.id.slidingtablayout, "field 'slidingtablayout'");
    view = finder.findRequiredView(source, R.id.contentPager, "field 'contentPager'");
    frg.contentPager = (InterceptViewpager) finder.castView(view, R.id.contentPager, "field 'contentPager'");
    view = finder.findRequiredView(source, R.id.mCreate, "field 'mCreate' and method 'onClick'");
    frg.mCreate = (ImageView) finder.castView(view, R.id.mCreate, "field 'mCreate'");
    // The create button is kept on the unbinder so unbind can still reach it to remove the
    // listener after the field is nulled.
    unbinder.createView = view;
    // The debounced listener drops clicks arriving too soon after the previous one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        frg.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.mNoService, "field 'mNoService'");
    frg.mNoService = (ImageView) finder.castView(view, R.id.mNoService, "field 'mNoService'");
    return unbinder;
  }

  @Override
  protected InnerUnbinder<T> createUnbinder(T frg) {
    return new InnerUnbinder<T>(frg);
  }

  protected static class InnerUnbinder<T extends TExploreFrg> extends BaseFragment$$ViewBinder.InnerUnbinder<T> {
    View createView;

    protected InnerUnbinder(T frg) {
      super(frg);
    }

    @Override
    protected void unbind(T frg) {
      super.unbind(frg);
      frg.slidingtablayout = null;
      frg.contentPager = null;
      // This assumes bind already ran and set createView.
      createView.setOnClickListener(null);
      frg.mCreate = null;
      frg.mNoService = null;
    }
  }
}
