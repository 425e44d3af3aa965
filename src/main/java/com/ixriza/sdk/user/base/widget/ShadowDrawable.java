/*
 * Paints a rounded rectangle twice into a shrunken rect: first with a paint that carries a shadow
 * layer, then plainly on top, so only the blurred, offset shadow shows around the shape.
 * onBoundsChange computes the rect from the bounds, the blur radius and the offset, and draw
 * reuses it. The constructor is private, so setShadowDrawable is the only way to build one, and it
 * also switches the view to a software layer.
 */
package com.ixriza.sdk.user.base.widget;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * A rounded rectangle of one colour casting a shadow: the shadow blurs over {@code shadowRadius}
 * and is moved by (offsetX, offsetY); the rectangle is inset so the shadow stays inside the view.
 */
public class ShadowDrawable extends Drawable {

    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int shapeRadius;
    private final int shadowRadius;
    private final int offsetX;
    private final int offsetY;
    private final RectF rect = new RectF();

    private ShadowDrawable(int bgColor, int shapeRadius, int shadowColor, int shadowRadius, int offsetX, int offsetY) {
        this.shapeRadius = shapeRadius;
        this.shadowRadius = shadowRadius;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        bgPaint.setColor(bgColor);
        // The shadow paint uses the fill colour as well. The colour given to setShadowLayer is
        // what shows beyond the shape's edge.
        shadowPaint.setColor(bgColor);
        shadowPaint.setShadowLayer(shadowRadius, offsetX, offsetY, shadowColor);
    }

    /** Gives {@code view} this background (drawn in software, which shadow layers need). */
    public static void setShadowDrawable(View view, int bgColor, int shapeRadius, int shadowColor,
                                         int shadowRadius, int offsetX, int offsetY) {
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        view.setBackground(new ShadowDrawable(bgColor, shapeRadius, shadowColor, shadowRadius, offsetX, offsetY));
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // Left and top are inset by the radius minus the offset, right and bottom by the radius
        // plus the offset. With radius 10, offset (0, 5) and bounds 0..100, the rect becomes
        // 10..90 across and 5..85 down. That leaves 5 px above the shape and 15 px below it for
        // the downward shadow.
        rect.set(bounds.left + Math.max(0, shadowRadius - offsetX), bounds.top + Math.max(0, shadowRadius - offsetY),
                bounds.right - shadowRadius - offsetX, bounds.bottom - shadowRadius - offsetY);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawRoundRect(rect, shapeRadius, shapeRadius, shadowPaint);
        canvas.drawRoundRect(rect, shapeRadius, shapeRadius, bgPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        shadowPaint.setAlpha(alpha);
        bgPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        shadowPaint.setColorFilter(colorFilter);
        bgPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
