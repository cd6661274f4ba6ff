package com.telrozo.core.event;

/** Posted when the player profile sync failed. */
public class PlayerProfileSyncErrorEvent {
}
