/*
 * Runs RpcExcutor requests against the local test server and checks results, server errors,
 * connection failures and the progress dialog. run builds an anonymous RpcExcutor whose excute
 * issues the given Retrofit call and whose finish and exception callbacks store the outcome in the
 * instance fields and set done. It then waits for done and checks that the dialog was shown and
 * then hidden. Further tests check that CacheUtils and CacheStore share entries and that
 * AppContextHolder judges login expiry from the token's exp claim.
 */
package com.calvario.shop.rpc;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.app.ProgressDialog;

import com.calvario.sdk.http.http.client.ApiClient;
import com.calvario.sdk.ui.activity.HDBaseActivity;
import com.calvario.shop.model.ConfigResult;
import com.calvario.shop.rpc.api.RpcApi;
import com.calvario.shop.testing.Host;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Base64;
import java.util.function.Function;

import lib.shared.base.app.AppContextHolder;
import lib.shared.base.util.cache.CacheStore;
import lib.shared.base.util.cache.CacheUtils;
import retrofit2.Call;

@RunWith(RobolectricTestRunner.class)
public class RpcExcutorTest {
    private final HDBaseActivity activity = Robolectric.buildActivity(HDBaseActivity.class).setup().get();
    private Object result;
    private String code, msg;
    /**
     * Set only by the callbacks; result, code and msg stay null when the other path ran.
     */
    private boolean done;

    @BeforeClass
    public static void server() throws Exception {
        Host.startServer();
    }

    /** Runs one call as the screens do; the progress dialog must span it. */
    private <R> void run(Function<RpcApi, Call<R>> call) {
        // Both overrides call super first so the base class handles the outcome before the fields
        // and done are set.
        RpcExcutor<R> rpc = new RpcExcutor<R>(activity, 0) {
            public Call<R> excute(Object... args) {
                return call.apply(ApiClient.create(RpcApi.class));
            }

            public void onRpcFinish(R r, Object... args) {
                super.onRpcFinish(r, args);
                result = r;
                done = true;
            }

            public void onRpcException(String c, String m, String rpcId, Object... args) {
                super.onRpcException(c, m, rpcId, args);
                code = c;
                msg = m;
                done = true;
            }
        };
        rpc.setShowProgressDialog(true);
        rpc.start();
        // The dialog must already be showing right after start, before any idling.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());
        Host.idleUntil(() -> done);
        assertFalse(progress.isShowing());
    }

    @Test
    public void configFetchIsDecoded() {
        // The config response from the test server must decode into these ConfigResult fields.
        run(api -> api.getConfigs(1));
        ConfigResult config = (ConfigResult) result;
        assertEquals("20202020", config.offLineH5Id);
        assertEquals("4008001234", config.dbMobile);
        assertEquals("https://shop.example/agreement/user.html", config.userUrl);
        assertEquals("https://shop.example/agreement/privacy.html", config.privacyUrl);
    }

    @Test
    public void captchaForUnknownPhoneFailsWithServerCode() {
        // A phone the server doesn't know fails through onRpcException with the server's code and
        // message and no result.
        run(api -> api.getCaptcha("13700137000"));
        assertNull(result);
        assertEquals("0001", code);
        assertEquals("该手机号未注册", msg);
    }

    @Test
    public void unreachableServerReachesOnRpcException() throws Exception {
        String url = System.getProperty("shop.api.url");
        // Binding port 0 gets a free loopback port and closing the socket at once leaves nothing
        // listening there, so the request fails to connect and reports code -1.
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            System.setProperty("shop.api.url", "http://127.0.0.1:" + closed.getLocalPort() + "/");
        }
        try {
            run(api -> api.getConfigs(1));
        } finally {
            // Restored in finally so later tests reach the test server again.
            System.setProperty("shop.api.url", url);
        }
        assertNull(result);
        assertEquals("-1", code);
    }

    @Test
    public void cacheUtilsAndCacheStoreAreOneStore() {
        // A removal through CacheStore is seen by CacheUtils, and putting null removes the key.
        CacheUtils.put("JwtToken", "t");
        CacheStore.getInstance().remove("JwtToken");
        assertNull(CacheUtils.get("JwtToken"));
        CacheUtils.put("k", "v");
        CacheUtils.put("k", null);
        assertNull(CacheUtils.get("k"));
        // An absent boolean reads as false.
        assertFalse(CacheUtils.getBoolean("IsLogin"));
        CacheUtils.put("IsLogin", true);
        assertTrue(CacheUtils.getBoolean("IsLogin"));
        CacheStore.getInstance().put("city", com.alibaba.fastjson.JSON.parseObject("{\"cityId\":\"330100\"}"));
        assertEquals("330100", CacheStore.getInstance().getJsonObject("city").getString("cityId"));
    }

    @Test
    public void loginExpiryFollowsTheTokensExp() {
        AppContextHolder holder = AppContextHolder.getInstance();
        // No token, a token without exp and an expired token all count as expired; only exp in the
        // future counts. exp is in seconds, e.g. now - 60 is one minute ago.
        assertTrue(holder.isLoginExpired());
        CacheUtils.put("JwtToken", jwt("{\"sub\":\"10001\"}"));
        assertTrue(holder.isLoginExpired());
        long now = System.currentTimeMillis() / 1000;
        CacheUtils.put("JwtToken", jwt("{\"exp\":" + (now - 60) + "}"));
        assertTrue(holder.isLoginExpired());
        CacheUtils.put("JwtToken", jwt("{\"exp\":" + (now + 3600) + "}"));
        assertFalse(holder.isLoginExpired());
    }

    /**
     * Base64url without padding of a fixed header and the given payload, joined by dots with the
     * literal signature sig; only the payload's exp matters to these tests.
     */
    private static String jwt(String payload) {
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        return b64.encodeToString("{\"alg\":\"HS256\"}".getBytes()) + "." + b64.encodeToString(payload.getBytes()) + ".sig";
    }
}
