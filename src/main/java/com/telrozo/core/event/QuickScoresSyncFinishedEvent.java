package com.telrozo.core.event;

/** Posted when a quick-scores sync has finished. */
public class QuickScoresSyncFinishedEvent {
}
