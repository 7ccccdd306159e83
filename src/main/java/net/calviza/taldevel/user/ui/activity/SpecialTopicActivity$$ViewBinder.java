/*
 * Binds SpecialTopicActivity's web view after the base activity binder, and unbind nulls that
 * field again once the base unbind has run.
 */
package net.calviza.taldevel.user.ui.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import net.calviza.taldevel.R;
import net.calviza.taldevel.cbase.BaseActivity$$ViewBinder;
import net.calviza.taldevel.user.ui.widget.WGWebView;

public class SpecialTopicActivity$$ViewBinder<T extends SpecialTopicActivity> extends BaseActivity$$ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        InnerUnbinder<T> unbinder = (InnerUnbinder<T>) super.bind(finder, target, source);
        // The layout id wg_webview is bound to the field mWebView. A missing id, or a view that is
        // not a WGWebView, fails binding.
        target.mWebView = (WGWebView) finder.castView(finder.findRequiredView(source, R.id.wg_webview, "field 'mWebView'"), R.id.wg_webview, "field 'mWebView'");
        return unbinder;
    }

    @Override
    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder<T>(target);
    }

    protected static class InnerUnbinder<T extends SpecialTopicActivity> extends BaseActivity$$ViewBinder.InnerUnbinder<T> {
        protected InnerUnbinder(T target) {
            super(target);
        }

        @Override
        protected void unbind(T target) {
            super.unbind(target);
            // Nulling the field means the activity no longer holds the web view after unbinding.
            target.mWebView = null;
        }
    }
}
