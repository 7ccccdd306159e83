/*
 * Binds the guide-apply activity's web view field after the base binder runs and clears it again
 * on unbind. It registers no click listeners.
 */
package net.calviza.taldevel.user.ui.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import net.calviza.taldevel.R;
import net.calviza.taldevel.cbase.BaseActivity$$ViewBinder;

public class WGGuideApplyActivity$$ViewBinder<T extends WGGuideApplyActivity> extends BaseActivity$$ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        // The cast relies on createUnbinder below returning this subclass.
        InnerUnbinder unbinder = (InnerUnbinder) super.bind(finder, target, source);

        // Throws if the layout has no view with the webview id.
        target.mWebview = finder.castView((View) finder.findRequiredView(
                source, R.id.webview, "field 'mWebview'"), R.id.webview, "field 'mWebview'");

        return unbinder;
    }

    @Override
    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder<>(target);
    }

    protected static class InnerUnbinder<T extends WGGuideApplyActivity> extends BaseActivity$$ViewBinder.InnerUnbinder<T> {

        protected InnerUnbinder(T target) {
            super(target);
        }

        @Override
        protected void unbind(T target) {
            super.unbind(target);

            // Runs after the base unbind, so base fields are cleared first and then this field is
            // nulled.
            target.mWebview = null;
        }
    }
}
