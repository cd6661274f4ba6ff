/*
 * Stand-in for android-db-commons (com.getbase.android.db), written for this project.
 * The cursor that ProviderAction.query(...).perform(...) returns.
 */
package com.getbase.android.db.cursors;

import android.database.Cursor;
import android.database.CursorWrapper;

public class FluentCursor extends CursorWrapper {

    public FluentCursor(Cursor cursor) {
        super(cursor);
    }

    /** The number of rows; the cursor is closed. */
    public int toRowCount() {
        try {
            return getCount();
        } finally {
            close();
        }
    }
}
