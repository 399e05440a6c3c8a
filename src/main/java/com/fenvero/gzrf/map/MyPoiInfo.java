/*
 * Wraps a POI search result together with an int distance and makes the pair Parcelable, writing
 * the POI first and then the distance.
 */
package com.fenvero.gzrf.map;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.mapapi.search.core.PoiInfo;

public class MyPoiInfo implements Parcelable {

    private PoiInfo mPoiInfo;

    private int distance;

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

    public MyPoiInfo() {
        super();
    }

    /**
     * Reads fields in the order writeToParcel writes them. A change to either order must be
     * mirrored in the other, or values land in the wrong fields.
     */
    public MyPoiInfo(Parcel in) {
        this.mPoiInfo = in.readParcelable(PoiInfo.class.getClassLoader());
        this.distance = in.readInt();
    }

    /**
     * Android finds this static field by name to recreate objects from a Parcel.
     */
    public static final Creator CREATOR = new Creator() {
        public MyPoiInfo createFromParcel(Parcel in) {
            return new MyPoiInfo(in);
        }

        public MyPoiInfo[] newArray(int size) {
            return new MyPoiInfo[size];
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
    }
}
