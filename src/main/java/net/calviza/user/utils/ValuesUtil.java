/*
 * Thin lookups of strings, dimensions, colours, and string or int arrays from the context's
 * resources. An unknown id throws the resource lookup's exception.
 */
package net.calviza.user.utils;

import android.content.Context;

public class ValuesUtil {

	public static String getString(Context mContext,int id){
		return mContext.getResources().getString(id);
	}
	
	public static float getDimension(Context mContext,int id){
		return mContext.getResources().getDimension(id);
	}
	
	public static int getColor(Context mContext,int id){
		return mContext.getResources().getColor(id);
	}
	
	/**
	 * The third argument only selects which overload is called; its value is ignored.
	 */
	public static String[] getArray(Context mContext,int id,String s){
		return mContext.getResources().getStringArray(id);
	}
	
	public static int[] getArray(Context mContext,int id,int s){
		return mContext.getResources().getIntArray(id);
	}
	
}
