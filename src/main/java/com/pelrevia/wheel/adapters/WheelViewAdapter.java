/*
 * Supplies a wheel's item count and item views by index, given a view that may be reused and a
 * parent, plus a view for empty slots and DataSetObserver registration for data change notices.
 */
package com.pelrevia.wheel.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {

	public int getItemsCount();
	
	public View getItem(int index, View convertView, ViewGroup parent);
	
	public View getEmptyItem(View convertView, ViewGroup parent);
	
	public void registerDataSetObserver(DataSetObserver observer);
	
	public void unregisterDataSetObserver(DataSetObserver observer);
	
}
