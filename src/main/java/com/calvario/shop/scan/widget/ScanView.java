/*
 * Inflates the scan layout, links its RayView to its FinderView and forwards start and stop calls
 * to the ray. computeCropRect maps the ray's screen rectangle into camera preview coordinates for
 * cropping, treating the preview as landscape so screen vertical positions become preview
 * horizontal ones.
 */
package com.calvario.shop.scan.widget;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.calvario.shop.R;

public class ScanView extends RelativeLayout {

    public RayView rayView;

    public ScanView(Context context) {
        super(context);
        initLayout(context);
    }

    public ScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
    }

    public ScanView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout(context);
    }

    private void initLayout(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_scan, this, true);
        FinderView finderView = findViewById(R.id.finder_view);
        rayView = findViewById(R.id.ray_view);
        rayView.setFinderView(finderView);
    }

    public void startScan() {
        rayView.startScan();
    }

    public void stopScan() {
        rayView.stopScan();
    }


    public float getCropWidth() {
        // E.g. a ray 840 px wide gives 924.
        return rayView.getWidth() * 1.1f;
    }

    /**
     * width and height are divided into the preview size to get scale factors; returns null when
     * camera is null, has no preview size, or getParameters throws.
     */
    public Rect computeCropRect(Camera camera, int width, int height) {

        if (camera == null) {
            return null;
        }
        int[] location = new int[2];
        rayView.getLocationOnScreen(location);
        Rect previewRect = new Rect(location[0], location[1], location[0] + rayView.getWidth(), location[1] + rayView.getHeight());
        Camera.Size s = null;

        try {
            s = camera.getParameters().getPreviewSize();
            if (null == s)
                return null;
        } catch (Exception e) {
            return null;
        }

        // Axes are swapped: preview height scales screen x, preview width scales screen y; e.g. a
        // 1920x1080 preview with width 1080 and height 1920 gives both rates 1.0.
        double wRate = (double) s.height / (double) width;
        double hRate = (double) s.width / (double) height;


        int scanOfLeft = 0;
        int scanOfRight = 0;
        int scanOfTop = 0;
        int scanOfBottom = 0;

        //屏幕坐标映射到横向的相机预览坐标，并向外扩展5%
        scanOfLeft = (int) ((previewRect.top - (int) (rayView.getHeight() * 0.05)) * hRate);
        scanOfRight = (int) ((previewRect.bottom + (int) (rayView.getHeight() * 0.05)) * hRate);
        scanOfTop = (int) ((previewRect.left - (int) (rayView.getWidth() * 0.05)) * wRate);
        scanOfBottom = (int) ((previewRect.right + (int) (rayView.getWidth() * 0.05)) * wRate);

        // Continuing the example, a ray at (120,400) sized 840x840 grows by 42 px on each side,
        // giving left 358, top 78, right 1282, bottom 1002.
        Rect eRect = new Rect(scanOfLeft, scanOfTop, scanOfRight, scanOfBottom);
        int cropWidth = eRect.width();
        int cropHeight = eRect.height();
        if (eRect.left < 0)
            eRect.left = 0;
        if (eRect.top < 0)
            eRect.top = 0;
        // right and bottom become the crop width and height, capped at the preview size, in place
        // of absolute edges.
        if (cropWidth <= s.width)
            eRect.right = cropWidth;
        else
            eRect.right = s.width;
        if (cropHeight <= s.height)
            eRect.bottom = cropHeight;
        else
            eRect.bottom = s.height;

        //对齐到4的倍数
        eRect.left = eRect.left / 4 * 4;
        eRect.top = eRect.top / 4 * 4;
        eRect.right = eRect.right / 4 * 4;
        eRect.bottom = eRect.bottom / 4 * 4;
        // Squares the rect at the larger side and shifts the shorter axis back by half the
        // difference rounded to 4: e.g. right 900 and bottom 820 move top up 40 and set both to
        // 900.
        if (eRect.right > eRect.bottom) {
            eRect = new Rect(eRect.left, eRect.top - Math.abs(eRect.right - eRect.bottom) / 8 * 4
                    , Math.max(eRect.right, eRect.bottom)
                    , Math.max(eRect.right, eRect.bottom));
        } else {
            eRect = new Rect(eRect.left - Math.abs(eRect.right - eRect.bottom) / 8 * 4, eRect.top,
                    Math.max(eRect.right, eRect.bottom),
                    Math.max(eRect.right, eRect.bottom));
        }

        // In the example the aligned rect is 356,76,924,924; right equals bottom, so it comes back
        // with no shift.
        return eRect;
    }


}
