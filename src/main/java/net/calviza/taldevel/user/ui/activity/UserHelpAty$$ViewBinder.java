/*
 * Attaches click handling to the help screen; no activity fields are assigned. After the base
 * binder runs, bind looks up thirteen required views: phone, chat, five one-group items, three
 * three-group items and three two-group items. It stores each view on the unbinder and gives it a
 * debounced listener that forwards to target.onClick. The unbinder exists to keep those references
 * so that unbind can remove every listener bind added.
 */
package net.calviza.taldevel.user.ui.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

/**
 * T is bounded by UserHelpAty so target.onClick resolves to the help screen's click handler.
 */
public class UserHelpAty$$ViewBinder<T extends net.calviza.taldevel.user.ui.activity.UserHelpAty> extends net.calviza.taldevel.cbase.BaseActivity$$ViewBinder<T> {
  @Override 
  public Unbinder bind(Finder finder, final T target, Object source) {
    // Cast to this class's InnerUnbinder, the type createUnbinder returns, so the thirteen view
    // fields below can be filled.
    InnerUnbinder unbinder = (InnerUnbinder) super.bind(finder, target, source);

    // One local is reused for every lookup. What persists is the copy saved on the unbinder,
    // because each listener receives the clicked view as its own argument.
    View view;
         // findRequiredView throws if user_aty_newhelp lacks this id. The activity declares no
         // view fields, yet every id here must still exist in the layout.
         view = finder.findRequiredView(source, net.calviza.taldevel.R.id.mPhone, "method 'onClick'");
        unbinder.phoneView = (View) view;
        // Debouncing stops a quick double tap from triggering the phone action or the chat twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override public void doClick(View view) {
            target.onClick(view);
          }
        });
         view = finder.findRequiredView(source, net.calviza.taldevel.R.id.mChat, "method 'onClick'");
        unbinder.chatView = (View) view;
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override public void doClick(View view) {
            target.onClick(view);
          }
        });
         // The five one-group items are wired the same way. Because a failed lookup throws out of
         // bind, any views after it would be left without listeners.
         view = finder.findRequiredView(source, net.calviza.taldevel.R.id.mOne_Item1, "method 'onClick'");
        unbinder.oneItem1View = (View) view;
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override public void doClick(View view) {
            target.onClick(view);
          }
        });
         view = finder.findRequiredView(source, net.calviza.taldevel.R.id.mOne_Item2, "method 'onClick'");
        unbinder.oneItem2View = (View) view;
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override public void doClick(View view) {
            target.onClick(view);
          }
        });
         view = finder.findRequiredView(source, net.calviza.taldevel.R.id.mOne_Item3, "method 'onClick'");
        unbinder.oneItem3View = (View) view;
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override public void doClick(View view) {
            target.onClick(view);
          }
        });
         view = finder.findRequiredView(source, net.calviza.taldevel.R.id.mOne_Item4, "method 'onClick'");
        unbinder.oneItem4View = (View) view;
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override public void doClick(View view) {
            target.onClick(view);
          }
        });
         view = finder.findRequiredView(source, net.calviza.taldevel.R.id.mOne_Item5, "method 'onClick'");
        unbinder.oneItem5View = (View) view;
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override public void doClick(View view) {
            target.onClick(view);
          }
        });
         // The three-group is bound before the two-group. This order has no effect on which flag
         // onClick sends, because that is chosen by view id.
         view = finder.findRequiredView(source, net.calviza.taldevel.R.id.mThree_Item1, "method 'onClick'");
        unbinder.threeItem1View = (View) view;
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override public void doClick(View view) {
            target.onClick(view);
          }
        });
         view = finder.findRequiredView(source, net.calviza.taldevel.R.id.mThree_Item2, "method 'onClick'");
        unbinder.threeItem2View = (View) view;
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override public void doClick(View view) {
            target.onClick(view);
          }
        });
         view = finder.findRequiredView(source, net.calviza.taldevel.R.id.mThree_Item3, "method 'onClick'");
        unbinder.threeItem3View = (View) view;
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override public void doClick(View view) {
            target.onClick(view);
          }
        });
         view = finder.findRequiredView(source, net.calviza.taldevel.R.id.mTwo_Item1, "method 'onClick'");
        unbinder.twoItem1View = (View) view;
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override public void doClick(View view) {
            target.onClick(view);
          }
        });
         view = finder.findRequiredView(source, net.calviza.taldevel.R.id.mTwo_Item2, "method 'onClick'");
        unbinder.twoItem2View = (View) view;
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override public void doClick(View view) {
            target.onClick(view);
          }
        });
         view = finder.findRequiredView(source, net.calviza.taldevel.R.id.mTwo_Item3, "method 'onClick'");
        unbinder.twoItem3View = (View) view;
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override public void doClick(View view) {
            target.onClick(view);
          }
        });
    return unbinder;
  }

  /**
   * Returns the subclass unbinder so that bind's cast succeeds and the thirteen views have
   * somewhere to be kept.
   */
  @Override protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  /**
   * Extends the base unbinder so super.unbind runs the base activity's cleanup before the
   * listeners here are cleared.
   */
  protected static class InnerUnbinder<T extends net.calviza.taldevel.user.ui.activity.UserHelpAty> extends net.calviza.taldevel.cbase.BaseActivity$$ViewBinder.InnerUnbinder<T> {
    /**
     * Each field is set once in bind and dereferenced in unbind, so unbind requires a completed
     * bind.
     */
    View phoneView;
    View chatView;
    View oneItem1View;
    View oneItem2View;
    View oneItem3View;
    View oneItem4View;
    View oneItem5View;
    View threeItem1View;
    View threeItem2View;
    View threeItem3View;
    View twoItem1View;
    View twoItem2View;
    View twoItem3View;

    protected InnerUnbinder(T target) {
      super(target);
    }
    
    /**
     * After the base cleanup, clears each listener so the anonymous debouncing listeners, which
     * hold the activity, are no longer attached to its views.
     */
    @Override protected void unbind(T target) {
      super.unbind(target);

      phoneView.setOnClickListener(null);
      chatView.setOnClickListener(null);
      oneItem1View.setOnClickListener(null);
      oneItem2View.setOnClickListener(null);
      oneItem3View.setOnClickListener(null);
      oneItem4View.setOnClickListener(null);
      oneItem5View.setOnClickListener(null);
      threeItem1View.setOnClickListener(null);
      threeItem2View.setOnClickListener(null);
      threeItem3View.setOnClickListener(null);
      twoItem1View.setOnClickListener(null);
      twoItem2View.setOnClickListener(null);
      twoItem3View.setOnClickListener(null);
    }
  }
}
