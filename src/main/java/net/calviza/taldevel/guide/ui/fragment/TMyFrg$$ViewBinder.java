/*
 * Binds six TMyFrg fields and attaches debounced click listeners to seven views, each calling
 * frg.onclick. The four plain View fields (editNick, rp_order, rp_device and the click-only views)
 * are taken as found, without a cast. Every view given a listener is kept on InnerUnbinder, so
 * unbind can detach the listeners after the base cleanup and null the fields. TMyFrg.initView sets
 * its own listener on mSetting, and whichever listener is set last handles that view.
 */
package net.calviza.taldevel.guide.ui.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import net.calviza.taldevel.R;
import net.calviza.taldevel.cbase.BaseFragment$$ViewBinder;

public class TMyFrg$$ViewBinder<T extends TMyFrg> extends BaseFragment$$ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T frg, Object source) {
    // The base bind's result is cast to this file's InnerUnbinder, so the base must return the
    // unbinder created by createUnbinder.
    InnerUnbinder unbinder = (InnerUnbinder) super.bind(finder, frg, source);
    View view;
    view = finder.findRequiredView(source, R.id.mSetting, "field 'setting' and method 'onclick'");
    frg.setting = (FrameLayout) finder.castView(view, R.id.mSetting, "field 'setting'");
    unbinder.settingView = view;
    // Each listener captures frg. Removing the listeners in unbind drops those references to the
    // fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        frg.onclick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.mHead, "field 'head' and method 'onclick'");
    frg.head = (ImageView) finder.castView(view, R.id.mHead, "field 'head'");
    unbinder.headView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        frg.onclick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.nick, "field 'nick'");
    frg.nick = (TextView) finder.castView(view, R.id.nick, "field 'nick'");
    view = finder.findRequiredView(source, R.id.editNick, "field 'editNick'");
    // editNick, rp_order and rp_device are declared as plain View fields, so they are assigned
    // without castView.
    frg.editNick = view;
    view = finder.findRequiredView(source, R.id.rp_order, "field 'rp_order'");
    frg.rp_order = view;
    view = finder.findRequiredView(source, R.id.rp_device, "field 'rp_device'");
    frg.rp_device = view;
    // The remaining five clickable views have no fragment field; the unbinder is their only
    // holder, kept for listener removal.
    view = finder.findRequiredView(source, R.id.mSelfmy, "method 'onclick'");
    unbinder.selfmyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        frg.onclick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.mOrder, "method 'onclick'");
    unbinder.orderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        frg.onclick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.mInvite, "method 'onclick'");
    unbinder.inviteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        frg.onclick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.mDevice, "method 'onclick'");
    unbinder.deviceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        frg.onclick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.mHelp, "method 'onclick'");
    unbinder.helpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        frg.onclick(p0);
      }
    });
    return unbinder;
  }

  @Override
  protected InnerUnbinder<T> createUnbinder(T frg) {
    return new InnerUnbinder<T>(frg);
  }

  /**
   * Holds one reference per view that got a click listener in bind.
   */
  protected static class InnerUnbinder<T extends TMyFrg> extends BaseFragment$$ViewBinder.InnerUnbinder<T> {
    View settingView;
    View headView;
    View selfmyView;
    View orderView;
    View inviteView;
    View deviceView;
    View helpView;

    protected InnerUnbinder(T frg) {
      super(frg);
    }

    @Override
    protected void unbind(T frg) {
      // The base cleanup runs before this class clears its own listeners and fields.
      super.unbind(frg);
      settingView.setOnClickListener(null);
      frg.setting = null;
      headView.setOnClickListener(null);
      frg.head = null;
      frg.nick = null;
      frg.editNick = null;
      frg.rp_order = null;
      frg.rp_device = null;
      selfmyView.setOnClickListener(null);
      orderView.setOnClickListener(null);
      inviteView.setOnClickListener(null);
      deviceView.setOnClickListener(null);
      // The click-only views have no fragment fields to null, so detaching their listeners is the
      // whole cleanup for them.
      helpView.setOnClickListener(null);
    }
  }
}
