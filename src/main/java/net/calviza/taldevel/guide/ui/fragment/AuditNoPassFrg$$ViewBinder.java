/*
 * Binds the two views of AuditNoPassFrg on top of the base fragment's bindings. bind first lets
 * the parent class bind its own views and create the unbinder. It then looks up the refresh layout
 * and the list by id and stores them in the fragment's fields. The unbinder clears those fields
 * after the parent's unbind, so the fragment holds no reference to the destroyed views.
 */
package net.calviza.taldevel.guide.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.common.widget.refreshlayout.RefreshLayout;

import net.calviza.taldevel.R;
import net.calviza.taldevel.cbase.BaseFragment$$ViewBinder;

public class AuditNoPassFrg$$ViewBinder<T extends AuditNoPassFrg> extends BaseFragment$$ViewBinder<T> {
    @Override
    @SuppressWarnings("UnusedParameters")
    public Unbinder bind(Finder finder, final T target, Object source) {
        InnerUnbinder unbinder = (InnerUnbinder) super.bind(finder, target, source);

        View view;
        // findRequiredView fails with the field name in its message when the id is missing, so the
        // layout must contain both rlLayout and rv.
        view = finder.findRequiredView(source, R.id.rlLayout, "field 'rlLayout'");
        target.rlLayout = finder.castView(view, R.id.rlLayout, "field 'rlLayout'");
        view = finder.findRequiredView(source, R.id.rv, "field 'rv'");
        target.rv = finder.castView(view, R.id.rv, "field 'rv'");
        return unbinder;
    }

    @Override protected InnerUnbinder<T> createUnbinder(T target) {
      return new InnerUnbinder(target);
    }

    protected static class InnerUnbinder<T extends AuditNoPassFrg> extends BaseFragment$$ViewBinder.InnerUnbinder<T> {

        protected InnerUnbinder(T target) {
            super(target);
        }

        @Override
        protected void unbind(T target) {
            super.unbind(target);

            target.rlLayout = null;
            target.rv = null;
        }
    }
}
