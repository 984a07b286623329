/*
 * Checks the handshake between the application's secondary-dex wait and LoadDexActivity. A jar
 * whose manifest gives classes2.dex a SHA1 digest stands in for the installed APK. The first
 * loadDexAndWait call finds that digest not yet stored, starts the loader in its own process and
 * waits out its 10 s limit. Running the loader must store the digest under DEX2_SHA1_KEY, finish,
 * and exit with status 0, after which a second call returns at once.
 */
package com.calvario.shop.activity.common;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.calvario.shop.app.HDBaseApplication;
import com.calvario.shop.testing.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import common.core.base.util.SpUtil;

@RunWith(RobolectricTestRunner.class)
public class LoadDexActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void loaderStoresTheDigestThatEndsTheWait() throws Exception {
        File apk = new File(app.getCacheDir(), "base.apk");
        // The manifest's per-entry section is the digest the loader must copy into prefs; the
        // blank line that separates it from the main section is required by the manifest format.
        new JarOutputStream(new FileOutputStream(apk), new Manifest(new ByteArrayInputStream(
                "Manifest-Version: 1.0\r\n\r\nName: classes2.dex\r\nSHA1-Digest: q1w2e3=\r\n\r\n".getBytes()))).close();
        // loadDexAndWait reads the APK named by sourceDir, so this points it at the fake jar.
        app.getApplicationInfo().sourceDir = apk.getPath();
        long start = System.currentTimeMillis();
        HDBaseApplication.getInstance().loadDexAndWait(app);
        assertTrue(System.currentTimeMillis() - start >= 10_000); // changed digest never stored: waits 10 s
        Intent loader = shadowOf(app).getNextStartedActivity();
        assertEquals(LoadDexActivity.class.getName(), loader.getComponent().getClassName());
        // it ends its process, so it runs in its own
        assertEquals(app.getPackageName() + ":base", app.getPackageManager().getActivityInfo(loader.getComponent(), 0).processName);

        ActivityController<LoadDexActivity> loading = Robolectric.buildActivity(LoadDexActivity.class, loader);
        // The loader exits its process when done, so the block is run under Host.exitStatus;
        // idling on a condition that never holds means the block only stops through that exit,
        // whose status must be 0.
        assertEquals(0, Host.exitStatus(() -> {
            loading.setup();
            Host.idleUntil(() -> false);
        }));
        assertTrue(loading.get().isFinishing());
        assertEquals("q1w2e3=", SpUtil.getString(app, "DEX2_SHA1_KEY"));
        // With the digest now stored, the same call must return within a second instead of
        // waiting.
        start = System.currentTimeMillis();
        HDBaseApplication.getInstance().loadDexAndWait(app);
        assertTrue(System.currentTimeMillis() - start < 1000);
    }
}
