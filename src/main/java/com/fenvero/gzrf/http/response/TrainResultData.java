package com.fenvero.gzrf.http.response;

import java.util.List;

/**
 * Reply of the train query: msg "success" and the trains in result.
 */
public class TrainResultData {
    private String msg;
    private List<TrainResult> result;

    public String getMsg() {
        return msg;
    }

    public List<TrainResult> getResult() {
        return result;
    }
}
