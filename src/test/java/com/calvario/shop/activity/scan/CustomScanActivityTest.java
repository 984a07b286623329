package com.calvario.shop.activity.scan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.scan.ScanHelper;

@RunWith(RobolectricTestRunner.class)
public class CustomScanActivityTest {
    private static final String TEXT = "https://shop.example/scan?order=42";
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Object> results = new ArrayList<>();
    private CustomScanActivity scan;
    private Camera camera;

    @Before
    public void startScan() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        ScanHelper.getInstance().startScan(page, (ok, data) -> results.add(ok + " " + (data == null ? null : data.getStringExtra("SCAN_RESULT"))));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(CustomScanActivity.class.getName(), started.getComponent().getClassName());
        scan = Robolectric.buildActivity(CustomScanActivity.class, started).setup().get();
        camera = Camera.open(); // the default camera: 640x480 preview frames
    }

    /** An NV21 preview frame, white, holding the text's QR code at its centre (where the ray view's window maps). */
    private static byte[] frame(String text) throws Exception {
        byte[] nv21 = new byte[640 * 480 * 3 / 2];
        Arrays.fill(nv21, (byte) 255);
        if (text != null) {
            BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 150, 150);
            for (int y = 0; y < 150; y++) {
                for (int x = 0; x < 150; x++) {
                    if (code.get(x, y)) {
                        nv21[(165 + y) * 640 + 245 + x] = 0;
                    }
                }
            }
        }
        return nv21;
    }

    @Test
    public void codeInTheFrameIsDeliveredOnceAndClosesTheScreen() throws Exception {
        scan.onPreviewFrame(frame(null), camera);
        assertTrue(results.isEmpty());
        assertFalse(scan.isFinishing());
        scan.onPreviewFrame(frame(TEXT), camera);
        assertEquals(List.of("true " + TEXT), results);
        assertTrue(scan.isFinishing());
        scan.onPreviewFrame(frame(TEXT), camera);
        assertEquals(1, results.size());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void backReportsFailure() {
        scan.onBackPressed();
        assertEquals(List.of("false null"), results);
        assertTrue(scan.isFinishing());
    }
}
