/*
 * Stand-in for the ProviGen library (com.tjeannin.provigen), written for this project.
 *
 * A ContentProvider over the SQLiteOpenHelper that the subclass gives in openHelper(Context).
 * The table of a uri is its last path segment (content://<authority>/<table>); query, insert,
 * update and delete work on that table and notify observers of the uri after a change.
 *
 * Contract convention (used by helper.TableBuilder and helper.TableUpdater): a contract class
 * (e.g. Match.Db) declares
 *   @ContentUri public static final Uri CONTENT_URI = Uri.parse("content://<authority>/<table>");
 * and one field per column,
 *   @Column(Column.Type.TEXT) public static final String NAME = "name";
 * whose value is the column name (types TEXT, INTEGER, REAL, BLOB). Every table also gets
 * "_id INTEGER PRIMARY KEY AUTOINCREMENT", which the contract need not declare.
 */
package com.tjeannin.provigen;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

public abstract class ProviGenProvider extends ContentProvider {

    private SQLiteOpenHelper helper;

    /** The contract classes of the provider's tables. */
    public abstract Class[] contractClasses();

    /** Called once, from onCreate; the helper's onCreate builds the tables. */
    public abstract SQLiteOpenHelper openHelper(Context context);

    @Override
    public boolean onCreate() {
        helper = openHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        Cursor cursor = helper.getReadableDatabase().query(uri.getLastPathSegment(), projection,
                selection, selectionArgs, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/vnd." + uri.getAuthority() + "." + uri.getLastPathSegment();
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long rowId = helper.getWritableDatabase().insert(uri.getLastPathSegment(), null, values);
        if (rowId == -1) {
            return null;
        }
        notifyChange(uri);
        return ContentUris.withAppendedId(uri, rowId);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = helper.getWritableDatabase().update(uri.getLastPathSegment(), values, selection,
                selectionArgs);
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = helper.getWritableDatabase().delete(uri.getLastPathSegment(), selection,
                selectionArgs);
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    private void notifyChange(Uri uri) {
        getContext().getContentResolver().notifyChange(uri, null);
    }
}
