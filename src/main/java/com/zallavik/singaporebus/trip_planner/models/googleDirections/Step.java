/*
 * Gson model of one step of a leg: travel mode, duration, start and end points, the encoded path,
 * HTML instructions and transit details. SerializedName maps each snake_case key.
 */
package com.zallavik.singaporebus.trip_planner.models.googleDirections;

import com.google.gson.annotations.SerializedName;

public class Step {
    @SerializedName("travel_mode")
    private String travelMode;
    private TextValue duration;
    @SerializedName("start_location")
    private Location startLocation;
    @SerializedName("end_location")
    private Location endLocation;
    private Polyline polyline;
    @SerializedName("html_instructions")
    private String htmlInstructions;
    @SerializedName("transit_details")
    private TransitDetails transitDetails;

    public String getTravelMode() {
        return travelMode;
    }

    public TextValue getDuration() {
        return duration;
    }

    public Location getStartLocation() {
        return startLocation;
    }

    public Location getEndLocation() {
        return endLocation;
    }

    public Polyline getPolyline() {
        return polyline;
    }

    public String getHtmlInstructions() {
        return htmlInstructions;
    }

    public TransitDetails getTransitDetails() {
        return transitDetails;
    }
}
