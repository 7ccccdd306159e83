/*
 * Binds the comment list's refresh layout and RecyclerView to CommentsActivity after the base
 * class bindings, and its unbinder nulls both fields. No listeners are set, so the unbinder needs
 * no stored views.
 */
package net.calviza.taldevel.user.ui.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import net.calviza.taldevel.R;
import net.calviza.taldevel.cbase.BaseActivity$$ViewBinder;

public class CommentsActivity$$ViewBinder<T extends CommentsActivity> extends BaseActivity$$ViewBinder<T> {

    @Override
    public Unbinder bind(final Finder finder, final T target, Object source) {
        InnerUnbinder unbinder = (InnerUnbinder) super.bind(finder, target, source);
        // Required lookup plus a type check against the field, so a missing view or wrong widget
        // type fails at bind time.
        target.rlLayout = finder.castView(finder.findRequiredView(source, R.id.rlLayout, "field 'rlLayout'"), R.id.rlLayout, "field 'rlLayout'");
        target.rv = finder.castView(finder.findRequiredView(source, R.id.rv, "field 'rv'"), R.id.rv, "field 'rv'");
        return unbinder;
    }

    @Override
    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder<>(target);
    }

    protected static class InnerUnbinder<T extends CommentsActivity> extends BaseActivity$$ViewBinder.InnerUnbinder<T> {

        protected InnerUnbinder(T target) {
            super(target);
        }
        @Override
        protected void unbind(T target) {
            // Base bindings are released before this screen's two fields.
            super.unbind(target);
            target.rlLayout = null;
            target.rv = null;

        }
    }
}
