package com.telrozo.core.data;

import android.content.ContentValues;

/**
 * A row of one of SMLiveContentProvider's tables.
 */
public interface DbObject {

    /**
     * The provider's authority, as registered in the manifest. Each table's CONTENT_URI is
     * content://AUTHORITY/<table>.
     */
    String AUTHORITY = "rugby.league.live.provider";

    ContentValues getContentValues();
}
