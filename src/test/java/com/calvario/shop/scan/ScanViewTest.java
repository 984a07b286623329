/*
 * Lays a ScanView out at 1080x1920 in a bare activity and checks two things. The FinderView frame
 * must track the ray view's position on screen, and computeCropRect must map the ray view into
 * camera preview coordinates and square the result. The crop depends on the preview size in the
 * camera parameters. It comes back null when there is no camera or no preview size.
 */
package com.calvario.shop.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.View;

import com.calvario.shop.R;
import com.calvario.shop.scan.widget.FinderView;
import com.calvario.shop.scan.widget.ScanView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScanViewTest {

    /**
     * An exact measure and layout at 1080x1920 give the fixed geometry that the crop numbers below
     * are worked from.
     */
    private ScanView laidOut() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ScanView scanView = new ScanView(activity);
        activity.setContentView(scanView);
        scanView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        scanView.layout(0, 0, 1080, 1920);
        return scanView;
    }

    @Test
    public void finderFollowsTheRayViewAfterLayout() {
        ScanView scanView = laidOut();
        FinderView finder = scanView.findViewById(R.id.finder_view);
        int[] at = new int[2];
        scanView.rayView.getLocationOnScreen(at);
        assertEquals(View.VISIBLE, finder.getVisibility());
        assertEquals(at[0], finder.frameLeft);
        // The frame's left must match the ray view's left on screen and its bottom the ray view's
        // bottom edge.
        assertEquals(at[1] + scanView.rayView.getHeight(), finder.frameBottom);
    }

    @Test
    public void cropRectMapsTheRayViewIntoThePreviewAndSquaresIt() {
        ScanView scanView = laidOut(); // ray view 240x240 at (420, 840), 5% = 12 px
        Camera camera = Camera.open(7); // own parameters, apart from the default camera's
        Camera.Parameters p = camera.getParameters();
        // No camera gives null before any mapping.
        assertNull(scanView.computeCropRect(null, 1440, 1280));
        p.setPreviewSize(1280, 720); // wRate 720/1440 = .5, hRate 1280/1280 = 1: 264x132 -> top moved up by 64
        // Rect equality compares all four fields, so every computed value must match.
        assertEquals(new Rect(828, 140, 264, 264), scanView.computeCropRect(camera, 1440, 1280));
        p.setPreviewSize(200, 720); // hRate .15625: (128, 204, 40, 132) -> left moved back by 44
        assertEquals(new Rect(84, 204, 132, 132), scanView.computeCropRect(camera, 1440, 1280));
        // With preview-size removed from the parameters the crop is null again.
        p.remove("preview-size");
        assertNull(scanView.computeCropRect(camera, 1440, 1280));
    }
}
