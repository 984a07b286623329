/*
 * Drives the app through a polling loop on the Robolectric main thread. Each pass drains the main
 * looper, answers any new permission request, builds whichever activity the app started last, and
 * prints a text snapshot of the current screen when it differs from the previous one. The printed
 * output is the whole result, and the test asserts nothing. Between passes it keeps the permission
 * requests already answered and the number of toasts already reported.
 */
package com.calvario.shop;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.alipay.mobile.nebula.provider.H5TransStatusBarColorProvider;
import com.alipay.mobile.nebula.provider.H5UaProvider;
import com.alipay.mobile.nebula.util.H5Utils;
import com.calvario.sdk.hybridengine.HdHybridEngineer;
import com.calvario.shop.testing.Host;
import com.calvario.shop.testing.Splash;
import com.mpaas.nebula.adapter.api.MPNebula;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import lib.shared.base.http.HttpManager;
import lib.shared.base.util.cache.CacheUtils;

/**
 * The start command (see README): the host of the app under Robolectric. It starts stubs/server,
 * creates the Application from the manifest and launches the launcher activity, then does only the
 * host's part: it answers location permission requests (-Dgrant, default true), gives the device a
 * location fix (-Dlat, -Dlng) and the city its geocoder reports (-Dcity), starts the activities the
 * app asks for, and prints each screen the app reaches until the app settles.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The shadow keeps returning the last request on every pass, so requests answered here are
     * remembered and each one is answered only once.
     */
    private final List<Object> answered = new ArrayList<>();
    /**
     * The count of toasts already printed, so describe reports a toast only on the first pass
     * after it appears.
     */
    private int toasts;

    @BeforeClass
    public static void server() throws Exception {
        // Prints whatever startServer returns, once, before the test runs.
        System.out.println("shop server: " + Host.startServer());
    }

    @Test
    public void start() throws Exception {
        printInit();
        giveLocationFix();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity current = launch(launch);
        String last = "";
        long quietSince = System.currentTimeMillis();
        // Defaults to 30 000 ms, overridable with -Dwait.
        long deadline = quietSince + Long.getLong("wait", 30_000L);
        // Stops after 3 s with no new screen, or at the deadline: screens printed at 1 000 ms and
        // 2 500 ms end the loop near 5 500 ms.
        while (System.currentTimeMillis() - quietSince < 3000 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            answerPermissionRequest(current);
            // Taking the next started intent also consumes it, so each intent is handled once; an
            // intent without a component, such as one for a settings action, is dropped rather
            // than built.
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                current = launch(next);
            }
            String screen = describe(current);
            // Only a changed snapshot is printed, and printing restarts the quiet period.
            if (!screen.equals(last)) {
                System.out.println(screen);
                last = screen;
                quietSince = System.currentTimeMillis();
            }
            // A real-time pause gives background work outside the main looper a chance to make
            // progress between passes.
            Thread.sleep(50);
        }
        System.out.println("== settled");
    }

    private void printInit() {
        System.out.println("== init");
        System.out.println("status bar provider: " + H5Utils.getProvider(H5TransStatusBarColorProvider.class.getName()));
        H5UaProvider ua = H5Utils.getProvider(H5UaProvider.class.getName());
        // Shows the UA string the provider builds for "WebView", or null when no provider is
        // registered.
        System.out.println("UA provider: " + ua + " -> \"" + (ua == null ? null : ua.getUa("WebView")) + "\"");
        shadowOf(Looper.getMainLooper()).idle();
        long until = System.currentTimeMillis() + 5000;
        // The offline app's entry url can appear only after background work, so this yields for up
        // to 5 s before printing it, which may still be null.
        while (MPNebula.getEntryUrl("20202020") == null && System.currentTimeMillis() < until) {
            Thread.yield();
        }
        System.out.println("offline app 20202020: " + MPNebula.getEntryUrl("20202020"));
        // Copied into a TreeSet so the registered calls print in sorted, stable order.
        System.out.println("bridge calls: " + new TreeSet<>(HdHybridEngineer.getRegisteredCalls()));
        HttpManager http = HttpManager.getInstance();
        System.out.println("HTTP: base url " + http.getBaseUrl() + ", " + http.getHeaderInterceptors().size()
                + " header interceptor(s), " + http.getResponseHandlers().size() + " response handler(s), "
                + http.getCodeFilters().size() + " code filter(s)");
        System.out.println("clientId: " + CacheUtils.get("clientId"));
    }

    private void giveLocationFix() {
        // Defaults apply when -Dlat, -Dlng or -Dcity is not given; a non-numeric coordinate makes
        // parseDouble throw and fails the run.
        double lat = Double.parseDouble(System.getProperty("lat", "30.274085"));
        double lng = Double.parseDouble(System.getProperty("lng", "120.155070"));
        String city = System.getProperty("city", "杭州市");
        Splash.fix(lat, lng, city);
        System.out.println("== device: fix " + lat + "," + lng + " in " + city);
    }

    private Activity launch(Intent intent) throws Exception {
        // The class named by the intent is loaded by reflection; a class that is not an Activity
        // fails the cast here.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs the activity through create, start and resume until it is visible.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private void answerPermissionRequest(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null || answered.contains(request)) {
            return;
        }
        answered.add(request);
        boolean location = List.of(request.requestedPermissions).contains(Manifest.permission.ACCESS_FINE_LOCATION);
        // Only requests that include fine location can be granted, and then only when -Dgrant is
        // true; any other request is refused.
        boolean grant = location && Boolean.parseBoolean(System.getProperty("grant", "true"));
        // Every permission in one request gets the same result: a request for location and the
        // camera, when granted, grants both.
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        if (grant) {
            // Permissions are granted on the shadow before the callback, so a permission check
            // inside onRequestPermissionsResult already sees them.
            shadowOf(app).grantPermissions(request.requestedPermissions);
        }
        System.out.println("== host: " + (grant ? "granted " : "refused ") + String.join(",", request.requestedPermissions));
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    private String describe(Activity activity) {
        StringBuilder screen = new StringBuilder("== screen " + activity.getClass().getName()
                + (activity.isFinishing() ? " (finishing)" : ""));
        // Collects the activity's visible texts first, then those of each dialog still showing.
        texts(activity.getWindow().getDecorView(), screen.append("\n  texts:"));
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                texts(dialog.getWindow().getDecorView(), screen.append("\n  dialog:"));
            }
        }
        // The latest toast is added only when the shown count has grown since the last report.
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            screen.append("\n  toast: ").append(ShadowToast.getTextOfLatestToast());
        }
        return screen.toString();
    }

    private static void texts(View view, StringBuilder out) {
        // A hidden view ends the walk for its whole subtree.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof WebView) {
            out.append(" [web ").append(((WebView) view).getUrl()).append(']');
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
