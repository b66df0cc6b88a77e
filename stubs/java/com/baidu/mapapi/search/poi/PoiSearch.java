// Stand-in for the Baidu Map SDK (no registry serves it): the members this app calls, written locally;
// not the vendor's code.
package com.baidu.mapapi.search.poi;

import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Place search with what the device has: the platform Geocoder (when present) looks up the keyword
 * together with the city name; without one the result is empty. The listener is called on the main
 * thread.
 */
public class PoiSearch {
    private static final int PAGE_SIZE = 10;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    /** Stops reporting: results still on their way are dropped. */
    public void destroy() {
        listener = null;
    }

    public boolean searchInCity(PoiCitySearchOption option) {
        if (option.keyword == null || option.keyword.length() == 0) {
            return false;
        }
        final String query = option.city != null && option.city.length() > 0
                ? option.city + " " + option.keyword : option.keyword;
        final int from = option.pageNum * PAGE_SIZE;
        final int max = from + PAGE_SIZE;
        if (SDKInitializer.getContext() == null || !Geocoder.isPresent()) {
            report(new ArrayList<Address>(), from);
            return true;
        }
        final Geocoder geocoder = new Geocoder(SDKInitializer.getContext());
        if (Build.VERSION.SDK_INT >= 33) {
            geocoder.getFromLocationName(query, max, new Geocoder.GeocodeListener() {
                @Override
                public void onGeocode(List<Address> addresses) {
                    report(addresses, from);
                }

                @Override
                public void onError(String errorMessage) {
                    // A failed search comes back as an empty page, the same as one with no
                    // matches, while the Baidu SDK's PoiResult carries an error status.
                    report(new ArrayList<Address>(), from);
                }
            });
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    List<Address> found;
                    try {
                        found = geocoder.getFromLocationName(query, max);
                    } catch (IOException e) {
                        found = null;
                    }
                    report(found != null ? found : new ArrayList<Address>(), from);
                }
            }, "PoiSearch").start();
        }
        return true;
    }

    private void report(List<Address> found, int from) {
        final List<PoiInfo> page = new ArrayList<PoiInfo>();
        for (int i = from; i < found.size(); i++) {
            Address a = found.get(i);
            PoiInfo poi = new PoiInfo();
            poi.name = a.getFeatureName();
            poi.address = a.getAddressLine(0);
            if (a.hasLatitude() && a.hasLongitude()) {
                poi.location = new LatLng(a.getLatitude(), a.getLongitude());
            }
            page.add(poi);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetPoiResult(new PoiResult(page));
                }
            }
        });
    }
}
