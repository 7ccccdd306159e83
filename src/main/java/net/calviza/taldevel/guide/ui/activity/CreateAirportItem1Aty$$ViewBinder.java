/*
 * Binds CreateAirportItem1Aty's vehicle form. bind runs the base binder, looks up each required
 * view in source, casts seven of them into the activity's EditText and TextView fields, and gives
 * nine buttons a debouncing listener that calls the activity's onClick. Each button view is kept
 * in InnerUnbinder. unbind then removes the listeners and nulls the fields, leaving no view tied
 * to the activity.
 */
package net.calviza.taldevel.guide.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import net.calviza.taldevel.R;
import net.calviza.taldevel.cbase.BaseActivity$$ViewBinder;

/**
 * Subclassing the base binder makes base binding and unbinding run before this class's own views
 * in both bind and unbind.
 */
public class CreateAirportItem1Aty$$ViewBinder<T extends CreateAirportItem1Aty> extends BaseActivity$$ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    // The cast is valid only because createUnbinder below supplies this InnerUnbinder type. The
    // object is filled in during bind and returned.
    CreateAirportItem1Aty$$ViewBinder.InnerUnbinder unbinder = (CreateAirportItem1Aty$$ViewBinder.InnerUnbinder) super.bind(finder, target, source);

    // Reused for every lookup so each button view can be stored and given a listener from one
    // lookup.
    View view;
    // findRequiredView throws if the id is absent, naming the field in the message. castView then
    // converts the view to EditText here and to TextView for the counters and airport.
    target.mCarBrandEdit = finder.castView(view = finder.findRequiredView(source, R.id.mCarBrandEdit, "field 'mCarBrandEdit'"), R.id.mCarBrandEdit, "field 'mCarBrandEdit'");
    target.mCarBrandEdit2 = finder.castView(view = finder.findRequiredView(source, R.id.mCarBrandEdit2, "field 'mCarBrandEdit2'"), R.id.mCarBrandEdit2, "field 'mCarBrandEdit2'");
    target.mCarNumberEdit = finder.castView(view = finder.findRequiredView(source, R.id.mCarNumberEdit, "field 'mCarNumberEdit'"), R.id.mCarNumberEdit, "field 'mCarNumberEdit'");
    target.mSeatNumber = finder.castView(view = finder.findRequiredView(source, R.id.mSeatNumber, "field 'mSeatNumber'"), R.id.mSeatNumber, "field 'mSeatNumber'");
    target.mDriverAgeNumber = finder.castView(view = finder.findRequiredView(source, R.id.mDriverAgeNumber, "field 'mDriverAgeNumber'"), R.id.mDriverAgeNumber, "field 'mDriverAgeNumber'");
    target.mLuggageNumber = finder.castView(view = finder.findRequiredView(source, R.id.mLuggageNumber, "field 'mLuggageNumber'"), R.id.mLuggageNumber, "field 'mLuggageNumber'");
    // mAirport is the last field binding. Everything after it is click-only.
    target.mAirport = finder.castView(view = finder.findRequiredView(source, R.id.mAirport, "field 'mAirport'"), R.id.mAirport, "field 'mAirport'");
    // The buttons are never stored on the activity. Each one's view goes only into its unbinder
    // slot, so unbind can remove its listener.
    view = finder.findRequiredView(source, R.id.mAddSeat, "method 'onClick'");
    unbinder.addSeatUnbinder = view;
    // The debouncing listener drops rapid repeat taps, which matters for the add and delete
    // buttons that change counters one step at a time. Every listener calls the same
    // target.onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.mDeleteSeat, "method 'onClick'");
    unbinder.deleteSeatUnbinder = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.mAddDriverAge, "method 'onClick'");
    unbinder.addDriverAgeUnbinder = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.mDeleteDriverAge, "method 'onClick'");
    unbinder.deleteDriverAgeUnbinder = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.mBack1, "method 'onClick'");
    unbinder.back1Unbinder = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.mAddLuggage, "method 'onClick'");
    unbinder.addLuggageUnbinder = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.mDeleteLuggage, "method 'onClick'");
    unbinder.deleteLuggageUnbinder = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
    // The id mAirPosion must match the layout and the activity's @OnClick list. Its view goes into
    // airPositionUnbinder.
    view = finder.findRequiredView(source, R.id.mAirPosion, "method 'onClick'");
    unbinder.airPositionUnbinder = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
    // Save is debounced like the rest, so a fast double tap calls onClick once.
    view = finder.findRequiredView(source, R.id.mSave, "method 'onClick'");
    unbinder.saveUnbinder = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
    // The caller keeps this unbinder to release the views when they go away.
    return unbinder;
  }

  /**
   * The base binder calls this for its unbinder. Returning the subclass is what gives bind the
   * nine button slots.
   */
  @Override protected CreateAirportItem1Aty$$ViewBinder.InnerUnbinder<T> createUnbinder(T target) {
    return new CreateAirportItem1Aty$$ViewBinder.InnerUnbinder<>(target);
  }

  /**
   * One slot per button id, each filled during bind with the view whose listener must later be
   * removed.
   */
  protected static class InnerUnbinder<T extends CreateAirportItem1Aty> extends BaseActivity$$ViewBinder.InnerUnbinder<T> {
    View addSeatUnbinder;

    View deleteSeatUnbinder;

    View addDriverAgeUnbinder;

    View deleteDriverAgeUnbinder;

    View back1Unbinder;

    View addLuggageUnbinder;

    View deleteLuggageUnbinder;

    View airPositionUnbinder;

    View saveUnbinder;

    protected InnerUnbinder(T target) {
      super(target);
    }

    /**
     * Runs base cleanup, nulls the seven fields, then removes all nine listeners. It relies on
     * bind having filled every slot, or setOnClickListener is called on null.
     */
    @Override protected void unbind(T target) {
      super.unbind(target);

      target.mCarBrandEdit = null;
      target.mCarBrandEdit2 = null;
      target.mCarNumberEdit = null;
      target.mSeatNumber = null;
      target.mDriverAgeNumber = null;
      target.mLuggageNumber = null;
      target.mAirport = null;
      addSeatUnbinder.setOnClickListener(null);

      deleteSeatUnbinder.setOnClickListener(null);

      addDriverAgeUnbinder.setOnClickListener(null);

      deleteDriverAgeUnbinder.setOnClickListener(null);

      back1Unbinder.setOnClickListener(null);

      addLuggageUnbinder.setOnClickListener(null);

      deleteLuggageUnbinder.setOnClickListener(null);

      airPositionUnbinder.setOnClickListener(null);

      saveUnbinder.setOnClickListener(null);
    }
  }
}
