package com.calvario.shop.scan;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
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
        assertEquals(at[1] + scanView.rayView.getHeight(), finder.frameBottom);
    }
}
