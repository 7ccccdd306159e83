/*
 * Wires the views of CustomerLineConfirm for Butter Knife. bind first lets the base binder attach
 * its own views, then looks up each required view in source by resource ID and stores it on the
 * target, cast to the field's declared type. The unbinder it returns is the nested subclass, whose
 * unbind runs the parent's cleanup and then nulls every field this class filled, so the activity
 * holds no views afterwards. bind must run before the fields are read, and unbind only after bind.
 */
package net.calviza.taldevel.user.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import net.calviza.taldevel.R;
import net.calviza.taldevel.cbase.BaseActivity$$ViewBinder;

public class CustomerLineConfirm$$ViewBinder<T extends CustomerLineConfirm>
    extends BaseActivity$$ViewBinder<T>
{
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The cast holds only because createUnbinder below returns this class's InnerUnbinder, on the
    // assumption that the base bind builds its unbinder through that method.
    InnerUnbinder unbinder = (InnerUnbinder) super.bind(finder, target, source);

    View view;
    // findRequiredView fails with the quoted field name in its message when the layout lacks the
    // ID, so a layout missing any of these views stops binding.
    view = finder.findRequiredView(source, R.id.target, "field 'target'");
    target.target = finder.castView(view, R.id.target, "field 'target'");
    view = finder.findRequiredView(source, R.id.date, "field 'date'");
    target.date = finder.castView(view, R.id.date, "field 'date'");
    view = finder.findRequiredView(source, R.id.day, "field 'day'");
    target.day = finder.castView(view, R.id.day, "field 'day'");
    view = finder.findRequiredView(source, R.id.person, "field 'person'");
    target.person = finder.castView(view, R.id.person, "field 'person'");
    view = finder.findRequiredView(source, R.id.with, "field 'with'");
    target.with = finder.castView(view, R.id.with, "field 'with'");
    view = finder.findRequiredView(source, R.id.stress, "field 'stress'");
    target.stress = finder.castView(view, R.id.stress, "field 'stress'");
    view = finder.findRequiredView(source, R.id.place, "field 'place'");
    target.place = finder.castView(view, R.id.place, "field 'place'");
    view = finder.findRequiredView(source, R.id.eat, "field 'eat'");
    target.eat = finder.castView(view, R.id.eat, "field 'eat'");
    view = finder.findRequiredView(source, R.id.other, "field 'other'");
    target.other = finder.castView(view, R.id.other, "field 'other'");
    view = finder.findRequiredView(source, R.id.commitBn, "field 'commitBn'");
    target.commitBn = finder.castView(view, R.id.commitBn, "field 'commitBn'");
    view = finder.findRequiredView(source, R.id.other_needsLL, "field 'other_needsLL'");
    // Stored as a plain View with no cast, since the activity only changes this view's visibility.
    target.other_needsLL = view;
    return unbinder;
  }

  @Override
  protected CustomerLineConfirm$$ViewBinder.InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends CustomerLineConfirm> extends BaseActivity$$ViewBinder.InnerUnbinder<T> {
    protected InnerUnbinder(T target) {
      super(target);
    }

    @Override
    protected void unbind(T target) {
      // Parent fields are cleared first, then the ones this class set.
      super.unbind(target);
      target.target = null;
      target.date = null;
      target.day = null;
      target.person = null;
      target.with = null;
      target.stress = null;
      target.place = null;
      target.eat = null;
      target.other = null;
      target.commitBn = null;
      target.other_needsLL = null;
    }
  }
}
