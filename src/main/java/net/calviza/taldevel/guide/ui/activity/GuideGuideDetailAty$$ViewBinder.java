/*
 * Binds the guide detail activity's fields to views found by id in the source, and routes four
 * clickable views to the activity's onClick; the unbinder it returns undoes both. bind first lets
 * the superclass bind its own part, then casts the unbinder it returns to InnerUnbinder. That
 * InnerUnbinder keeps the four clickable views so unbind can detach their listeners later. unbind
 * must therefore run only after bind on the same target, because it dereferences those stored
 * views.
 */
package net.calviza.taldevel.guide.ui.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.common.widget.scrollchanged.ObservableScrollView;
import com.common.widget.tagflow.TagCloudLayout;

import net.calviza.taldevel.R;
import net.calviza.taldevel.user.ui.widget.banner.SimpleImageBanner;

public class GuideGuideDetailAty$$ViewBinder<T extends net.calviza.taldevel.guide.ui.activity.GuideGuideDetailAty> extends net.calviza.taldevel.cbase.BaseActivity$$ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // The cast holds only if the superclass bind returns the object built by createUnbinder below,
    // which is an InnerUnbinder.
    InnerUnbinder unbinder = (InnerUnbinder) super.bind(finder, target, source);

    // Reused holder for each click target, so the same view can be stored in the unbinder and
    // given a listener.
    View view;
    // findRequiredView fails with a message naming the field when the id is absent from the
    // inflated layout, and castView then checks that the view has the declared type. A layout
    // missing any of these ids therefore stops binding at that field.
    target.convenientBanner = (SimpleImageBanner) finder.castView((View)finder.findRequiredView(source, R.id.convenientBanner, "field 'convenientBanner'"), R.id.convenientBanner, "field 'convenientBanner'");
    target.mHeadImage = (ImageView) finder.castView((View)finder.findRequiredView(source, R.id.mHeadImage, "field 'mHeadImage'"), R.id.mHeadImage, "field 'mHeadImage'");
    target.mSex = (ImageView) finder.castView((View)finder.findRequiredView(source, R.id.mSex, "field 'mSex'"), R.id.mSex, "field 'mSex'");
    target.mName = (TextView) finder.castView((View)finder.findRequiredView(source, R.id.mName, "field 'mName'"), R.id.mName, "field 'mName'");
    target.mTitleName = (TextView) finder.castView((View)finder.findRequiredView(source, R.id.mTitleName, "field 'mTitleName'"), R.id.mTitleName, "field 'mTitleName'");
    target.mProfession = (TextView) finder.castView((View)finder.findRequiredView(source, R.id.mProfession, "field 'mProfession'"), R.id.mProfession, "field 'mProfession'");
    target.mDescription = (TextView) finder.castView((View)finder.findRequiredView(source, R.id.mDescription, "field 'mDescription'"), R.id.mDescription, "field 'mDescription'");
    target.mScrollView = (ObservableScrollView) finder.castView((View)finder.findRequiredView(source, R.id.mScrollView, "field 'mScrollView'"), R.id.mScrollView, "field 'mScrollView'");
    target.mTitleTop = (FrameLayout) finder.castView((View)finder.findRequiredView(source, R.id.mTitleTop, "field 'mTitleTop'"), R.id.mTitleTop, "field 'mTitleTop'");
    target.mAuthLinearlayout = (LinearLayout) finder.castView((View)finder.findRequiredView(source, R.id.mAuthLinearlayout, "field 'mAuthLinearlayout'"), R.id.mAuthLinearlayout, "field 'mAuthLinearlayout'");
    target.mTagFlow = (TagCloudLayout) finder.castView((View)finder.findRequiredView(source, R.id.mTagFlow, "field 'mTagFlow'"), R.id.mTagFlow, "field 'mTagFlow'");
    target.mStory = (LinearLayout) finder.castView((View)finder.findRequiredView(source, R.id.mStory, "field 'mStory'"), R.id.mStory, "field 'mStory'");
    target.mTextTitle = (TextView) finder.castView((View)finder.findRequiredView(source, R.id.mTextTitle, "field 'mTextTitle'"), R.id.mTextTitle, "field 'mTextTitle'");
    target.mAllHead4 = (RelativeLayout) finder.castView((View)finder.findRequiredView(source, R.id.mAllHead4, "field 'mAllHead4'"), R.id.mAllHead4, "field 'mAllHead4'");
    target.mCommonLayout = (LinearLayout) finder.castView((View)finder.findRequiredView(source, R.id.mCommonLayout, "field 'mCommonLayout'"), R.id.mCommonLayout, "field 'mCommonLayout'");
    // mShowView is declared as a plain View, so it needs no castView step.
    target.mShowView = (View)finder.findRequiredView(source, R.id.mShowView, "field 'mShowView'");
    // This view is both a field and a click target, which is why the description names the field
    // and the method together.
    view = (View)finder.findRequiredView(source, R.id.mMoreBtn, "field 'mMoreBtn' and method 'onClick'");
    target.mMoreBtn = (TextView) finder.castView(view, R.id.mMoreBtn, "field 'mMoreBtn'");
    // Kept so unbind can remove the listener even after the target's mMoreBtn field has been
    // nulled.
    unbinder.moreBtnView = view;
    // The debouncing listener drops a click that arrives before the previous one has been let
    // through, so a rapid double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mAllHead5 = (LinearLayout) finder.castView((View)finder.findRequiredView(source, R.id.mAllHead5, "field 'mAllHead5'"), R.id.mAllHead5, "field 'mAllHead5'");
    target.mCarName = (TextView) finder.castView((View)finder.findRequiredView(source, R.id.mCarName, "field 'mCarName'"), R.id.mCarName, "field 'mCarName'");
    target.mSeat = (TextView) finder.castView((View)finder.findRequiredView(source, R.id.mSeat, "field 'mSeat'"), R.id.mSeat, "field 'mSeat'");
    target.mCarImage = (ImageView) finder.castView((View)finder.findRequiredView(source, R.id.mCarImage, "field 'mCarImage'"), R.id.mCarImage, "field 'mCarImage'");
    target.mAllHead6 = (LinearLayout) finder.castView((View)finder.findRequiredView(source, R.id.mAllHead6, "field 'mAllHead6'"), R.id.mAllHead6, "field 'mAllHead6'");
    // mShare, mEdit and mMoreStoryBtn have no field on the target, so only the unbinder holds a
    // reference to them.
    view = (View)finder.findRequiredView(source, R.id.mShare, "method 'onClick'");
    unbinder.shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = (View)finder.findRequiredView(source, R.id.mEdit, "method 'onClick'");
    unbinder.editView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = (View)finder.findRequiredView(source, R.id.mMoreStoryBtn, "method 'onClick'");
    unbinder.moreStoryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    return unbinder;
  }

  @Override
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  /**
   * Holds the four click views between bind and unbind; each is set in bind before its listener is
   * attached.
   */
  protected static class InnerUnbinder<T extends net.calviza.taldevel.guide.ui.activity.GuideGuideDetailAty> extends net.calviza.taldevel.cbase.BaseActivity$$ViewBinder.InnerUnbinder<T> {
    View moreBtnView;

    View shareView;

    View editView;

    View moreStoryView;

    protected InnerUnbinder(T target) {
      super(target);
    }

    @Override
    protected void unbind(T target) {
      // The superclass clears its own bindings first, and then this class clears the fields that
      // bind assigned.
      super.unbind(target);

      target.convenientBanner = null;
      target.mHeadImage = null;
      target.mSex = null;
      target.mName = null;
      target.mTitleName = null;
      target.mProfession = null;
      target.mDescription = null;
      target.mScrollView = null;
      target.mTitleTop = null;
      target.mAuthLinearlayout = null;
      target.mTagFlow = null;
      target.mStory = null;
      target.mTextTitle = null;
      target.mAllHead4 = null;
      target.mCommonLayout = null;
      target.mShowView = null;
      // Listeners are cleared through the stored views because the target fields are null by now,
      // or never existed for the three method-only views.
      moreBtnView.setOnClickListener(null);
      target.mMoreBtn = null;
      target.mAllHead5 = null;
      target.mCarName = null;
      target.mSeat = null;
      target.mCarImage = null;
      target.mAllHead6 = null;
      shareView.setOnClickListener(null);
      editView.setOnClickListener(null);
      moreStoryView.setOnClickListener(null);
    }
  }
}
