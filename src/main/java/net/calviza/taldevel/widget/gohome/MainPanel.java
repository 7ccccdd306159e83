/*
 * Root layout of the home screen, stacking a full-size PageContainer with a HomeBubble anchored
 * bottom-right on top of it. Calls to switch pages go straight to the container, and
 * setHomeBubbleFunction sets the bubble's function. While a child handles a gesture,
 * onInterceptTouchEvent watches vertical drags without ever claiming them: dragging up hides the
 * bubble and dragging down shows it. A floating title with an optional centred logo can be shown
 * or forced hidden, and computeScroll is passed on to GoHome in place of the framework default.
 */
package net.calviza.taldevel.widget.gohome;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.calviza.taldevel.R;
import net.calviza.taldevel.utils.Debuger;

/**
 * 根布局
 * 
 * 
 */
public class MainPanel extends FrameLayout {

	public static final String TAG = "MainPanel";

	private GoHome mHome = null;
	private Context mContext = null;

	private PageContainer mContainer = null;
	private HomeBubble mBubble = null;
	private FloatTitle mFloatTitle = null;

	private UIAdaptInfo mAdaptInfo = null;

	/**
	 * While true, showFloatTitle does nothing, and setforceHideFloatTitle hides any title already
	 * shown.
	 */
	private boolean mForceHideFloatTitle = false;

	public boolean wouldToShowToolBox() {
		// Returns false while there is no container; otherwise the container decides.
		return mContainer == null ? false : mContainer.wouldToShowToolBox();
	}

	public MainPanel(Context context, GoHome home) {
		super(context);
		mHome = home;
		mContext = context;
		mAdaptInfo = mHome.getAdaptInfo();
		initView();
	}

	private void initView() {
		setBackgroundColor(Color.TRANSPARENT);
		// The container is added first, so the bubble, added after it, is drawn on top of the
		// pages.
		mContainer = new PageContainer(mContext, mHome, this);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.CENTER;
		mContainer.setLayoutParams(params);
		addView(mContainer);

		mBubble = new HomeBubble(mContext, mHome);
		// The bubble frame is larger than its 210-unit icon by 47 width units and 30 height units,
		// and since the icon is pinned top-left, the extra room leaves a gap from the right and
		// bottom edges. At scale 1 the frame is 257 by 240 pixels, and hiding the bubble scrolls
		// it down by those 240.
		params = new FrameLayout.LayoutParams(
				(int) (210 * mAdaptInfo.mScale + 47 * mAdaptInfo.mScaleWidth),
				(int) (210 * mAdaptInfo.mScale + 30 * mAdaptInfo.mScaleHeight));
		params.gravity = Gravity.RIGHT | Gravity.BOTTOM;
		mBubble.setLayoutParams(params);
		addView(mBubble);

	}

	/**
	 * When false, vertical drags no longer show or hide the bubble.
	 */
	private boolean mMainBubbleAutoVisible = true;

	public void setMainBubbleAutoVisible(boolean enable) {
		mMainBubbleAutoVisible = enable;
	}

	PageContainer getContainer() {
		return mContainer;
	}

	public void showFloatTitle(String title) {
		// Nothing is shown while the title is forced hidden or before a float title exists; a null
		// title keeps the current text and only makes the title visible.
		if (!mForceHideFloatTitle && mFloatTitle != null) {
			if (title != null) {
				mFloatTitle.setText(title);
			}
			if (mFloatTitle.getVisibility() != VISIBLE) {
				mFloatTitle.setVisibility(VISIBLE);
			}
		}
	}

	public void showFloatTitle() {
		showFloatTitle(null);
	}

	public void hideFloatTitle() {
		if (mFloatTitle != null) {
			mFloatTitle.setVisibility(GONE);
		}
	}

	/**
	 * 显示指定tag的page
	 * 
	 * @param tag
	 */
	public void showPage(String tag) {
		mContainer.showPage(tag);
	}

	/**
	 * 切换下一个pag
	 */
	public void scrollToNextPage() {
		mContainer.scrollToNextPage();
	}

	/**
	 * 切换上一个pag
	 */
	public void scrollToPrevPage() {
		mContainer.scrollToPrevPage();
	}

