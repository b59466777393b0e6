/*
 * Gson model of one leg of a route: its steps, total duration and departure time, with
 * departure_time mapped to the camel-case field.
 */
package com.zallavik.singaporebus.trip_planner.models.googleDirections;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Leg {
    private List<Step> steps;
    private TextValue duration;
    @SerializedName("departure_time")
    private TextValue departureTime;

    public List<Step> getSteps() {
        return steps;
    }

    public TextValue getDuration() {
        return duration;
    }

    public TextValue getDepartureTime() {
        return departureTime;
    }
}
