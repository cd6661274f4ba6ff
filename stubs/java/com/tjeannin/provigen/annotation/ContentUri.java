/*
 * Stand-in for the ProviGen library (com.tjeannin.provigen), written for this project.
 * Marks a contract's CONTENT_URI field (public static final Uri); its last path segment is the
 * table name. See ProviGenProvider for the contract convention.
 */
package com.tjeannin.provigen.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ContentUri {
}
