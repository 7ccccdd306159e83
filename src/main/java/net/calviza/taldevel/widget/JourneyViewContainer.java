package net.calviza.taldevel.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.util.ArrayList;

import net.calviza.taldevel.utils.Debuger;

/**
 * The Class JourneyViewContainer.
 */
public class JourneyViewContainer extends FrameLayout implements View.OnLongClickListener  {
	
	/**
	 * The Class JourneyViewStub.
	 */
	class JourneyViewStub extends FrameLayout {

		/** The m journey view. */
		private JourneyView mJourneyView = null;

		/** The m show state. */
		public int mShowState = 0;
		
		/**
		 * Instantiates a new journey view stub.
		 *
		 * @param context the context
		 * @param theView the the view
		 */
		public JourneyViewStub(Context context, JourneyView theView) {
			super(context);
			mJourneyView = theView;
			setupViews(); 

		}
		
		/** The m y1. */
		public int mY1 = 0;
		
		/** The m y0. */
		public int mY0 = 0;
		
		/** The m x1. */
		public int mX1 = 0;
		
		/** The m x0. */
		public int mX0 = 0;
		
		/** The m show journey index. */
		public int mShowJourneyIndex = -1;

		/**
		 * Setup views.
		 */
		public void setupViews() {

			LayoutParams params = new LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			params.gravity = Gravity.TOP;
			mJourneyView.setLayoutParams(params);
			addView(mJourneyView);

		}
		
		public void preAnim(int which) {
			mShowState = which;
			
			if(which == JourneyViewContainer.STATE_OPEN_ANIMING) {
				mJourneyView.open(true);
			}
		}
		
		public void afterAnim(int which) {
			if(which == JourneyViewContainer.STATE_CLOSE_ANIMING) {
				mJourneyView.close();
			}
		}
		
		public void refreshViewInNormal() {
			// Layout params are reset only when leaving a non-normal state, so ordinary scroll
			// layouts skip this work.
			if(mShowState != JourneyViewContainer.STATE_NORMAL) {
				LayoutParams params = (LayoutParams)mJourneyView.getLayoutParams();
				params.width = getWidth();
				params.height = getHeight();
				params.gravity = Gravity.TOP;
				mJourneyView.setLayoutParams(params);
				mJourneyView.requestLayout();
				mJourneyView.invalidate();
			}
			mShowState = JourneyViewContainer.STATE_NORMAL;
		}
		
		public void refreshViewInAniming() {
			if(mShowState == JourneyViewContainer.STATE_OPEN_ANIMING || mShowState == JourneyViewContainer.STATE_CLOSE_ANIMING) {
				LayoutParams params = (LayoutParams)mJourneyView.getLayoutParams();
				params.width = getWidth();
				params.height = getHeight();
				params.gravity = Gravity.TOP;
				mJourneyView.setLayoutParams(params);
				
				// The journey view only steps its content once the stub is taller than two
				// collapsed stubs.
				if(getHeight() > mStubHeight*2) {
					mJourneyView.activeStep();
				}
			}
		}
		
		public void refreshViewInAnimed() {
			mJourneyView.invalidate();
		}

		/**
		 * Sets the journey.
		 *
		 * @param joy the new journey
		 */
		public void setJourney(Journey joy) {
			if (mJourneyView != null)
				mJourneyView.setJourney(joy);
		}

		/**
		 * Gets the journey name.
		 *
		 * @return the journey name
		 */
		public String getJourneyName() {
			return mJourneyView.getJourney().mName;
		}
		
		public boolean gotClickAt(int pointY) {
			// Inclusive hit test on the stub's drawn top and bottom, which sit one margin below mY0 and mY1.
			return pointY >= mY0 + mStubMarginHeight && pointY <= mY1 + mStubMarginHeight ? true : false;
		}
	}
	
	/**
	 * The Class JourneyViewLayouter.
	 */
	class JourneyViewLayouter {
		
		/** The m journey. */
		Journey mJourney = null;
		
		/** The m stub. */
		JourneyViewStub mStub = null;

		/** The m show journey index. */
		public int mShowJourneyIndex = -1;

		/** The m show layout x. */
		public int mShowLayoutX = 0;
		
		/** The m show layout y. */
		public int mShowLayoutY = 0;
		
		/** The m show width. */
		public int mShowWidth = 0;
		
		/** The m show height. */
		public int mShowHeight = 0;
		
