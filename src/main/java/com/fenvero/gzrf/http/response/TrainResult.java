/*
 * Holds one train row as strings straight from the train query: the train code, the two end
 * stations, the start and arrival times, lishi and ten price fields, one per seat class. Nothing
 * here is parsed, so a price arrives as text, possibly "", and callers must check it before
 * showing or converting it to a number.
 */
package com.fenvero.gzrf.http.response;

/**
 * One train of the train query; times are HH:mm, an empty price means the seat class is not offered.
 */
public class TrainResult {
    /**
     * These fields have only getters, so only whatever reads the reply into this class sets them.
     */
    private String stationTrainCode;
    private String startStationName;
    private String endStationName;
    private String startTime;
    private String arriveTime;
    private String lishi;
    private String pricesw;
    private String pricetd;
    private String pricegrw;
    private String pricerw;
    private String priceyw;
    private String priceyd;
    private String priceed;
    private String pricerz;
    private String priceyz;
    private String pricewz;

    public String getStationTrainCode() {
        return stationTrainCode;
    }

    public String getStartStationName() {
        return startStationName;
    }

    public String getEndStationName() {
        return endStationName;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getArriveTime() {
        return arriveTime;
    }

    public String getLishi() {
        return lishi;
    }

    public String getPricesw() {
        return pricesw;
    }

    public String getPricetd() {
        return pricetd;
    }

    public String getPricegrw() {
        return pricegrw;
    }

    public String getPricerw() {
        return pricerw;
    }

    public String getPriceyw() {
        return priceyw;
    }

    public String getPriceyd() {
        return priceyd;
    }

    public String getPriceed() {
        return priceed;
    }

    public String getPricerz() {
        return pricerz;
    }

    public String getPriceyz() {
        return priceyz;
    }

    public String getPricewz() {
        return pricewz;
    }
}
