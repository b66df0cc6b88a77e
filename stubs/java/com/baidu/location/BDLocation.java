// Stand-in for the Baidu Location SDK (no registry serves it): the members this app calls, written locally;
// not the vendor's code.
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

/**
 * One location result. When no position was available, getLocType() is TypeCriteriaException and the
 * coordinates are 0.
 */
public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeOffLineLocation = 66;
    public static final int TypeNetWorkLocation = 161;

    private final int locType;
    private final double latitude;
    private final double longitude;
    private final float radius;
    private final Address address;
    private final ArrayList<Poi> poiList;

    BDLocation(int locType, double latitude, double longitude, float radius, Address address, ArrayList<Poi> poiList) {
        this.locType = locType;
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.address = address;
        this.poiList = poiList;
    }

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** Accuracy in metres. */
    public float getRadius() {
        return radius;
    }

    public Address getAddress() {
        return address;
    }

    public String getAddrStr() {
        return address.address;
    }

    public List<Poi> getPoiList() {
        return poiList;
    }
}