		/** The m need be show. */
		public boolean mNeedBeShow = false;
		
		/** The visible bounds relative to the container. */
		public int mX1 = 0, mX0 = 0, mY1=0, mY0=0;
		
		/**
		 * Check if need be show.
		 *
		 * @param margin0 the margin0
		 * @param margin1 the margin1
		 * @return true, if successful
		 */
		public boolean checkIfNeedBeShow(int margin0, int margin1) {
			// A layouter counts as visible when its top or its bottom edge lies inside the window
			// [margin0, margin1], inclusive.
			if (mShowLayoutY >= margin0 && mShowLayoutY <= margin1) {
				mNeedBeShow = true;
			} else if ((mShowLayoutY+mShowHeight) >= margin0 && (mShowLayoutY+mShowHeight) <= margin1) {
				mNeedBeShow = true;
			} else {
				mNeedBeShow = false;
			}
			
			// Visible bounds are stored relative to the container by subtracting the scroll offset
			// margin0. mX1 holds the width, which is the right edge only because mShowLayoutX is
			// always 0 here.
			if(mNeedBeShow) {
				mX0 = mShowLayoutX;
				mX1 = mShowWidth;
				mY0 = mShowLayoutY - margin0;
				mY1 = mShowLayoutY + mShowHeight - margin0;
			}
			
			return mNeedBeShow;
		}
		
		public String getName() {
			return mJourney.mName;
		}
		
		public boolean gotClickAt(int pointY) {
			// Only layouters marked visible by the last checkIfNeedBeShow can match. pointY must
			// be container-relative.
			return mNeedBeShow && pointY >= mY0 + mStubMarginHeight && pointY <= mY1 + mStubMarginHeight ? true : false;
		}
	}
	
	class ClickBg extends FrameLayout {
		public int mX0=0, mX1=0, mY0=0, mY1=0;
		public boolean mNeedShow = false;
		public ClickBg(Context context) {
			super(context);
			setBackgroundColor(Color.argb(100, 176, 176, 176));
		}
	}
	
	/**
	 * Drives the open or close animation of one stub. Each step moves the stub's edges by mStep
	 * pixels, repositions its neighbours and requests a layout. Steps keep re-posting to the
	 * handler until onLayout sets mIsDone.
	 */
	class JourneyViewAnimer {
		public int mShowJourneyIndex = -1;
		public int mThePointY = -1;
		public int mStep = 68;
		public boolean mIsOpen = true;
		public boolean mIsDone = false;
		public JourneyViewStub mTheStub = null;
		public Handler mHandler = null;
		
		JourneyViewAnimer(int index, int pointY, boolean isOpen) {
			mShowJourneyIndex = index;
			mIsOpen = isOpen;
			mThePointY = pointY;
			mHandler = new Handler();
			
			// These assign the container's mShowState, because this class declares none. onLayout
			// then takes its animating branch instead of recomputing the list.
			if(isOpen)
				mShowState = JourneyViewContainer.STATE_OPEN_ANIMING;
			else
				mShowState = JourneyViewContainer.STATE_CLOSE_ANIMING;
			
			// The first step runs right away, inside the constructor. The assignment of
			// mCurrAnimer in onClickAt still happens before that step's layout pass, because
			// requestLayout does not lay out synchronously.
			if(isOpen)
				stepOpen();
			else
				stepClose();
		}
		
