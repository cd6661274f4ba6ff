/*
 * Stand-in for the Brightcove player SDK (not served by any registry), written for this project.
 * Carries the player's events between its parts and the app: listeners of a type get each event
 * of that type, in the order they registered, on the calling thread.
 */
package com.brightcove.player.event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventEmitter {

    private final Map<String, List<EventListener>> listeners = new HashMap<>();

    public void on(String type, EventListener listener) {
        listeners.computeIfAbsent(type, t -> new ArrayList<>()).add(listener);
    }

    public void emit(String type) {
        emit(type, null);
    }

    public void emit(String type, Map<String, Object> properties) {
        Event event = new Event(type);
        if (properties != null) {
            event.properties.putAll(properties);
        }
        dispatch(event);
    }

    /** Emits an event whose listeners answer it with respond(event); the answer goes to responder. */
    public void request(String type, Map<String, Object> properties, EventListener responder) {
        Event event = new Event(type);
        event.properties.putAll(properties);
        event.responder = responder;
        dispatch(event);
    }

    public void respond(Event event) {
        if (event.responder != null) {
            event.responder.processEvent(event);
        }
    }

    private void dispatch(Event event) {
        List<EventListener> registered = listeners.get(event.getType());
        if (registered == null) {
            return;
        }
        for (EventListener listener : new ArrayList<>(registered)) {
            listener.processEvent(event);
        }
    }
}
