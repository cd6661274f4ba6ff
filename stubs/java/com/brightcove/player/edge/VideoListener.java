/*
 * Stand-in for the Brightcove player SDK (not served by any registry), written for this project:
 * the answer of an edge Catalog lookup.
 */
package com.brightcove.player.edge;

import com.brightcove.player.model.Video;

public abstract class VideoListener {

    public abstract void onVideo(Video video);

    public void onError(String error) {
    }
}