		private void stepOpen() {
			
			// Grows the stub toward the open target: top at mStubMarginHeight, bottom at
			// mThisHeight - 2*mStubMarginHeight. Clamping lands on exactly these values, which the
			// equality test in onLayout needs in order to set mIsDone.
			if(mTheAnimStub.mY0 - mStep < mStubMarginHeight) {
				mTheAnimStub.mY0 = mStubMarginHeight;
			} else {
				mTheAnimStub.mY0 -= mStep;
			}

			if(mTheAnimStub.mY1 + mStep > mThisHeight - 2*mStubMarginHeight) {
				mTheAnimStub.mY1 = mThisHeight - 2*mStubMarginHeight;
			} else {
				mTheAnimStub.mY1 += mStep;
			}
			
			// Neighbours keep the list pitch of mStubHeight + 2*mStubMarginHeight away from the
			// animated stub. With 220 and 15 the pitch is 250, so the stub two places above gets
			// its top at mTheAnimStub.mY0 - 500.
			for(JourneyViewStub stub : mShowingStubs) {
				if(stub.mShowJourneyIndex < mShowJourneyIndex) {
					stub.mY0 = mTheAnimStub.mY0 - (mShowJourneyIndex - stub.mShowJourneyIndex) * (mStubHeight + 2*mStubMarginHeight);
					stub.mY1 = stub.mY0 + mStubHeight;
				} else if(stub.mShowJourneyIndex > mShowJourneyIndex) {
					stub.mY1 = mTheAnimStub.mY1 + (stub.mShowJourneyIndex - mShowJourneyIndex) * (mStubHeight + 2*mStubMarginHeight);
					stub.mY0 = stub.mY1 - mStubHeight;
				}
			}
			requestLayout();

			// mIsDone is set by a layout pass after an earlier step, so one extra step runs after
			// the target is reached. The clamps keep that step from moving anything.
			if(mIsDone) {
				mCurrAnimer = null;
				
				mTheAnimStub.afterAnim(STATE_OPEN_ANIMING);
				
				Debuger.logD(TAG, "JourneyViewAnimer open done");
				// mTheAnimStub is kept after opening, because a later tap closes it through that
				// field.
				mShowState = JourneyViewContainer.STATE_ANIMED;
			} else {
				mHandler.post(new Runnable() {
					public void run() {
						stepOpen();
					}
				});				
			}
		}
		
		private void stepClose() {
			
			// Shrinks the stub back to the slot it had before opening: top at mThePointY, bottom
			// at mThePointY + mStubHeight. These are the values onLayout compares against.
			if(mTheAnimStub.mY0 + mStep > mThePointY) {
				mTheAnimStub.mY0 = mThePointY;
			} else {
				mTheAnimStub.mY0 += mStep;
			}

			if(mTheAnimStub.mY1 - mStep < mThePointY + mStubHeight) {
				mTheAnimStub.mY1 = mThePointY + mStubHeight;
			} else {
				mTheAnimStub.mY1 -= mStep;
			}
			
			for(JourneyViewStub stub : mShowingStubs) {
				if(stub.mShowJourneyIndex < mShowJourneyIndex) {
					stub.mY0 = mTheAnimStub.mY0 - (mShowJourneyIndex - stub.mShowJourneyIndex) * (mStubHeight + 2*mStubMarginHeight);
					stub.mY1 = stub.mY0 + mStubHeight;
				} else if(stub.mShowJourneyIndex > mShowJourneyIndex) {
					stub.mY1 = mTheAnimStub.mY1 + (stub.mShowJourneyIndex - mShowJourneyIndex) * (mStubHeight + 2*mStubMarginHeight);
					stub.mY0 = stub.mY1 - mStubHeight;
				}
			}
			requestLayout();

			if(mIsDone) {
				// afterAnim must run before mTheAnimStub is cleared, because it is reached through
				// that field.
				mTheAnimStub.afterAnim(STATE_CLOSE_ANIMING);
				
				mTheAnimStub = null;
				
				
				Debuger.logD(TAG, "JourneyViewAnimer close done");
				mCurrAnimer = null;

				mShowState = JourneyViewContainer.STATE_NORMAL;
			} else {
				mHandler.post(new Runnable() {
					public void run() {
						stepClose();
					}
				});				
			}
		}

	}
	
	/** The m context. */
	private Activity mContext = null;

	/** The m dst width. */
	private int mDstWidth = 0;
	
	/** The m dst height. */
	private int mDstHeight = 0;

	/** The m screen height. */
	private int mScreenHeight = 0;
	
	/** The m screen width. */
	private int mScreenWidth = 0;
	
	/** The m scale width. */
	private float mScaleWidth = 0;
	
	/** The m scale height. */
	private float mScaleHeight = 0;
	
	/** The m scale. */
	private float mScale = 0;
	
	/** The m total. */
	private int mTotal = 0;
	
	/** The m init child add. */
	private boolean mInitChildAdd = false;
	
	/** The Constant TAG. */
	public static final String TAG = "JourneyViewContainer";
	
	/** The m journey views. */
	private ArrayList<JourneyView> mJourneyViews = new ArrayList<JourneyView>();

	/** The m journey list. */
	private ArrayList<Journey> mJourneyList = new ArrayList<Journey>();

	/** The Constant MAX_SIZE. */
	private static final int MAX_SIZE = 10;

