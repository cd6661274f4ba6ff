package com.telrozo.core.event;

/** Posted when the player's live match profile sync has finished. */
public class PlayerProfileLiveSyncFinishedEvent {
}
