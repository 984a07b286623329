/*
 * Delivers push messages through PushManager and checks the notification the app posts and where
 * tapping it leads. push builds the message JSON with a fixed title and text around the given
 * route params. tap delivers one message, waits for exactly one notification, checks its title,
 * text and channel, fires its content intent and returns the next started activity. Before any
 * WebviewActivity is built, a tap opens SplashActiviy carrying the raw message as GT_PUSH; after
 * one is built, taps route straight to the page for the message's type. The last test starts the
 * splash with a GT_PUSH extra and expects the routed page first, then LoginActivity with the same
 * message.
 */
package com.calvario.shop.push;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;

import com.alibaba.fastjson.JSON;
import com.calvario.sdk.weex.page.WeexPageActivity;
import com.calvario.shop.activity.SplashActiviy;
import com.calvario.shop.activity.common.WebviewActivity;
import com.calvario.shop.activity.login.LoginActivity;
import com.calvario.shop.testing.DeviceGeocoder;
import com.calvario.shop.testing.Host;
import com.igexin.sdk.PushManager;
import com.mpaas.nebula.adapter.api.NebulaPageActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void server() throws Exception {
        Host.startServer();
    }

    private static String push(String params) {
        // The fragment is pasted into the params object as is, e.g. push("\"type\":\"h5\"") yields
        // params {"type":"h5"}, so it must be valid JSON members or empty.
        return "{\"title\":\"Sale\",\"text\":\"50% off\",\"forwardType\":1,\"params\":{" + params + "}}";
    }

    /** Delivers the push, taps its notification, and returns the activity that opened (or null). */
    private Intent tap(String params) throws Exception {
        ShadowNotificationManager nm = shadowOf(app.getSystemService(NotificationManager.class));
        // Earlier notifications are cancelled first so the wait for a count of one sees only this
        // push.
        app.getSystemService(NotificationManager.class).cancelAll();
        PushManager.getInstance().deliverMessage(app, push(params));
        Host.idleUntil(() -> nm.size() == 1);
        Notification n = nm.getAllNotifications().get(0);
        assertEquals("Sale", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("50% off", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("com.calvario.shop.N1", n.getChannelId());
        // Cleared so getNextStartedActivity returns what this tap opened and not an earlier start.
        shadowOf(app).clearNextStartedActivities();
        n.contentIntent.send();
        Host.idleUntil(() -> true);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void tappedPushOpensItsPageByType() throws Exception {
        // This first tap comes before any WebviewActivity exists, so it lands on the splash with
        // the message's params intact.
        Intent launcher = tap("\"type\":\"weex\",\"url\":\"page.js\"");
        assertEquals(SplashActiviy.class.getName(), launcher.getComponent().getClassName());
        assertEquals("page.js", JSON.parseObject(launcher.getStringExtra("GT_PUSH")).getJSONObject("params").getString("url"));

        // With a WebviewActivity opened under an app id, the taps that follow go straight to the
        // target page by type.
        Robolectric.buildActivity(WebviewActivity.class,
                new Intent(app, WebviewActivity.class).putExtra("ACTION_APP_ID", "20202020")).setup();
        Intent h5 = tap("\"type\":\"h5\",\"url\":\"https://shop.example/sale\"");
        assertEquals(NebulaPageActivity.class.getName(), h5.getComponent().getClassName());
        assertEquals("https://shop.example/sale", h5.getStringExtra("url"));
        // Native urls are relative to the app package, and their query becomes string extras.
        Intent nativePage = tap("\"type\":\"native\",\"url\":\"activity.login.LoginActivity?from=push\"");
        assertEquals(LoginActivity.class.getName(), nativePage.getComponent().getClassName());
        assertEquals("push", nativePage.getStringExtra("from"));
        // The same weex message that went to the splash earlier now opens the weex page directly.
        Intent weex = tap("\"type\":\"weex\",\"url\":\"page.js\"");
        assertEquals(WeexPageActivity.class.getName(), weex.getComponent().getClassName());
        assertEquals("page.js", weex.getStringExtra("extra_url"));
        // An unrouted type, a missing type and an h5 message without a url all open nothing, so
        // tap returns null.
        assertNull(tap("\"type\":\"mini\",\"url\":\"page.js\""));
        assertNull(tap("\"url\":\"page.js\""));
        assertNull(tap("\"type\":\"h5\""));
    }

    @Test
    public void theOlderOfTwoNotificationsOpensItsOwnMessage() throws Exception {
        ShadowNotificationManager nm = shadowOf(app.getSystemService(NotificationManager.class));
        PushManager.getInstance().deliverMessage(app, push("\"type\":\"weex\",\"url\":\"old.js\""));
        Host.idleUntil(() -> nm.size() == 1);
        Notification older = nm.getAllNotifications().get(0);
        Thread.sleep(1100); // notifications are numbered by the second
        PushManager.getInstance().deliverMessage(app, push("\"type\":\"weex\",\"url\":\"new.js\""));
        Host.idleUntil(() -> nm.size() == 2);
        shadowOf(app).clearNextStartedActivities();
        older.contentIntent.send();
        Host.idleUntil(() -> true);
        Intent launcher = shadowOf(app).getNextStartedActivity();
        assertEquals("old.js", JSON.parseObject(launcher.getStringExtra("GT_PUSH")).getJSONObject("params").getString("url"));
    }

    @Test
    public void appStartedFromPushRoutesItAndCarriesItToLogin() throws Exception {
        // A fresh last-known fix and a geocoder address let the splash's location step finish once
        // permission is granted.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.274085);
        fix.setLongitude(120.155070);
        fix.setTime(System.currentTimeMillis());
        shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        DeviceGeocoder.address = new Address(Locale.CHINA);
        DeviceGeocoder.address.setLocality("杭州市");
        String json = push("\"type\":\"weex\",\"url\":\"page.js\"");
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).putExtra("GT_PUSH", json);
        SplashActiviy splash = Robolectric.buildActivity(SplashActiviy.class, launch).setup().get();
        // The splash requests location permission on start; granting it in the shadow and
        // replaying the result with an all-zero array, where 0 is PERMISSION_GRANTED, resumes
        // startup.
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        int[] granted = new int[request.requestedPermissions.length];
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        List<Intent> started = new ArrayList<>();
        // Started intents without a component are skipped; collection stops at two explicit
        // starts, the routed weex page and then login carrying the original message.
        Host.idleUntil(() -> {
            for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null) {
                    started.add(i);
                }
            }
            return started.size() == 2;
        });
        assertEquals(WeexPageActivity.class.getName(), started.get(0).getComponent().getClassName());
        assertEquals("page.js", started.get(0).getStringExtra("extra_url"));
        assertEquals(LoginActivity.class.getName(), started.get(1).getComponent().getClassName());
        assertEquals(json, started.get(1).getStringExtra("GT_PUSH"));
    }
}
