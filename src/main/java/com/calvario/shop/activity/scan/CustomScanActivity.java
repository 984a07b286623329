package com.calvario.shop.activity.scan;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.calvario.sdk.ui.activity.HDBaseActivity;
import com.calvario.shop.R;
import com.calvario.shop.scan.widget.ScanView;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;

import app.scan.ScanHelper;
import app.web.WebNavigator;

/**
 * QR scan screen: camera preview under a ScanView; each preview frame is decoded inside the
 * ScanView's crop rect. A code goes to the waiting ScanHelper listener (extra "SCAN_RESULT"), or,
 * when none waits (opened from the login screen), is opened with WebNavigator, with the login JSON
 * of "ACTION_LOGIN_PAR", when given, as the page's app data.
 */
public class CustomScanActivity extends HDBaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private ScanView scanView;
    private SurfaceHolder surfaceHolder;
    private Camera camera;
    private boolean delivered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);
        scanView = findViewById(R.id.scan_view);
        ((SurfaceView) findViewById(R.id.scan_surface)).getHolder().addCallback(this);
        if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, 1);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        scanView.startScan();
        // Without the permission the camera opens on the resume that follows the grant.
        if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            camera = Camera.open();
            startPreview();
        }
    }

    @Override
    protected void onPause() {
        scanView.stopScan();
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        super.onPause();
    }

    private void startPreview() {
        if (camera == null || surfaceHolder == null) return;
        try {
            camera.setPreviewDisplay(surfaceHolder);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        camera.setDisplayOrientation(90);
        camera.setPreviewCallback(this);
        camera.startPreview();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceHolder = null;
    }

    /**
     * One NV21 preview frame of the camera's preview size, decoded inside the ScanView's crop rect.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (delivered || data == null) return;
        Camera.Size size = camera.getParameters().getPreviewSize();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        decodeFrame(data, size.width, size.height, scanView.computeCropRect(camera, dm.widthPixels, dm.heightPixels));
    }

    /**
     * Decodes a QR code from an NV21 frame. The crop is ScanView's: left, top, and its width and
     * height in right and bottom; it is clamped to the frame, and no crop (or none left after
     * clamping) means the whole frame.
     */
    private void decodeFrame(byte[] data, int width, int height, Rect crop) {
        Rect frame = new Rect(0, 0, width, height);
        if (crop != null) crop = new Rect(crop.left, crop.top, crop.left + crop.right, crop.top + crop.bottom);
        if (crop == null || !crop.intersect(frame)) crop = frame;
        try {
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height,
                    crop.left, crop.top, crop.width(), crop.height(), false);
            Result result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
            onCodeFound(result.getText());
        } catch (ReaderException e) {
            // no code in this frame
        }
    }

    private void onCodeFound(String text) {
        delivered = true;
        ScanHelper helper = ScanHelper.getInstance();
        if (helper.callback != null) {
            Intent data = new Intent();
            data.putExtra("SCAN_RESULT", text);
            helper.deliverResult(true, data);
        } else if (getIntent().hasExtra("ACTION_LOGIN_PAR")) {
            WebNavigator.getInstance().startWebview(null, getIntent().getStringExtra("ACTION_LOGIN_PAR"), text);
        } else {
            WebNavigator.getInstance().openUrl(this, text, false);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        ScanHelper.getInstance().deliverResult(false, null);
        finish();
    }
}
