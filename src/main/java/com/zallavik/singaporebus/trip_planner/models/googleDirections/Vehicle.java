/*
 * Gson model of a transit vehicle, holding only its type string.
 */
package com.zallavik.singaporebus.trip_planner.models.googleDirections;

public class Vehicle {
    private String type;

    public String getType() {
        return type;
    }
}
