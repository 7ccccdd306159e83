/*
 * Wires the views of CreateSpecialItem4Aty from a layout source and releases them again. bind lets
 * the base binder run first and takes back its unbinder. It then looks up each required view,
 * stores the list, the hint bar, the bottom bar and the main title on the activity, and routes
 * five clickable views to the activity's single onClick. The click views are kept on the unbinder
 * so that unbind can detach their listeners and clear the activity fields after the base class has
 * released its own.
 */
package net.calviza.taldevel.guide.ui.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import net.calviza.taldevel.R;
import net.calviza.taldevel.cbase.BaseActivity$$ViewBinder;

public class CreateSpecialItem4Aty$$ViewBinder<T extends CreateSpecialItem4Aty> extends BaseActivity$$ViewBinder<T> {

  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    // The cast holds only if the base bind builds its unbinder through createUnbinder, which here
    // returns this class's InnerUnbinder.
    InnerUnbinder unbinder = (InnerUnbinder) super.bind(finder, target, source);

    View view;
    target.rv = finder.castView((View) finder.findRequiredView(source, R.id.rv, "field 'rv'"), R.id.rv, "field 'rv'"
    );
    target.mHintTitle = finder.castView((View) finder.findRequiredView(source, R.id.mHintTitle, "field 'mHintTitle'"), R.id.mHintTitle, "field 'mHintTitle'"
    );
    // mBottom is both a field and a click target, so this one lookup feeds the field, the unbinder
    // and the listener.
    view = finder.findRequiredView(source, R.id.mBottom, "field 'mBottom' and method 'onClick'");
    target.mBottom = finder.castView(view, R.id.mBottom, "field 'mBottom'"
    );
    unbinder.bottomView = view;
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      // The debouncing listener drops rapid repeat taps, and every tap that passes reaches the
      // same onClick, which picks its action by view id.
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mMainTitle = finder.castView((View) finder.findRequiredView(source, R.id.mMainTitle, "field 'mMainTitle'"), R.id.mMainTitle, "field 'mMainTitle'"
    );
    // mBack1 has no field on the activity, so only the unbinder keeps it, and unbind uses that
    // reference to remove the listener.
    unbinder.backView = (View) finder.findRequiredView(source, R.id.mBack1, "method 'onClick'");
    ((View) unbinder.backView).setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    unbinder.saveView = (View) finder.findRequiredView(source, R.id.mSave, "method 'onClick'");
    ((View) unbinder.saveView).setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    unbinder.cancelView = (View) finder.findRequiredView(source, R.id.mCancel, "method 'onClick'");
    ((View) unbinder.cancelView).setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    unbinder.okView = (View) finder.findRequiredView(source, R.id.mOk, "method 'onClick'");
    ((View) unbinder.okView).setOnClickListener(new DebouncingOnClickListener() {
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
   * Holds the views that are wired only for clicks, so unbind can reach them without a finder.
   */
  protected static class InnerUnbinder<T extends CreateSpecialItem4Aty> extends BaseActivity$$ViewBinder.InnerUnbinder<T> {
    View bottomView;

    View backView;

    View saveView;

    View cancelView;

    View okView;

    protected InnerUnbinder(T target) {
      super(target);
    }

    @Override
    protected void unbind(T target) {
      super.unbind(target);

      target.rv = null;
      target.mHintTitle = null;
      // This requires bind to have run to the end, because each stored view is used here without a
      // null check.
      bottomView.setOnClickListener(null);
      target.mBottom = null;
      target.mMainTitle = null;
      backView.setOnClickListener(null);
      saveView.setOnClickListener(null);
      cancelView.setOnClickListener(null);
      okView.setOnClickListener(null);
    }
  }
}
