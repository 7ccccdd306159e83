/*
 * Binds the two views HotelCharacteristicFrg declares, its RefreshLayout and its RecyclerView, and
 * releases them again, on top of what the base fragment binder handles. bind looks up each view by
 * id in the source and casts it into the target's field. createUnbinder supplies the InnerUnbinder
 * that bind gets back from super.bind. Its unbind clears the same two fields after the base
 * unbinder has run.
 */
package net.calviza.taldevel.user.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.common.widget.refreshlayout.RefreshLayout;

import net.calviza.taldevel.R;
import net.calviza.taldevel.cbase.BaseFragment$$ViewBinder;

public class HotelCharacteristicFrg$$ViewBinder<T extends HotelCharacteristicFrg> extends BaseFragment$$ViewBinder<T> {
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

    protected static class InnerUnbinder<T extends HotelCharacteristicFrg> extends BaseFragment$$ViewBinder.InnerUnbinder<T> {
        protected InnerUnbinder(T target) { super(target); }

        @Override
        protected void unbind(T target) {
            super.unbind(target);
            // Nulling the fields drops the references to the detached views, so the fragment keeps
            // no stale layout.
            target.rlLayout = null;
            target.rv = null;
        }
    }
}
