package com.calvario.shop.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import com.calvario.shop.activity.SplashActiviy;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Locale;

import app.constants.ServerUrls;

/** The host around the splash screen: the device's fix, the launch, the dialog shown, the activity started. */
public final class Splash {
    private static final String PRIVACY = ServerUrls.PRIVACY_POLICY_URL, USER = ServerUrls.REGISTRATION_PROTOCOL_URL;

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The last known GPS fix and the city the geocoder names for it; a null fix means none. */
    public static void fix(Double lat, Double lng, String city) {
        Location fix = null;
        if (lat != null) {
            fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(lat);
            fix.setLongitude(lng);
            fix.setTime(System.currentTimeMillis());
        }
        shadowOf(app().getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        Address address = new Address(Locale.CHINA);
        address.setLocality(city);
        address.setPostalCode("0571");
        DeviceGeocoder.address = address;
    }

    /** Launches the launcher activity as the system does, with these permissions granted before. */
    public static SplashActiviy launch(String... granted) {
        shadowOf(app()).grantPermissions(granted);
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        return Robolectric.buildActivity(SplashActiviy.class, launch).setup().get();
    }

    /** The view with this text in the dialog shown last, once it shows. */
    public static View dialogView(String text) {
        Host.idleUntil(() -> find(text) != null);
        return find(text);
    }

    public static View find(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ArrayList<View> found = new ArrayList<>();
        if (dialog != null && dialog.isShowing()) {
            dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        }
        return found.isEmpty() ? null : found.get(0);
    }

    /** The next activity the app starts. */
    public static Intent started() {
        Intent[] next = new Intent[1];
        Host.idleUntil(() -> (next[0] = shadowOf(app()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Undoes what the splash flow changes in statics. */
    public static void reset() {
        ServerUrls.PRIVACY_POLICY_URL = PRIVACY;
        ServerUrls.REGISTRATION_PROTOCOL_URL = USER;
        DeviceGeocoder.address = null;
    }
}
