/*
 * Stand-in for the Brightcove player SDK (not served by any registry), written for this project:
 * a playable source of a video (its media url, null when the catalog gave none).
 */
package com.brightcove.player.model;

public class Source {

    private final String url;

    public Source(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
