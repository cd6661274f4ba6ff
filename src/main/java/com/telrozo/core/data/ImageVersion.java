/*
 * Declares the imageversion content-provider table, reached through its URI under the shared
 * authority, with one text column naming the image type.
 */
package com.telrozo.core.data;

import android.net.Uri;

import com.tjeannin.provigen.annotation.Column;
import com.tjeannin.provigen.annotation.ContentUri;

/**
 * The version of one type of versioned image.
 */
public class ImageVersion {

    public static class Db {
        @ContentUri
        public static final Uri CONTENT_URI = Uri.parse("content://" + DbObject.AUTHORITY + "/imageversion");

        @Column(Column.Type.TEXT)
        public static final String IMAGE_TYPE = "imageType";
    }
}
