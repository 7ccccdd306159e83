/*
 * Binds the tab strip and the page container of an OrderNewActivity after the base bindings, and
 * nulls both fields on unbind. No click listeners are attached here. So this InnerUnbinder stores
 * no views and only extends the base unbind by clearing the two fields.
 */
package net.calviza.taldevel.user.ui.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.common.widget.InterceptViewpager;
import com.flyco.tablayout.SlidingTabLayout;

import net.calviza.taldevel.R;
import net.calviza.taldevel.cbase.BaseActivity$$ViewBinder;

public class OrderNewActivity$$ViewBinder<T extends OrderNewActivity> extends BaseActivity$$ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        // The cast relies on createUnbinder below supplying this class's InnerUnbinder to the base
        // binding.
        OrderNewActivity$$ViewBinder.InnerUnbinder unbinder = (OrderNewActivity$$ViewBinder.InnerUnbinder) super.bind(finder, target, source);
        target.slidingtablayout = (SlidingTabLayout) finder.castView((View) finder.findRequiredView(source, R.id.slidingtablayout, "field 'slidingtablayout'"), R.id.slidingtablayout, "field 'slidingtablayout'");
        target.contentPager = (InterceptViewpager) finder.castView((View) finder.findRequiredView(source, R.id.contentPager, "field 'contentPager'"), R.id.contentPager, "field 'contentPager'");
        return unbinder;
    }

    @Override
    protected OrderNewActivity$$ViewBinder.InnerUnbinder<T> createUnbinder(T target) {
        return new OrderNewActivity$$ViewBinder.InnerUnbinder(target);
    }

    protected static class InnerUnbinder<T extends OrderNewActivity> extends BaseActivity$$ViewBinder.InnerUnbinder<T> {
        protected InnerUnbinder(T target) {
            super(target);
        }

        @Override
        protected void unbind(T target) {
            // The base bindings are released before these two fields are nulled.
            super.unbind(target);
            target.slidingtablayout = null;
            target.contentPager = null;
        }
    }
}
