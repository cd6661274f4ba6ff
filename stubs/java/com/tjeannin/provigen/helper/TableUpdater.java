/*
 * Stand-in for the ProviGen library (com.tjeannin.provigen), written for this project.
 * Adds to an existing table the @Column fields of its contract that the table lacks.
 */
package com.tjeannin.provigen.helper;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tjeannin.provigen.annotation.Column;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class TableUpdater {

    /** A table that does not exist yet is left alone: TableBuilder creates it whole. */
    public static void addMissingColumns(SQLiteDatabase db, Class contract) {
        String table = TableBuilder.tableName(contract);
        Set<String> existing = new HashSet<>();
        Cursor cursor = db.rawQuery("PRAGMA table_info(\"" + table + "\")", null);
        try {
            int nameIndex = cursor.getColumnIndex("name");
            while (cursor.moveToNext()) {
                existing.add(cursor.getString(nameIndex));
            }
        } finally {
            cursor.close();
        }
        if (existing.isEmpty()) {
            return;
        }
        for (Map.Entry<String, Column.Type> column : TableBuilder.columns(contract).entrySet()) {
            if (!existing.contains(column.getKey())) {
                db.execSQL("ALTER TABLE \"" + table + "\" ADD COLUMN \"" + column.getKey() + "\" "
                        + column.getValue());
            }
        }
    }
}