	/**
	 * Clearing the flag does not bring the title back; that takes a later showFloatTitle call.
	 */
	public void setforceHideFloatTitle(boolean isHide) {
		mForceHideFloatTitle = isHide;
		if (mForceHideFloatTitle && mFloatTitle != null) {
			mFloatTitle.setVisibility(GONE);
		}
	}

	PageContainer getPageContainer() {
		return mContainer;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			Debuger.logD(TAG, "dispatchTouchEvent Down x=" + ev.getX() + " y="
					+ ev.getY());
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			Debuger.logD(TAG, "dispatchTouchEvent Up x=" + ev.getX() + " y="
					+ ev.getY());
			break;
		case MotionEvent.ACTION_MOVE:
			Debuger.logD(TAG, "dispatchTouchEvent Move x=" + ev.getX() + " y="
					+ ev.getY());

			break;

		default:
			break;
		}
		// Apart from logging, dispatch is left entirely to the framework.
		boolean rlt = super.dispatchTouchEvent(ev);
		Debuger.logD(TAG, "dispatchTouchEvent result=" + rlt);
		return rlt;
	}

	/**
	 * -1 means no position is recorded; the values go back to -1 on UP and CANCEL.
	 */
	private float mLastInterceptDownX = -1;
	private float mLastInterceptDownY = -1;
	private float mLastInterceptMoveX = -1;
	private float mLastInterceptMoveY = -1;

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean result = false;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:

			Debuger.logD(TAG, "onInterceptTouchEvent Down x=" + ev.getX()
					+ " y=" + ev.getY());
			mLastInterceptDownX = ev.getX();
			mLastInterceptDownY = ev.getY();
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			Debuger.logD(TAG, "onInterceptTouchEvent Up x=" + ev.getX() + " y="
					+ ev.getY());
			mLastInterceptDownX = -1;
			mLastInterceptDownY = -1;
			mLastInterceptMoveX = -1;
			mLastInterceptMoveY = -1;

			break;
		case MotionEvent.ACTION_MOVE:
			Debuger.logD(TAG, "onInterceptTouchEvent Move x=" + ev.getX()
					+ " y=" + ev.getY());
			// On the first MOVE after DOWN, the previous point is taken from the DOWN position.
			if (mLastInterceptMoveY < 0) {
				mLastInterceptMoveY = mLastInterceptDownY;
			}
			if (mLastInterceptMoveX < 0) {
				mLastInterceptMoveX = mLastInterceptDownX;
			}
			boolean isVerticalMove = false;
			// A step counts as vertical when its vertical change times 2.8 is at least its
			// horizontal change: 10 pixels down and 20 across gives 28 >= 20, which is vertical,
			// while 5 down and 20 across gives 14 < 20, which is not.
			if ((Math.abs(ev.getY() - mLastInterceptMoveY) * 2.8) >= Math.abs(ev
					.getX() - mLastInterceptMoveX)) {
				isVerticalMove = true;
			}

			if (mMainBubbleAutoVisible && isVerticalMove) {

				// The direction is judged against the DOWN point with a 5-pixel dead zone: with
				// DOWN at y = 500, a MOVE to 494 hides the bubble, a MOVE to 506 shows it, and
				// anything from 495 to 505 leaves it alone.
				if (ev.getY() < (mLastInterceptDownY - 5)) {
					mBubble.hide();
				} else if (ev.getY() > (mLastInterceptDownY + 5)) {
					mBubble.show();
				}
			}

			mLastInterceptMoveX = ev.getX();
			mLastInterceptMoveY = ev.getY();

			break;

		default:
			break;
		}
		// Always false, so the gesture is never taken from the child handling it; this method only
		// observes.
		return result;
	}

	private float mLastTouchDownX = -1;
	private float mLastTouchDownY = -1;
	private float mLastTouchMoveX = -1;
	private float mLastTouchMoveY = -1;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = false;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:

			Debuger.logD(TAG, "onTouchEvent Down x=" + event.getX() + " y="
					+ event.getY());
			mLastTouchDownX = event.getX();
			mLastTouchDownY = event.getY();
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			Debuger.logD(TAG, "onTouchEvent Up x=" + event.getX() + " y="
					+ event.getY());
			mLastTouchDownX = -1;
			mLastTouchDownY = -1;
			mLastTouchMoveX = -1;
			mLastTouchMoveY = -1;

			break;
		case MotionEvent.ACTION_MOVE:
			Debuger.logD(TAG, "onTouchEvent Move x=" + event.getX() + " y="
					+ event.getY());

			break;

		default:
			break;
		}

		// Always false, so this panel never consumes a touch itself.
		return result;
	}
	
    public void setHomeBubbleFunction(int func) {
        mBubble.setBubbleFunction(func);
    }

    @Override
    public void computeScroll() {
        // super.computeScroll is not called; each scroll pass goes to the step method of mHome.
        mHome.onSmoothScrollStep();
    }

    /**
     * A title bar in the app colour with centred white text; when the title equals the app name, a
     * logo row drawn over the text takes its place.
     */
    class FloatTitle extends FrameLayout {
        public FloatTitle(Context context) {
            super(context);
            initTitle();
            mAppName = context.getString(R.string.app_name);
        }

        private TextView mText = null;

        private LinearLayout mLogo = null;

        private String mAppName = null;

        public void setText(String text) {
            // text must not be null, and showFloatTitle filters out null before calling; the logo
            // shows only for an exact match with the app_name string.
            if (text.equals(mAppName)) {
                mLogo.setVisibility(VISIBLE);
            } else {
                mLogo.setVisibility(GONE);
            }
            // The text is set only when it differs from the current text, so repeated calls with
            // the same title change nothing.
            if (!mText.getText().equals(text)) {
                mText.setText(text);
            }

        }

        private void initTitle() {
            setBackgroundColor(Color.rgb(0, 179, 239));
            mText = new TextView(mContext);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.CENTER;
            mText.setLayoutParams(params);
            mText.setTextColor(Color.WHITE);
            mText.setGravity(Gravity.CENTER);
            mText.setTextSize(20);
            addView(mText);

            mLogo = new LinearLayout(getContext());
            params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.CENTER;
            mLogo.setOrientation(LinearLayout.HORIZONTAL);
            mLogo.setBackgroundColor(Color.rgb(0, 179, 239));
            mLogo.setLayoutParams(params);

            // Fixed 300-unit spacers at both ends and two weight-1 fillers around the 296 by 147
            // logo keep it centred horizontally.
            View spaceView = new View(getContext());
            LinearLayout.LayoutParams paramsView = new LinearLayout.LayoutParams(
                    (int) (300 * mAdaptInfo.mScaleWidth), 2);
            spaceView.setLayoutParams(paramsView);
            mLogo.addView(spaceView);

            View v = new View(getContext());
            paramsView = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, 1);
            paramsView.weight = 1;
            v.setLayoutParams(paramsView);
            mLogo.addView(v);

            ImageView mHeadCenter = new ImageView(getContext());
            paramsView = new LinearLayout.LayoutParams(
                    (int) (296 * mAdaptInfo.mScaleWidth),
                    (int) (147 * mAdaptInfo.mScaleHeight));
            paramsView.gravity = Gravity.CENTER_VERTICAL;
            mHeadCenter.setImageResource(R.drawable.taldevel_logo);
            mHeadCenter.setScaleType(ScaleType.FIT_CENTER);
            mHeadCenter.setLayoutParams(paramsView);
            mLogo.addView(mHeadCenter);

            v = new View(getContext());
            paramsView = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, 1);
            paramsView.weight = 1;
            v.setLayoutParams(paramsView);
            mLogo.addView(v);

            spaceView = new View(getContext());
            paramsView = new LinearLayout.LayoutParams(
                    (int) (300 * mAdaptInfo.mScaleWidth), 2);
            spaceView.setLayoutParams(paramsView);
            mLogo.addView(spaceView);

            // mLogo is added after mText and has the same background colour, so it covers the text
            // when visible; it starts out GONE.
            addView(mLogo);
            mLogo.setVisibility(GONE);
        }
    }
}
