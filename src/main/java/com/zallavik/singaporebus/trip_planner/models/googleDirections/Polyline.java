package com.zallavik.singaporebus.trip_planner.models.googleDirections;

/** An encoded polyline (Google's polyline algorithm). */
public class Polyline {
    private String points;

    public String getPoints() {
        return points;
    }
}
