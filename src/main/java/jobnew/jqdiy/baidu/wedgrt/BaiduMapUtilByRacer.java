/*
 * Exposes the Baidu map and location SDK as static calls: one starts repeated device locating, two
 * start one-shot asynchronous searches (reverse geocode, and keyword search in a city), and two
 * act directly on a BaiduMap. Each search builds its own SDK object, registers an anonymous
 * listener, fires the request and returns at once. The answer arrives later in that listener,
 * which destroys the SDK object and turns the raw result into LocationBean values for the caller's
 * listener. Only the location client outlives a call, in a static field, so at most one locating
 * session started here runs at a time.
 */
package jobnew.jqdiy.baidu.wedgrt;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.location.Address;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;

import java.util.ArrayList;
import java.util.List;

/**
 * Baidu map helpers: locating the device, reverse geocoding a point with its nearby places,
 * searching places by keyword in a city, and moving the map / putting a marker on it. Results come
 * back as LocationBean through the listener interfaces.
 */
public class BaiduMapUtilByRacer {

    /** The running location client; a new locate stops the previous one. */
    private static LocationClient locationClient;

    /**
     * Locates the device (bd09ll coordinates with address) every scanSpan milliseconds and reports
     * each fix: onLocating() when it starts, then onLocateSucceed for a fix or onLocateFiled when
     * no position could be had. It goes on until the next call of this method.
     */
    public static void locateByBaiduMap(Context context, int scanSpan, final LocateListener listener) {
        // Stopping the old client first keeps repeated calls from leaving two clients running and
        // two listeners being fed fixes.
        if (locationClient != null) {
            locationClient.stop();
        }
        // The application context is used so that the static client does not keep an activity
        // alive after it closes.
        locationClient = new LocationClient(context.getApplicationContext());
        LocationClientOption option = new LocationClientOption();
        // bd09ll is the coordinate system the Baidu map draws in, so a fix can go straight to
        // moveToTarget or showMarkerByResource without conversion.
        option.setCoorType("bd09ll");
        option.setScanSpan(scanSpan);
        option.setIsNeedAddress(true);
        locationClient.setLocOption(option);
        locationClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // A null location, or any type isFix rejects, is a failure. With a scan span the
                // listener can therefore get onLocateFiled many times, once for each failed scan,
                // mixed with successes.
                if (location == null || !isFix(location.getLocType())) {
                    listener.onLocateFiled();
                    return;
                }
                LocationBean bean = new LocationBean();
                bean.setLatitude(location.getLatitude());
                bean.setLongitude(location.getLongitude());
                // Address can be null. The bean then carries only coordinates, and its address
                // fields stay null.
                Address address = location.getAddress();
                if (address != null) {
                    bean.setAddStr(address.address);
                    bean.setProvince(address.province);
                    bean.setCity(address.city);
                    bean.setDistrict(address.district);
                    bean.setStreet(address.street);
                }
                listener.onLocateSucceed(bean);
            }
        });
        // onLocating is reported before start(), so it always comes before the first success or
        // failure of this session.
        listener.onLocating();
        locationClient.start();
    }

    /**
     * Only GPS, network and offline fixes count as a position. Every other type the SDK reports,
     * including error types, is treated as no fix.
     */
    private static boolean isFix(int locType) {
        return locType == BDLocation.TypeGpsLocation
                || locType == BDLocation.TypeNetWorkLocation
                || locType == BDLocation.TypeOffLineLocation;
    }

    /**
     * Reverse geocodes the point: the listener gets the point's address as a LocationBean and the
     * places near it, or onGetFailed().
     */
    public static void getPoisByGeoCode(double latitude, double longitude, final GeoCodePoiListener listener) {
        // A fresh GeoCoder for each call, destroyed in its own callback, so overlapping calls
        // never share a listener.
        final GeoCoder geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            // Only reverse geocoding is requested below, so the forward geocode callback has
            // nothing to do.
            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                // Destroying the coder first releases it on both the failure and the success path.
                geoCoder.destroy();
                // A point that could not be resolved comes back without an address.
                if (result == null || result.getLocation() == null || TextUtils.isEmpty(result.getAddress())) {
                    listener.onGetFailed();
                    return;
                }
                // The coordinates come from the result, not from the point that was asked for.
                LocationBean bean = new LocationBean();
                bean.setLatitude(result.getLocation().latitude);
                bean.setLongitude(result.getLocation().longitude);
                bean.setAddStr(result.getAddress());
                ReverseGeoCodeResult.AddressComponent detail = result.getAddressDetail();
                if (detail != null) {
                    bean.setProvince(detail.province);
                    bean.setCity(detail.city);
                    bean.setDistrict(detail.district);
                    bean.setStreet(detail.street);
                    bean.setStreetNum(detail.streetNumber);
                }
                // The place list is passed on without any check, so onGetSucceed must cope with a
                // null or empty list.
                listener.onGetSucceed(bean, result.getPoiList());
            }
        });
        geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(latitude, longitude)));
    }

    /**
     * Searches places matching the keyword in the city (result page pageNum, from 0): the listener
     * gets them (name, address, coordinates) as LocationBeans with the raw result, or onGetFailed()
     * when nothing was found.
     */
    public static void getPoiByPoiSearch(String city, String keyword, int pageNum, final PoiSearchListener listener) {
        // As with the geocoder, each search owns its PoiSearch and destroys it in the callback.
        final PoiSearch poiSearch = PoiSearch.newInstance();
        poiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
            @Override
            public void onGetPoiResult(PoiResult result) {
                poiSearch.destroy();
                // A failed search and a search with no hits both end here, as onGetFailed.
                if (result == null || result.getAllPoi() == null || result.getAllPoi().isEmpty()) {
                    listener.onGetFailed();
                    return;
                }
                List<LocationBean> list = new ArrayList<>();
                for (PoiInfo info : result.getAllPoi()) {
                    // Places without coordinates are skipped, so the list can be shorter than
                    // getAllPoi(). For example, 10 hits with 2 lacking a location give 8 beans. If
                    // every hit lacks a location, onGetSucceed still gets an empty list.
                    if (info.location == null) {
                        continue;
                    }
                    LocationBean bean = new LocationBean();
                    bean.setLocName(info.name);
                    bean.setAddStr(info.address);
                    bean.setLatitude(info.location.latitude);
                    bean.setLongitude(info.location.longitude);
                    list.add(bean);
                }
                // The raw result goes along with the list, so the caller can still read paging
                // data from it.
                listener.onGetSucceed(list, result);
            }

            // Only city searches are issued here, so detail and indoor results never need
            // handling.
            @Override
            public void onGetPoiDetailResult(PoiDetailResult result) {
            }

            @Override
            public void onGetPoiIndoorResult(PoiIndoorResult result) {
            }
        });
        poiSearch.searchInCity(new PoiCitySearchOption().city(city).keyword(keyword).pageNum(pageNum));
    }

    /**
     * Moves the map's centre to the point, animated.
     */
    public static void moveToTarget(double latitude, double longitude, BaiduMap baiduMap) {
        // newLatLng changes only the centre; zoom, rotation and tilt stay as they were.
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(latitude, longitude)));
    }

    /**
     * Puts a marker with the image resource at the point, at the given z-index, and moves the map
     * there when moveTo is true. Returns the marker, e.g. to remove it later.
     */
    public static Marker showMarkerByResource(double latitude, double longitude, int iconResId, BaiduMap baiduMap,
                                              int zIndex, boolean moveTo) {
        BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(iconResId);
        OverlayOptions options = new MarkerOptions()
                .position(new LatLng(latitude, longitude))
                .icon(icon)
                .zIndex(zIndex);
        // addOverlay returns an Overlay. For MarkerOptions that is a Marker, hence the cast.
        Marker marker = (Marker) baiduMap.addOverlay(options);
        // The marker is added before the map moves, so it is already there when the animation
        // ends.
        if (moveTo) {
            moveToTarget(latitude, longitude, baiduMap);
        }
        return marker;
    }

    /**
     * For each locateByBaiduMap call, onLocating comes once, then one success or failure per scan
     * until the next call.
     */
    public interface LocateListener {
        void onLocateSucceed(LocationBean locationBean);

        void onLocateFiled();

        void onLocating();
    }

    /**
     * For each getPoisByGeoCode request, the SDK's single answer leads to exactly one of these two
     * calls.
     */
    public interface GeoCodePoiListener {
        void onGetSucceed(LocationBean locationBean, List<PoiInfo> poiList);

        void onGetFailed();
    }

    /**
     * For each getPoiByPoiSearch request, the single answer leads to exactly one of these two
     * calls.
     */
    public interface PoiSearchListener {
        void onGetSucceed(List<LocationBean> locationBeanList, PoiResult poiResult);

        void onGetFailed();
    }
}
