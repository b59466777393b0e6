package com.zallavik.singaporebus.trip_planner.models.googleDirections;

import java.util.List;

/** The Directions API answer (only what the trip planner reads). */
public class GoogleDirectionsResponse {
    private List<Route> routes;

    public List<Route> getRoutes() {
        return routes;
    }
}
