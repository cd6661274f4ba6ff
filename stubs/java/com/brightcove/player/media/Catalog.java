/*
 * Stand-in for the Brightcove player SDK (not served by any registry), written for this project.
 * The older, token-based video catalog (Brightcove's media service is not rebuilt): findVideoByID
 * resolves the id it is given to a video with a source whose media url is not known here, and
 * answers on the main looper, as a lookup over the network would; an empty id is an error.
 */
package com.brightcove.player.media;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.brightcove.player.model.Source;
import com.brightcove.player.model.Video;

import java.util.HashMap;
import java.util.Map;

public class Catalog {

    private final String readToken;

    public Catalog(String readToken) {
        this.readToken = readToken;
    }

    public void findVideoByID(String videoId, VideoListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(videoId)) {
                listener.onError("no video id");
                return;
            }
            Map<String, Object> properties = new HashMap<>();
            properties.put("id", videoId);
            listener.onVideo(new Video(properties, new Source(null)));
        });
    }
}
