/*
 * Drives bridge calls against a real page in the H5 container the way a page's script would, then
 * reads back what the native side answered. Before each test a MiniViewActivity is launched on a
 * test URL and the top H5Page is taken from the container service. send posts an action with
 * key/value params under a fresh callback id, and answers collects the events sent to the page
 * under that id. call combines the two and waits for the first reply. Tests cover logout, history
 * calls and bad params, navigation by page kind, location, logging, toast and alert, account and
 * sign.
 */
package com.calvario.shop.hybrid;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.h5container.service.H5Service;
import com.alipay.mobile.nebula.util.H5Utils;
import com.calvario.sdk.ui.activity.HDBaseActivity;
import com.calvario.sdk.weex.page.WeexPageActivity;
import com.calvario.shop.activity.common.MiniViewActivity;
import com.calvario.shop.activity.common.WebviewActivity;
import com.calvario.shop.activity.login.LoginActivity;
import com.calvario.shop.helper.HDDeviceHelper;
import com.calvario.shop.testing.DeviceGeocoder;
import com.calvario.shop.testing.Host;
import com.mpaas.nebula.adapter.api.NebulaPageActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import lib.shared.base.ui.dialog.HDAlertDialog;
import lib.shared.base.util.cache.CacheUtils;

/** Page calls made through the container's bridge, as a page's AlipayJSBridge.call would. */
@RunWith(RobolectricTestRunner.class)
public class BridgeTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private Activity activity;
    private H5Page page;
    /**
     * Counter for callback ids; JUnit builds a new instance for each test, so ids restart at cb1
     * in every test.
     */
    private int n;

    @BeforeClass
    public static void server() throws Exception {
        Host.startServer();
    }

    @Before
    public void openPage() {
        activity = Robolectric.buildActivity(MiniViewActivity.class, new Intent(app, MiniViewActivity.class)
                .putExtra("ACTION_URL", "https://shop.example/p")).setup().get();
        // Idling the main looper lets the container finish opening the page so getTopH5Page below
        // finds it.
        shadowOf(Looper.getMainLooper()).idle();
        page = ((H5Service) H5Utils.findServiceByInterface(H5Service.class.getName())).getTopH5Page();
    }

    /**
     * kv holds alternating keys and values, e.g. send("x", "type", "weex") sends params
     * {"type":"weex"}; an odd-length kv throws on kv[i + 1], and an empty kv passes null params
     * rather than "{}".
     */
    private String send(String action, Object... kv) {
        JSONObject params = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) {
            params.put((String) kv[i], kv[i + 1]);
        }
        // Pre-increment makes the first id cb1, so every call in a test has a distinct id for
        // answers to filter on.
        String id = "cb" + ++n;
        page.getBridge().call(action, kv.length == 0 ? null : params.toJSONString(), id);
        return id;
    }

    /**
     * A reply is the data object of a sent event whose name is the callback id; the list is
     * rebuilt from getSentEvents on each call, so it includes replies that arrived since the last
     * look.
     */
    private List<JSONObject> answers(String id) {
        return page.getSentEvents().stream().filter(e -> id.equals(e.getString("name")))
                .map(e -> e.getJSONObject("data")).collect(Collectors.toList());
    }

    /**
     * Waits until at least one reply exists and returns the first; tests that must see whether a
     * call was answered twice use send and answers instead.
     */
    private JSONObject call(String action, Object... kv) {
        String id = send(action, kv);
        Host.idleUntil(() -> !answers(id).isEmpty());
        return answers(id).get(0);
    }

    /**
     * Parses the last line of the JSON-lines log under the app's files dir, or returns null if the
     * file has no lines; a missing file makes readAllLines throw.
     */
    private JSONObject lastLog() throws Exception {
        List<String> lines = Files.readAllLines(new File(app.getFilesDir(), "logs/app_log.jsonl").toPath());
        return lines.isEmpty() ? null : JSON.parseObject(lines.get(lines.size() - 1));
    }

    @Test
    public void logoutClearsLoginAndOpensTheLoginScreen() {
        // Login state is planted straight in the cache so getUid reports 10001 before logout and
        // the empty string after it.
        CacheUtils.putBoolean("IsLogin", true);
        CacheUtils.putString("UserLoginInfo", "{\"userId\":10001}");
        CacheUtils.put("JwtToken", "token");
        assertEquals("10001", HDDeviceHelper.getUid());
        // Uses send rather than call because the assertions check logout's effects, not a reply.
        send("hdshop.logout");
        assertEquals("", HDDeviceHelper.getUid());
        assertNull(CacheUtils.get("JwtToken"));
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void webCallsAnswerJsonAndBadParamsFail() {
        try {
            // The call sets a static flag on HDBaseActivity; the finally resets it so later tests
            // don't inherit web-handled back presses.
            assertTrue(call("hdshop.needBackPress", "needBackPress", true).getBoolean("needBackPress"));
            assertTrue(HDBaseActivity.webHandlesBackPress);
        } finally {
            HDBaseActivity.webHandlesBackPress = false;
        }
        // The page's content view is a WebView whose shadow lets the test push history entries
        // directly.
        ShadowWebView web = shadowOf((WebView) page.getContentView());
        assertFalse(call("hdshop.webCanGoBack").getBoolean("canGoBack"));
        web.pushEntryToHistory("https://shop.example/1");
        web.pushEntryToHistory("https://shop.example/2");
        // After two pushed entries the page can go back but not forward; one webGoBack then makes
        // canGoForward true.
        assertTrue(call("hdshop.webCanGoBack").getBoolean("canGoBack"));
        assertFalse(call("hdshop.webCanGoForward").getBoolean("canGoForward"));
        assertTrue(call("hdshop.webGoBack").getBoolean("goBack"));
        assertTrue(call("hdshop.webCanGoForward").getBoolean("canGoForward"));
        // needBackPress without its param is the bad-params case; besides error -1 it must leave
        // the static flag false.
        JSONObject fail = call("hdshop.needBackPress");
        assertEquals(-1, fail.getIntValue("error"));
        assertEquals("error", fail.getString("errorMessage"));
        assertFalse(HDBaseActivity.webHandlesBackPress);
    }

    @Test
    public void navigateOpensEachKindOfPage() {
        // Each row is type, url, expected activity class, extra key and expected extra value; in
        // the native and mini rows a query parameter in the url becomes a string extra.
        String[][] routes = {
                {"weex", "/pages/home.js", WeexPageActivity.class.getName(), "extra_url", "/pages/home.js"},
                {"nebula", "https://mms.acmemart.example/n", WebviewActivity.class.getName(), "ACTION_URL", "https://mms.acmemart.example/n"},
                {"native", "com.calvario.shop.activity.login.LoginActivity?x=1", LoginActivity.class.getName(), "x", "1"},
                {"mini", "20202020?page=home", NebulaPageActivity.class.getName(), "page", "home"}};
        for (String[] r : routes) {
            // A successful navigate replies with an empty JSON object; the opened intent is then
            // taken from the application shadow's queue.
            assertEquals("{}", call("hdengine.navigate", "type", r[0], "url", r[1]).toJSONString());
            Intent started = shadowOf(app).getNextStartedActivity();
            assertEquals(r[2], started.getComponent().getClassName());
            assertEquals(r[4], started.getStringExtra(r[3]));
        }
    }

    @Test
    public void locationAnswersEachRequestWithOneFix() {
        // Permission and a last-known GPS fix let location answer from that fix, and the static
        // DeviceGeocoder.address supplies the city.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.274085);
        fix.setLongitude(120.15507);
        shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        Address address = new Address(Locale.CHINA);
        address.setLocality("杭州市");
        DeviceGeocoder.address = address;
        try {
            // Two requests go out back to back; once both are answered the looper is idled again
            // so a late second reply to either would show up and fail the size checks.
            String id = send("hdengine.location"), second = send("hdengine.location");
            Host.idleUntil(() -> !answers(id).isEmpty() && !answers(second).isEmpty());
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, answers(id).size());
            assertEquals(1, answers(second).size());
            assertEquals("杭州市", answers(id).get(0).getString("city"));
            assertEquals(30.274085, answers(id).get(0).getDoubleValue("latitude"), 1e-9);
        } finally {
            // Reset in finally because the geocoder address is static and would leak into other
            // tests.
            DeviceGeocoder.address = null;
        }
    }

    @Test
    public void logWritesARecordAndMalformedExtFails() throws Exception {
        // ext is sent as a JSON string and stored parsed; tag lands in the record's event and
        // message in its type.
        assertEquals("{}", call("hdengine.log", "tag", "pay", "message", "done", "ext", "{\"k\":1}").toJSONString());
        JSONObject record = lastLog();
        assertEquals("pay", record.getString("event"));
        assertEquals("done", record.getString("type"));
        assertEquals(1, record.getJSONObject("ext").getIntValue("k"));
        // Malformed ext answers error -1, and the last line still being the pay record shows
        // nothing was appended.
        assertEquals(-1, call("hdengine.log", "tag", "bad", "message", "x", "ext", "{k:").getIntValue("error"));
        assertEquals("pay", lastLog().getString("event"));
    }

    @Test
    public void toastAndAlertShowOverThePage() {
        assertEquals("{}", call("hdengine.toast", "message", "saved").toJSONString());
        // The toast text is read through the android message id in the toast's view.
        View toast = ShadowToast.getLatestToast().getView();
        assertEquals("saved", ((TextView) toast.findViewById(android.R.id.message)).getText().toString());
        // Sent without waiting because the alert answers only after a button is pressed; until
        // then its reply list must stay empty.
        String id = send("hdengine.alert", "title", "T", "message", "M", "positive", "OK", "negative", "No");
        HDAlertDialog dialog = (HDAlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelableOnTouchOutside());
        assertTrue(answers(id).isEmpty());
        ArrayList<View> buttons = new ArrayList<>();
        // The OK button is found by its text in the dialog's decor view; clicking it must reply
        // with the button name and dismiss the dialog.
        dialog.getWindow().getDecorView().findViewsWithText(buttons, "OK", View.FIND_VIEWS_WITH_TEXT);
        buttons.get(0).performClick();
        assertEquals("positive", answers(id).get(0).getString("button"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void accountAndSignAnswerFromTheApp() {
        CacheUtils.putString("UserLoginInfo", "{\"userId\":10001}");
        // account reads userId from the cached UserLoginInfo planted just above.
        assertEquals(10001, call("hdengine.account").getIntValue("userId"));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", call("hdengine.sign", "text", "abc").getString("sign"));
    }
}
