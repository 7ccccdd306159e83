/*
 * Wires the chat guide screen's views to its fields and clicks. bind looks up each required view
 * by id, casts it into the matching field on the target, and gives each clickable one a debouncing
 * listener that forwards to target.onViewClicked. The clickable views are also stored on an
 * InnerUnbinder so that its unbind can detach those listeners and null the target's fields. bind
 * must run before unbind, because unbind dereferences the stored views without null checks.
 */
package net.calviza.taldevel.cutils.easemob.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import net.calviza.taldevel.R;
import net.calviza.taldevel.cbase.BaseActivity$$ViewBinder;

public class ChatGuideAty$$ViewBinder<T extends net.calviza.taldevel.cutils.easemob.ui.ChatGuideAty> extends BaseActivity$$ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    // The cast only holds if the superclass bind returns the unbinder made by createUnbinder
    // below, so the two must stay paired.
    InnerUnbinder unbinder = (InnerUnbinder) super.bind(finder, target, source);
    View view;
    // findRequiredView fails when the id is not found in the source, and the description string is
    // used in that failure message.
    view = finder.findRequiredView(source, R.id.mDay, "field 'mDay' and method 'c'");
    target.mDay = finder.castView(view, R.id.mDay, "field 'mDay'");
    // Stored so unbind can later clear this view's listener.
    unbinder.dayClickView = view;
    // The debouncing listener drops rapid repeated clicks, so a fast double tap calls
    // onViewClicked once rather than twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    view = finder.findRequiredView(source, R.id.mMonth, "field 'mMonth' and method 'c'");
    target.mMonth = finder.castView(view, R.id.mMonth, "field 'mMonth'");
    unbinder.monthClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    view = finder.findRequiredView(source, R.id.mYear, "field 'mYear' and method 'c'");
    target.mYear = finder.castView(view, R.id.mYear, "field 'mYear'");
    unbinder.yearClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    view = finder.findRequiredView(source, R.id.mAddImage, "field 'mAddImage' and method 'c'");
    target.mAddImage = finder.castView(view, R.id.mAddImage, "field 'mAddImage'");
    unbinder.addImageClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    // mPersonNumber is bound as a field only: it gets no listener and no slot on the unbinder.
    view = finder.findRequiredView(source, R.id.mPersonNumber, "field 'mPersonNumber'");
    target.mPersonNumber = finder.castView(view, R.id.mPersonNumber, "field 'mPersonNumber'");
    view = finder.findRequiredView(source, R.id.mDeleteImage, "field 'mDeleteImage' and method 'c'");
    target.mDeleteImage = finder.castView(view, R.id.mDeleteImage, "field 'mDeleteImage'");
    unbinder.deleteImageClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    // etContent is also field-only, so unbind just nulls it.
    view = finder.findRequiredView(source, R.id.et_content, "field 'etContent'");
    target.etContent = finder.castView(view, R.id.et_content, "field 'etContent'");
    view = finder.findRequiredView(source, R.id.commit, "field 'commit' and method 'c'");
    target.commit = finder.castView(view, R.id.commit, "field 'commit'");
    unbinder.commitClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    // The caller keeps this unbinder to undo every binding made above.
    return unbinder;
  }

  @Override
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  /**
   * Holds the six clickable views so their listeners can be removed on unbind.
   */
  protected static class InnerUnbinder<T extends net.calviza.taldevel.cutils.easemob.ui.ChatGuideAty> extends BaseActivity$$ViewBinder.InnerUnbinder<T> {
    View dayClickView;
    View monthClickView;
    View yearClickView;
    View addImageClickView;
    View deleteImageClickView;
    View commitClickView;
    protected InnerUnbinder(T target) {
      super(target);
    }

    @Override
    protected void unbind(T target) {
      // After the superclass unbinding, each stored view loses its listener and each target field
      // is set to null, in the order the views were bound.
      super.unbind(target);
      dayClickView.setOnClickListener(null);
      target.mDay = null;
      monthClickView.setOnClickListener(null);
      target.mMonth = null;
      yearClickView.setOnClickListener(null);
      target.mYear = null;
      addImageClickView.setOnClickListener(null);
      target.mAddImage = null;
      target.mPersonNumber = null;
      deleteImageClickView.setOnClickListener(null);
      target.mDeleteImage = null;
      target.etContent = null;
      commitClickView.setOnClickListener(null);
      target.commit = null;
    }
  }
}
