package com.renvaria.android.sfband.leaderboard.model;

/**
 * Posted on the event bus when a place-level filter ("locality", "city", "state" or "country") is
 * applied to the ranking history; the day, week and month lists refetch with it.
 */
public class FilterEvent {

    private final String filterType;

    public FilterEvent(String filterType) {
        this.filterType = filterType;
    }

    public String getFilterType() {
        return filterType;
    }

    public String getFilter() {
        return filterType;
    }
}
