/*
 * Connects RegisterSecondAty to its layout through ButterKnife. bind stores the avatar image, the
 * nickname and password editors and the commit button on the activity. It sends clicks on the
 * commit button, the avatar frame and the responsibility link to onClick. InnerUnbinder keeps
 * those three clicked views so that unbind can remove their listeners and null the bound fields.
 */
package net.calviza.taldevel.cui.login;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import net.calviza.taldevel.R;
import net.calviza.taldevel.cbase.BaseActivity$$ViewBinder;

public class RegisterSecondAty$$ViewBinder<T extends net.calviza.taldevel.cui.login.RegisterSecondAty> extends BaseActivity$$ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    // The cast relies on the base bind using createUnbinder, which is overridden below to return
    // this class's InnerUnbinder.
    net.calviza.taldevel.cui.login.RegisterSecondAty$$ViewBinder.InnerUnbinder unbinder = (net.calviza.taldevel.cui.login.RegisterSecondAty$$ViewBinder.InnerUnbinder) super.bind(finder, target, source);
    View view;
    // These three views are stored as fields only, with no click handling, so unbind merely nulls
    // them.
    target.mHead = finder.castView((View) finder.findRequiredView(source, R.id.mHead, "field 'mHead'"), R.id.mHead, "field 'mHead'");
    target.userNickname = finder.castView((View) finder.findRequiredView(source, R.id.user_nickname, "field 'userNickname'"), R.id.user_nickname, "field 'userNickname'");
    target.userPassword = finder.castView((View) finder.findRequiredView(source, R.id.user_password, "field 'userPassword'"), R.id.user_password, "field 'userPassword'");
    // If the id is missing, binding fails with the quoted field and method names in the message.
    view = finder.findRequiredView(source, R.id.commit, "field 'commit' and method 'onClick'");
    target.commit = finder.castView(view, R.id.commit, "field 'commit'");
    unbinder.commitView = view;
    // The debouncing listener drops repeat clicks that arrive before the previous click has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The avatar frame and responsibility link are kept only on the unbinder, for clearing their
    // listeners later.
    view = finder.findRequiredView(source, R.id.mHeadFrame, "method 'onClick'");
    unbinder.headFrameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.mResponsibility, "method 'onClick'");
    unbinder.responsibilityView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    return unbinder;
  }

  @Override protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends net.calviza.taldevel.cui.login.RegisterSecondAty> extends BaseActivity$$ViewBinder.InnerUnbinder<T> {
    View commitView;

    View headFrameView;

    View responsibilityView;

    protected InnerUnbinder(T target) {
      super(target);
    }

    /**
     * Base fields are released first; clearing the listeners stops the views from holding the
     * activity after unbind.
     */
    @Override protected void unbind(T target) {
      super.unbind(target);
      target.mHead = null;
      target.userNickname = null;
      target.userPassword = null;
      commitView.setOnClickListener(null);
      target.commit = null;
      headFrameView.setOnClickListener(null);
      responsibilityView.setOnClickListener(null);
    }
  }
}
