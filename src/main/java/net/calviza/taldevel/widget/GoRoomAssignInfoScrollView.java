/*
 * Wraps a ScrollView in the pull-to-refresh base so a screen can be pulled down at the top and up
 * at the bottom, and forwards each gesture to an onPullListener. Both directions are enabled in
 * the mode, but the readiness checks return false and the header and footer stay hidden until
 * setNeedPull(true) is called. The view registers itself as the base's refresh listener, so
 * gestures reach only the single listener set through setOnPullListener. The caller ends either
 * gesture with setRefreshCompleted or setLoadCompleted.
 */
package net.calviza.taldevel.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import com.cyledor.GoOverscrollHelper;
import com.cyledor.PullToRefreshBase;

import net.calviza.taldevel.R;

/**
 * 组队配置界面
 */
public class GoRoomAssignInfoScrollView extends
		PullToRefreshBase<ScrollView> implements
		PullToRefreshBase.OnRefreshListener2<ScrollView> {

	/**
	 * 当前可以是否可以上拉和下拉
	 */
	private boolean isNeedPull = false;

	public GoRoomAssignInfoScrollView(Context context) {
		super(context);
		init();
	}

	public GoRoomAssignInfoScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public GoRoomAssignInfoScrollView(Context context, Mode mode) {
		super(context, mode);
		init();
	}

	public GoRoomAssignInfoScrollView(Context context, Mode mode,
			AnimationStyle style) {
		super(context, mode, style);
		init();
	}

	/**
	 * 初始化
	 */
	private void init() {
		// Pulling starts disabled: setNeedPull(false) hides the header and footer after the mode
		// and listener are set.
		this.setMode(Mode.BOTH);
		this.setOnRefreshListener(this);
		setNeedPull(false);
	}

	@Override
	public Orientation getPullToRefreshScrollDirection() {
		return Orientation.VERTICAL;
	}

	@Override
	protected ScrollView createRefreshableView(Context context,
			AttributeSet attrs) {
		final ScrollView scrollView;
		// From API 9 the subclass below also reports overscroll to GoOverscrollHelper; older
		// versions use a plain ScrollView.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			scrollView = new InternalScrollViewSDK9(context, attrs);
		} else {
			scrollView = new ScrollView(context, attrs);
		}
		scrollView.setId(R.id.scrollView);
		return scrollView;
	}


	@Override
	protected boolean isReadyForPullStart() {
		if(isNeedPull()){
			// A pull down starts only from the very top of the content.
			return mRefreshableView.getScrollY() == 0;
		}else{
			return false;
		}
	}

	@Override
	protected boolean isReadyForPullEnd() {
		if (isNeedPull()) {
			View scrollViewChild = mRefreshableView.getChildAt(0);
			if (null != scrollViewChild) {
				// The bottom is reached once scrollY covers the child's height minus this view's
				// height, e.g. a 1500 child in an 800 view needs scrollY of at least 700; with no
				// child, a pull up never starts.
				return mRefreshableView.getScrollY() >= (scrollViewChild
						.getHeight() - getHeight());
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	@Override
	protected void onPullToRefresh() {
		super.onPullToRefresh();
	}

	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase<ScrollView> refreshView) {
		// Both callbacks do nothing when no listener is set.
		if(onPullListener != null){
			onPullListener.onPullDownRefresh();
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		if(onPullListener != null){
			onPullListener.onPullUpLoad();
		}
	}

	/**
	 * 结束下拉或者上拉
	 */
	public void setRefreshCompleted() {
		// Both completion methods call the same onRefreshComplete, so either one ends a pull in
		// either direction.
		onRefreshComplete();
	}
	/**
	 * 结束下拉或者上拉
	 */
	public void setLoadCompleted() {
		onRefreshComplete();
	}
	/**
	 * 判断当前是否支持上拉和下拉
	 */
	public boolean isNeedPull() {
		return isNeedPull;
	}

	/**
	 * 设置当前是否支持上拉和下拉
	 */
	public void setNeedPull(boolean isNeedPull) {
		// The flag gates both readiness checks, and the header and footer visibility follows it.
		this.isNeedPull = isNeedPull;
		if(isNeedPull){
			getFooterLayout().setVisibility(View.VISIBLE);
			getHeaderLayout().setVisibility(View.VISIBLE);
		}else{
			getFooterLayout().setVisibility(View.GONE);
			getHeaderLayout().setVisibility(View.GONE);
		}
	}
	/**
	 * 上拉和下拉的回调接口
	 */
	public interface onPullListener{
		public void onPullDownRefresh();
		public void onPullUpLoad();
	}

	/**
	 * A ScrollView that keeps the standard overscroll result and also passes each overscroll, with
	 * its own scroll range, to GoOverscrollHelper.
	 */
	final class InternalScrollViewSDK9 extends ScrollView {

		public InternalScrollViewSDK9(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		protected boolean overScrollBy(int deltaX, int deltaY, int scrollX,
				int scrollY, int scrollRangeX, int scrollRangeY,
				int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {

			final boolean returnValue = super.overScrollBy(deltaX, deltaY,
					scrollX, scrollY, scrollRangeX, scrollRangeY,
					maxOverScrollX, maxOverScrollY, isTouchEvent);

			// Does all of the hard work...
			GoOverscrollHelper.overScrollBy(GoRoomAssignInfoScrollView.this,
					deltaX, scrollX, deltaY, scrollY, getScrollRange(),
					isTouchEvent);

			return returnValue;
		}

		/**
		 * @return The maximum amount this scroll view will scroll in response
		 *         to an arrow event.
		 */
		private int getScrollRange() {
			// The content height beyond the padded viewport, clamped at 0: a 1200 child in an 800
			// view with 20 top and 20 bottom padding gives 1200 - 760 = 440.
			int scrollRange = 0;
			if (getChildCount() > 0) {
				View child = getChildAt(0);
				scrollRange = Math.max(0, child.getHeight()
						- (getHeight() - getPaddingBottom() - getPaddingTop()));
			}
			return scrollRange;
		}
	}
	/**
	 * 上拉和下拉的回调借口
	 */
	private onPullListener onPullListener;

	public onPullListener getOnPullListener() {
		return onPullListener;
	}

	public void setOnPullListener(onPullListener onPullListener) {
		this.onPullListener = onPullListener;
	}


}
