/*
 * Stand-in for the Baidu navigation SDK's route node (com.baidu.navisdk.adapter.BNRoutePlanNode):
 * a point with a name; Serializable.
 */
package com.baidu.navisdk.adapter;

import java.io.Serializable;

public class BNRoutePlanNode implements Serializable {

    /**
     * Only BD09LL exists here; the Baidu SDK's enum also offers other coordinate systems, such as
     * WGS84 and GCJ02.
     */
    public enum CoordinateType {
        BD09LL
    }

    private final double mLongitude;
    private final double mLatitude;
    private final String mName;
    private final String mDescription;
    private final CoordinateType mCoordinateType;

    public BNRoutePlanNode(double longitude, double latitude, String name, String description,
                           CoordinateType coordinateType) {
        mLongitude = longitude;
        mLatitude = latitude;
        mName = name;
        mDescription = description;
        mCoordinateType = coordinateType;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public String getName() {
        return mName;
    }

    public String getDescription() {
        return mDescription;
    }

    public CoordinateType getCoordinateType() {
        return mCoordinateType;
    }
}
