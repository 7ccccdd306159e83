/*
 * Binds EvaluateAty's views and its submit click for Butter Knife, on top of the base binder. Each
 * required view is found by ID and cast to its field type. The submit view gets a debouncing
 * listener that calls Sumbit, and that view is kept on the nested unbinder so unbind can remove
 * the listener after nulling the fields.
 */
package net.calviza.taldevel.user.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.common.widget.TabLayout;

import net.calviza.taldevel.R;
import net.calviza.taldevel.cbase.BaseActivity$$ViewBinder;

public class EvaluateAty$$ViewBinder<T extends EvaluateAty>
    extends BaseActivity$$ViewBinder<T>
{
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder unbinder = (InnerUnbinder) super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.mTag, "field 'mTag'");
    target.mTag = finder.castView(view, R.id.mTag, "field 'mTag'");
    view = finder.findRequiredView(source, R.id.mEdit, "field 'mEdit'");
    target.mEdit = finder.castView(view, R.id.mEdit, "field 'mEdit'");
    view = finder.findRequiredView(source, R.id.mRecyclerview, "field 'mrecyclerview'");
    target.mrecyclerview = finder.castView(view, R.id.mRecyclerview, "field 'mrecyclerview'");
    view = finder.findRequiredView(source, R.id.mName, "field 'mName'");
    target.mName = finder.castView(view, R.id.mName, "field 'mName'");
    view = finder.findRequiredView(source, R.id.mHeadImage, "field 'mHeadImage'");
    target.mHeadImage = finder.castView(view, R.id.mHeadImage, "field 'mHeadImage'");
    view = finder.findRequiredView(source, R.id.mSumbit, "method 'Sumbit'");
    // Kept on the unbinder because the target has no field for this view, and unbind needs it to
    // detach the click listener.
    unbinder.sumbitView = view;
    // DebouncingOnClickListener ignores repeat clicks that arrive before the first one has been
    // handled, which prevents a double submit.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.Sumbit(view);
      }
    });
    return unbinder;
  }

  @Override
  protected EvaluateAty$$ViewBinder.InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends EvaluateAty> extends BaseActivity$$ViewBinder.InnerUnbinder<T> {
    View sumbitView;

    protected InnerUnbinder(T target) {
      super(target);
    }

    @Override
    protected void unbind(T target) {
      super.unbind(target);
      target.mTag = null;
      target.mEdit = null;
      target.mrecyclerview = null;
      target.mName = null;
      target.mHeadImage = null;

      // The listener captures target, so clearing it stops the view from keeping the activity
      // reachable after unbinding.
      sumbitView.setOnClickListener(null);
    }
  }
}
