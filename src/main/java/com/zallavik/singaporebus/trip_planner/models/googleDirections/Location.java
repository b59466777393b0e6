/*
 * Gson model of a latitude and longitude pair from the directions JSON.
 */
package com.zallavik.singaporebus.trip_planner.models.googleDirections;

public class Location {
    private double lat;
    private double lng;

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }
}
