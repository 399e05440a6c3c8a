/*
 * Holds one flight row as strings, exactly as the query returns them. Nothing here parses or
 * checks the values, and with only getters the fields are set solely by whatever reads the reply
 * into this class. planTime and planArriveTime are HH:mm text, so callers must parse them before
 * comparing or doing any arithmetic, and an empty value stays an empty string.
 */
package com.fenvero.gzrf.http.response;

/**
 * One flight of the flight query; times are HH:mm.
 */
public class FlightResult {
    private String flightNo;
    private String airLines;
    private String from;
    private String fromTerminal;
    private String to;
    private String toTerminal;
    private String planTime;
    private String planArriveTime;
    private String flightTime;
    private String flightRate;

    public String getFlightNo() {
        return flightNo;
    }

    public String getAirLines() {
        return airLines;
    }

    public String getFrom() {
        return from;
    }

    public String getFromTerminal() {
        return fromTerminal;
    }

    public String getTo() {
        return to;
    }

    public String getToTerminal() {
        return toTerminal;
    }

    public String getPlanTime() {
        return planTime;
    }

    public String getPlanArriveTime() {
        return planArriveTime;
    }

    public String getFlightTime() {
        return flightTime;
    }

    public String getFlightRate() {
        return flightRate;
    }
}
