/*
 * A Robolectric shadow for android.location.Geocoder. A test adds addresses with addressHere, and
 * every Geocoder's getFromLocation returns copies of them stamped with the position it was asked
 * about. isPresent always answers true, and reset clears the addresses between tests.
 */
package jobnew.jqdiy;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The device's geocoding service for a test (Robolectric's own Geocoder knows no addresses): every Geocoder
 * answers a position with the addresses the test says are there.
 */
@Implements(Geocoder.class)
public class DeviceGeocoder {
    /**
     * Static, so every Geocoder instance answers from the same list, in the order the addresses
     * were added.
     */
    private static final List<Address> known = new ArrayList<>();

    /** An address at the device's position: full line, province, city, district, street. */
    public static void addressHere(String line, String province, String city, String district, String street) {
        Address a = new Address(Locale.CHINA);
        a.setAddressLine(0, line);
        a.setAdminArea(province);
        a.setLocality(city);
        a.setSubLocality(district);
        a.setThoroughfare(street);
        // The feature name repeats the full line.
        a.setFeatureName(line);
        known.add(a);
    }

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        // Each answer is a fresh copy, so a caller changing it leaves the registered address
        // intact.
        List<Address> out = new ArrayList<>();
        for (Address a : known) {
            Address copy = new Address(Locale.CHINA);
            copy.setAddressLine(0, a.getAddressLine(0));
            copy.setAdminArea(a.getAdminArea());
            copy.setLocality(a.getLocality());
            copy.setSubLocality(a.getSubLocality());
            copy.setThoroughfare(a.getThoroughfare());
            copy.setFeatureName(a.getFeatureName());
            // The position comes from the request, not from the address, so any latitude and
            // longitude gives the same addresses.
            copy.setLatitude(latitude);
            copy.setLongitude(longitude);
            out.add(copy);
            // Stops once maxResults is reached. Since the size is at least 1 after an add, a
            // maxResults of 0 or below never matches, and every known address is returned.
            if (out.size() == maxResults) {
                break;
            }
        }
        return out;
    }

    @Resetter
    public static void reset() {
        // Marked @Resetter so Robolectric empties the list when it resets shadow state, keeping
        // one test's addresses out of the next.
        known.clear();
    }
}
