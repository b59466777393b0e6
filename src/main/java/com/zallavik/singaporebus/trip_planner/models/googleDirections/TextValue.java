package com.zallavik.singaporebus.trip_planner.models.googleDirections;

/** A {text, value} pair: a duration (value in seconds) or a time (value in epoch seconds). */
public class TextValue {
    private String text;
    private Long value;

    public String getText() {
        return text;
    }

    public Long getValue() {
        return value;
    }
}
