/*
 * Stand-in for the Brightcove player SDK (not served by any registry), written for this project:
 * the answer of a media Catalog lookup.
 */
package com.brightcove.player.media;

import com.brightcove.player.model.Video;

public abstract class VideoListener {

    public abstract void onVideo(Video video);

    public void onError(String error) {
    }
}
