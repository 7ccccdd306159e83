/*
 * Answers contact queries with a fixed list of three people, building one phone row per person on
 * a MatrixCursor for whatever columns are asked for. Writes change nothing, and every uri reports
 * the single phone item type. AppHost registers it under the contacts authority when it sets up
 * the phone.
 */
package net.calviza.taldevel.start;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;

/**
 * The phone's address book (the contacts provider): three people with a mobile number each, one
 * of them the seed's 导游陈新 (13800000005), one the seed's 旅客小王 (13800000001), one with no
 * account; queries list their phone rows.
 */
class AddressBook extends ContentProvider {
    /**
     * Each entry is a display name, then a number; the second number keeps a country code and
     * spaces, as a phone may store it.
     */
    private static final String[][] PEOPLE = {{"小王", "13800000001"}, {"陈导游", "+86 138 0000 0005"}, {"妈妈", "13912345678"}};

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        // With no projection, rows carry id, name and number; any other asked column is null in
        // every row.
        String[] columns = projection != null ? projection : new String[]{Phone._ID, Phone.DISPLAY_NAME, Phone.NUMBER};
        MatrixCursor cursor = new MatrixCursor(columns);
        // Selection, arguments and order are ignored, so every query lists all three people in
        // this order, with ids 1, 2 and 3 from their positions.
        for (int i = 0; i < PEOPLE.length; i++) {
            Object[] row = new Object[columns.length];
            for (int c = 0; c < columns.length; c++) {
                row[c] = Phone._ID.equals(columns[c]) ? (Object) (i + 1L) : Phone.DISPLAY_NAME.equals(columns[c]) ? PEOPLE[i][0]
                        : Phone.NUMBER.equals(columns[c]) ? PEOPLE[i][1] : null;
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Insert returns null and update and delete report 0 rows, so the list never changes.
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return Phone.CONTENT_ITEM_TYPE;
    }
}
