/*
 * Describes one group of the collections home screen as both a LoganSquare JSON object and a Room
 * row in the featured table. Unlike CollectionItem, which keeps ids, it holds whole collection and
 * media objects in its lists, which the row stores through ItemConverters' conversions.
 */
package com.telrozo.core.data;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;
import androidx.room.TypeConverters;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.List;

/**
 * A group on the collections home screen: the "featured" header group or a titled section, with
 * its collections or media items.
 */
@JsonObject
@Entity(tableName = "featured")
@TypeConverters(ItemConverters.class)
public class FeaturedItem {

    /**
     * The empty-string default keeps the non-null primary key satisfied when the JSON has no id.
     */
    @JsonField
    @PrimaryKey
    @NonNull
    public String id = "";

    @JsonField
    public String title;

    @JsonField
    public String groupType;

    @JsonField
    public String mediaType;

    @JsonField
    public List<CollectionItem> collectionItems;

    @JsonField
    public List<MediaItem> mediaItems;

    public String getTitle() {
        return title;
    }

    public String getGroupType() {
        return groupType;
    }

    public String getMediaType() {
        return mediaType;
    }

    public List<CollectionItem> getCollectionItems() {
        return collectionItems;
    }

    public List<MediaItem> getMediaItems() {
        return mediaItems;
    }
}
