/*
 * Binds the guide detail activity's views to its fields. After the base binder runs, bind finds
 * each required view in source by id, checks its type and stores it in the matching target field.
 * It also wires four clickable views to the target's onClick through debouncing listeners. The
 * views that carry listeners are kept on InnerUnbinder, so unbind can null the fields and then
 * remove those listeners. bind must run before any field is used, and unbind undoes it.
 */
package net.calviza.taldevel.user.ui.activity;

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
import net.calviza.taldevel.cbase.BaseActivity$$ViewBinder;
import net.calviza.taldevel.user.ui.widget.banner.SimpleImageBanner;

public class UserGuideDetailAty$$ViewBinder<T extends UserGuideDetailAty> extends BaseActivity$$ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    // super.bind binds the base activity's views first. The cast to this InnerUnbinder holds
    // because createUnbinder below supplies that type, and the cast is needed to keep the click
    // views on it.
    InnerUnbinder<T> unbinder = (InnerUnbinder<T>) super.bind(finder, target, source);

    View view;
    // findRequiredView fails with the quoted description when the id is absent from the layout,
    // and castView fails the same way when the view is not of the field's type. A layout change
    // must therefore keep every id and its type.
    view = finder.findRequiredView(source, R.id.convenientBanner, "field 'convenientBanner'");
    target.convenientBanner = (SimpleImageBanner) finder.castView(view, R.id.convenientBanner, "field 'convenientBanner'");
    view = finder.findRequiredView(source, R.id.mHeadImage, "field 'mHeadImage'");
    target.mHeadImage = (ImageView) finder.castView(view, R.id.mHeadImage, "field 'mHeadImage'");
    view = finder.findRequiredView(source, R.id.mSex, "field 'mSex'");
    target.mSex = (ImageView) finder.castView(view, R.id.mSex, "field 'mSex'");
    view = finder.findRequiredView(source, R.id.mName, "field 'mName'");
    target.mName = (TextView) finder.castView(view, R.id.mName, "field 'mName'");
    view = finder.findRequiredView(source, R.id.mTitleName, "field 'mTitleName'");
    target.mTitleName = (TextView) finder.castView(view, R.id.mTitleName, "field 'mTitleName'");
    view = finder.findRequiredView(source, R.id.mProfession, "field 'mProfession'");
    target.mProfession = (TextView) finder.castView(view, R.id.mProfession, "field 'mProfession'");
    view = finder.findRequiredView(source, R.id.mDescription, "field 'mDescription'");
    target.mDescription = (TextView) finder.castView(view, R.id.mDescription, "field 'mDescription'");
    view = finder.findRequiredView(source, R.id.mScrollView, "field 'mScrollView'");
    target.mScrollView = (ObservableScrollView) finder.castView(view, R.id.mScrollView, "field 'mScrollView'");
    view = finder.findRequiredView(source, R.id.mTitleTop, "field 'mTitleTop'");
    target.mTitleTop = (FrameLayout) finder.castView(view, R.id.mTitleTop, "field 'mTitleTop'");
    view = finder.findRequiredView(source, R.id.mAuthLinearlayout, "field 'mAuthLinearlayout'");
    target.mAuthLinearlayout = (LinearLayout) finder.castView(view, R.id.mAuthLinearlayout, "field 'mAuthLinearlayout'");
    view = finder.findRequiredView(source, R.id.mTagFlow, "field 'mTagFlow'");
    target.mTagFlow = (TagCloudLayout) finder.castView(view, R.id.mTagFlow, "field 'mTagFlow'");
    view = finder.findRequiredView(source, R.id.mStory, "field 'mStory'");
    target.mStory = (LinearLayout) finder.castView(view, R.id.mStory, "field 'mStory'");
    view = finder.findRequiredView(source, R.id.mTextTitle, "field 'mTextTitle'");
    target.mTextTitle = (TextView) finder.castView(view, R.id.mTextTitle, "field 'mTextTitle'");
    view = finder.findRequiredView(source, R.id.mAllHead4, "field 'mAllHead4'");
    target.mAllHead4 = (RelativeLayout) finder.castView(view, R.id.mAllHead4, "field 'mAllHead4'");
    view = finder.findRequiredView(source, R.id.mCommonLayout, "field 'mCommonLayout'");
    target.mCommonLayout = (LinearLayout) finder.castView(view, R.id.mCommonLayout, "field 'mCommonLayout'");
    view = finder.findRequiredView(source, R.id.mShowView, "field 'mShowView'");
    // mShowView is declared as a plain View, so no cast is needed.
    target.mShowView = view;
    view = finder.findRequiredView(source, R.id.mMoreBtn, "field 'mMoreBtn' and method 'onClick'");
    target.mMoreBtn = (TextView) finder.castView(view, R.id.mMoreBtn, "field 'mMoreBtn'");
    // Kept on the unbinder so unbind can clear this listener; the target field itself is nulled
    // separately.
    unbinder.moreBtnView = view;
    // The debouncing listener drops a repeat click until the main thread re-enables it, so a fast
    // double tap does not run onClick twice. All four listeners forward to the same
    // target.onClick, which tells them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.mAllHead5, "field 'mAllHead5'");
    target.mAllHead5 = (LinearLayout) finder.castView(view, R.id.mAllHead5, "field 'mAllHead5'");
    view = finder.findRequiredView(source, R.id.mCarName, "field 'mCarName'");
    target.mCarName = (TextView) finder.castView(view, R.id.mCarName, "field 'mCarName'");
    view = finder.findRequiredView(source, R.id.mSeat, "field 'mSeat'");
    target.mSeat = (TextView) finder.castView(view, R.id.mSeat, "field 'mSeat'");
    view = finder.findRequiredView(source, R.id.mCarImage, "field 'mCarImage'");
    target.mCarImage = (ImageView) finder.castView(view, R.id.mCarImage, "field 'mCarImage'");
    view = finder.findRequiredView(source, R.id.mAllHead6, "field 'mAllHead6'");
    target.mAllHead6 = (LinearLayout) finder.castView(view, R.id.mAllHead6, "field 'mAllHead6'");
    // mShare, mChatMe and mMoreStoryBtn have no field on the target; only the unbinder holds them,
    // so their listeners can be removed.
    view = finder.findRequiredView(source, R.id.mShare, "method 'onClick'");
    unbinder.shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.mChatMe, "method 'onClick'");
    unbinder.chatMeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.mMoreStoryBtn, "method 'onClick'");
    unbinder.moreStoryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    return unbinder;
  }

  @Override
  protected InnerUnbinder<T> createUnbinder(T target) {
    // Supplies the unbinder subclass whose extra view fields bind fills in.
    return new InnerUnbinder<>(target);
  }

  /**
   * Holds the four views that received click listeners. bind sets them and unbind reads them, so
   * unbind relies on bind having completed.
   */
  protected static class InnerUnbinder<T extends UserGuideDetailAty> extends BaseActivity$$ViewBinder.InnerUnbinder<T> {
    private View moreBtnView;

    private View shareView;

    private View chatMeView;

    private View moreStoryView;

    protected InnerUnbinder(T target) {
      super(target);
    }

    @Override
    protected void unbind(T target) {
      // The base fields are released first. Then this activity's fields are nulled and listeners
      // removed, so the views stop referring to the activity.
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
      // Clearing the listeners through the saved views matters because each anonymous listener
      // captures target.
      moreBtnView.setOnClickListener(null);
      target.mMoreBtn = null;
      target.mAllHead5 = null;
      target.mCarName = null;
      target.mSeat = null;
      target.mCarImage = null;
      target.mAllHead6 = null;

      shareView.setOnClickListener(null);
      chatMeView.setOnClickListener(null);
      moreStoryView.setOnClickListener(null);
    }
  }
}
