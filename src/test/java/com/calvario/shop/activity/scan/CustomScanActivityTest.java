/*
 * Feeds synthetic NV21 preview frames straight into CustomScanActivity.onPreviewFrame on a fixed
 * 360x640 dp xxhdpi screen. startScan opens the scanner through ScanHelper from a plain host
 * activity, with a callback that records each delivery in results, and scan grants CAMERA, checks
 * the started intent and builds the activity. The tests check that a centred code is delivered
 * once and closes the screen, that back reports failure, and that a scan started with login data
 * opens WebviewActivity carrying the scanned URL and that data.
 */
package com.calvario.shop.activity.scan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;

import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.h5container.service.H5Service;
import com.alipay.mobile.nebula.util.H5Utils;
import com.calvario.shop.activity.common.WebviewActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.scan.ScanHelper;

/** A 1080x1920 phone: the ray view's window maps to [200,80][440,400] of the 640x480 preview frames. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class CustomScanActivityTest {
    private static final String TEXT = "https://shop.example/scan?order=42";
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Object> results = new ArrayList<>();
    /**
     * Passed only as the camera argument of onPreviewFrame.
     */
    private final Camera camera = Camera.open(); // the default camera: 640x480 preview frames

    private CustomScanActivity scan(Intent started) {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        assertEquals(CustomScanActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(CustomScanActivity.class, started).setup().get();
    }

    private CustomScanActivity startScan() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // Each delivery is stored as "ok result", with "null" when no data intent came back, so
        // results shows both the count and the content of deliveries.
        ScanHelper.getInstance().startScan(page, (ok, data) -> results.add(ok + " " + (data == null ? null : data.getStringExtra("SCAN_RESULT"))));
        return scan(shadowOf(app).getNextStartedActivity());
    }

    /** An NV21 preview frame, white, holding the text's QR code (150 px) at its centre. */
    private static byte[] frame(String text) throws Exception {
        // An NV21 frame is a 640x480 luminance plane followed by a half-height interleaved chroma
        // plane, 460800 bytes in all; filling it with 255 makes the luminance white.
        byte[] nv21 = new byte[640 * 480 * 3 / 2];
        Arrays.fill(nv21, (byte) 255);
        if (text != null) {
            BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 150, 150);
            for (int y = 0; y < 150; y++) {
                for (int x = 0; x < 150; x++) {
                    if (code.get(x, y)) {
                        // Each dark module sets luminance 0. The code spans x 245..394 and y
                        // 165..314, centred since (640-150)/2 = 245 and (480-150)/2 = 165, and it
                        // lies inside the [200,80]-[440,400] window.
                        nv21[(165 + y) * 640 + 245 + x] = 0;
                    }
                }
            }
        }
        return nv21;
    }

    @Test
    public void centredCodeIsDeliveredOnceAndClosesTheScreen() throws Exception {
        CustomScanActivity scan = startScan();
        // A blank frame must produce no delivery and leave the screen open.
        scan.onPreviewFrame(frame(null), camera);
        assertTrue(results.isEmpty());
        assertFalse(scan.isFinishing());
        scan.onPreviewFrame(frame(TEXT), camera);
        assertEquals(List.of("true " + TEXT), results);
        assertTrue(scan.isFinishing());
        // A frame arriving after the screen finishes must be ignored, and with no login data no
        // page is opened.
        scan.onPreviewFrame(frame(TEXT), camera);
        assertEquals(1, results.size());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void backReportsFailure() {
        CustomScanActivity scan = startScan();
        scan.onBackPressed();
        assertEquals(List.of("false null"), results);
        assertTrue(scan.isFinishing());
    }

    @Test
    public void codeScannedAfterLoginOpensItsPageWithTheLoginData() throws Exception {
        String login = "{\"userId\":\"u1\",\"token\":\"t\"}";
        // With ACTION_LOGIN_PAR set, the scanned text must become the page's url param and the
        // login JSON its hdData.
        CustomScanActivity scan = scan(new Intent(app, CustomScanActivity.class).putExtra("ACTION_LOGIN_PAR", login));
        scan.onPreviewFrame(frame(TEXT), camera);
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), page.getComponent().getClassName());
        Robolectric.buildActivity(WebviewActivity.class, page).setup();
        shadowOf(Looper.getMainLooper()).idle();
        H5Page top = ((H5Service) H5Utils.findServiceByInterface(H5Service.class.getName())).getTopH5Page();
        assertEquals(List.of(TEXT, login), List.of(top.getParams().getString("url"), top.getParams().getString("hdData")));
    }
}
