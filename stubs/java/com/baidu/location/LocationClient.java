// Stand-in for the Baidu Location SDK (no registry serves it): the members this app calls, written locally;
// not the vendor's code.
package com.baidu.location;

import android.content.Context;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Reports the device's own position: the newest last-known location of the Android LocationManager
 * (the GPS provider only when the option opens GPS), with address and nearby places from the
 * platform Geocoder when asked for and one is present. Without a position it reports a
 * TypeCriteriaException result. The lookup runs off the main thread; listeners are called on the
 * main thread.
 */
public class LocationClient {
    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;
    private int run;

    public LocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        run++;
        requestFix(run);
    }

    public void stop() {
        started = false;
        run++;
        mainHandler.removeCallbacksAndMessages(null);
    }

    private void requestFix(final int thisRun) {
        final LocationClientOption opt = option;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final BDLocation location = locate(opt);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!started || thisRun != run) {
                            return;
                        }
                        for (BDLocationListener listener : listeners) {
                            listener.onReceiveLocation(location);
                        }
                        if (opt.scanSpan >= 1000) {
                            mainHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (started && thisRun == run) {
                                        requestFix(thisRun);
                                    }
                                }
                            }, opt.scanSpan);
                        }
                    }
                });
            }
        }, "LocationClient").start();
    }

    private BDLocation locate(LocationClientOption opt) {
        Location best = null;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager != null) {
            for (String provider : manager.getAllProviders()) {
                if (!opt.openGps && LocationManager.GPS_PROVIDER.equals(provider)) {
                    continue;
                }
                Location known;
                try {
                    // Only a cached last-known position is read and no fresh fix is ever
                    // requested, so the result can be stale or missing, whereas the real SDK
                    // actively locates the device.
                    known = manager.getLastKnownLocation(provider);
                } catch (SecurityException e) {
                    continue;
                }
                if (known != null && (best == null || known.getTime() > best.getTime())) {
                    best = known;
                }
            }
        }
        Address address = new Address(null, null, null, null, null);
        ArrayList<Poi> pois = new ArrayList<Poi>();
        if (best == null) {
            // Here a failed fix has coordinates of 0, whereas the real SDK reports 4.9E-324
            // (Double.MIN_VALUE) for them.
            return new BDLocation(BDLocation.TypeCriteriaException, 0, 0, 0, address, pois);
        }
        if ((opt.needAddress || opt.needPoiList) && Geocoder.isPresent()) {
            try {
                List<android.location.Address> found = new Geocoder(context)
                        .getFromLocation(best.getLatitude(), best.getLongitude(), 10);
                if (found != null && !found.isEmpty()) {
                    if (opt.needAddress) {
                        android.location.Address a = found.get(0);
                        address = new Address(a.getAddressLine(0), a.getAdminArea(), a.getLocality(),
                                a.getSubLocality(), a.getThoroughfare());
                    }
                    if (opt.needPoiList) {
                        for (android.location.Address a : found) {
                            String name = a.getFeatureName() != null ? a.getFeatureName() : a.getAddressLine(0);
                            if (name != null) {
                                pois.add(new Poi(name));
                            }
                        }
                    }
                }
            } catch (IOException e) {
                // no address service: the fix is reported without an address
            }
        }
        // Every provider other than GPS is reported as a network fix (161), so the offline type
        // (66) that the real SDK can report never occurs here.
        int type = LocationManager.GPS_PROVIDER.equals(best.getProvider())
                ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
        return new BDLocation(type, best.getLatitude(), best.getLongitude(),
                best.hasAccuracy() ? best.getAccuracy() : 0, address, pois);
    }
}
