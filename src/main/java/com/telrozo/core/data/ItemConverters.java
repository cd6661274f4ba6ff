/*
 * Converts the list fields of Room entities to and from single text columns. String id lists
 * become comma-joined text, and CollectionItem and MediaItem lists go through LoganSquare JSON by
 * way of two shared generic helpers. Null maps to null in both directions. A JSON read or write
 * failure surfaces as an unchecked IllegalStateException rather than a checked IOException.
 */
package com.telrozo.core.data;

import android.text.TextUtils;

import androidx.room.TypeConverter;

import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Room column forms of the collection entities' lists: id lists as comma-separated text, item
 * lists as JSON.
 */
public class ItemConverters {

    @TypeConverter
    public static String fromIdList(List<String> ids) {
        return ids == null ? null : TextUtils.join(",", ids);
    }

    @TypeConverter
    public static List<String> toIdList(String ids) {
        if (ids == null) return null;
        // An empty column becomes an empty list, where "".split(",") would give a one-element list
        // holding an empty id.
        if (ids.isEmpty()) return new ArrayList<>();
        // Ids must not contain commas: an id "a,b" reads back as two ids. The copy into an
        // ArrayList makes the result growable, since Arrays.asList is fixed-size.
        return new ArrayList<>(Arrays.asList(ids.split(",")));
    }

    @TypeConverter
    public static String fromCollectionItems(List<CollectionItem> items) {
        return serialize(items, CollectionItem.class);
    }

    @TypeConverter
    public static List<CollectionItem> toCollectionItems(String json) {
        return parse(json, CollectionItem.class);
    }

    @TypeConverter
    public static String fromMediaItems(List<MediaItem> items) {
        return serialize(items, MediaItem.class);
    }

    @TypeConverter
    public static List<MediaItem> toMediaItems(String json) {
        return parse(json, MediaItem.class);
    }

    private static <T> String serialize(List<T> items, Class<T> type) {
        if (items == null) return null;
        try {
            return LoganSquare.serialize(items, type);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static <T> List<T> parse(String json, Class<T> type) {
        if (json == null) return null;
        try {
            return LoganSquare.parseList(json, type);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
