/*
 * Draws a two-axis tilt dial. setData stores the X and Y tilt and the verticality, then
 * invalidates; onDraw recomputes the whole layout from the current width and height on every pass,
 * so nothing has to be recalculated when the size changes.
 */
package com.fenrania.rotaryDrillRig.ui.view.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Locale;

/**
 * 双轴倾角图: a bubble offset by the X and Y tilt (outer ring = MAX_ANGLE degrees, clamped to it)
 * with the tilt and verticality written below.
 */
public class AngleSensorView extends View {

    /**
     * Tilt in degrees that reaches the outer ring; the inner ring marks half of it.
     */
    private static final float MAX_ANGLE = 5f;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float x, y, verticality;

    public AngleSensorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param x           X轴倾角(度)
     * @param y           Y轴倾角(度)
     * @param verticality 垂直度(%)
     */
    public void setData(float x, float y, float verticality) {
        this.x = x;
        this.y = y;
        this.verticality = verticality;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The text height is an eighth of the view height. 1.5 text heights are kept free below
        // the dial for the readout, and cy is the centre of the remaining area.
        float textSize = getHeight() / 8f;
        float cx = getWidth() / 2f, cy = (getHeight() - textSize * 1.5f) / 2f;
        float radius = Math.min(cx, cy) * 0.9f;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        paint.setColor(Color.GRAY);
        canvas.drawCircle(cx, cy, radius, paint);
        canvas.drawCircle(cx, cy, radius / 2, paint);
        canvas.drawLine(cx - radius, cy, cx + radius, cy, paint);
        canvas.drawLine(cx, cy - radius, cx, cy + radius, paint);
        // Example: x = 2.5 with radius 100 puts the bubble 50 px right of centre; x = 8 is clamped
        // to 5 and places it on the outer ring.
        float bx = Math.max(-MAX_ANGLE, Math.min(MAX_ANGLE, x)) / MAX_ANGLE * radius;
        float by = Math.max(-MAX_ANGLE, Math.min(MAX_ANGLE, y)) / MAX_ANGLE * radius;
        paint.setStyle(Paint.Style.FILL);
        // The bubble turns red only when a raw reading is beyond the ring, which is exactly when
        // clamping moved it.
        paint.setColor(Math.abs(x) > MAX_ANGLE || Math.abs(y) > MAX_ANGLE ? Color.RED : Color.rgb(0, 160, 0));
        // by is subtracted because screen y grows downward, so a positive Y tilt moves the bubble
        // up.
        canvas.drawCircle(cx + bx, cy - by, radius / 8, paint);
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(String.format(Locale.US, "X:%.2f° Y:%.2f° %.2f%%", x, y, verticality), cx, getHeight() - textSize / 2, paint);
        // Alignment is reset to LEFT, the Paint default, after the centred readout.
        paint.setTextAlign(Paint.Align.LEFT);
    }
}
