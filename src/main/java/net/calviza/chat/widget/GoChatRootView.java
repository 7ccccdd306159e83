/*
 * Holds a chat screen's content plus a foot panel, such as an input panel, that is laid out where
 * the soft keyboard would sit. init reads the screen size and a stored keyboard height, and
 * onMeasure measures the panel at screen width and at that height. If no height is known yet,
 * onMeasure learns it from the panel's own measured height. onLayout adds the panel as the last
 * child once. While the panel is shown and no keyboard is detected, onLayout shortens the first
 * child so the panel fills the bottom; otherwise it places the panel just under the first child.
 */
package net.calviza.chat.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import net.calviza.chat.utils.SharePreferenceUtil;

/**
 * 带脚部的布局，主要用于聊天输入面板
 *
 */
public class GoChatRootView extends RelativeLayout {

	private LinearLayout mVFootPanel;
	/**
	 * Guards addView in onLayout so the panel is appended only on the first layout pass after it
	 * is set.
	 */
	private boolean mAddedFootPanel = false;// 是否已经添加脚部面板视图
	private boolean isShownFootPanel = false;// 是否显示了脚部面板视图
	/**
	 * A value of 0 means the height is unknown; onMeasure and onLayout then fill it from the
	 * panel's measured height.
	 */
	private int mInputMethodHeight = 0;// 键盘高度
	private int mDisplayHeight;// 屏幕高度
	private int mDisplayWidth;// 屏幕宽度

	public GoChatRootView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public GoChatRootView(Context context) {
		this(context, null);
	}

	public GoChatRootView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * init activity dislay info. 初始化屏幕宽高及保存的键盘高度
	 * 
	 * @param context
	 */
	private void init(Context context) {
		// Skipped in the layout editor, where the system window service and the preferences are
		// not used.
		if (!isInEditMode()) {
			DisplayMetrics dm = new DisplayMetrics();
			WindowManager wm = (WindowManager) getContext().getSystemService(
					Context.WINDOW_SERVICE);
			wm.getDefaultDisplay().getMetrics(dm);
			mDisplayWidth = dm.widthPixels;
			mDisplayHeight = dm.heightPixels;

			// Loads the keyboard height saved under this key, so a panel opened before the
			// keyboard ever appears can already match its size.
			mInputMethodHeight = SharePreferenceUtil.getInstance()
					.getIntValue("key_virtual_keyboard_height");
		}
	}

	public void setFootPanelView(LinearLayout footPanelView) {
		mVFootPanel = footPanelView;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		if (mVFootPanel != null) {
			int widthMeasure = MeasureSpec.makeMeasureSpec(mDisplayWidth,
					MeasureSpec.EXACTLY);

			int heightMeasure = MeasureSpec.makeMeasureSpec(0x1FFFFFFF,
					MeasureSpec.AT_MOST);
			// With a known keyboard height the panel is forced to exactly that height; otherwise
			// it may size itself.
			if (mInputMethodHeight != 0) {
				heightMeasure = MeasureSpec.makeMeasureSpec(mInputMethodHeight,
						MeasureSpec.EXACTLY);
			}
			mVFootPanel.measure(widthMeasure, heightMeasure);

			// 尚无键盘高度时，以脚部面板的测量高度代替
			if (0 == mInputMethodHeight && mVFootPanel.getMeasuredHeight() > 1) {
				mInputMethodHeight = mVFootPanel.getMeasuredHeight();
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (isInEditMode() || null == mVFootPanel) {
			return;
		}

		if (!mAddedFootPanel) {// 添加列表脚部布局视图到内容布局最后
			mAddedFootPanel = true;
			// Inserting at getChildCount() keeps the panel after the content, so getChildAt(0)
			// below still refers to the content view.
			addView(mVFootPanel, getChildCount());
		}

		int top = getChildAt(0).getBottom();
		int footHeight = mVFootPanel.getMeasuredHeight();

		boolean hasInputMethod = false;
		// Treats the keyboard as open when the gap under this view exceeds the keyboard height;
		// for example, a display height of 1920, a bottom of 1000 and a keyboard height of 800
		// leave a gap of 920, which is greater than 800.
		if (mInputMethodHeight > 0 && (mDisplayHeight - getBottom()) > mInputMethodHeight) {// 显示软键盘的情况
			hasInputMethod = true;
		}

		if (true == isShownFootPanel && !hasInputMethod) {
			// The panel has not yet been measured at an exact height, so it is remeasured at its
			// own height, which is then adopted as the keyboard height.
			if (0 == mInputMethodHeight) {
				mInputMethodHeight = footHeight;

				int widthMeasure = MeasureSpec.makeMeasureSpec(mDisplayWidth,
						MeasureSpec.EXACTLY);
				int heightMeasure = MeasureSpec.makeMeasureSpec(
						mInputMethodHeight, MeasureSpec.EXACTLY);
				mVFootPanel.measure(widthMeasure, heightMeasure);
			}
			// 内容区缩短为键盘高度之上，脚部面板占据底部
			int heightMeasureSpec = MeasureSpec.makeMeasureSpec(this
					.getMeasuredHeight() - mInputMethodHeight, MeasureSpec.EXACTLY);
			int widthMeasureSpec = MeasureSpec.makeMeasureSpec(mDisplayWidth,
					MeasureSpec.EXACTLY);
			getChildAt(0).measure(widthMeasureSpec, heightMeasureSpec);
			// For example, with t=0, b=1800 and a keyboard height of 700, the content spans 0 to
			// 1100 and the panel spans 1100 to 1800.
			getChildAt(0).layout(0, t - t, r - l, b - mInputMethodHeight - t);
			mVFootPanel.layout(0, b - mInputMethodHeight - t, r - l, b - t);

			if (null != mVFootPanel) {
				mVFootPanel.invalidate();
			}
		} else {
			mVFootPanel.layout(0, top, r - l, top + footHeight);
		}
	}

	public void showFootPanel(boolean hasInputMethod) {
		isShownFootPanel = true;
		// When the keyboard is open, no layout is requested here; the flag takes effect on the
		// next layout pass.
		if (!hasInputMethod) {
			requestLayout();
		}
	}

	public void hideFootPanel() {
		this.isShownFootPanel = false;

		requestLayout();
	}

	public boolean isShowFootPanel() {
		return this.isShownFootPanel;
	}

	public void setInputMethodHeight(int inputMethodHeight) {
		// Only stores the value; no layout is requested, so it applies on the next measure or
		// layout.
		mInputMethodHeight = inputMethodHeight;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
	}
}
