/*
 * Tests the SMS login screen against the local server. The class setup starts the server and saves
 * the two static agreement URLs from ServerUrls so the class teardown can put them back. Each test
 * opens a fresh LoginActivity and waits for the config it fetches to land in the cache under
 * dbMobile. Helpers fill both input fields before clicking a button, read the send button's label,
 * search the latest shown dialog, and count this phone's SMS lines in the server log. Tests then
 * assert toasts, dialogs, cache entries, server log lines and started intents.
 */
package com.calvario.shop.activity.login;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calvario.shop.R;
import com.calvario.shop.activity.common.WebviewActivity;
import com.calvario.shop.testing.Host;
import com.mpaas.nebula.adapter.api.NebulaPageActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

import app.constants.ServerUrls;
import lib.core.app.span.ClickableColorSpan;
import lib.shared.base.app.AppContextHolder;
import lib.shared.base.util.cache.CacheStore;
import lib.shared.base.util.cache.CacheUtils;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private static final String PHONE = "13800138000";
    /**
     * Saved after the server starts and restored after the class, because the fields are static
     * and shared with other test classes.
     */
    private static String privacyUrl, userUrl;
    private final Application app = RuntimeEnvironment.getApplication();
    private LoginActivity a;

    @BeforeClass
    public static void server() throws Exception {
        Host.startServer();
        privacyUrl = ServerUrls.PRIVACY_POLICY_URL;
        userUrl = ServerUrls.REGISTRATION_PROTOCOL_URL;
    }

    @AfterClass
    public static void restoreUrls() {
        ServerUrls.PRIVACY_POLICY_URL = privacyUrl;
        ServerUrls.REGISTRATION_PROTOCOL_URL = userUrl;
    }

    @Before
    public void open() {
        a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Host.idleUntil(() -> CacheUtils.get("dbMobile") != null); // the config the screen fetches on open
    }

    /**
     * Sets both fields on every call so text left by an earlier step never decides a case, then
     * clicks the view with the given id.
     */
    private void tap(int id, String phone, String code) {
        ((TextView) a.findViewById(R.id.phone_number_view)).setText(phone);
        ((TextView) a.findViewById(R.id.verify_code_number_view)).setText(code);
        a.findViewById(id).performClick();
    }

    private String sendText() {
        return ((TextView) a.findViewById(R.id.send_vertify_code)).getText().toString();
    }

    /**
     * The countdown label appearing is the sign that the code request succeeded.
     */
    private void sendCode(String phone) {
        tap(R.id.send_vertify_code, phone, "");
        Host.idleUntil(() -> sendText().startsWith("重新获取("));
    }

    /**
     * Checks every dialog shown so far, not just the latest, so a progress dialog left open is
     * caught.
     */
    private static boolean noDialog() {
        return ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing);
    }

    /** The last view of the shown dialog holding the text (buttons come last). */
    private static View inDialog(String text) {
        // Only the latest dialog is searched, and only while it is showing; the result is null
        // when nothing matches.
        Dialog d = ShadowDialog.getLatestDialog();
        ArrayList<View> found = new ArrayList<>();
        if (d != null && d.isShowing()) {
            d.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        }
        return found.isEmpty() ? null : found.get(found.size() - 1);
    }

    /**
     * Counting these lines before and after a request shows that exactly one SMS was sent.
     */
    private static long smsCount() throws Exception {
        return Host.serverLog().stream().filter(l -> l.startsWith("SMS to " + PHONE + ":")).count();
    }

    @Test
    public void codeRequestStartsASixtySecondCountdown() throws Exception {
        long sms = smsCount();
        sendCode(PHONE);
        assertEquals("重新获取(60s)", sendText());
        assertFalse(a.findViewById(R.id.send_vertify_code).isClickable());
        assertEquals(sms + 1, smsCount());
        // Advancing 61 s of looper time covers the 60 s countdown, after which the label resets
        // and the button is clickable again.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("重新获取", sendText());
        assertTrue(a.findViewById(R.id.send_vertify_code).isClickable());
    }

    @Test
    public void loginCachesTheSessionBindsThePushClientAndOpensTheWebview() throws Exception {
        // The cached city supplies cityId 330100 for the push mapping line, and offlineAppId picks
        // the web app opened after login.
        CacheStore.getInstance().put("LOCATION_CITY_KEY", JSON.parseObject("{\"cityId\":\"330100\",\"cityName\":\"杭州市\"}"));
        CacheUtils.put("offlineAppId", "20202020");
        sendCode(PHONE);
        // Host.smsCode gives the code the server sent to this phone.
        tap(R.id.login_view, PHONE, Host.smsCode(PHONE));
        Host.idleUntil(() -> "登录成功".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject info = JSON.parseObject(CacheUtils.get("UserLoginInfo"));
        assertTrue(CacheUtils.getBoolean("IsLogin"));
        assertEquals(10001, info.getIntValue("userId"));
        assertEquals(info.getString("token"), CacheUtils.get("JwtToken"));
        assertFalse(AppContextHolder.getInstance().isLoginExpired());
        String cid = CacheUtils.get("clientId");
        assertNotNull(cid);
        // The server must have bound user 10001 to this device's cached clientId, on channel
        // hdsj_web with the cached city.
        assertTrue(Host.serverLog().contains("mapping-for-user user:10001 deviceType=1 clientId=" + cid
                + " channel=hdsj_web cityId=330100"));
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("20202020", web.getStringExtra("ACTION_APP_ID"));
        // The whole cached login JSON is handed to the web app as its app data.
        assertEquals(CacheUtils.get("UserLoginInfo"), web.getStringExtra("ACTION_APP_DATA"));
        assertTrue(noDialog());
    }

    @Test
    public void wrongCodeShowsTheServerMessageAndCachesNothing() {
        sendCode(PHONE);
        // Five digits pass the screen's own format check, so the request reaches the server, whose
        // error message becomes the toast.
        tap(R.id.login_view, PHONE, "12345");
        Host.idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(CacheUtils.getBoolean("IsLogin"));
        assertNull(CacheUtils.get("UserLoginInfo"));
        assertNull(CacheUtils.get("JwtToken"));
        assertTrue(noDialog());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void unregisteredPhoneLeadsToCallingTheServicePhone() {
        // An unknown phone gets a dialog when asking for a code; "去注册" replaces it with the
        // service-phone dialog, whose call button first asks for CALL_PHONE with request code
        // 1003.
        tap(R.id.send_vertify_code, "13700000000", "");
        Host.idleUntil(() -> inDialog("账号不存在") != null);
        inDialog("去注册").performClick();
        assertNotNull(inDialog("请拨打客服电话 4008001234 开通账号"));
        inDialog("拨打电话").performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
        assertEquals(1003, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.CALL_PHONE}, request.requestedPermissions);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(app).getNextStartedActivity().getAction());
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        // The grant result is delivered by hand, then register_view reopens the dialog and its
        // call button now starts an ACTION_CALL to the tel: number.
        a.onRequestPermissionsResult(1003, request.requestedPermissions, new int[]{0});
        a.findViewById(R.id.register_view).performClick();
        inDialog("拨打电话").performClick();
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4008001234", call.getDataString());
    }

    @Test
    public void invalidInputOnlyShowsAToast() {
        // Each row is phone, code and expected toast. Rows 0 and 1 are phone errors and are
        // checked on both buttons; the other rows are checked on login only. Row 2 runs before any
        // code is requested, and the sendCode after it lets rows 3 and 4 get past that check to
        // the code checks.
        String[][] cases = {
                {"", "1234", "请先输入手机号"}, {"1380013800", "1234", "手机号格式错误，请重新输入"},
                {PHONE, "1234", "请先获取验证码"}, {PHONE, "", "请先输入验证码"}, {PHONE, "123", "验证码错误，请重新输入"}};
        for (int i = 0; i < cases.length; i++) {
            for (int id : i < 2 ? new int[]{R.id.send_vertify_code, R.id.login_view} : new int[]{R.id.login_view}) {
                tap(id, cases[i][0], cases[i][1]);
                assertEquals(cases[i][2], ShadowToast.getTextOfLatestToast());
                assertTrue(cases[i][2], noDialog()); // no request: each starts with the progress dialog
            }
            if (i == 2) {
                sendCode(PHONE);
            }
        }
    }

    @Test
    public void agreementLinksOpenTheConfiguredPages() {
        TextView view = a.findViewById(R.id.agreement_view);
        Spanned text = (Spanned) view.getText();
        // Exactly two links are expected, privacy first and user second; the loop takes the spans
        // in that order and matches each one's text and the url extra of the NebulaPageActivity it
        // opens.
        ClickableColorSpan[] links = text.getSpans(0, text.length(), ClickableColorSpan.class);
        String[] want = {"《隐私政策》", "https://shop.example/agreement/privacy.html", "《使用协议》", "https://shop.example/agreement/user.html"};
        assertEquals(2, links.length);
        for (int i = 0; i < 2; i++) {
            assertEquals(want[2 * i], text.subSequence(text.getSpanStart(links[i]), text.getSpanEnd(links[i])).toString());
            links[i].onClick(view);
            Intent page = shadowOf(app).getNextStartedActivity();
            assertEquals(NebulaPageActivity.class.getName(), page.getComponent().getClassName());
            assertEquals(want[2 * i + 1], page.getStringExtra("url"));
        }
    }
}
