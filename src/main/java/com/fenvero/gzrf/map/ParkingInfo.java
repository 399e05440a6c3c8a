/*
 * Parcelable record of a parking POI with its distance, spaces left and total spaces. It is
 * written as POI, then distance, then the two counts.
 */
package com.fenvero.gzrf.map;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.mapapi.search.core.PoiInfo;

public class ParkingInfo implements Parcelable {

    private PoiInfo mPoiInfo;
    private int distance;
    /**
     * Spaces left; nothing here checks it against spacenumber.
     */
    private int leftnumber;
    private int spacenumber;//总车位数


    public int getLeftnumber() {
        return leftnumber;
    }

    public void setLeftnumber(int leftnumber) {
        this.leftnumber = leftnumber;
    }

    public int getSpacenumber() {
        return spacenumber;
    }

    public void setSpacenumber(int spacenumber) {
        this.spacenumber = spacenumber;
    }


    public int getDistance() {
        return distance;
    }

    public PoiInfo getmPoiInfo() {
        return mPoiInfo;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public void setmPoiInfo(PoiInfo mPoiInfo) {
        this.mPoiInfo = mPoiInfo;
    }

    public ParkingInfo() {
        super();
    }

    /**
     * The order must match writeToParcel exactly: POI, distance, leftnumber, spacenumber. A Parcel
     * holds no field names, so swapping two reads would silently exchange the two counts.
     */
    public ParkingInfo(Parcel in) {
        this.mPoiInfo = in.readParcelable(PoiInfo.class.getClassLoader());
        this.distance = in.readInt();
        this.leftnumber = in.readInt();
        this.spacenumber = in.readInt();
    }

    /**
     * Android finds this static field by name, and newArray lets typed arrays of ParkingInfo be
     * rebuilt.
     */
    public static final Creator CREATOR = new Creator() {
        public ParkingInfo createFromParcel(Parcel in) {
            return new ParkingInfo(in);
        }

        public ParkingInfo[] newArray(int size) {
            return new ParkingInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeParcelable(mPoiInfo,i);
        parcel.writeInt(distance);
        parcel.writeInt(leftnumber);
        parcel.writeInt(spacenumber);
    }
}
