/*
 * Builds a horizontal row with an icon on the left and a fixed-width text view on the right, sized
 * by the width scale factor from Tools so the layout follows an 853-pixel base width. The setters
 * pass text and background resources straight to those two child views.
 */
package net.calviza.taldevel.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.calviza.taldevel.utils.Tools;

public class JourneyListItemView extends LinearLayout 
{
	public static final int maxWidth = 852;
	public ImageView signIcon;
	public TextView content;
	private float mScaleWidth;

	public JourneyListItemView(Context context) {
		this(context, null);
	}

	public JourneyListItemView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}
	
	@SuppressLint("NewApi")
	public JourneyListItemView(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) 
	{
		setOrientation(LinearLayout.HORIZONTAL);
		mScaleWidth = Tools.getScaleWidth(context);
		int width = (int)(853*mScaleWidth);
		int leftMargin = (int)(15*mScaleWidth);
		int rightMargin = (int)(50*mScaleWidth);
		
		// The icon takes its image's width and the full row height, with margins of 15 and 50 base
		// pixels scaled to the screen.
		LayoutParams signParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		signParams.setMargins(leftMargin, 0, rightMargin, 0);
		signIcon = new ImageView(context);
		signIcon.setLayoutParams(signParams);
		addView(signIcon);

		content = new TextView(context);
		// Content width is fixed at 853 scaled base pixels rather than wrapping the text.
		LayoutParams contentParams = new LayoutParams(width, LayoutParams.MATCH_PARENT);
		content.setLayoutParams(contentParams);
		addView(content);

	}

	public void setSignBackgroundResource(int resid)
	{
		signIcon.setBackgroundResource(resid);
	}

	public void setText(CharSequence text) 
	{
		content.setText(text);
	}

	public void setText(int resid) 
	{
		content.setText(resid);
	}

	public void setContentBackgroundResource(int resid) 
	{
		content.setBackgroundResource(resid);
	}
}
