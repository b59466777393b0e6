/*
 * Gson model of a transit stop, holding only its name.
 */
package com.zallavik.singaporebus.trip_planner.models.googleDirections;

public class Stop {
    private String name;

    public String getName() {
        return name;
    }
}
