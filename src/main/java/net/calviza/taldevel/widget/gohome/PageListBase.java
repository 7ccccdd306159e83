/*
 * A ListView base for tabbed page lists that adds a header panel for ads and forwards refresh,
 * progress, blank and ad actions to the containers around it. It finds those containers by walking
 * the view tree: the third ancestor is the PageListStub, and the stub's parent is a TabHostContent
 * that holds the PageListTabContent. These helpers therefore only work once the list is attached
 * at that depth. isReadyForPullStart and isReadyForPullEnd report whether the list sits at its top
 * or bottom, and subclasses fill in the empty hooks.
 */
package net.calviza.taldevel.widget.gohome;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Adapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import net.calviza.taldevel.background.BackgroundWorker;

import org.json.JSONException;

public class PageListBase extends ListView {
    
    @SuppressWarnings("unused")
    private static final String TAG = "PageListBase";
    
    protected Context mContext = null;
    protected PageListTabContent mTabContent = null;
    
    protected String mTab = null;
    
    protected AdView mTheAd = null;
    protected FrameLayout mAdPannel = null;
    
    public PageListBase(Context context, String tab) {
        super(context);
        
        mContext = context;
        mTab = tab;
        
        setOverScrollMode(OVER_SCROLL_NEVER);
        setVerticalScrollBarEnabled(false);

        // The ad panel becomes header position 0, so it counts in getFirstVisiblePosition and
        // getCount.
        mAdPannel = new FrameLayout(context);
        addHeaderView(mAdPannel);
    }
    
    final String getTab() {
        return mTab;
    }
    
    final void setPageListTabContent(PageListTabContent tabContent) {
        mTabContent = tabContent;
    }
    
    /**
     * Resolved from the stub's parent each time it is called.
     */
    protected final PageListTabContent getPageListTabContent() {
        return ((PageListTabContent.TabHostContent) getPageListStub().getParent()).getPageListTabContent();
    }
    
    protected final PageListTabContent.PageListStub getPageListStub() {
        return (PageListTabContent.PageListStub)getParent().getParent().getParent();
    }

    final boolean isReadyForPullEnd() {
        return isLastItemVisible();
    }
    
    final boolean isReadyForPullStart() {
        return isFirstItemVisible();
    }
    
    /**
     * A missing or empty adapter counts as being at the top. Position 0 is the ad header, so a
     * first visible position of 0 or 1 qualifies when the first child's top is at or below the
     * list's top.
     */
    private boolean isFirstItemVisible() {
        final Adapter adapter = this.getAdapter();
 
        if (null == adapter || adapter.isEmpty()) {
            return true;
        } else {
            int firstVisiblePos = this.getFirstVisiblePosition();
            if (firstVisiblePos <= 1) { // first item
                View firstVisibleChild = this.getChildAt(0);
                if (firstVisibleChild != null) {
                    return firstVisibleChild.getTop() >= this.getTop();
                }
            }
        }
        return false;
    }

    /**
     * Mirrors the top check: the last visible position may be the last or the second-to-last
     * entry, so with a count of 10 positions 8 and 9 qualify. The child index is that position
     * minus the first visible position.
     */
    private boolean isLastItemVisible() {
        final Adapter adapter = this.getAdapter();
 
        if (null == adapter || adapter.isEmpty()) {
            return true;
        } else {
            int lastItemPos = this.getCount() - 1;
            int lastVisiblePos = this.getLastVisiblePosition();
            if (lastVisiblePos >= (lastItemPos - 1)) { // last item
                int childIndex = lastVisiblePos - this.getFirstVisiblePosition();
                View lastVisibleChild = this.getChildAt(childIndex);
                if (lastVisibleChild != null) {
                    return lastVisibleChild.getBottom() <= this.getBottom();
                }
            }
        }
        return false;
    }
    
    protected void onShow() {
    }
    
    protected void onHide() {
    }

    protected void onPullDownRefresh() {
        showProgress();
    }
    
    protected void onPullUpLoad() {
    }
    
    protected final void setRefreshCompleted() {
        getPageListTabContent().onRefreshComplete();
        hideProgress();
    }
    
    /**
     * Ends the refresh indicator, then from a posted runnable scrolls the list 520 pixels down
     * over 1200 ms.
     */
    protected final void setLoadCompleted() {
        getPageListTabContent().onRefreshComplete();
        this.post(new Runnable() {
            @Override
            public void run() {
                PageListBase.this.smoothScrollBy(520, 1200);
            }});
    }
    
    protected final void showProgress() {
        getPageListTabContent().showRainbowProgressBar();
    }
    
    protected final void hideProgress() {
        getPageListTabContent().hideRainbowProgressBar();
    }
    
    protected final void setHeaderLayoutBgColor(int color) {
        getPageListTabContent().setBackgroundColor(color);
    }
    
    protected final void setFooterLayoutBgColor(int color) {
        getPageListTabContent().setBackgroundColor(color);
    }
    
    //
    // Blank
    //

    protected final void showBlank() {
        getPageListStub().showBlank();
    }
    
    protected final void hideBlank() {
        getPageListStub().hideBlank();
    }
    
    protected void onBlankClickRefresh() {

    }
    
    //
    // Ad
    //
    
    protected final void showAd(final String jsonObject) {
        // Display type 1 replaces the ad held by the stub. Any other type replaces the header
        // panel's content with the new ad at its own height. Malformed JSON throws before anything
        // is removed, so the current ad stays.
        try {
            AdView theAd = new AdView(mContext, jsonObject);
            if (theAd.getDisplayType() == 1) {
                getPageListStub().removeAd();
                getPageListStub().showAd(theAd);
            } else {
                mAdPannel.removeAllViews();
                mAdPannel.removeAllViewsInLayout();
                
                mTheAd = theAd;
                
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                                                        mTheAd.getAdHeight());
                params.gravity = Gravity.TOP;
                mTheAd.setLayoutParams(params);
                
                mAdPannel.addView(mTheAd);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Clears both places where an ad can be shown.
     */
    protected final void removeAds() {
        getPageListStub().removeAd();
        mAdPannel.removeAllViews();
    }
    
    /**
     * Animation anchor and step, computed from the list size and BackgroundWorker's scale factors
     * and reused while all three stay positive. With width 1080, height 1920 and both scales 1.0,
     * x is 928, y is 1785 and the step is 105.
     */
    int mAnimX = -1;
    int mAnimY = -1;
    int mAnimStep = -1;
    protected void activeAnim() {
        if (mAnimX <= 0 || mAnimY <= 0 || mAnimStep <= 0) {
            mAnimX = getWidth() - (int)(152 * BackgroundWorker.sScaleWidth);
            mAnimY = getHeight() - (int)(135 * BackgroundWorker.sScaleHeight);
            mAnimStep = (int)(105 * BackgroundWorker.sScaleWidth);
        }
        getPageListStub().active(mAnimX, mAnimY, mAnimStep);
    }
}
