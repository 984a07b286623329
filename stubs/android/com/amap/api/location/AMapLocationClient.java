// Stand-in for the AMap location SDK client: startLocation() answers with the device's last known
// location (GPS, then network, then passive provider) and the city Android's Geocoder names for it;
// errors carry the SDK's codes: 12 no location permission, 4 no network connection, 13 no fix,
// 6 a fix for which the geocoder names no city.
// The result reaches the listener on the main thread; stopLocation/onDestroy stop delivery.
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import java.util.List;

public class AMapLocationClient {

    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER};

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option;
    private AMapLocationListener listener;
    private boolean started;

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * In this stub the option is stored but never read, so once-location, mode, cache and timeout
     * settings have no effect, unlike the real SDK.
     */
    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    /**
     * The real SDK locates in the background and by default keeps reporting; this stub does the
     * whole lookup on the calling thread, including the blocking Geocoder call, and posts exactly
     * one result per call.
     */
    public void startLocation() {
        started = true;
        final AMapLocation result = locate();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (started && listener != null) {
                    listener.onLocationChanged(result);
                }
            }
        });
    }

    public void stopLocation() {
        started = false;
    }

    public void onDestroy() {
        started = false;
        listener = null;
    }

    private AMapLocation locate() {
        if (!granted(Manifest.permission.ACCESS_FINE_LOCATION) && !granted(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            return error(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION, "missing location permission");
        }
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            return error(AMapLocation.ERROR_CODE_FAILURE_CONNECTION, "no network connection");
        }
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location fix = null;
        for (int i = 0; i < PROVIDERS.length && fix == null; i++) {
            try {
                fix = lm.getLastKnownLocation(PROVIDERS[i]);
            } catch (RuntimeException e) {
                // provider missing on this device: try the next one
            }
        }
        if (fix == null) {
            return error(AMapLocation.ERROR_CODE_FAILURE_NOWIFIANDAP, "no location fix available");
        }
        AMapLocation result = new AMapLocation(fix);
        try {
            List<Address> addresses = Geocoder.isPresent()
                    ? new Geocoder(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1) : null;
            if (addresses != null && !addresses.isEmpty()) {
                Address address = addresses.get(0);
                result.setCity(address.getLocality());
                result.setCityCode(address.getPostalCode() != null ? address.getPostalCode() : address.getSubAdminArea());
            }
        } catch (Exception e) {
            // no geocoder answer: the fix has no city
        }
        return result.getCity() == null || result.getCity().isEmpty()
                ? error(AMapLocation.ERROR_CODE_FAILURE_LOCATION, "no city for the location fix") : result;
    }

    private boolean granted(String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private static AMapLocation error(int code, String info) {
        AMapLocation result = new AMapLocation("");
        result.setErrorCode(code);
        result.setErrorInfo(info);
        return result;
    }
}