	/** The m layouters. */
	private ArrayList<JourneyViewLayouter> mLayouters = null;
	
	/** The m need show layouters. */
	private ArrayList<JourneyViewLayouter> mNeedShowLayouters = new ArrayList<JourneyViewLayouter>();
	
	/** The m showing stubs. */
	private ArrayList<JourneyViewStub> mShowingStubs = new ArrayList<JourneyViewStub>();
	
	/** The m this height. */
	private int mThisHeight = 0;
	
	/** The m start y. */
	private int mStartY = 0;
	
	/** The m max y. */
	private int mMaxY = 0;
	
	/** The m stub height. */
	private int mStubHeight = 0;

	/** The m stub margin width. */
	private int mStubMarginWidth = 0;
	
	/** The m stub margin height. */
	private int mStubMarginHeight = 0;
	
	/** The m last anim journey index. */
	private int mLastAnimJourneyIndex = -1;
	
	/** The m last anim journey point y. */
	private int mLastAnimJourneyPointY = -1;
	
	/** The m the anim stub. */
	private JourneyViewStub mTheAnimStub = null;
	
	/** The m the long click listener. */
	private OnLongClickAtJuerney mTheLongClickListener = null;

	/** The m curr animer. */
	private JourneyViewAnimer mCurrAnimer = null;
	
	private ClickBg mClickBg = null;
	
	/** The m is click down. */
	private boolean mIsClickDown = false;
	
	/** The Constant STATE_UNKNOW. */
	public static final int STATE_UNKNOW = 0;
	
	/** The Constant STATE_INITED. */
	public static final int STATE_INITED = 1;
	
	/** The Constant STATE_NORMAL. */
	public static final int STATE_NORMAL = 2;
	
	/** The Constant STATE_OPEN_ANIMING. */
	public static final int STATE_OPEN_ANIMING = 3;
	
	/** The Constant STATE_CLOSE_ANIMING. */
	public static final int STATE_CLOSE_ANIMING = 4;
	
	/** The Constant STATE_ANIMED. */
	public static final int STATE_ANIMED = 5;
	
	/** The m show state. */
	private int mShowState = STATE_UNKNOW;
	
	/** The m last move point y. */
	private float mLastMovePointY = -1;
	
	/** The m down point y. */
	private float mDownPointY = -1;
	
	/** The m may be click. */
	private boolean mMayBeClick = false;

	/**
	 * Instantiates a new journey view container.
	 *
	 * @param context the context
	 * @param dstWidth the dst width
	 * @param dstHeight the dst height
	 */
	public JourneyViewContainer(Activity context, int dstWidth, int dstHeight) {
		super(context);
		mContext = context;
		init(dstWidth, dstHeight);
	}

