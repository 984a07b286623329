/*
 * Drives the splash screen's update dialog against two local stub servers that offer version
 * 0.2.7, one with updateType 1 (prompt) and one with updateType 2 (forced). The class setup starts
 * both servers from rewritten copies of the stub data file and points the shop.api.url system
 * property at the prompt server. The class teardown stops the servers and restores whatever the
 * property held before. Before each test a fixed location is pinned, and after each test splash
 * state and the prompt URL are reset, so a test that switches to the forced server does not leak
 * into the next one.
 */
package com.calvario.shop.activity;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static com.calvario.shop.testing.Splash.dialogView;
import static com.calvario.shop.testing.Splash.find;
import static com.calvario.shop.testing.Splash.launch;
import static com.calvario.shop.testing.Splash.started;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.calvario.shop.activity.login.LoginActivity;
import com.calvario.shop.service.DownloadService;
import com.calvario.shop.testing.Splash;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The splash flow against servers whose newest version 0.2.7 is offered with updateType 1 (prompt) or 2 (forced). */
@RunWith(RobolectricTestRunner.class)
public class SplashUpdateTest {
    /**
     * Every spawned server process is kept here so the class teardown can destroy each one.
     */
    private static final List<Process> servers = new ArrayList<>();
    /**
     * previous is the property value before the class ran (null if it was unset); prompt and
     * forced are the addresses the two servers printed.
     */
    private static String previous, prompt, forced;
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void servers() throws Exception {
        previous = System.getProperty("shop.api.url");
        prompt = server(1);
        forced = server(2);
        // Tests start against the prompt server; a test that switches to forced is switched back
        // by reset.
        System.setProperty("shop.api.url", prompt);
    }

    @AfterClass
    public static void stop() {
        servers.forEach(Process::destroy);
        // A null previous means the property was absent, and System.setProperty rejects a null
        // value, so the property is cleared instead.
        if (previous == null) {
            System.clearProperty("shop.api.url");
        } else {
            System.setProperty("shop.api.url", previous);
        }
    }

    /**
     * Copies the stub data file to a temp file with 0.2.6 rewritten to 0.2.7 and updateType=1
     * rewritten to the requested type (a no-op for type 1), then runs the stub server on that file
     * and returns the address taken from its own output.
     */
    private static String server(int updateType) throws Exception {
        Path data = Files.createTempFile("shop-data", ".properties");
        Files.writeString(data, Files.readString(Path.of("stubs/server/shop-data.properties"))
                .replace("0.2.6", "0.2.7").replace("updateType=1", "updateType=" + updateType));
        Process server = new ProcessBuilder("java", "stubs/server/ShopServer.java", "0", data.toString())
                .redirectErrorStream(true).start();
        servers.add(server);
        BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()));
        Matcher m;
        // Reads lines until one holds "listening on" followed by non-space text, and returns that
        // text; if the server exits first, readLine returns null and the matcher call throws,
        // failing the class setup.
        do {
            m = Pattern.compile("listening on (\\S+)").matcher(out.readLine());
        } while (!m.find());
        return m.group(1);
    }

    @Before
    public void locate() {
        Splash.fix(30.274085, 120.155070, "杭州市");
    }

    @After
    public void reset() {
        Splash.reset();
        // Undoes the switch to the forced server that laterGoesOnAndForcedUpdateHasNoLater makes.
        System.setProperty("shop.api.url", prompt);
    }

    @Test
    public void updateDownloadsTheApkOpensTheInstallerAndGoesOn() throws Exception {
        launch(ACCESS_FINE_LOCATION); // a fresh install: storage was never granted
        assertNotNull(dialogView("修复已知问题，提升稳定性"));
        dialogView("立即更新").performClick();
        Intent service;
        // Other services may have been started first, so intents are popped until the
        // DownloadService one; if none is queued, getNextStartedService returns null and the loop
        // throws.
        do {
            service = shadowOf(app).getNextStartedService();
        } while (!service.getComponent().getClassName().equals(DownloadService.class.getName()));
        // Robolectric does not run started services by itself, so the service is built with the
        // captured intent and given one start command (flags 0, startId 1), which performs the
        // download.
        Robolectric.buildService(DownloadService.class, service).create().startCommand(0, 1);

        // The download starts two activities, the installer and the next screen, and the test does
        // not rely on their order: the installer is the implicit ACTION_VIEW intent, the one with
        // no component.
        Intent first = started(), second = started();
        Intent install = first.getComponent() == null ? first : second, next = install == first ? second : first;
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content://com.calvario.shop.fileprovider/downloads/acmemart/acmemart_v0.2.7.apk", install.getDataString());
        // The downloaded file must equal, byte for byte, 262144 bytes drawn from a Random seeded
        // with "0.2.7".hashCode().
        byte[] apk = new byte[262144];
        new Random("0.2.7".hashCode()).nextBytes(apk);
        // The file sits under the app's external "acmemart" files dir, the same path the content
        // URI above names under downloads/acmemart.
        assertArrayEquals(apk, Files.readAllBytes(new File(app.getExternalFilesDir("acmemart"), "acmemart_v0.2.7.apk").toPath()));
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void laterGoesOnAndForcedUpdateHasNoLater() {
        launch(ACCESS_FINE_LOCATION);
        dialogView("以后再说").performClick();
        assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());

        // Relaunches in the same test against the forced server; there the dialog must still offer
        // the update button but no button with the later text.
        System.setProperty("shop.api.url", forced);
        launch();
        assertNotNull(dialogView("立即更新"));
        assertNull(find("以后再说"));
    }
}
