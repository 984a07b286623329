/*
 * Boots the app under Robolectric and checks what application startup leaves in place: the H5
 * container providers, the registered bridge calls, and the HTTP client's base URL and header
 * interceptors. It also waits for the cached entry URL and client id. It then resolves the
 * package's launcher activity and expects a SplashActiviy. It waits for that screen's config call
 * to cache its result, then restores the two ServerUrls statics, which are saved before the launch
 * because that call can replace them.
 */
package com.calvario.shop.app;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import app.constants.ServerUrls;
import app.web.DefaultStatusBarColorProvider;
import app.web.UserAgentProvider;

import com.alipay.mobile.nebula.provider.H5TransStatusBarColorProvider;
import com.alipay.mobile.nebula.provider.H5UaProvider;
import com.alipay.mobile.nebula.util.H5Utils;
import com.calvario.sdk.hybridengine.HdHybridEngineer;
import com.calvario.shop.activity.SplashActiviy;
import com.calvario.shop.testing.Host;
import com.mpaas.nebula.adapter.api.MPNebula;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import lib.shared.base.http.HttpManager;
import lib.shared.base.util.cache.CacheUtils;

@RunWith(RobolectricTestRunner.class)
public class AppStartupTest {
    @BeforeClass
    public static void server() throws Exception {
        // Started once for the whole class; the startup and splash requests awaited below depend
        // on it answering.
        Host.startServer();
    }

    @Test
    public void startInitsTheAppAndLaunchesSplash() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof HDBaseApplication);
        assertTrue(H5Utils.getProvider(H5TransStatusBarColorProvider.class.getName()) instanceof DefaultStatusBarColorProvider);
        assertTrue(H5Utils.getProvider(H5UaProvider.class.getName()) instanceof UserAgentProvider);
        assertTrue(HdHybridEngineer.getRegisteredCalls().containsAll(List.of("hdshop.logout",
                "hdshop.needBackPress", "hdshop.webCanGoBack", "hdshop.webCanGoForward", "hdshop.webGoBack")));
        // The base URL must equal the shop.api.url system property, the same property other tests
        // repoint at their own servers.
        assertEquals(System.getProperty("shop.api.url"), HttpManager.getInstance().getBaseUrl());
        assertFalse(HttpManager.getInstance().getHeaderInterceptors().isEmpty());
        // The entry URL and client id are filled in after startup returns, so the test waits on
        // both through Host.idleUntil instead of asserting at once.
        Host.idleUntil(() -> MPNebula.getEntryUrl("20202020") != null && CacheUtils.get("clientId") != null);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher class is read from the manifest's launch intent, so a different launcher
        // activity fails the instanceof check below rather than the lookup.
        Class<? extends Activity> type = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // Both URLs are saved before the splash starts because its config call may replace them;
        // the restore below keeps later tests on the original values.
        String privacy = ServerUrls.PRIVACY_POLICY_URL, user = ServerUrls.REGISTRATION_PROTOCOL_URL;
        assertTrue(Robolectric.buildActivity(type, launch).setup().get() instanceof SplashActiviy);
        // let its config call land here, then undo what it set
        Host.idleUntil(() -> CacheUtils.get("configInfo") != null);
        ServerUrls.PRIVACY_POLICY_URL = privacy;
        ServerUrls.REGISTRATION_PROTOCOL_URL = user;
    }
}
