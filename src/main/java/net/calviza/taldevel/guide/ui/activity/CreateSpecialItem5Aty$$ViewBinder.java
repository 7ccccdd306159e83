/*
 * Connects CreateSpecialItem5Aty to its layout. bind runs the base binding, stores the tab strip
 * and the pager on the activity, and sends taps on mReleaseOk to the activity's onClick through a
 * debouncing listener. mReleaseOk is kept only on the unbinder, which unbind uses to detach the
 * listener after the base class has released its own and the two activity fields are cleared.
 */
package net.calviza.taldevel.guide.ui.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import net.calviza.taldevel.R;
import net.calviza.taldevel.cbase.BaseActivity$$ViewBinder;

public class CreateSpecialItem5Aty$$ViewBinder<T extends CreateSpecialItem5Aty> extends BaseActivity$$ViewBinder<T> {

  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    // The cast holds only if the base bind builds its unbinder through createUnbinder, which here
    // returns this class's InnerUnbinder.
    InnerUnbinder unbinder = (InnerUnbinder) super.bind(finder, target, source);

    target.slidingtablayout = finder.castView((View) finder.findRequiredView(source, R.id.slidingtablayout, "field 'slidingtablayout'"), R.id.slidingtablayout, "field 'slidingtablayout'"
    );
    target.contentPager = finder.castView((View) finder.findRequiredView(source, R.id.contentPager, "field 'contentPager'"), R.id.contentPager, "field 'contentPager'"
    );
    unbinder.releaseOkView = (View) finder.findRequiredView(source, R.id.mReleaseOk, "method 'onClick'");
    ((View) unbinder.releaseOkView).setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    return unbinder;
  }

  @Override
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder(target);
  }

  /**
   * Carries the single click-only view from bind to unbind.
   */
  protected static class InnerUnbinder<T extends CreateSpecialItem5Aty> extends BaseActivity$$ViewBinder.InnerUnbinder<T> {
    View releaseOkView;

    protected InnerUnbinder(T target) {
      super(target);
    }

    @Override
    protected void unbind(T target) {
      super.unbind(target);

      target.slidingtablayout = null;
      target.contentPager = null;
      // This requires bind to have completed, since releaseOkView is used without a null check.
      releaseOkView.setOnClickListener(null);
    }
  }
}
