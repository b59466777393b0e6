/*
 * Gson model of a transit step's details: the line, headsign, departure and arrival times and
 * stops, and the number of stops. SerializedName maps the snake_case keys.
 */
package com.zallavik.singaporebus.trip_planner.models.googleDirections;

import com.google.gson.annotations.SerializedName;

public class TransitDetails {
    private Line line;
    private String headsign;
    @SerializedName("departure_time")
    private TextValue departureTime;
    @SerializedName("arrival_time")
    private TextValue arrivalTime;
    @SerializedName("departure_stop")
    private Stop departureStop;
    @SerializedName("arrival_stop")
    private Stop arrivalStop;
    @SerializedName("num_stops")
    private Integer numStops;

    public Line getLine() {
        return line;
    }

    public String getHeadsign() {
        return headsign;
    }

    public TextValue getDepartureTime() {
        return departureTime;
    }

    public TextValue getArrivalTime() {
        return arrivalTime;
    }

    public Stop getDepartureStop() {
        return departureStop;
    }

    public Stop getArrivalStop() {
        return arrivalStop;
    }

    public Integer getNumStops() {
        return numStops;
    }
}
