/*
 * Draws the scan window overlay: a translucent shade over everything outside a frame rectangle,
 * plus four corner bitmaps placed inside its corners. The view starts invisible and is shown when
 * setFinderRect supplies the frame, which RayView does on each layout. draw paints the shade first
 * and the corners over it, sharing one Paint whose alpha is reset between the two steps.
 */
package com.calvario.shop.scan.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import lib.framework.biz.scan.BitmapUtils;

import com.calvario.shop.R;

public class FinderView extends View {
    public Paint paint;
    public Bitmap cornerLeftTop;
    public Bitmap cornerRightTop;
    public Bitmap cornerLeftBottom;
    public Bitmap cornerRightBottom;
    public int frameLeft;
    public int frameTop;
    public int frameRight;
    public int frameBottom;
    public int shadowColor;
    /**
     * Semi-transparent black in ARGB, used when the layout's scan attribute gives no color.
     */
    public final static int DEFAULT_SHADOW_COLOR = 0x96000000;

    public FinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public FinderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        loadAttributes(context, attrs);
        // Stays hidden until setFinderRect makes it visible.
        setVisibility(View.INVISIBLE);
        loadCornerBitmaps(context);
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    private void loadAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.scan);
            // Reads index 0 of the scan styleable; with null attrs, shadowColor keeps its field
            // default of zero.
            shadowColor = ta.getColor(0, DEFAULT_SHADOW_COLOR);
            ta.recycle();
        }
    }

    private void loadCornerBitmaps(Context context) {
        Resources resources = context.getResources();
        cornerLeftTop = BitmapFactory.decodeResource(resources, R.mipmap.scan_window_corner_left_top);
        cornerRightTop = BitmapFactory.decodeResource(resources, R.mipmap.scan_window_corner_right_top);
        cornerLeftBottom = BitmapFactory.decodeResource(resources, R.mipmap.scan_window_corner_left_bottom);
        cornerRightBottom = BitmapFactory.decodeResource(resources, R.mipmap.scan_window_corner_right_bottom);
    }

    @Override
    public void draw(Canvas canvas) {
        // The view's own background is drawn first so the overlay covers it.
        super.draw(canvas);
        drawShadow(canvas);
        drawCorners(canvas);
    }

    private void drawShadow(Canvas canvas) {
        //顶部阴影
        paint.setColor(shadowColor);
        // E.g. a 1080x1920 view with frame 240,600,840,1200 shades rows 0-600 at full width,
        // columns 0-240 and 840-1080 between rows 600 and 1200, and rows 1200-1920.
        canvas.drawRect(0, 0, getWidth(), frameTop, paint);
        //左阴影
        canvas.drawRect(0, frameTop, frameLeft, frameBottom, paint);
        //右阴影
        canvas.drawRect(frameRight, frameTop, getWidth(), frameBottom, paint);
        //下阴影
        canvas.drawRect(0, frameBottom, getWidth(), getHeight(), paint);
    }

    //绘制四个角
    private void drawCorners(Canvas canvas) {
        // setColor in drawShadow also set the shadow's alpha, so it is restored to opaque or the
        // corners would inherit that translucency.
        paint.setAlpha(255);
        //左上角
        canvas.drawBitmap(cornerLeftTop, frameLeft, frameTop, paint);
        //右上角
        canvas.drawBitmap(cornerRightTop, frameRight - cornerRightTop.getWidth(), frameTop, paint);
        //左下角
        canvas.drawBitmap(cornerLeftBottom, frameLeft, frameBottom - cornerLeftBottom.getHeight(), paint);
        //右下角
        canvas.drawBitmap(cornerRightBottom, frameRight - cornerRightBottom.getWidth(),
                frameBottom - cornerRightBottom.getHeight(), paint);
    }

    //设置 4个角的颜色
    public void setCornerColor(int color) {
        // Replaces each bitmap with a tinted result without redrawing; the new color appears on
        // the next draw.
        cornerLeftTop = BitmapUtils.tint(cornerLeftTop, color);
        cornerRightTop = BitmapUtils.tint(cornerRightTop, color);
        cornerLeftBottom = BitmapUtils.tint(cornerLeftBottom, color);
        cornerRightBottom = BitmapUtils.tint(cornerRightBottom, color);
    }

    /**
     * Changes the shade color without invalidating, so it shows on the next draw.
     */
    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
    }


    //传入 裁剪框的坐标 需要自己手动计算
    public void setFinderRect(int frameLeft, int frameTop, int frameRight, int frameBottom) {
        // Coordinates are used as given in this view's canvas space; invalidate then redraws with
        // them.
        this.frameLeft = frameLeft;
        this.frameTop = frameTop;
        this.frameBottom = frameBottom;
        this.frameRight = frameRight;
        this.invalidate();
        setVisibility(View.VISIBLE);
    }

}
