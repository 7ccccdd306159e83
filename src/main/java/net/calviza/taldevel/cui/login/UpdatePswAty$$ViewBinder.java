/*
 * Binds the three password fields, the commit button and the forgot-password text of UpdatePswAty
 * by required view ID. Unbinding nulls those same fields after the base class releases its own. No
 * click listeners are attached here, because the activity sets them in initView, so the unbinder
 * stores no views.
 */
package net.calviza.taldevel.cui.login;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import net.calviza.taldevel.R;
import net.calviza.taldevel.cbase.BaseActivity$$ViewBinder;

public class UpdatePswAty$$ViewBinder<T extends UpdatePswAty> extends BaseActivity$$ViewBinder<T> {

    @Override
    public Unbinder bind(Finder finder, final T target, Object source) {
        // The cast relies on super.bind returning the InnerUnbinder that createUnbinder below
        // creates.
        InnerUnbinder unbinder = (InnerUnbinder) super.bind(finder, target, source);
        // Each password view is cast to MyEditText, so the layout's password fields must be of
        // that type.
        target.mOldPassword = finder.castView((net.calviza.taldevel.user.ui.widget.MyEditText) finder.findRequiredView(source, R.id.oldPasswordEdit, "field 'mOldPassword'"), R.id.oldPasswordEdit, "field 'mOldPassword'");
        target.mNewPassword = finder.castView((net.calviza.taldevel.user.ui.widget.MyEditText) finder.findRequiredView(source, R.id.newPasswordEdit, "field 'mNewPassword'"), R.id.newPasswordEdit, "field 'mNewPassword'");
        // The layout ID newPasswordConfrimEdit must match the layout exactly and maps to
        // mConfirmPassword.
        target.mConfirmPassword = finder.castView((net.calviza.taldevel.user.ui.widget.MyEditText) finder.findRequiredView(source, R.id.newPasswordConfrimEdit, "field 'mConfirmPassword'"), R.id.newPasswordConfrimEdit, "field 'mConfirmPassword'");
        target.commitBn = finder.castView((android.widget.Button) finder.findRequiredView(source, R.id.commitBn, "field 'commitBn'"), R.id.commitBn, "field 'commitBn'");
        target.forgetPasswordText = finder.castView((android.widget.TextView) finder.findRequiredView(source, R.id.forgetPasswordText, "field 'forgetPasswordText'"), R.id.forgetPasswordText, "field 'forgetPasswordText'");
        return unbinder;
    }

    @Override
    protected InnerUnbinder<T> createUnbinder(T target) {
        // Returning this subtype keeps the cast in bind valid.
        return new InnerUnbinder<T>(target);
    }

    protected static class InnerUnbinder<T extends UpdatePswAty> extends BaseActivity$$ViewBinder.InnerUnbinder<T> {

        protected InnerUnbinder(T target) {
            super(target);
        }

        @Override
        protected void unbind(final T target) {
            // The base fields are cleared first. Then each field set in bind is nulled so the
            // activity drops its view references.
            super.unbind(target);

            target.mOldPassword = null;

            target.mNewPassword = null;

            target.mConfirmPassword = null;

            target.commitBn = null;

            target.forgetPasswordText = null;

        }
    }
}
