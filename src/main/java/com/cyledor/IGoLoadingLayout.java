/*
 * Declares the setters through which a loading layout gets its text labels, its loading drawable
 * and the typeface of its text. Every method returns void, so callers can only push values into an
 * implementation and never read them back.
 */
package com.cyledor;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

public interface IGoLoadingLayout {

	public void setRefreshingLabel(CharSequence refreshingLabel);

	public void setLoadingDrawable(Drawable drawable);

	public void setPullLabel(CharSequence pullLabel);

	public void setReleaseLabel(CharSequence releaseLabel);

	public void setLastUpdatedLabel(CharSequence label);

	/**
	 * 设置文本字样
	 */
	public void setTextTypeface(Typeface tf);
}
