/*
 * Binds SettingAty's views to its fields and routes three clickable views to its onClick, after
 * the parent binder has bound its own fields. bind looks up each view by id in the source, casting
 * where the field type needs it. It keeps the three clickable views in the unbinder so that unbind
 * can later clear their listeners and null the target's fields. createUnbinder supplies this
 * file's InnerUnbinder, and bind casts the parent's result to that type, so the two overrides must
 * stay in step.
 */
package net.calviza.taldevel.cui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.Utils;

import com.nightonke.jellytogglebutton.JellyToggleButton;

import net.calviza.taldevel.R;

public class SettingAty$$ViewBinder<T extends net.calviza.taldevel.cui.SettingAty> extends net.calviza.taldevel.cbase.BaseActivity$$ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // Calling super first lets the parent bind its fields and create the unbinder through
    // createUnbinder below, which is what makes this cast hold.
    InnerUnbinder unbinder = (InnerUnbinder) super.bind(finder, target, source);
    target.tvUpdatePsw = finder.castView((View) finder.findRequiredView(source, R.id.tv_updatePsw, "field 'tvUpdatePsw'"), R.id.tv_updatePsw, "field 'tvUpdatePsw'");
    target.tvCheckVersion = finder.castView((View) finder.findRequiredView(source, R.id.tv_checkVersion, "field 'tvCheckVersion'"), R.id.tv_checkVersion, "field 'tvCheckVersion'");
    target.tv_version = finder.castView((View) finder.findRequiredView(source, R.id.tv_version, "field 'tv_version'"), R.id.tv_version, "field 'tv_version'");
    target.stereoView = finder.castView((View) finder.findRequiredView(source, R.id.stereoView, "field 'stereoView'"), R.id.stereoView, "field 'stereoView'");
    target.logo = (View) finder.findRequiredView(source, R.id.logo, "field 'logo'");
    // findRequiredView throws when the id is missing from the layout, so a missing clickable view
    // fails at bind time rather than later as a null.
    unbinder.llUpdatePsw = (View) finder.findRequiredView(source, R.id.LLUpdatePsw, "method 'onClick'");
    // The debouncing listener drops a click that arrives while an earlier one is still pending, so
    // a double tap reaches onClick only once.
    unbinder.llUpdatePsw.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    unbinder.llCheckVersion = (View) finder.findRequiredView(source, R.id.LLCheckVersion, "method 'onClick'");
    unbinder.llCheckVersion.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    unbinder.commitBn = (View) finder.findRequiredView(source, R.id.commitBn, "method 'onClick'");
    unbinder.commitBn.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The single push toggle is wrapped in a list because the field is bound as a view list, and
    // SettingAty indexes it by position.
    target.tg = Utils.listOf(
        (JellyToggleButton) finder.findRequiredView(source, R.id.tg_push, "field 'tg'")
    );
    return unbinder;
  }

  @Override
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder(target);
  }

  protected static class InnerUnbinder<T extends net.calviza.taldevel.cui.SettingAty> extends net.calviza.taldevel.cbase.BaseActivity$$ViewBinder.InnerUnbinder<T> {
    View llUpdatePsw;

    View llCheckVersion;

    View commitBn;

    protected InnerUnbinder(T target) {
      super(target);
    }

    @Override
    protected void unbind(T target) {
      super.unbind(target);
      target.tvUpdatePsw = null;
      target.tvCheckVersion = null;
      target.tv_version = null;
      target.stereoView = null;
      target.logo = null;
      // Listeners are removed through the views kept in this unbinder, because the target's fields
      // for these views are never set.
      llUpdatePsw.setOnClickListener(null);
      llCheckVersion.setOnClickListener(null);
      commitBn.setOnClickListener(null);
      target.tg = null;
    }
  }
}
