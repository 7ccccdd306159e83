/*
 * Wires the theme screen's tab strip and pager fields to views in its layout, on top of the base
 * activity's bindings, and nulls them again on unbind.
 */
package net.calviza.taldevel.user.ui.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.common.widget.InterceptViewpager;
import com.flyco.tablayout.SlidingTabLayout;

import net.calviza.taldevel.R;
import net.calviza.taldevel.cbase.BaseActivity$$ViewBinder;

public class MoreThemeAty$$ViewBinder<T extends MoreThemeAty> extends BaseActivity$$ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, final T target, Object source) {
        // The cast holds because createUnbinder, called by the base bind, returns this class's
        // InnerUnbinder.
        InnerUnbinder unbinder = (InnerUnbinder) super.bind(finder, target, source);
        View view;
        // A missing tab or pager id makes findRequiredView stop binding with an error.
        view = finder.findRequiredView(source, R.id.tab, "field 'tab'");
        target.tab = finder.castView(view, R.id.tab, "field 'tab'");
        view = finder.findRequiredView(source, R.id.pager, "field 'pager'");
        target.pager = finder.castView(view, R.id.pager, "field 'pager'");
        return unbinder;
    }

    @Override
    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder<>(target);
    }

    protected static class InnerUnbinder<T extends MoreThemeAty> extends BaseActivity$$ViewBinder.InnerUnbinder<T> {
        protected InnerUnbinder(T target) {
            super(target);
        }

        @Override
        protected void unbind(T target) {
            // The base fields are released first, then this screen's fields, so the activity keeps
            // no views.
            super.unbind(target);
            target.tab = null;
            target.pager = null;
        }
    }
}
