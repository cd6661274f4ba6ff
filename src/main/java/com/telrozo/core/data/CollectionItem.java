/*
 * Describes a podcast collection as both a LoganSquare JSON object and a Room row in the
 * collections table, with plain public fields read through getters. Media and related collections
 * are kept only as id lists, which the row stores through ItemConverters' conversions; resolving
 * those ids to items is left to callers.
 */
package com.telrozo.core.data;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;
import androidx.room.TypeConverters;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.io.Serializable;
import java.util.List;

/**
 * A podcast collection: its media items and the related collections, by id.
 */
@JsonObject
@Entity(tableName = "collections")
@TypeConverters(ItemConverters.class)
public class CollectionItem implements Serializable {

    /**
     * Primary key. It starts as an empty string so Room's non-null rule holds even when the JSON
     * gives no id, though every such row then has the same key.
     */
    @JsonField
    @PrimaryKey
    @NonNull
    public String id = "";

    @JsonField
    public String title;

    @JsonField
    public String typeTitle;

    @JsonField
    public String description;

    @JsonField
    public String color;

    @JsonField
    public String thumbImage;

    @JsonField
    public String featuredImage;

    @JsonField
    public List<String> mediaIdList;

    @JsonField
    public List<String> relatedCollectionIdList;

    public String getTitle() {
        return title;
    }

    public String getTypeTitle() {
        return typeTitle;
    }

    public String getDescription() {
        return description;
    }

    public String getColor() {
        return color;
    }

    public String getThumbImage() {
        return thumbImage;
    }

    public String getFeaturedImage() {
        return featuredImage;
    }

    public List<String> getMediaIdList() {
        return mediaIdList;
    }

    public List<String> getRelatedCollectionIdList() {
        return relatedCollectionIdList;
    }
}
