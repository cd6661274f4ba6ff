package com.telrozo.core.data.response;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.telrozo.core.data.CollectionItem;
import com.telrozo.core.data.FeaturedItem;
import com.telrozo.core.data.MediaItem;

import java.util.List;

/**
 * The collections feed: every collection and media item, and the groups of the collections home
 * screen (the "featured" header group first, then the sections).
 */
@JsonObject
public class CollectionsResponse extends BaseResponse {

    @JsonField
    List<CollectionItem> collectionItems;

    @JsonField
    List<MediaItem> mediaItems;

    @JsonField
    List<FeaturedItem> featuredItems;

    public List<CollectionItem> getCollectionItems() {
        return collectionItems;
    }

    public List<MediaItem> getMediaItems() {
        return mediaItems;
    }

    public List<FeaturedItem> getFeaturedItems() {
        return featuredItems;
    }
}
