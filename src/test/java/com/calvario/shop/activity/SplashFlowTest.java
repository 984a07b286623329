/*
 * Drives the splash activity through each of its outcomes using the Splash test helper. fix sets
 * the location fix and city the device reports, launch builds the activity, started returns the
 * next intent it started, and dialogView looks up a dialog view by its text. Each test sets up the
 * cache and location, launches, then checks the intent started, the cache keys written, the
 * dialogs shown or the app log. The server starts once for the class, and Splash.reset runs after
 * every test.
 */
package com.calvario.shop.activity;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static com.calvario.shop.testing.Splash.dialogView;
import static com.calvario.shop.testing.Splash.fix;
import static com.calvario.shop.testing.Splash.launch;
import static com.calvario.shop.testing.Splash.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calvario.sdk.http.http.client.ApiClient;
import com.calvario.shop.activity.common.WebviewActivity;
import com.calvario.shop.activity.login.LoginActivity;
import com.calvario.shop.model.LoginResult;
import com.calvario.shop.rpc.api.RpcApi;
import com.calvario.shop.rpc.requestBody.LoginRequest;
import com.calvario.shop.testing.Host;
import com.calvario.shop.testing.Splash;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowConnectivityManager;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import app.constants.ServerUrls;
import lib.shared.base.util.cache.CacheStore;
import lib.shared.base.util.cache.CacheUtils;

@RunWith(RobolectricTestRunner.class)
public class SplashFlowTest {
    /**
     * Phone number used only for the login call against the test server.
     */
    private static final String PHONE = "13800138000";
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void server() throws Exception {
        Host.startServer();
    }

    @After
    public void reset() {
        Splash.reset();
    }

