/*
 * Returns the path part of a file URI directly; for any other URI it queries the content resolver
 * for the MediaStore DATA column of the first row.
 */
package net.calviza.taldevel.utils;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Turns the content or file URI of a picked image into a file path.
 */
public class UriUtil {

    public static String selectImage(Context context, Intent data) {
        Uri uri = data == null ? null : data.getData();
        // A null Intent or a missing URI gives "" rather than null.
        return uri == null ? "" : getPath(context, uri);
    }

    public static String getPath(Context context, Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        String path = "";
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri,
                    new String[] {MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
        } catch (Exception e) {
            Debuger.logException("UriUtil", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Empty when no row came back, when the query threw, or when the column held null.
        return path == null ? "" : path;
    }
}
