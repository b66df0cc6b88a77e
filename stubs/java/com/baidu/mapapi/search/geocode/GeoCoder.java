// Stand-in for the Baidu Map SDK (no registry serves it): the members this app calls, written locally;
// not the vendor's code.
package com.baidu.mapapi.search.geocode;

import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reverse geocoding with what the device has: the platform Geocoder (when present) supplies the
 * address and the nearby places; otherwise the result carries only the point. The lookup runs off
 * the main thread and the listener is called on the main thread.
 */
public class GeoCoder {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    /** Stops reporting: results still on their way are dropped. */
    public void destroy() {
        listener = null;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        final LatLng point = option.location;
        if (point == null) {
            return false;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ReverseGeoCodeResult result = lookUp(point);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onGetReverseGeoCodeResult(result);
                        }
                    }
                });
            }
        }, "GeoCoder").start();
        return true;
    }

    private static ReverseGeoCodeResult lookUp(LatLng point) {
        String address = null;
        ReverseGeoCodeResult.AddressComponent detail = new ReverseGeoCodeResult.AddressComponent();
        List<PoiInfo> pois = new ArrayList<PoiInfo>();
        if (SDKInitializer.getContext() != null && Geocoder.isPresent()) {
            try {
                List<android.location.Address> found = new Geocoder(SDKInitializer.getContext())
                        .getFromLocation(point.latitude, point.longitude, 10);
                if (found != null && !found.isEmpty()) {
                    android.location.Address first = found.get(0);
                    address = first.getAddressLine(0);
                    detail.province = first.getAdminArea();
                    detail.city = first.getLocality();
                    detail.district = first.getSubLocality();
                    detail.street = first.getThoroughfare();
                    detail.streetNumber = first.getSubThoroughfare();
                    for (android.location.Address a : found) {
                        PoiInfo poi = new PoiInfo();
                        poi.name = a.getFeatureName();
                        poi.address = a.getAddressLine(0);
                        poi.location = a.hasLatitude() && a.hasLongitude()
                                ? new LatLng(a.getLatitude(), a.getLongitude()) : point;
                        pois.add(poi);
                    }
                }
            } catch (IOException e) {
                // no address service: the result carries only the point
            }
        }
        return new ReverseGeoCodeResult(point, address, detail, pois);
    }
}
