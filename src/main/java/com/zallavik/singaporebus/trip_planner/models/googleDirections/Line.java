/*
 * Gson model of a transit line: full and short name, the colours as given in the JSON, and the
 * vehicle. SerializedName maps the snake_case keys short_name and text_color.
 */
package com.zallavik.singaporebus.trip_planner.models.googleDirections;

import com.google.gson.annotations.SerializedName;

public class Line {
    private String name;
    @SerializedName("short_name")
    private String shortName;
    private String color;
    @SerializedName("text_color")
    private String textColor;
    private Vehicle vehicle;

    public String getName() {
        return name;
    }

    public String getShortName() {
        return shortName;
    }

    public String getColor() {
        return color;
    }

    public String getTextColor() {
        return textColor;
    }

    public Vehicle getVehicle() {
        return vehicle;
    }
}
