/*
 * Computes the great-circle distance between two points with the haversine formula on a sphere of
 * the equatorial radius, and formats metres as text. getLongDistance and formatAffect share
 * format, which switches units at 1000 metres. getInstance hands out one shared instance, and the
 * instance keeps no state.
 */
package com.fenvero.gzrf.util;

import java.text.DecimalFormat;

/**
 * 两点间球面距离（米）及其显示文字
 */
public class MapDistance {

    private static final double EARTH_RADIUS = 6378137.0; //米

    private static MapDistance instance;

    private MapDistance() {
    }

    public static synchronized MapDistance getInstance() {
        if (instance == null) {
            instance = new MapDistance();
        }
        return instance;
    }

    /**
     * 距离（米）
     */
    public double getDistanceInMeters(double lng1, double lat1, double lng2, double lat2) {
        double radLat1 = Math.toRadians(lat1);
        double radLat2 = Math.toRadians(lat2);
        double a = radLat1 - radLat2;
        double b = Math.toRadians(lng1) - Math.toRadians(lng2);
        // s is the central angle in radians; multiplying it by the radius gives metres. Note that
        // arguments come longitude first, then latitude.
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
                + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
        return s * EARTH_RADIUS;
    }

    /**
     * 距离文字，如 "850米"、"1.2千米"
     */
    public String getLongDistance(double lng1, double lat1, double lng2, double lat2) {
        return format(getDistanceInMeters(lng1, lat1, lng2, lat2));
    }

    /**
     * 影响范围（米）的文字
     */
    public String formatAffect(String affect) {
        return format(Utils.strToDouble(affect));
    }

    private String format(double meters) {
        if (meters < 1000) {
            // The switch tests the unrounded value, so 999.6 gives "1000米", while 1234 gives
            // "1.2千米".
            return Math.round(meters) + "米";
        }
        return new DecimalFormat("0.0").format(meters / 1000) + "千米";
    }
}
