/*
 * Holds the single LocationListener the engine's location call uses; it stays null until set, and
 * a later set replaces the earlier one.
 */
package com.calvario.sdk.hybridengine.location;

public class LocationManager {
    private static final LocationManager INSTANCE = new LocationManager();
    private volatile LocationListener locationListener;

    public static LocationManager getInstance() {
        return INSTANCE;
    }

    public LocationListener getLocationListener() {
        return locationListener;
    }

    public void setLocationListener(LocationListener listener) {
        locationListener = listener;
    }
}
