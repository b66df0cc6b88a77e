// Stand-in for the Baidu Map SDK (no registry serves it): the members this app calls, written locally;
// not the vendor's code.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.List;

/** The place at a point: the point itself, and the address and nearby places when any were found. */
public class ReverseGeoCodeResult {
    public static class AddressComponent {
        public String province;
        public String city;
        public String district;
        public String street;
        public String streetNumber;
    }

    /**
     * The Baidu SDK's result also carries an error status, and this one has none: a failed lookup
     * shows only as a null address and an empty place list.
     */
    private final LatLng location;
    private final String address;
    private final AddressComponent addressDetail;
    private final List<PoiInfo> poiList;

    ReverseGeoCodeResult(LatLng location, String address, AddressComponent addressDetail, List<PoiInfo> poiList) {
        this.location = location;
        this.address = address;
        this.addressDetail = addressDetail;
        this.poiList = poiList;
    }

    public LatLng getLocation() {
        return location;
    }

    public String getAddress() {
        return address;
    }

    public AddressComponent getAddressDetail() {
        return addressDetail;
    }

    public List<PoiInfo> getPoiList() {
        return poiList;
    }
}
