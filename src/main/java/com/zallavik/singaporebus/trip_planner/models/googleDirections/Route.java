/*
 * Gson model of one directions route: its legs and any warning strings.
 */
package com.zallavik.singaporebus.trip_planner.models.googleDirections;

import java.util.List;

public class Route {
    private List<Leg> legs;
    private List<String> warnings;

    public List<Leg> getLegs() {
        return legs;
    }

    public List<String> getWarnings() {
        return warnings;
    }
}
