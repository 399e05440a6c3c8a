package com.fenvero.gzrf.http.response;

import java.util.List;

/**
 * Reply of the flight query: msg "success" and the flights in result.
 */
public class FlightResultData {
    private String msg;
    private List<FlightResult> result;

    public String getMsg() {
        return msg;
    }

    public List<FlightResult> getResult() {
        return result;
    }
}
