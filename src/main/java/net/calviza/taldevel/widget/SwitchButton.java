/*
 * Draws an on/off slide switch from bitmaps: a background for each state and a thumb whose left
 * edge, mCurrentX, moves between CLOSE_X and OPEN_X. Touches centre the thumb on the finger. On
 * release or cancel, the half of the track holding the thumb's centre decides the final state,
 * which is stored and passed to the listener. setState only sets the flag and thumb position; it
 * neither redraws nor notifies. The view always measures itself to the ON background bitmap.
 */
package net.calviza.taldevel.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import net.calviza.taldevel.R;

public class SwitchButton extends View {
		private final String TAG = getClass().getSimpleName();
		private Bitmap mBg_on = null, mBg_off = null;
		private Bitmap mSlip_btn_on = null, mSlip_btn_off = null;
		/**
		 * These bound the thumb's travel in pixels; for example, a 100px background and a 40px
		 * thumb give OPEN_X = 60.
		 */
		private int CLOSE_X = 0, OPEN_X = 0;
		private float mCurrentX = 0;
		private Paint mPaint = null;
		private boolean mOpen = false;
		private OnChangedListener mListener;

		public SwitchButton(Context context) {
				super(context);
				init();
		}

		public SwitchButton(Context context, AttributeSet attrs) {
				super(context, attrs);
				init();
		}

		public SwitchButton(Context context, AttributeSet attrs, int defStyle) {
				super(context, attrs, defStyle);
				init();
		}

		public void init() {
				mBg_on = BitmapFactory.decodeResource(getResources(),
				                                      R.drawable.switch_on_bg);// 背景图片:ON
				mBg_off = BitmapFactory.decodeResource(getResources(),
				                                       R.drawable.switch_off_bg);
				// 背景图片:OFF
				mSlip_btn_on = BitmapFactory.decodeResource(getResources(),
				                                            R.drawable.switch_thumb);// 滑动按钮:OPEN
				mSlip_btn_off = BitmapFactory.decodeResource(getResources(),
				                                             R.drawable.switch_thumb);// 滑动按钮:CLOSE
				CLOSE_X = 0;
				// Both thumb bitmaps come from the same drawable, so either one's width gives the
				// same travel.
				OPEN_X = mBg_on.getWidth() - mSlip_btn_on.getWidth();
				mPaint = new Paint();

		}

		/**
		 * 设置ON/OFF状态
		 *
		 * @param open
		 * 		ON/OFF
		 */
		public void setState(boolean open) {
				mOpen = open;
				if (mOpen) {
						mCurrentX = OPEN_X;
				} else {
						mCurrentX = CLOSE_X;
				}

		}

		public boolean getState() {
				return mOpen;
		}

		@Override
		protected void onDraw(Canvas canvas) {
				Matrix matrix = new Matrix();
				// For example, with OPEN_X 60, a left edge of -15 becomes 0 and 80 becomes 60.
				if (mCurrentX < CLOSE_X) {
						mCurrentX = CLOSE_X;
				}
				if (mCurrentX > OPEN_X) {
						mCurrentX = OPEN_X;
				}
				// The background follows the thumb position rather than mOpen, so during a drag it
				// flips as the thumb's centre crosses the middle.
				if (isTrendLeft()) {
						canvas.drawBitmap(mBg_off, matrix, mPaint);
						canvas.drawBitmap(mSlip_btn_off, mCurrentX, 0, mPaint);

				} else {
						canvas.drawBitmap(mBg_on, matrix, mPaint);
						canvas.drawBitmap(mSlip_btn_on, mCurrentX, 0, mPaint);
				}
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
				switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
								mCurrentX = getXFromTouch(event.getX());
								postInvalidate();
								break;
						case MotionEvent.ACTION_CANCEL:
						// CANCEL is handled like UP, so an interrupted drag still commits a state.
						case MotionEvent.ACTION_UP:
								mCurrentX = getXFromTouch(event.getX());
								if (isTrendLeft()) {
										// The loop steps the thumb to the end stop 1px at a time,
										// requesting a redraw on each step; the thumb ends exactly
										// at the stop.
										while (mCurrentX > CLOSE_X) {
												mCurrentX = mCurrentX - 1;
												postInvalidate();
										}
										// The listener is told on every release, even when the
										// state did not change.
										performChange(false);
								} else {
										while (mCurrentX < OPEN_X) {
												mCurrentX = mCurrentX + 1;
												postInvalidate();
										}
										performChange(true);
								}
								break;
						case MotionEvent.ACTION_MOVE:
								mCurrentX = getXFromTouch(event.getX());
								postInvalidate();
								break;
				}
				// Consuming every event keeps the following MOVE and UP events coming to this
				// view.
				return true;
		}

		private float getXFromTouch(float x) {
				// For example, a touch at x = 50 with a 40px thumb gives a left edge of 30, which
				// centres the thumb under the finger.
				float currentx = x - mSlip_btn_on.getWidth() / 2.0F;
				return currentx;

		}

		/**
		 * 滑动趋势
		 * @return
		 * 	是否向左侧放向滑行
		 */
		private boolean isTrendLeft() {
				// With a 100px track and a 40px thumb, the thumb trends left only when mCurrentX <
				// 30; at exactly 30 its centre equals 50, so the result is ON.
				float center_btn = mCurrentX + mSlip_btn_on.getWidth() / 2.0F;
				float center_bg = mBg_on.getWidth() / 2.0F;
				if (center_btn < center_bg) {
						return true;
				} else {
						return false;
				}
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

				// The measure specs are ignored, so the parent's constraints have no effect on the
				// size.
				setMeasuredDimension(mBg_on.getWidth(), mBg_on.getHeight());
		}

		/**
		 * 滑动结束视图最终要展现的状态，比如是否触发回调
		 * @param state
		 * 	状态
		 */
		private void performChange(boolean state) {
				if (state != mOpen) {
						mOpen = state;
				}
				if (mListener != null) {
						mListener.OnChanged(mOpen);
				}
		}

		/**
		 * 状态值修改后的回调，通常供外部使用
		 * @param changeListener
		 * 	回调监听器
		 */
		public void setOnChangeListener(OnChangedListener changeListener) {
				mListener = changeListener;
		}

		/**
		 * Receives the final state after each release.
		 */
		public interface OnChangedListener {
				void OnChanged(boolean isOpen);
		}

}
