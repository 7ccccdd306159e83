/*
 * Binds the questionnaire screen's pager and root view onto the activity after the base binder's
 * fields. The matching inner unbinder runs the base unbind, then nulls both fields.
 */
package net.calviza.taldevel.cui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.common.widget.InterceptViewpager;

import net.calviza.taldevel.R;
import net.calviza.taldevel.cbase.BaseActivity$$ViewBinder;

public class PortraitAty$$ViewBinder<T extends PortraitAty> extends BaseActivity$$ViewBinder<T> {

    @Override
    public Unbinder bind(final Finder finder, final T target, Object source) {
        PortraitAty$$ViewBinder.InnerUnbinder unbinder = (PortraitAty$$ViewBinder.InnerUnbinder) super.bind(finder, target, source);
        // castView converts the required view to the field's InterceptViewpager type; a layout
        // without a pager fails here with the field description.
        target.pager = finder.castView((View) finder.findRequiredView(source, R.id.pager, "field 'pager'"), R.id.pager, "field 'pager'");
        target.rootView = (View) finder.findRequiredView(source, R.id.rootView, "field 'rootView'");
        return unbinder;
    }

    @Override
    protected PortraitAty$$ViewBinder.InnerUnbinder<T> createUnbinder(T target) {
        return new PortraitAty$$ViewBinder.InnerUnbinder<>(target);
    }

    protected static class InnerUnbinder<T extends PortraitAty> extends BaseActivity$$ViewBinder.InnerUnbinder<T> {
        protected InnerUnbinder(T target) {
            super(target);
        }

        @Override
        protected void unbind(T target) {
            // Base fields are released first, then this screen's two.
            super.unbind(target);
            target.pager = null;
            target.rootView = null;
        }
    }
}
