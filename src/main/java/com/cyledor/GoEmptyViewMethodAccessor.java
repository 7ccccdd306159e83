/*
 * Declares an internal and a public setter, each taking the View to use as an empty view.
 */
package com.cyledor;

import android.view.View;

public interface GoEmptyViewMethodAccessor {

	public void setEmptyViewInternal(View emptyView);

	public void setEmptyView(View emptyView);
}
