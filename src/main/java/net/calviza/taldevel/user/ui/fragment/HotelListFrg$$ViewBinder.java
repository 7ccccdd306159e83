/*
 * Binds the RefreshLayout and RecyclerView fields of HotelListFrg by id after the base fragment
 * binder has run. It casts each found view into the target. createUnbinder provides the matching
 * InnerUnbinder, whose unbind calls the base unbind first and then clears both fields.
 */
package net.calviza.taldevel.user.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.common.widget.refreshlayout.RefreshLayout;

import net.calviza.taldevel.R;
import net.calviza.taldevel.cbase.BaseFragment$$ViewBinder;

public class HotelListFrg$$ViewBinder<T extends HotelListFrg> extends BaseFragment$$ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, final T target, Object source) {
        InnerUnbinder unbinder = (InnerUnbinder) super.bind(finder, target, source);
        View view;
        view = finder.findRequiredView(source, R.id.rlLayout, "field 'rlLayout'");
        target.rlLayout = finder.castView(view, R.id.rlLayout, "field 'rlLayout'");
        view = finder.findRequiredView(source, R.id.rv, "field 'rv'");
        target.rv = finder.castView(view, R.id.rv, "field 'rv'");
        return unbinder;
    }

    @Override
    protected InnerUnbinder<T> createUnbinder(T target) { return new InnerUnbinder(target); }

    protected static class InnerUnbinder<T extends HotelListFrg> extends BaseFragment$$ViewBinder.InnerUnbinder<T> {
        protected InnerUnbinder(T target) { super(target); }

        @Override
        protected void unbind(T target) {
            super.unbind(target);
            target.rlLayout = null;
            // Clearing the fields after super.unbind leaves the fragment holding no references to
            // views that have been torn down.
            target.rv = null;
        }
    }
}
