/*
 * Binds the three views that HotelListChoiceAty reads (the drop-down menu, the refresh layout and
 * the recycler view) after the base activity's own bindings, and clears them again on unbind.
 * bind() relies on the base class calling createUnbinder, so the unbinder it gets back is this
 * file's InnerUnbinder.
 */
package net.calviza.taldevel.user.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.common.widget.dropdownmenu.DropDownMenu;
import com.common.widget.refreshlayout.RefreshLayout;

import net.calviza.taldevel.R;

public class HotelListChoiceAty$$ViewBinder<T extends net.calviza.taldevel.user.ui.activity.HotelListChoiceAty> extends net.calviza.taldevel.cbase.BaseActivity$$ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The base bind runs first and returns the unbinder built by createUnbinder below, which is
    // why the cast to InnerUnbinder holds.
    InnerUnbinder unbinder = (InnerUnbinder) super.bind(finder, target, source);
    View view;
    // findRequiredView throws if the layout lacks this id, and the quoted text names the field in
    // that error.
    view = finder.findRequiredView(source, R.id.dropDownMenu, "field 'dropDownMenu'");
    target.dropDownMenu = finder.castView(view, R.id.dropDownMenu, "field 'dropDownMenu'");
    view = finder.findRequiredView(source, R.id.rlLayout, "field 'rlLayout'");
    target.rlLayout = finder.castView(view, R.id.rlLayout, "field 'rlLayout'");
    view = finder.findRequiredView(source, R.id.rv, "field 'rv'");
    target.rv = finder.castView(view, R.id.rv, "field 'rv'");
    return unbinder;
  }

  @Override
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends net.calviza.taldevel.user.ui.activity.HotelListChoiceAty> extends net.calviza.taldevel.cbase.BaseActivity$$ViewBinder.InnerUnbinder<T> {
    protected InnerUnbinder(T target) {
      super(target);
    }

    /**
     * The base fields are cleared first, then this activity's three views are dropped so the
     * unbound activity holds no views.
     */
    protected void unbind(T target) {
      super.unbind(target);
      target.dropDownMenu = null;
      target.rlLayout = null;
      target.rv = null;
    }
  }
}
