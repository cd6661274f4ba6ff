/*
 * Stand-in for the ProviGen library (com.tjeannin.provigen), written for this project.
 * Marks a contract field (public static final String) whose value is a column name; the
 * annotation gives the column's SQLite type. See ProviGenProvider for the contract convention.
 */
package com.tjeannin.provigen.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {

    Type value();

    enum Type {
        TEXT, INTEGER, REAL, BLOB
    }
}
