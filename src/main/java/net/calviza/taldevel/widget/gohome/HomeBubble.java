/*
 * Shows one floating action icon that slides in and out by scrolling its own content up and down,
 * moved by a SmoothScroller that calls back into this view. A scroll offset of 0 means shown. An
 * offset of minus the view height puts the icon below its bounds, and the listener callbacks keep
 * mMainBubbleState and visibility in step with those two rest positions. setBubbleFunction picks
 * the action the icon stands for and its normal and pressed drawables. Touches then swap the
 * drawable and, on release, start that action, or show a register hint when no user is logged in.
 */
package net.calviza.taldevel.widget.gohome;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import net.calviza.taldevel.R;
import net.calviza.taldevel.activities.FriendAddActivity;
import net.calviza.taldevel.provider.CurrentUserInfos;
import net.calviza.taldevel.utils.UIHelper;

/**
 * 首页的泡泡控件
 * 
 * 
 */
public class HomeBubble extends FrameLayout implements SmoothScroller.OnScrollingListener, View.OnTouchListener {
    public static final String TAG = "HomeBubble";

    /**
     * Function codes for setBubbleFunction: FUNC_NONE hides the bubble and makes it ignore
     * touches, and each other code picks an icon pair and a click action.
     */
    public static final int FUNC_NONE = 0;
    public static final int FUNC_ACTIVE_CREATE = 1;
    public static final int FUNC_CALL_CREATE = 2;
    public static final int FUNC_NOTE_CREATE = 3;
    public static final int FUNC_SESSION_CREATE = 4;
    public static final int FUNC_FRIEND_ADD = 5;
    private int mCurrentFunc = FUNC_NONE;

    private GoHome mHome = null;
    private Context mContext = null;

    private ImageView mIcon = null;

    private UIAdaptInfo mAdaptInfo = null;

    /**
     * Animation states: while the state is BUBBLE_SCROLLING, show() and hide() both do nothing
     * until onScrollFinish settles on SHOW or HIDE.
     */
    public static final int BUBBLE_SHOW = 0;
    public static final int BUBBLE_HIDE = 1;
    public static final int BUBBLE_SCROLLING = 2;
    private int mMainBubbleState = BUBBLE_HIDE;

    private SmoothScroller mSmoothScroller = null;
    
    private int mNormalIcon = 0;
    private int mPressedIcon = 0;
    
    private CurrentUserInfos mUserInfos = null;

    /**
     * True while no function is set, including before the first setBubbleFunction call; it blocks
     * show() and makes onTouch pass every event on.
     */
    private boolean mIsGone = true;

    public HomeBubble(Context context, GoHome home) {
        super(context);
        mHome = home;
        mContext = context;
        mAdaptInfo = mHome.getAdaptInfo();

        // The scroller gets this view and this listener, so it moves the content through
        // smoothScrollTo and reports start and finish through the callbacks below.
        mSmoothScroller = new SmoothScroller(this);
        mSmoothScroller.setOnScrollingListener(this);
        mUserInfos = CurrentUserInfos.getInstance(mContext);
        initView();
    }

    private void initView() {
        setBackgroundColor(Color.TRANSPARENT);
        mIcon = new ImageView(mContext);

        // The icon is a 210-unit square scaled by mScale and pinned top-left, so a vertical scroll
        // of the content moves it as a whole.
        LayoutParams params = new FrameLayout.LayoutParams(
                (int) (210 * mAdaptInfo.mScale),
                (int) (210 * mAdaptInfo.mScale));
        params.gravity = Gravity.LEFT | Gravity.TOP;
        mIcon.setLayoutParams(params);
        mIcon.setScaleType(ScaleType.FIT_CENTER);

        addView(mIcon);
        
        // The listener sits on the whole frame, not only on the icon, so a touch anywhere inside
        // these bounds counts as a press.
        setOnTouchListener(this);
    }

