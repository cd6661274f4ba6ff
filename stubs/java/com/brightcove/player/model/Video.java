/*
 * Stand-in for the Brightcove player SDK (not served by any registry), written for this project:
 * a video found by a catalog, its properties (e.g. "id", "accountId") and its source.
 */
package com.brightcove.player.model;

import java.util.Map;

public class Video {

    private final Map<String, Object> properties;
    private final Source source;

    public Video(Map<String, Object> properties, Source source) {
        this.properties = properties;
        this.source = source;
    }

    public String getId() {
        return (String) properties.get("id");
    }

    public Map<String, Object> getProperties() {
        return properties;
    }

    public Source getSource() {
        return source;
    }
}
