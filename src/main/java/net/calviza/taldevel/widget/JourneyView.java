/*
 * Builds a collapsible journey card: a title tab with two rows, an icon and text labels, plus a
 * list of items added below it when the card is opened. init records a design size and derives
 * scale factors from the screen size, which JourneyTabView later uses to size and place every
 * child. open and show add a JourneyItemView under the tab, and close removes it. The tab's
 * children are stored in fields of the outer class, so init must run before open, close, show or
 * setJourney touch them.
 */
package net.calviza.taldevel.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.calviza.taldevel.R;

public class JourneyView extends LinearLayout{
	public static final String TAG = "JourneyView";

   /**
    * Design (reference) size passed to init, and the divisor for the scale factors; a zero value
    * makes the float division yield Infinity rather than throw.
    */
   private int mDstWidth = 0;
   private int mDstHeight = 0;
	private Context mContext = null;
	private int mScreenHeight = 0;
	private int mScreenWidth = 0;
    /**
     * Ratios of screen size to design size; mScale is the smaller of the two, so square elements
     * such as the icon keep their aspect ratio.
     */
    private float mScaleWidth = 0;
    private float mScaleHeight = 0;
    private float mScale = 0;

	private Journey mJourney = null;
	private JourneyTabView mJourneyTab = null;

	private FrameLayout mTitleMain = null;
	private FrameLayout mTitleSub = null;
	private JourneyActiveIcon mActiveIconImageView = null;

	private TextView mMainTitleMainText = null;
	private TextView mMainTitleSubText = null;
	private TextView mSubTitleMainText = null;
	private TextView mSubTitleSubText = null;

	private JourneyItemView mJourneyItemView = null;
	private boolean mActived = false;
	private boolean mNeedAnim = true;
	private boolean mShowed = false;

	/**
	 * Tags are set on each tab child so onLayout can tell children of the same class apart.
	 */
	private final String TAG_TILTE_MAIN = "main_title";
	private final String TAG_TILTE_SUB = "sub_title";
	private final String TAG_ACTIVE_ICON = "active_icon";
	private final String TAG_MAIN_TITLE_TEXT_MAIN = "main_title_text_main";
	private final String TAG_MAIN_TITLE_TEXT_SUB = "main_title_text_sub";
	private final String TAG_SUB_TITLE_TEXT_MAIN = "sub_title_text_main";
	private final String TAG_SUB_TITLE_TEXT_SUB = "sub_title_text_sub";
	private final String TAG_ITEM_VIEW = "item_view";

	public JourneyView(Context context, int width, int height, Journey joureny) {
		super(context);
		mContext = this.getContext();
		this.init(width, height, joureny);
	}

