package com.telrozo.core.event;

/** Posted when the tips screen has loaded its fixture. */
public class FixtureLoadedEvent {
}
