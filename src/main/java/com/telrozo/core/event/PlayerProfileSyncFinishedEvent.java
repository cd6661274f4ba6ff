package com.telrozo.core.event;

/** Posted when the player profile sync has finished. */
public class PlayerProfileSyncFinishedEvent {
}