    /**
     * Answers the splash's permission request by hand, as a user would in the system dialog.
     */
    private void answer(SplashActiviy splash, boolean grant) {
        Intent ask = started();
        // The started intent is the system permission request, and it must ask for fine location
        // alone.
        assertEquals(List.of(ACCESS_FINE_LOCATION), List.of(ask.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")));
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        if (grant) {
            // A grant is put on the shadow before the result is delivered, so permission checks
            // inside the callback agree with it.
            shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION);
        }
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
    }

    private static String startedClass() {
        return started().getComponent().getClassName();
    }

    private static void assertExits(View button) {
        // Clicking the button must end the process with exit status 0.
        assertEquals(0, Host.exitStatus(button::performClick));
    }

    @Test
    public void freshInstallLocatesStoresTheCityAndOpensLogin() {
        // A fresh cache with a fix in a served city goes on to the login screen.
        fix(30.274085, 120.155070, "杭州市");
        answer(launch(), true);
        assertEquals(LoginActivity.class.getName(), startedClass());
        // The city is stored twice: as a JSON object under "LOCATION_CITY_KEY" and as separate
        // plain keys "cityID" and "CityName".
        JSONObject city = CacheStore.getInstance().getJsonObject("LOCATION_CITY_KEY");
        assertEquals("330100", city.getString("cityId"));
        assertEquals("杭州市", city.getString("cityName"));
        assertEquals("0571", CacheUtils.get("cityID"));
        assertEquals("杭州市", CacheUtils.get("CityName"));
        // The raw location is also cached, with the fix latitude kept to 1e-9.
        JSONObject located = CacheStore.getInstance().getJsonObject("lastLocationInfo");
        assertEquals("杭州市", located.getString("city"));
        assertEquals(30.274085, located.getDoubleValue("latitude"), 1e-9);
    }

    @Test
    public void acceptedTokenBindsTheClientAndOpensTheWebview() throws Exception {
        // Logs in through the real API: a captcha is requested, the code is read from the server,
        // and the login result becomes the cached session.
        RpcApi api = ApiClient.create(RpcApi.class);
        api.getCaptcha(PHONE).execute();
        LoginRequest request = new LoginRequest();
        request.mobile = PHONE;
        request.captcha = Host.smsCode(PHONE);
        LoginResult login = api.login(request).execute().body();
        // These three keys make up the cached login the splash checks on launch.
        CacheUtils.put("IsLogin", true);
        CacheUtils.put("UserLoginInfo", JSON.toJSONString(login));
        CacheUtils.put("JwtToken", login.token);
        fix(31.230416, 121.473701, "上海市");
        // Here launch is given the location permission, and no request is answered by hand, unlike
        // the fresh-install test.
        launch(ACCESS_FINE_LOCATION);
        Intent web = started();
        assertEquals(WebviewActivity.class.getName(), web.getComponent().getClassName());
        // The webview is opened for offline app "20202020" and receives the cached login info as
        // its data.
        assertEquals("20202020", web.getStringExtra("ACTION_APP_ID"));
        assertEquals(CacheUtils.get("UserLoginInfo"), web.getStringExtra("ACTION_APP_DATA"));
        // The server must have bound this user to the cached clientId with the city id of the fix
        // given above.
        assertTrue(Host.serverLog().contains("mapping-for-user user:10001 deviceType=1 clientId="
                + CacheUtils.get("clientId") + " channel=hdsj_web cityId=310100"));
    }

    @Test
    public void rejectedTokenClearsTheLoginAndOpensLogin() {
        CacheUtils.put("IsLogin", true);
        CacheUtils.put("UserLoginInfo", "{\"userId\":10001}");
        // A token the server does not accept; the flow must clear the whole cached login.
        CacheUtils.put("JwtToken", "e30.eyJleHAiOjQxMDI0NDQ4MDB9.forged");
        fix(30.274085, 120.155070, "杭州市");
        launch(ACCESS_FINE_LOCATION);
        assertEquals(LoginActivity.class.getName(), startedClass());
        // IsLogin is stored as false rather than removed, while the token and login info keys are
        // removed.
        assertEquals("false", CacheUtils.get("IsLogin"));
        assertNull(CacheUtils.get("JwtToken"));
        assertNull(CacheUtils.get("UserLoginInfo"));
    }

    @Test
    public void unservedCityBadFixNoCityAndNoFixStopTheFlow() throws Exception {
        // A fix in a city the app does not serve shows the unserved-city dialog, and its button
        // exits the process.
        fix(23.129110, 113.264385, "广州市");
        launch(ACCESS_FINE_LOCATION);
        dialogView("你当前所在的城市尚未开通业务，敬请期待！");
        assertExits(dialogView("好的"));

        // A zero fix counts as no location: the failure dialog shows and a location_error record
        // of type gps_log with latitude 0 is appended.
        fix(0.0, 0.0, "杭州市");
        launch();
        dialogView("糟糕，未获取到定位");
        List<String> log = Files.readAllLines(new File(app.getFilesDir(), "logs/app_log.jsonl").toPath());
        // The newest record is the last line of the log file.
        JSONObject record = JSON.parseObject(log.get(log.size() - 1));
        assertEquals("location_error", record.getString("event"));
        assertEquals("gps_log", record.getString("type"));
        assertEquals(0, record.getJSONObject("ext").getDoubleValue("latitude"), 0);

        for (Double lat : new Double[] {30.274085, null}) { // a fix with no city (6), no fix (13)
            fix(lat, 120.155070, null);
            launch();
            dialogView("糟糕，未获取到定位");
            log = Files.readAllLines(new File(app.getFilesDir(), "logs/app_log.jsonl").toPath());
            // The error code distinguishes a fix whose city is missing from no fix at all.
            assertEquals(lat == null ? 13 : 6, JSON.parseObject(log.get(log.size() - 1)).getJSONObject("ext").getIntValue("errorCode"));
        }
    }

    @Test
    public void withoutNetworkTheSettingsReturnStartsTheLocationAgain() {
        fix(30.274085, 120.155070, "杭州市");
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        ShadowConnectivityManager network = shadowOf(cm);
        NetworkInfo connected = cm.getActiveNetworkInfo();
        // Clearing the active network makes the splash see no connection.
        network.setActiveNetworkInfo(null);
        launch(ACCESS_FINE_LOCATION);
        // The first no-network dialog offers an exit button, which ends the process with status 0.
        assertExits(dialogView("稍后"));
        SplashActiviy splash = launch();
        dialogView("当前网络不可用");
        // The settings button of a later launch opens the system wireless settings.
        dialogView("去设置").performClick();
        Intent settings = started();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, settings.getAction());
        // The network is restored before the settings result arrives, so returning from settings
        // starts the location again and reaches login with the city cached.
        network.setActiveNetworkInfo(connected);
        shadowOf(splash).receiveResult(settings, Activity.RESULT_OK, null);
        assertEquals(LoginActivity.class.getName(), startedClass());
        assertEquals("杭州市", CacheUtils.get("CityName"));
    }

    @Test
    public void refusedPermissionOffersTheSettings() {
        fix(30.274085, 120.155070, "杭州市");
        // A refused permission shows a dialog whose button opens this app's details page in system
        // settings.
        answer(launch(), false);
        dialogView("检查授权").performClick();
        Intent settings = started();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
        // No city is cached while the location permission is refused.
        assertNull(CacheUtils.get("CityName"));
    }

    @Test
    public void configIsCachedAndAgreementUrlsReplaced() {
        launch();
        // The config arrives asynchronously, so the test waits until "configInfo" is cached.
        Host.idleUntil(() -> CacheUtils.get("configInfo") != null);
        assertEquals("20202020", JSON.parseObject(CacheUtils.get("configInfo")).getString("offLineH5Id"));
        // Fields of the config are also copied to their own cache keys.
        assertEquals("20202020", CacheUtils.get("offlineAppId"));
        assertEquals("4008001234", CacheUtils.get("dbMobile"));
        assertEquals("https://shop.example/agreement/user.html", CacheUtils.get("userUrl"));
        assertEquals("https://shop.example/agreement/privacy.html", CacheUtils.get("privacyUrl"));
        // The agreement urls in ServerUrls are replaced with the ones from the config.
        assertEquals("https://shop.example/agreement/user.html", ServerUrls.REGISTRATION_PROTOCOL_URL);
        assertEquals("https://shop.example/agreement/privacy.html", ServerUrls.PRIVACY_POLICY_URL);
    }
}
