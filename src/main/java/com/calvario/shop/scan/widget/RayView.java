/*
 * Scanning ray image that grows downward from its top edge and repeats while scanning. On every
 * layout it reports its own screen rectangle to a linked FinderView, so the overlay frame matches
 * the ray's area.
 */
package com.calvario.shop.scan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

public class RayView extends ImageView {
    public ScaleAnimation scaleAnimation;
    public int[] location = new int[2];
    public FinderView finderView;

    public RayView(Context context) {
        super(context);
    }

    public RayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startScan() {
        setVisibility(View.VISIBLE);
        if (scaleAnimation == null) {
            // Y scales 0 to 1 with X fixed at 1, pivoting at the top-left by default, over 3000 ms
            // and repeating without end.
            scaleAnimation = new ScaleAnimation(1, 1, 0, 1);
            scaleAnimation.setDuration(3000);
            scaleAnimation.setFillAfter(true);
            scaleAnimation.setRepeatCount(Animation.INFINITE);
            scaleAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        }
        startAnimation(scaleAnimation);
    }

    public void stopScan() {
        setVisibility(View.INVISIBLE);
        if (scaleAnimation != null) {
            clearAnimation();
            // Dropped so the next startScan builds a fresh animation.
            scaleAnimation = null;
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        this.getLocationOnScreen(location);
        if (finderView != null) {
            // E.g. at screen position (120,400) with size 840x840, the frame becomes
            // 120,400,960,1240.
            finderView.setFinderRect(location[0], location[1], location[0] + getWidth(), location[1] + getHeight());
        }
    }

    //建立两个view的关系
    public void setFinderView(FinderView finderView) {
        this.finderView = finderView;
    }
}
