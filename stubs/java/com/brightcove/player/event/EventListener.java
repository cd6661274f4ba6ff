/*
 * Stand-in for the Brightcove player SDK (not served by any registry), written for this project:
 * a listener of the events an EventEmitter carries.
 */
package com.brightcove.player.event;

public interface EventListener {
    void processEvent(Event event);
}
