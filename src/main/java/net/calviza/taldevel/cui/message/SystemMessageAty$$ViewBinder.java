/*
 * Binds SystemMessageAty's tab strip, pager and primary color from its layout and resources, after
 * the base activity fields are bound. On unbind it clears the two view references again. Lookups
 * use required ids, so a layout without R.id.tab or R.id.pager fails at bind time.
 */
package net.calviza.taldevel.cui.message;

import android.content.Context;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.Utils;

import net.calviza.taldevel.R;

public class SystemMessageAty$$ViewBinder<T extends SystemMessageAty>
    extends net.calviza.taldevel.cbase.BaseActivity$$ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder unbinder = (InnerUnbinder) super.bind(finder, target, source);
    target.tab = finder.castView(finder.findRequiredView(source, R.id.tab, "field 'tab'"), R.id.tab, "field 'tab'");
    target.pager = finder.castView(finder.findRequiredView(source, R.id.pager, "field 'pager'"), R.id.pager, "field 'pager'");
    Context context = finder.getContext(source);
    // The color is resolved against the activity theme; it is an int, so unbind does not clear it.
    target.colorP = Utils.getColor(context.getResources(), context.getTheme(), R.color.colorPrimary);
    return unbinder;
  }

  @Override
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends SystemMessageAty> extends net.calviza.taldevel.cbase.BaseActivity$$ViewBinder.InnerUnbinder<T> {
    protected InnerUnbinder(T target) {
      super(target);
    }

    @Override
    protected void unbind(T target) {
      super.unbind(target);
      target.tab = null;
      target.pager = null;
    }
  }
}
