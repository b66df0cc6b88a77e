// Stand-in for the Baidu Map SDK (no registry serves it): the members this app calls, written locally;
// not the vendor's code.
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * The state of one MapView: its overlays, "my location" data and status (centre and zoom). No tiles
 * are drawn. A status change reaches the OnMapStatusChangeListener on the main thread after the call,
 * as an animation's end would.
 */
public class BaiduMap {
    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);

        boolean onMapPoiClick(MapPoi mapPoi);
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChangeStart(MapStatus status, int reason);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    private static final float MAX_ZOOM = 21f;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private MapStatus status = new MapStatus(null, 12f);
    private OnMapClickListener mapClickListener;
    private OnMapStatusChangeListener statusChangeListener;
    private boolean myLocationEnabled;
    private MyLocationData myLocationData;

    BaiduMap() {
    }

    /**
     * The click listener is only kept: this stub never calls it, while the Baidu SDK calls it when
     * the map is tapped.
     */
    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusChangeListener = listener;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    /**
     * The data is kept but never drawn, while the Baidu SDK shows it as the location dot once
     * setMyLocationEnabled(true) has been called.
     */
    public void setMyLocationData(MyLocationData data) {
        myLocationData = data;
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.createOverlay();
        overlay.map = this;
        overlays.add(overlay);
        return overlay;
    }

    void removeOverlay(Overlay overlay) {
        overlays.remove(overlay);
    }

    public void clear() {
        for (Overlay overlay : overlays) {
            overlay.map = null;
        }
        overlays.clear();
    }

    public float getMaxZoomLevel() {
        return MAX_ZOOM;
    }

    public void animateMapStatus(MapStatusUpdate update) {
        final MapStatus next = update.applyTo(status);
        status = next;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                OnMapStatusChangeListener listener = statusChangeListener;
                if (listener != null) {
                    listener.onMapStatusChangeStart(next);
                    listener.onMapStatusChange(next);
                    listener.onMapStatusChangeFinish(next);
                }
            }
        });
    }
}