	/**
	 * Instantiates a new journey view container.
	 *
	 * @param context the context
	 * @param attrs the attrs
	 */
	public JourneyViewContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = (Activity) context;
		// A layout gives no design size, so JourneyViewContainer2's 1080x1920 is taken.
		init(1080, 1920);
	}

	/**
	 * Initializes the container.
	 *
	 * @param dstWidth the dst width
	 * @param dstHeight the dst height
	 */
	public void init(int dstWidth, int dstHeight) {
		mDstHeight = dstHeight;
		mDstWidth = dstWidth;

		// Needs the Activity the container was made with (mContext).
		WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		mScreenHeight = wm.getDefaultDisplay().getHeight();
		mScreenWidth = wm.getDefaultDisplay().getWidth();
		mScaleWidth = (float) mScreenWidth / mDstWidth;
		mScaleHeight = (float) mScreenHeight / mDstHeight;
		// mScale is the smaller of the two axis ratios. With a 720x1280 design on a 1080x1920
		// screen, both ratios are 1.5, so margins become 22 pixels.
		mScale = mScaleWidth < mScaleHeight ? mScaleWidth : mScaleHeight;

		setBackgroundColor(Color.rgb(241, 243, 247));

		mStubMarginWidth = (int) (15.0f * mScaleWidth);
		mStubMarginHeight = (int) (15.0f * mScaleHeight);

		setOnLongClickListener(this);
		mClickBg = new ClickBg(mContext);
		addView(mClickBg);
		
		mShowState = STATE_INITED;

	}

	@Override
	public boolean onLongClick(View v) {
		mClickBg.mNeedShow = false;
		requestLayout();
		
		// Long press acts only in the normal state and only if the touch that began with
		// ACTION_DOWN is still a possible click. Returning false leaves the event unconsumed.
		if(mShowState == STATE_NORMAL && mMayBeClick) {
			JourneyViewLayouter theLayouter = null;
			for (JourneyViewLayouter layouter : mLayouters) {
				if (layouter.gotClickAt((int)mDownPointY)) {
					theLayouter = layouter;
					break;
				}
			}
			if(theLayouter != null && mTheLongClickListener != null) {
				mTheLongClickListener.onLongClick(theLayouter.mShowJourneyIndex, theLayouter.mStub.mJourneyView);
			}
		}
		
		mMayBeClick = false;
		return false;
	}

	/**
	 * The Interface OnLongClickAtJuerney.
	 */
	public interface OnLongClickAtJuerney {
		
		/**
		 * On long click.
		 *
		 * @param showIndex the show index
		 * @param journeyView the journey view
		 */
		public void onLongClick(int showIndex, JourneyView journeyView);
	}

	/**
	 * Sets the long click listener.
	 *
	 * @param theLongClickListener the new long click listener
	 */
	public void setLongClickListener(OnLongClickAtJuerney theLongClickListener) {
		mTheLongClickListener = theLongClickListener;
	}

	/**
	 * Sets the journey list.
	 *
	 * @param list the new journey list
	 */
	public void setJourneyList(ArrayList<Journey> list) {
		
		// Setting every stub's index to -1 means no stub matches a layouter on the next layout, so
		// all stubs are rebound to the new list.
		resetAllChilds();
		
		mJourneyList = list;
		
		// Layouters are rebuilt here only after the first layout. Before that, addInitChilds
		// builds them.
		if(mInitChildAdd) {
			initChildLayouters();
		}
		
		mShowState = STATE_INITED;
		
		// STATE_INITED turns into STATE_NORMAL on the next layout pass, which recomputes the
		// visible slots. The container asks for it itself: a layout of the window alone does not
		// reach a container that has no stubs yet.
		requestLayout();
	}
	
	private void resetAllChilds() {
		for(int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if(child instanceof JourneyViewStub) {
				JourneyViewStub theStub = (JourneyViewStub)child;
				theStub.mShowJourneyIndex = -1;
				theStub.requestLayout();
			}
		}
	}
	
	private void initChildLayouters() {
		int margin0 = mStubMarginHeight, margin1 = margin0;

		mLayouters = new ArrayList<JourneyViewLayouter>();

		mStubHeight = (int) (220.0f * mScaleHeight);
		
		// Slots are stacked at a fixed pitch. With margin 15 and stub height 220 the tops are 15,
		// 265, 515, ... After the loop, mMaxY is the bottom of the last slot plus its margins.
		for (int i = 0; i < mJourneyList.size(); i++) {
			JourneyViewLayouter layouter = new JourneyViewLayouter();
			layouter.mJourney = mJourneyList.get(i);
			Debuger.logD(TAG, "add layouter name="+layouter.mJourney.mName);

			layouter.mShowJourneyIndex = i;
			layouter.mShowLayoutX = 0;
			layouter.mShowLayoutY = margin1;
			layouter.mShowWidth = getWidth();
			layouter.mShowHeight = mStubHeight;

			margin0 = margin1;
			margin1 = (margin0 + layouter.mShowHeight + 2 * mStubMarginHeight);
			mMaxY = margin1;

			mLayouters.add(i, layouter);
		}
		int t = mLayouters.size();

		// This equals mMaxY - getHeight() + 28. It depends on getHeight(), so it is only
		// meaningful once the container has been laid out.
		mMaxY -= getHeight() - 28;

	}
	
	/**
	 * Runs once, from the first onLayout, because stub sizes need getWidth() and getHeight(). Only
	 * stubs whose slot ends within one stub height below the viewport are created here; the rest
	 * are created on demand in onLayout.
	 */
	private void addInitChilds() {
		if(!mInitChildAdd) {
			int margin0 = mStubMarginHeight, margin1 = margin0;

			mLayouters = new ArrayList<JourneyViewLayouter>();
			
			mStubHeight = (int) (220.0f * mScaleHeight);
			
			for (int i = 0; i < mJourneyList.size(); i++) {
				JourneyViewLayouter layouter = new JourneyViewLayouter();
				layouter.mJourney = mJourneyList.get(i);

				layouter.mShowJourneyIndex = i;
				layouter.mShowLayoutX = 0;
				layouter.mShowLayoutY = margin1;
				layouter.mShowWidth = getWidth();
				layouter.mShowHeight = mStubHeight;

				margin0 = margin1;
				margin1 = (margin0 + layouter.mShowHeight + 2 * mStubMarginHeight);
				mMaxY = margin1;
				
				if(margin1 <= getHeight() + mStubHeight){
					JourneyViewStub theStub = genNewJourneyViewStub(i);
					addView(theStub);
				}
				mLayouters.add(i, layouter);
			}
			int t = mLayouters.size();

			mMaxY -= getHeight() - 28;
			
			mInitChildAdd = true;

			//add click bg
			removeView(mClickBg);
			mClickBg = new ClickBg(mContext);
			LayoutParams params = new LayoutParams(getWidth(), this.mStubHeight);
			params.gravity = Gravity.TOP;
			mClickBg.setLayoutParams(params);
			addView(mClickBg);
		}
	}
	
	private JourneyViewStub genNewJourneyViewStub(int index) {
		JourneyView theView = new JourneyView(mContext, mDstWidth, mDstHeight, mJourneyList.get(index));
		JourneyViewStub theStub = new JourneyViewStub(mContext, theView);
		LayoutParams lp = new LayoutParams(
				getWidth() - 2 * mStubMarginWidth, mStubHeight);
		lp.gravity = Gravity.TOP;
		theStub.setLayoutParams(lp);
		theStub.mShowJourneyIndex = index;
		
		theStub.mShowState = STATE_INITED;
		
		return theStub;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

	}
	
	private JourneyViewLayouter findLayourerByIndexInNeedShow(int index) {
		JourneyViewLayouter ret = null;
		for(JourneyViewLayouter temp : mNeedShowLayouters) {
			if(temp.mShowJourneyIndex == index) {
				ret = temp;
				break;
			}
		}
		return ret;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		Debuger.logD(TAG, "layout start time="+SystemClock.elapsedRealtime());

		addInitChilds();

		
		if(mShowState == STATE_INITED) {
			mShowState = STATE_NORMAL;
		}

		// Stubs are recycled in three passes. First, stubs already showing a visible index keep
		// it. Next, unmatched stubs are rebound to the remaining visible layouters. Last, new
		// stubs are created for any layouters still left.
		if(mShowState == STATE_NORMAL) {
			
			mNeedShowLayouters.clear();
			mShowingStubs.clear();

			mThisHeight = getHeight();
			for (JourneyViewLayouter temp : mLayouters) {
				if (temp.checkIfNeedBeShow(mStartY, mStartY + mThisHeight)) {
					mNeedShowLayouters.add(temp);
				}
			}
			
			ArrayList<JourneyViewStub> needAddStubs = new ArrayList<JourneyViewStub>();

			for (int i = 0; i < getChildCount(); i++) {
				View view = getChildAt(i);
				if (view instanceof JourneyViewStub) {
					JourneyViewStub stub = (JourneyViewStub) view;
					
					JourneyViewLayouter layouter = findLayourerByIndexInNeedShow(stub.mShowJourneyIndex);
	
					if (layouter != null) {
						mNeedShowLayouters.remove(layouter);
	
						// The top is offset by mStubMarginHeight and so is the bottom. The
						// laid-out height therefore stays mY1 - mY0, which is mStubHeight.
						stub.layout(layouter.mX0 + mStubMarginWidth,
								layouter.mY0 + mStubMarginHeight,
								layouter.mX1 - mStubMarginWidth,
								layouter.mY1 + mStubMarginHeight);
						
						layouter.mStub = stub;

						stub.mX0 = layouter.mX0; stub.mY0 = layouter.mY0;
						stub.mX1 = layouter.mX1; stub.mY1 = layouter.mY1;
						
						mShowingStubs.add(stub);
						
						stub.refreshViewInNormal();
					} else {
						needAddStubs.add(stub);
					}
				} else if(view instanceof ClickBg) {
				}
			}
			for(JourneyViewStub temp : needAddStubs) {
				if(mNeedShowLayouters.size() > 0) {
					JourneyViewLayouter theLayouter = mNeedShowLayouters.get(0);
					mNeedShowLayouters.remove(0);
					
					temp.setJourney(theLayouter.mJourney);
					temp.mShowJourneyIndex = theLayouter.mShowJourneyIndex;
					temp.layout(theLayouter.mX0 + mStubMarginWidth,
							theLayouter.mY0 + mStubMarginHeight,
							theLayouter.mX1 - mStubMarginWidth,
							theLayouter.mY1 + mStubMarginHeight);

					theLayouter.mStub = temp;
					
					temp.mX0 = theLayouter.mX0; temp.mY0 = theLayouter.mY0;
					temp.mX1 = theLayouter.mX1; temp.mY1 = theLayouter.mY1;
					
					mShowingStubs.add(temp);
					
					temp.refreshViewInNormal();
				} else {
					// A spare stub is parked outside the container's bounds so it is kept for
					// reuse but not seen.
					temp.layout(getWidth(), getHeight(), temp.getWidth()+getWidth(), temp.getHeight()+getHeight());
				}
			}
			
			if(mNeedShowLayouters.size() > 0) {
				for (JourneyViewLayouter layouter : mNeedShowLayouters) {
					
					JourneyViewStub theStub = genNewJourneyViewStub(layouter.mShowJourneyIndex);
					addView(theStub);
					
					
					theStub.layout(layouter.mX0 + mStubMarginWidth,
							layouter.mY0 + mStubMarginHeight,
							layouter.mX1 - mStubMarginWidth,
							layouter.mY1 + mStubMarginHeight);
					
					layouter.mStub = theStub;

					theStub.mX0 = layouter.mX0; theStub.mY0 = layouter.mY0;
					theStub.mX1 = layouter.mX1; theStub.mY1 = layouter.mY1;
					
					mShowingStubs.add(theStub);
					
					theStub.refreshViewInNormal();
				}
			}
			
		} else if(mShowState == STATE_OPEN_ANIMING || mShowState == STATE_CLOSE_ANIMING){
			// While animating, positions come from the animer's edits to each stub's mX/mY fields
			// rather than from the layouters.
			if(mShowingStubs != null && mShowingStubs.size() > 0) {
				for(JourneyViewStub temp : mShowingStubs) {
					temp.layout(temp.mX0 + mStubMarginWidth,
							temp.mY0 + mStubMarginHeight,
							temp.mX1 - mStubMarginWidth,
							temp.mY1 + mStubMarginHeight);
					
					temp.refreshViewInAniming();
					
					if(temp == mTheAnimStub) {
						if(mCurrAnimer != null && mCurrAnimer.mIsOpen) {						
							if(mTheAnimStub.mY0 == mStubMarginHeight && mTheAnimStub.mY1 == mThisHeight - 2*mStubMarginHeight) {
								mCurrAnimer.mIsDone = true;
							}
						} else if(mCurrAnimer != null) {
							if(mTheAnimStub.mY0 == mCurrAnimer.mThePointY && mTheAnimStub.mY1 == mCurrAnimer.mThePointY + mStubHeight) {
								mCurrAnimer.mIsDone = true;
							}
						}
					}
				}
			}
		}
		
		if(mClickBg != null) {
			// The highlight is shown for a single layout pass; clearing mNeedShow parks it
			// off-screen on the next pass.
			if(mClickBg.mNeedShow) {
				mClickBg.layout(mClickBg.mX0, mClickBg.mY0 + mStubMarginHeight, mClickBg.mX1, mClickBg.mY1+ mStubMarginHeight);
				mClickBg.mNeedShow = false;
			} else {
				mClickBg.layout(getWidth(), getHeight(), getWidth()+mClickBg.getWidth(), getHeight()+mClickBg.getHeight());
			}
		}

		Debuger.logD(TAG, "layout end time="+SystemClock.elapsedRealtime());
	}

	/**
	 * Scroll up.
	 *
	 * @param much the much
	 */
	private void scrollUp(int much) {
		// Scrolling happens only in the normal state and only when the maximum scroll offset
		// mMaxY is positive. mStartY is clamped to [0, mMaxY].
		if(mShowState == STATE_NORMAL && mMaxY > 0) {
			if (mStartY + much < mMaxY) {
				mStartY += much;
			} else {
				mStartY = mMaxY;
			}
			requestLayout();
		}
	}

	/**
	 * Scroll down.
	 *
	 * @param much the much
	 */
	private void scrollDown(int much) {
		if(mShowState == STATE_NORMAL && mMaxY > 0) {
			if (mStartY - much > 0) {
				mStartY -= much;
			} else {
				mStartY = 0;
			}
			requestLayout();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownPointY = event.getY();
			mMayBeClick = true;
			mIsClickDown = true;
			if(mShowState == STATE_NORMAL) {
				JourneyViewStub theStub = null;
				for(JourneyViewStub temp : mShowingStubs) {
					if(temp.gotClickAt((int)mDownPointY)) {
						theStub = temp;
						break;
					}
				}
				if(theStub != null) {
					mClickBg.mX0 = theStub.mX0; mClickBg.mY0 = theStub.mY0;
					mClickBg.mX1 = theStub.mX1; mClickBg.mY1 = theStub.mY1;
					mClickBg.mNeedShow = true;
				}
			} else if(mShowState == STATE_ANIMED) {
				mClickBg.mX0 = 0; mClickBg.mY0 = mStubMarginHeight;
				mClickBg.mX1 = getWidth(); mClickBg.mY1 = mStubMarginHeight + mStubHeight;
				mClickBg.mNeedShow = true;
			}
			break;
		case MotionEvent.ACTION_UP:
			// A tap is an up event within 5 pixels vertically of the down point, in either
			// direction.
			float distanceY = event.getY() - mDownPointY;
			if(mMayBeClick && ((distanceY <= 5f && distanceY >= 0f) || (distanceY >= -5f && distanceY <= 0f))) {
				onClickAt((int)event.getY());
			}
			mMayBeClick = false;
			mDownPointY = -1;
			mLastMovePointY = -1;
			mIsClickDown = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float newP = event.getY();
			if(newP - mDownPointY > 5f || newP - mDownPointY < -5f) {
				mMayBeClick = false;
			}
			
			float move = 0;
			
			// The first move is measured from the down point, and later moves from the previous
			// move. A positive move (finger going down) lowers mStartY.
			if(mLastMovePointY < 0)
				move =  newP - mDownPointY;
			else
				move =  newP - mLastMovePointY;
				
			
			if (move > 0) {
				scrollDown((int) (move));
			} else {
				scrollUp((int) (-move));
			}
			mLastMovePointY = newP;
			break;

		}
		// A layout of the whole window is requested on every touch event, so scroll and highlight
		// changes are applied.
		mContext.getWindow().getDecorView().requestLayout();
		return super.onTouchEvent(event);
	}
	
	private void onClickAt(int pointY) {
		if(mShowState == STATE_NORMAL) {
			JourneyViewStub theStub = null;
			for(JourneyViewStub temp : mShowingStubs) {
				if(temp.gotClickAt(pointY)) {
					theStub = temp;
					break;
				}
			}
			if(theStub != null) {
				mLastAnimJourneyIndex = theStub.mShowJourneyIndex;
				// The stub's top at open time is saved so the close animation returns it to the
				// same slot.
				mLastAnimJourneyPointY = theStub.mY0;
				mTheAnimStub = theStub;
				mTheAnimStub.preAnim(STATE_OPEN_ANIMING);
				mCurrAnimer = new JourneyViewAnimer(mLastAnimJourneyIndex, mLastAnimJourneyPointY, true);
			}
			
			Debuger.logD(TAG, "normal click at index="+mLastAnimJourneyIndex);

		}
		
		if(mShowState == STATE_ANIMED) {
			
			// When open, only a tap inside the top band from the margin down to mStubHeight closes
			// the stub. (int)(15f*mScaleHeight) equals mStubMarginHeight.
			if((int)(15f*mScaleHeight) <= pointY && pointY <= mStubHeight) {
				
				Debuger.logD(TAG, "animed click at index="+mLastAnimJourneyIndex);
				mTheAnimStub.preAnim(STATE_CLOSE_ANIMING);
				mCurrAnimer = new JourneyViewAnimer(mLastAnimJourneyIndex, mLastAnimJourneyPointY, false);
				
			}
		}
	}
	
	/**
	 * Delete item.
	 *
	 * @param showIndex the show index
	 * @param journeyView the journey view
	 */
	public void deleteItem(int showIndex, JourneyView journeyView) {
		if(mJourneyList.contains(journeyView.getJourney())){
			// The list is edited in place and then passed through setJourneyList, so all stubs are
			// rebound and the layouters rebuilt.
			mJourneyList.remove(journeyView.getJourney());

			setJourneyList(mJourneyList);

		}
	}

}