	/**
	 * Unlike the other constructor this does not call init, so a view inflated from XML needs an
	 * explicit init call before use.
	 */
	public JourneyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = this.getContext();
	}

	public void init(int width, int height, Journey joureny) {
		
		mDstHeight = height;
		mDstWidth = width;
		
		// Example: a 1080x2340 screen with a 1080x1920 design gives mScaleWidth 1.0, mScaleHeight
		// 1.21875 and mScale 1.0.
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE) ;
        mScreenHeight = wm.getDefaultDisplay().getHeight();
        mScreenWidth = wm.getDefaultDisplay().getWidth();
        mScaleWidth = (float) mScreenWidth / mDstWidth;
        mScaleHeight = (float) mScreenHeight / mDstHeight;
        mScale = mScaleWidth < mScaleHeight ? mScaleWidth : mScaleHeight;
        
		// mJourney must be set before initView, because JourneyTabView.init reads its name, date
		// and days.
		mJourney = joureny;
        this.initView();
	}

	private void initView() {
		this.setOrientation(LinearLayout.VERTICAL);
		
		mJourneyTab = new JourneyTabView(mContext);
		// The tab is 220 design units tall, for example 220*1.21875 = 268 pixels after the int
		// cast, matching the two 110-unit rows in onLayout.
		LinearLayout.LayoutParams p = new LinearLayout. LayoutParams(LayoutParams.MATCH_PARENT, (int)(220*mScaleHeight));
		mJourneyTab.setLayoutParams(p);
		this.addView(mJourneyTab);
	}
	
	public Journey getJourney() {
		return mJourney;
	}
	
	/**
	 * Expands the card: white background with 25 pixels of bottom padding, the item list under the
	 * tab and the open-style title backgrounds.
	 */
	public void open(boolean needAnim) {
		mActived = false;
		mNeedAnim = needAnim;
		this.setBackgroundResource(R.drawable.journey_white_bg);
		this.setPadding(0, 0, 0, 25);
		
		mJourneyItemView = new JourneyItemView(mContext, mDstHeight, mDstHeight, mJourney.mSortedHead);
		LinearLayout.LayoutParams p = new LinearLayout. LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Weight 1 lets the list take the height left over after the fixed-height tab.
		p.weight = 1;
		// A negative top margin pulls the list up 2 pixels so it overlaps the tab's bottom edge.
		p.topMargin = -2;
		mJourneyItemView.setLayoutParams(p);
		mJourneyItemView.setTag(TAG_ITEM_VIEW);
		mJourneyItemView.setBackgroundColor(Color.WHITE);
		this.addView(mJourneyItemView);
		mTitleMain.setBackgroundResource(R.drawable.journey_open_main);
		mTitleSub.setBackgroundColor(Color.WHITE);
		this.requestLayout();
	}
	
	/**
	 * Collapses the card by dropping the padding, removing the item list and restoring the
	 * closed-style title backgrounds set in JourneyTabView.init.
	 */
	public void close() {
		this.setBackgroundColor(Color.rgb(241, 243,247));
		this.setPadding(0, 0, 0, 0);
		this.removeView(mJourneyItemView);
		this.requestLayout();
		mTitleMain.setBackgroundResource(R.drawable.journey_close_main);
		mTitleSub.setBackgroundResource(R.drawable.journey_close_sub);
	}
	
	/**
	 * Asks the item list to show its items with false passed, where show passes true; requires a
	 * list to exist from open or show.
	 */
	public void activeStep() {
		if (!mActived) {
			mJourneyItemView.showItems(false);
		}
	}
	
	/**
	 * mShowed makes this run only on its first call; it builds the same expanded layout as open
	 * and then activates the icon.
	 */
	public void show() {
		if (!mShowed) {
			mShowed = true;
			this.setBackgroundResource(R.drawable.journey_white_bg);
			this.setPadding(0, 0, 0, 25);
			
			mJourneyItemView = new JourneyItemView(mContext, mDstHeight, mDstHeight, mJourney.mSortedHead);
			LinearLayout.LayoutParams p = new LinearLayout. LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			p.weight = 1;
			p.topMargin = -2;
			mJourneyItemView.setLayoutParams(p);
			mJourneyItemView.setTag(TAG_ITEM_VIEW);
			mJourneyItemView.setBackgroundColor(Color.WHITE);
			this.addView(mJourneyItemView);
			mTitleMain.setBackgroundResource(R.drawable.journey_open_main);
			mTitleSub.setBackgroundColor(Color.WHITE);
			
			mActiveIconImageView.activeIcon();
			mJourneyItemView.showItems(true);
		}
	}
	
	/**
	 * Updates the text and icon count on the tab from the new journey, and passes its sorted head
	 * to the item list only if one has been created.
	 */
	public void setJourney(Journey joy) {
		mJourney = joy;
		
		mMainTitleMainText.setText(mJourney.mName);
		mSubTitleMainText.setText(mJourney.mShowDate);
		mActiveIconImageView.setFinalNum(mJourney.mDays);
		
		if (mJourneyItemView!=null) {
			mJourneyItemView.setJourneyItemsHead(mJourney.mSortedHead);
		}
	}

	
	/**
	 * Inner class so it can fill the outer view's title, icon and text fields and read its scale
	 * factors.
	 */
	class JourneyTabView extends FrameLayout {
		
		public JourneyTabView(Context context) {
			super(context);
			this.init();
		}
		
		/**
		 * Children are added in the order onLayout expects, and since FrameLayout draws later
		 * children on top, the icon and labels appear over the two background frames.
		 */
		public void init() {
			mTitleMain = new FrameLayout(mContext);
			FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(mScaleHeight*100));
			p.gravity = Gravity.TOP;
			mTitleMain.setLayoutParams(p);
			mTitleMain.setTag(TAG_TILTE_MAIN);
			mTitleMain.setBackgroundResource(R.drawable.journey_close_main);
		
			this.addView(mTitleMain);			
	
			mTitleSub = new FrameLayout(mContext);
			FrameLayout.LayoutParams p2 = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(mScaleHeight*90));
			p2.gravity = Gravity.TOP;
			mTitleSub.setLayoutParams(p2);
			mTitleSub.setTag(TAG_TILTE_SUB);
			mTitleSub.setBackgroundResource(R.drawable.journey_close_sub);
		
			this.addView(mTitleSub);	
			
			// The icon is created with the journey's day count, which setJourney later updates
			// through setFinalNum.
			mActiveIconImageView = new JourneyActiveIcon(mContext, mJourney.mDays);
			FrameLayout.LayoutParams p5 = new FrameLayout.LayoutParams((int)(170*mScale), (int)(170*mScale));
			p5.gravity = Gravity.TOP;
			mActiveIconImageView.setLayoutParams(p5);
			mActiveIconImageView.setTag(TAG_ACTIVE_ICON);
			
			this.addView(mActiveIconImageView);			
			
			// The label sizes set here only guide measuring; the actual bounds come from onLayout.
			mMainTitleMainText = new TextView(mContext);
			FrameLayout.LayoutParams p6 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, (int)(mScaleHeight*100));
			p6.gravity = Gravity.TOP;
			mMainTitleMainText.setLayoutParams(p6);
			mMainTitleMainText.setTag(TAG_MAIN_TITLE_TEXT_MAIN);
			mMainTitleMainText.setText(mJourney.mName);
			mMainTitleMainText.setTextSize(16);
			mMainTitleMainText.setGravity(Gravity.LEFT|Gravity.CENTER);
			mMainTitleMainText.setTextColor(Color.BLACK);
			
			this.addView(mMainTitleMainText);			
			
			mMainTitleSubText = new TextView(mContext);
			FrameLayout.LayoutParams p7 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, (int)(mScaleHeight*100));
			p7.gravity = Gravity.TOP;
			mMainTitleSubText.setLayoutParams(p7);
			mMainTitleSubText.setTag(TAG_MAIN_TITLE_TEXT_SUB);
			
			this.addView(mMainTitleSubText);			
			
			mSubTitleMainText = new TextView(mContext);
			FrameLayout.LayoutParams p8 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, (int)(mScaleHeight*90));
			p8.gravity = Gravity.CENTER;
			mSubTitleMainText.setLayoutParams(p8);
			mSubTitleMainText.setTag(TAG_SUB_TITLE_TEXT_MAIN);
			mSubTitleMainText.setText(mJourney.mShowDate);
			mSubTitleMainText.setTextSize(13);
			mSubTitleMainText.setGravity(Gravity.LEFT|Gravity.CENTER);
			mSubTitleMainText.setTextColor(Color.BLACK);
			
			this.addView(mSubTitleMainText);			
			
			mSubTitleSubText = new TextView(mContext);
			FrameLayout.LayoutParams p9 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, (int)(mScaleHeight*90));
			p9.gravity = Gravity.TOP;
			mSubTitleSubText.setLayoutParams(p9);
			mSubTitleSubText.setTag(TAG_SUB_TITLE_TEXT_SUB);
		
			this.addView(mSubTitleSubText);
			
			this.requestLayout();

		}

		/**
		 * Overrides FrameLayout placement so each child gets fixed bounds in scaled design units
		 * instead of its gravity.
		 */
		@Override
		protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
			int cnt = this.getChildCount();
			// curType counts placed children and selects which tag may be placed next; the outer
			// loop repeats until it reaches 7, so all seven tagged children must be present.
			int curType = 0;
			
			// lay out the seven title children strictly in their expected order
			do {
				for (int i=0;i<cnt;i++) {
					View view = this.getChildAt(i);
					
					if (view instanceof FrameLayout && TAG_TILTE_MAIN.equals(view.getTag()) && curType == 0) {
						// Top row spans design units 0 to 110 vertically; the sub row below spans
						// 110 to 220, filling the 220-unit tab.
						view.layout(0, 0, this.getWidth(), (int)(110*mScaleHeight));
						curType++;
					}else if (view instanceof FrameLayout && TAG_TILTE_SUB.equals(view.getTag())&& curType == 1) {
						view.layout(0, (int)(110*mScaleHeight), this.getWidth(), (int)(220*mScaleHeight));
						curType++;
					} else if (view instanceof JourneyActiveIcon && TAG_ACTIVE_ICON.equals(view.getTag())&& curType == 2) {
						// The icon sits in the 20 to 200 square, scaled by mScale on both axes so
						// it stays square when width and height scales differ.
						view.layout((int)(20*mScale), (int)(20*mScale), (int)(200*mScale), (int)(200*mScale));
						curType++;
					} else if (view instanceof TextView && TAG_MAIN_TITLE_TEXT_MAIN.equals(view.getTag())&& curType == 3) {
						// Left text column runs from 250*mScale, just right of the icon, to
						// 920*mScaleWidth; with the example scales that is 250 to 920 pixels, and
						// the row height is 134 pixels.
						view.layout((int)(250*mScale), 0, (int)(920*mScaleWidth), (int)(110*mScaleHeight));
						curType++;
					} else if (view instanceof TextView && TAG_MAIN_TITLE_TEXT_SUB.equals(view.getTag())&& curType == 4) {
						// The right column takes the rest of the tab width from 920*mScaleWidth,
						// in both rows.
						view.layout((int)(920*mScaleWidth), 0, this.getWidth(), (int)(110*mScaleHeight));
						curType++;
					} else if (view instanceof TextView && TAG_SUB_TITLE_TEXT_MAIN.equals(view.getTag())&& curType == 5) {
						view.layout((int)(250*mScale), (int)(110*mScaleHeight), (int)(920*mScaleWidth), (int)(220*mScaleHeight));
						curType++;
					} else if (view instanceof TextView && TAG_SUB_TITLE_TEXT_SUB.equals(view.getTag())&& curType ==6) {
						view.layout((int)(920*mScaleWidth), (int)(110*mScaleHeight), this.getWidth(), (int)(220*mScaleHeight));
						curType++;
					}
				}
			} while (curType < 7);
		}
		
	}
	

}
