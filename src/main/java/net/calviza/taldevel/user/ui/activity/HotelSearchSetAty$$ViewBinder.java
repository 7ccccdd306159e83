/*
 * Connects the hotel search settings screen to its layout. bind first lets the base binder do its
 * own binding and build the unbinder. It then looks up eight text views by resource id and stores
 * them in the screen's fields, and wires five clickable views to the screen's single onClick
 * handler. The unbinder keeps each clickable view so that unbind can later remove the listeners
 * and null the text fields after the base cleanup. bind must run before unbind, and each required
 * id must exist in the layout, or findRequiredView throws with the quoted description in its
 * message.
 */
package net.calviza.taldevel.user.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import net.calviza.taldevel.R;
import net.calviza.taldevel.cbase.BaseActivity$$ViewBinder;

public class HotelSearchSetAty$$ViewBinder<T extends HotelSearchSetAty> extends BaseActivity$$ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    // The cast holds only if the base bind returns this class's InnerUnbinder, which
    // createUnbinder below supplies for this target type.
    InnerUnbinder unbinder = (InnerUnbinder) super.bind(finder, target, source);

    View view;
    // The description string is used only in the error message for a missing id; castView then
    // converts the found view to the field's type, TextView.
    view = finder.findRequiredView(source, R.id.mCityName, "field 'mCityName'");
    target.mCityName = finder.castView(view, R.id.mCityName, "field 'mCityName'");
    view = finder.findRequiredView(source, R.id.mRoom, "field 'mRoom'");
    target.mRoom = finder.castView(view, R.id.mRoom, "field 'mRoom'");
    view = finder.findRequiredView(source, R.id.mAuthPerson, "field 'mAuthPerson'");
    target.mAuthPerson = finder.castView(view, R.id.mAuthPerson, "field 'mAuthPerson'");
    view = finder.findRequiredView(source, R.id.mChild, "field 'mChild'");
    target.mChild = finder.castView(view, R.id.mChild, "field 'mChild'");
    view = finder.findRequiredView(source, R.id.mComeTime, "field 'mComeTime'");
    target.mComeTime = finder.castView(view, R.id.mComeTime, "field 'mComeTime'");
    view = finder.findRequiredView(source, R.id.mComeWeek, "field 'mComeWeek'");
    target.mComeWeek = finder.castView(view, R.id.mComeWeek, "field 'mComeWeek'");
    view = finder.findRequiredView(source, R.id.mOutTime, "field 'mOutTime'");
    target.mOutTime = finder.castView(view, R.id.mOutTime, "field 'mOutTime'");
    view = finder.findRequiredView(source, R.id.mOutWeek, "field 'mOutWeek'");
    target.mOutWeek = finder.castView(view, R.id.mOutWeek, "field 'mOutWeek'");
    view = finder.findRequiredView(source, R.id.mCity, "method 'onClick'");
    // Keeping the view in the unbinder lets unbind detach its listener later without searching the
    // layout again.
    unbinder.cityView = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks, so a double tap does not reach
    // onClick twice and open two picker screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.mPerson, "method 'onClick'");
    unbinder.personView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.mQuery, "method 'onClick'");
    unbinder.queryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.mComeLayout, "method 'onClick'");
    unbinder.comeLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.mOutLayout, "method 'onClick'");
    unbinder.outLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    return unbinder;
  }

  /**
   * Returns the subclass unbinder because only it has the fields for the five clickable views.
   */
  @Override protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends HotelSearchSetAty> extends BaseActivity$$ViewBinder.InnerUnbinder<T> {
    View cityView;

    View personView;

    View queryView;

    View comeLayoutView;

    View outLayoutView;

    protected InnerUnbinder(T target) {
      super(target);
    }

    /**
     * Runs the base cleanup first, then nulls the eight text fields and removes the five click
     * listeners so the screen no longer holds or receives calls from these views.
     */
    @Override protected void unbind(T target) {
      super.unbind(target);

      target.mCityName = null;
      target.mRoom = null;
      target.mAuthPerson = null;
      target.mChild = null;
      target.mComeTime = null;
      target.mComeWeek = null;
      target.mOutTime = null;
      target.mOutWeek = null;
      cityView.setOnClickListener(null);
      personView.setOnClickListener(null);
      queryView.setOnClickListener(null);
      comeLayoutView.setOnClickListener(null);
      outLayoutView.setOnClickListener(null);
    }
  }
}
