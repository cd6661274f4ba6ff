/*
 * Stand-in for the Brightcove player SDK (not served by any registry), written for this project:
 * an event of the player, a type and a map of properties.
 */
package com.brightcove.player.event;

import java.util.HashMap;
import java.util.Map;

public class Event {

    public final Map<String, Object> properties = new HashMap<>();

    private final String type;
    /** Set when the event was sent as a request: EventEmitter.respond hands it back here. */
    EventListener responder;

    public Event(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
