package com.telrozo.core.event;

/** Filters the player stats lists by the search text; empty shows all. */
public class PlayerStatsFilterEvent {

    private final String query;

    public PlayerStatsFilterEvent(String query) {
        this.query = query;
    }

    public String getQuery() {
        return query;
    }
}
