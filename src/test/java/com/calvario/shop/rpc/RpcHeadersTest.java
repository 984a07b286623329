/*
 * Starts a JDK HttpServer on a free loopback port and points shop.api.url at it. A checkToken call
 * made through RpcExcutor then gets a success body, and the request headers it carried are stored
 * in a static field. send clears that field, starts the call and waits until the handler has set
 * it. The test plants city, login and token state and checks each header, then removes the token
 * and expects no Authorization header.
 */
package com.calvario.shop.rpc;

import static org.junit.Assert.*;

import android.os.Build;

import com.calvario.sdk.http.http.client.ApiClient;
import com.calvario.shop.app.HDBaseApplication;
import com.calvario.shop.model.SuccessResult;
import com.calvario.shop.rpc.api.RpcApi;
import com.calvario.shop.testing.Host;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.InetSocketAddress;

import lib.shared.base.util.cache.CacheUtils;
import retrofit2.Call;

/** The headers HDHttpTask adds, as a server of this class's own sees them. */
@RunWith(RobolectricTestRunner.class)
public class RpcHeadersTest {
    private static HttpServer server;
    private static String url;
    /**
     * volatile because the server's handler thread writes it while the test thread polls it.
     */
    private static volatile Headers seen;

    @BeforeClass
    public static void start() throws Exception {
        // Port 0 picks a free port, and a backlog of 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", ex -> {
            seen = ex.getRequestHeaders();
            byte[] body = "{\"code\":\"0000\",\"message\":\"ok\",\"data\":{}}".getBytes();
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        // setProperty returns the previous value, which stop restores, or clears the property when
        // there was none.
        url = System.setProperty("shop.api.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    @AfterClass
    public static void stop() {
        server.stop(0);
        if (url == null) {
            System.clearProperty("shop.api.url");
        } else {
            System.setProperty("shop.api.url", url);
        }
    }

    private Headers send() {
        // Cleared first so the wait below can only end on this request's headers.
        seen = null;
        new RpcExcutor<SuccessResult>(HDBaseApplication.getInstance()) {
            public Call<SuccessResult> excute(Object... args) {
                return ApiClient.create(RpcApi.class).checkToken();
            }
        }.start();
        Host.idleUntil(() -> seen != null);
        return seen;
    }

    @Test
    public void requestCarriesTokenAndDeviceHeaders() {
        // city-id, uid and the token come from the state planted here, with the token prefixed by
        // Bearer; traceId and device-id only need to be non-empty, and the device headers follow
        // Build.
        HDBaseApplication.getInstance().setCityId("330100");
        CacheUtils.put("IsLogin", true);
        CacheUtils.put("UserLoginInfo", "{\"userId\":10001}");
        CacheUtils.put("JwtToken", "h.p.s");
        Headers h = send();
        assertEquals("Bearer h.p.s", h.getFirst("Authorization"));
        assertFalse(h.getFirst("traceId").isEmpty());
        assertEquals("10001", h.getFirst("uid"));
        assertEquals("hdshop", h.getFirst("client"));
        assertEquals("hdsj_web", h.getFirst("channel"));
        assertEquals("0.2.6", h.getFirst("app-version"));
        assertEquals("330100", h.getFirst("city-id"));
        assertFalse(h.getFirst("device-id").isEmpty());
        assertEquals(Build.MODEL, h.getFirst("device-model"));
        assertEquals(Build.VERSION.RELEASE, h.getFirst("system-version"));
        // Putting null removes the token, so the next request carries no Authorization header.
        CacheUtils.put("JwtToken", null);
        assertNull(send().getFirst("Authorization"));
    }
}
