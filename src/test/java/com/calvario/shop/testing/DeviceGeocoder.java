/*
 * Robolectric shadow for Geocoder: isPresent reports a geocoder, and getFromLocation ignores the
 * coordinates and the limit, answering a list with the shared address or an empty list while it is
 * null.
 */
package com.calvario.shop.testing;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/** The device's geocoder in tests: every Geocoder answers with the address the host set. */
@Implements(Geocoder.class)
public class DeviceGeocoder {
    /**
     * This one address serves every Geocoder; it is volatile so a value written on one thread is
     * seen by a lookup on another.
     */
    public static volatile Address address;

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        List<Address> found = new ArrayList<>();
        if (address != null) {
            found.add(address);
        }
        return found;
    }
}
