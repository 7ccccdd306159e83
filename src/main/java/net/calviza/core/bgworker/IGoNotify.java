/*
 * Notification contract. Six postNotify overloads take an id, icon, title and content, then add
 * nothing, a PendingIntent, a Bitmap, a Bitmap with a PendingIntent, a hint string, or a hint with
 * a PendingIntent. cancelNotify removes one notification by id and cancelAll removes all of them.
 */
package net.calviza.core.bgworker;

import android.app.PendingIntent;
import android.graphics.Bitmap;

public interface IGoNotify {
    public final static String TAG = "GoNotify";


    public final int INVALID_ID = -1;

    public int postNotify(int iNId, String sIcon, String sTitle, String sContent);

    public int postNotify(int iNId, String sIcon, String sTitle, String sContent, PendingIntent intent);

    public int postNotify(int iNId, String sIcon, String sTitle, String sContent, Bitmap bitmap);

    public int postNotify(int iNId, String sIcon, String sTitle, String sContent, Bitmap bitmap, PendingIntent intent);

    public int postNotify(int id, String icon, String title, String content, String hint);

    public int postNotify(int id, String icon, String title, String content, String hint, PendingIntent intent);

    public void cancelNotify(int iNId);

    public void cancelAll();
}
