/*
 * Stand-in for the ProviGen library (com.tjeannin.provigen), written for this project.
 * Creates the table of a contract class (see ProviGenProvider for the convention): an
 * "_id INTEGER PRIMARY KEY AUTOINCREMENT" column, one column per @Column field, then the
 * constraints added with addConstraint.
 */
package com.tjeannin.provigen.helper;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.tjeannin.provigen.annotation.Column;
import com.tjeannin.provigen.annotation.ContentUri;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TableBuilder {

    private final Class contract;
    private final List<String> constraints = new ArrayList<>();

    public TableBuilder(Class contract) {
        this.contract = contract;
    }

    /**
     * Adds a table constraint on one column, e.g. ("id", "UNIQUE", "REPLACE") gives
     * UNIQUE ("id") ON CONFLICT REPLACE.
     */
    public TableBuilder addConstraint(String column, String constraint, String onConflict) {
        constraints.add(constraint + " (\"" + column + "\") ON CONFLICT " + onConflict);
        return this;
    }

    public void createTable(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder("CREATE TABLE \"").append(tableName(contract))
                .append("\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Map.Entry<String, Column.Type> column : columns(contract).entrySet()) {
            if (!column.getKey().equals("_id")) {
                sql.append(", \"").append(column.getKey()).append("\" ").append(column.getValue());
            }
        }
        for (String constraint : constraints) {
            sql.append(", ").append(constraint);
        }
        db.execSQL(sql.append(")").toString());
    }

    /** The table name: the last path segment of the contract's @ContentUri field. */
    static String tableName(Class contract) {
        for (Field field : contract.getFields()) {
            if (field.isAnnotationPresent(ContentUri.class)) {
                return ((Uri) read(field)).getLastPathSegment();
            }
        }
        throw new IllegalArgumentException(contract.getName() + " has no @ContentUri field");
    }

    /** Column names (the values of the @Column fields) and their types, in declaration order. */
    static Map<String, Column.Type> columns(Class contract) {
        Map<String, Column.Type> columns = new LinkedHashMap<>();
        for (Field field : contract.getFields()) {
            Column column = field.getAnnotation(Column.class);
            if (column != null) {
                columns.put((String) read(field), column.value());
            }
        }
        return columns;
    }

    private static Object read(Field field) {
        try {
            return field.get(null);
        } catch (IllegalAccessException e) {
            throw new IllegalArgumentException("Can't read contract field " + field, e);
        }
    }
}
