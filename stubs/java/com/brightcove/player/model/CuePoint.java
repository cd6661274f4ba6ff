/*
 * Stand-in for the Brightcove player SDK (not served by any registry), written for this project:
 * a point of a video where something of a type (e.g. "ad") happens.
 */
package com.brightcove.player.model;

import java.util.Map;

public class CuePoint {

    public enum PositionType {
        /** Before the content plays (a preroll). */
        BEFORE
    }

    private final PositionType positionType;
    private final String type;
    private final Map<String, Object> properties;

    public CuePoint(PositionType positionType, String type, Map<String, Object> properties) {
        this.positionType = positionType;
        this.type = type;
        this.properties = properties;
    }

    public PositionType getPositionType() {
        return positionType;
    }

    public String getType() {
        return type;
    }

    public Map<String, Object> getProperties() {
        return properties;
    }
}
