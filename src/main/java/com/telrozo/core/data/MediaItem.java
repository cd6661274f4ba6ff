/*
 * Holds one podcast episode both as a LoganSquare JSON object and as a Room entity in the media
 * table keyed by id. startMedia starts playback by packing the episode's url, title, artist and
 * image into an Audio value and handing it to the podcast audio service.
 */
package com.telrozo.core.data;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.telrozo.core.data.types.VisualStatStyles;
import com.telrozo.core.media.PodcastAudioService;

import java.io.Serializable;

/**
 * A podcast episode of a collection.
 */
@JsonObject
@Entity(tableName = "media")
public class MediaItem implements Serializable {

    @JsonField
    @PrimaryKey
    @NonNull
    public String id = "";

    @JsonField
    public String title;

    @JsonField
    public String artist;

    @JsonField
    public String url;

    @JsonField
    public String image;

    public String getTitle() {
        return title;
    }

    /**
     * Plays the episode through PodcastAudioService (action 111: play).
     */
    public static void startMedia(Context ctx, MediaItem item, View view) {
        // item must be non-null. Its url, title, artist and image are passed through unchanged,
        // nulls included.
        VisualStatStyles.Audio audio = new VisualStatStyles.Audio(item.url, item.title, item.artist, item.image);
        PodcastAudioService.sendAudioActionServiceIntent(ctx, 111, null, audio);
    }
}
