/*
 * An image button that shows a pressed drawable while touched and fires its click listeners when
 * the touch is released. setIcon sets both drawables and installs the touch handler. The
 * overridden setOnClickListener only stores the listener rather than passing it to the view, so
 * clicks come only from onTouch. A second listener can be registered with another view, which it
 * receives as the clicked view.
 */
package net.calviza.taldevel.widget.gohome;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class TitleIcon extends ImageView implements android.view.View.OnTouchListener{

	private int mNormalResId = 0;
	private int mPressResId = 0;
	public TitleIcon(Context context) {
		super(context);
	}

	public TitleIcon(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TitleIcon(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void setIcon(int normalIcon,int pressIcon){
		setImageResource(normalIcon);
		mNormalResId = normalIcon;
		mPressResId  = pressIcon;
		setOnTouchListener(this);
	}

	private View.OnClickListener mClickListener = null;
	private View.OnClickListener mWraperClickListener = null;
	private View                 mWraperView = null;
	
	/**
	 * Handles events only after setIcon gave a nonzero drawable; otherwise it returns false and
	 * changes nothing. Up fires the plain listener with this view and the wrapper listener with
	 * the stored view, wherever the finger is lifted; cancel only restores the normal image.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean ret = mNormalResId == 0 && mPressResId == 0 ? false:true;
		if(ret){
			if(event.getAction()==MotionEvent.ACTION_DOWN){
				setImageResource(mPressResId);
			}else if(event.getAction() == MotionEvent.ACTION_CANCEL||event.getAction() == MotionEvent.ACTION_UP){
				setImageResource(mNormalResId);
				if(event.getAction() == MotionEvent.ACTION_UP && mClickListener!=null){
					mClickListener.onClick(this);
				}
				if(event.getAction() == MotionEvent.ACTION_UP && mWraperClickListener!=null){
					mWraperClickListener.onClick(mWraperView);
				}
			}
		}
		return ret;
	}
	
	@Override
	public void setOnClickListener(OnClickListener l) {
		mClickListener = l;
	}	
	
	public void setOnClickListener(OnClickListener l,View v) {
		mWraperClickListener = l;
		mWraperView = v;
	}
}
