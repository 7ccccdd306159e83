/*
 * View binding for the portrait-creation screen. bind first lets the base binder handle its own
 * fields, then resolves the pager and root view from the source and stores them on the activity.
 * The inner unbinder reverses the same steps.
 */
package net.calviza.taldevel.cui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.common.widget.InterceptViewpager;

import net.calviza.taldevel.R;
import net.calviza.taldevel.cbase.BaseActivity$$ViewBinder;

public class CreatePortraitAty$$ViewBinder<T extends CreatePortraitAty> extends BaseActivity$$ViewBinder<T> {

    @Override
    public Unbinder bind(final Finder finder, final T target, Object source) {
        // Base fields are bound first, and the cast expects the unbinder built by createUnbinder
        // below.
        CreatePortraitAty$$ViewBinder.InnerUnbinder unbinder = (CreatePortraitAty$$ViewBinder.InnerUnbinder) super.bind(finder, target, source);
        target.pager = finder.castView((View) finder.findRequiredView(source, R.id.pager, "field 'pager'"), R.id.pager, "field 'pager'");
        target.rootView = (View) finder.findRequiredView(source, R.id.rootView, "field 'rootView'");
        return unbinder;
    }

    @Override
    protected CreatePortraitAty$$ViewBinder.InnerUnbinder<T> createUnbinder(T target) {
        return new CreatePortraitAty$$ViewBinder.InnerUnbinder<>(target);
    }

    protected static class InnerUnbinder<T extends CreatePortraitAty> extends BaseActivity$$ViewBinder.InnerUnbinder<T> {
        protected InnerUnbinder(T target) {
            super(target);
        }

        @Override
        protected void unbind(T target) {
            super.unbind(target);
            // Nulling both fields after the base unbind stops the activity from holding these
            // views once it is unbound.
            target.pager = null;
            target.rootView = null;
        }
    }
}