    private boolean mFirstLayout = true;

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // On the first layout with no function chosen, the content starts scrolled down by its own
        // height, so the bubble is hidden without any animation; the height is known only once the
        // view is laid out.
        if (mFirstLayout && mCurrentFunc == FUNC_NONE) {
            mFirstLayout = false;
            scrollTo(0, -getHeight());
        }
    }

    public void show() {
        // Animates to offset 0 only when a function is set and the bubble is neither moving nor
        // already shown, so repeated calls during a drag start at most one scroll.
        if (!mIsGone && mMainBubbleState != BUBBLE_SCROLLING
                && mMainBubbleState != BUBBLE_SHOW)
            mSmoothScroller.activeScroll(0, 0);
    }

    public void hide() {
        // Does not check mIsGone, so it also runs when setBubbleFunction clears the function; the
        // target is minus the current height, for example (0, -240) for a view 240 pixels tall.
        if (mMainBubbleState != BUBBLE_SCROLLING
                && mMainBubbleState != BUBBLE_HIDE)
            mSmoothScroller.activeScroll(0, -getHeight());
    }

    public int getState() {
        return mMainBubbleState;
    }

    @Override
    public void computeScroll() {
        // Lets the scroller take its next step on each computeScroll pass the framework makes for
        // this view; its movement comes back through smoothScrollTo.
        mSmoothScroller.onStep();
        super.computeScroll();
    }

    @Override
    public void onScrollStart(int x, int y) {
        // Made visible first, because a hidden bubble is GONE, and a GONE view would not draw the
        // slide-in.
        setVisibility(VISIBLE);
        mMainBubbleState = BUBBLE_SCROLLING;
    }

    @Override
    public void smoothScrollTo(int x, int y) {
        scrollTo(x, y);
    }

    @Override
    public void onScrollFinish(int x, int y) {
        // Any rest offset other than 0 counts as hidden, so the view is set GONE; with a height of
        // 240, finishing at y = -240 gives BUBBLE_HIDE.
        if (y == 0) {
            mMainBubbleState = BUBBLE_SHOW;
        } else {
            mMainBubbleState = BUBBLE_HIDE;
            setVisibility(GONE);
        }
    }

    public void setBubbleFunction(int func) {
        // Works out the state again from the real offset before the guards in show() and hide()
        // run: offset 0 means shown, minus the height means hidden, and an offset in between
        // leaves the state as it was.
        if (getScrollY() == 0) {
            mMainBubbleState = BUBBLE_SHOW;
            setVisibility(VISIBLE);
        } else if (-getHeight() == getScrollY()) {
            mMainBubbleState = BUBBLE_HIDE;
            setVisibility(GONE);
        }

        mCurrentFunc = func;
        if (mCurrentFunc == FUNC_NONE) {
            mIsGone = true;
            hide();
        } else {
            // mIsGone has to be cleared before show() is called, because the guard in show() would
            // otherwise skip the slide-in.
            mIsGone = false;
            setVisibility(VISIBLE);

            switch (mCurrentFunc) {
            case FUNC_NOTE_CREATE:
                mNormalIcon = R.drawable.home_bubble_note_add_normal;
                mPressedIcon = R.drawable.home_bubble_note_add_pressed;
                mIcon.setImageResource(mNormalIcon);
                break;
            case FUNC_SESSION_CREATE:
                mNormalIcon = R.drawable.home_bubble_active_add_normal;
                mPressedIcon = R.drawable.home_bubble_active_add_pressed;
                mIcon.setImageResource(mNormalIcon);
                break;
            case FUNC_CALL_CREATE:
                mNormalIcon = R.drawable.home_bubble_call_normal;
                mPressedIcon = R.drawable.home_bubble_call_pressed;
                mIcon.setImageResource(mNormalIcon);
                break;
            case FUNC_FRIEND_ADD:
                mNormalIcon = R.drawable.home_bubble_contact_add_normal;
                mPressedIcon = R.drawable.home_bubble_contact_add_pressed;
                mIcon.setImageResource(mNormalIcon);
                break;
            case FUNC_ACTIVE_CREATE:
                mNormalIcon = R.drawable.home_bubble_session_add_normal;
                mPressedIcon = R.drawable.home_bubble_session_add_pressed;
                mIcon.setImageResource(mNormalIcon);
                break;
            // An unknown code keeps the previous icon pair, but it still clears mIsGone and shows
            // the bubble.
            default:
                break;
            }
            show();
        }
    }
    
    private void onBubbleClicked()
    {
            // Login is checked first, so a user who is not logged in gets the register hint
            // whatever function is set.
            if (!mUserInfos.hasLogin()) {
                UIHelper.hintRegister(mContext);
            } else {
                switch (mCurrentFunc) {
                case FUNC_NOTE_CREATE:
                    UIHelper.showSelectGroup(mContext, 256);
                    break;
                case FUNC_SESSION_CREATE:
                    UIHelper.showSessionAdd(mContext, "-1", "", 2);
                    break;
                case FUNC_CALL_CREATE:
                    UIHelper.showCallPartnerTravelPublish(mContext);
                    break;
                case FUNC_FRIEND_ADD:
                    Intent intent = new Intent();
                    intent.setClass(mContext, FriendAddActivity.class);
                    mContext.startActivity(intent);
                    break;
                case FUNC_ACTIVE_CREATE:
                    UIHelper.showConvene(mContext, "", "", 2);
                    break;
                default:
                    break;
                }
            }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean isHandled = false;
        // While no function is set, the touch is not consumed and stays free for other views.
        if (mIsGone) {
            isHandled = false;
        } else {
            // Returning true from DOWN is what makes the UP arrive here. Both UP and CANCEL
            // restore the normal icon; only UP runs the click.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                mIcon.setImageResource(mPressedIcon);
            } else if (event.getAction() == MotionEvent.ACTION_UP
                    || event.getAction() == MotionEvent.ACTION_CANCEL) {
                mIcon.setImageResource(mNormalIcon);
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    onBubbleClicked();
                }
            }
            // Every event is consumed while a function is set, MOVE included, so the gesture stays
            // with this view from DOWN to UP.
            isHandled = true;
        }
        return isHandled;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

}
