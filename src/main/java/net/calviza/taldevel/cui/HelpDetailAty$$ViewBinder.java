/*
 * Binds the help screen's title and content text views onto the activity after the base binder's
 * own fields. Its inner unbinder clears both fields after the base unbind, so the activity holds
 * no views once unbound.
 */
package net.calviza.taldevel.cui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import net.calviza.taldevel.R;
import net.calviza.taldevel.cbase.BaseActivity$$ViewBinder;

public class HelpDetailAty$$ViewBinder<T extends HelpDetailAty> extends BaseActivity$$ViewBinder<T> {

    @Override
    public Unbinder bind(final Finder finder, final T target, Object source) {
        HelpDetailAty$$ViewBinder.InnerUnbinder unbinder = (HelpDetailAty$$ViewBinder.InnerUnbinder) super.bind(finder, target, source);
        // findRequiredView fails with the given field description if the layout lacks the id, and
        // castView converts the view to the field's TextView type.
        target.mTitle = finder.castView((View) finder.findRequiredView(source, R.id.mTitle, "field 'mTitle'"), R.id.mTitle, "field 'mTitle'");
        target.mContent = finder.castView((View) finder.findRequiredView(source, R.id.mContent, "field 'mContent'"), R.id.mContent, "field 'mContent'");
        return unbinder;
    }

    @Override
    protected HelpDetailAty$$ViewBinder.InnerUnbinder<T> createUnbinder(T target) {
        return new HelpDetailAty$$ViewBinder.InnerUnbinder<>(target);
    }

    protected static class InnerUnbinder<T extends HelpDetailAty> extends BaseActivity$$ViewBinder.InnerUnbinder<T> {
        protected InnerUnbinder(T target) {
            super(target);
        }

        @Override
        protected void unbind(T target) {
            super.unbind(target);
            target.mTitle = null;
            target.mContent = null;
        }
    }
}
