/*
 * One parking lot as read from the service, with its name, address, position and two space counts,
 * exposed through getters only. The occupied count follows from the two counts, for example 200
 * total minus 35 free gives 165.
 */
package com.fenvero.gzrf.http.response;

/**
 * 停车场车位信息（GYJC_ParkManager/parkSpace/getSpaces.do 数组项）
 */
public class ParkInfoResponse {
    private String name;
    private String address;
    private double longitude;
    private double latitude;
    private int leftnumber;   //空余车位
    private int spacenumber;  //总车位

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public int getLeftnumber() {
        return leftnumber;
    }

    public int getSpacenumber() {
        return spacenumber;
    }
}
