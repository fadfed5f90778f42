/*
 * Draws a centring guide around the rig. setData stores the front and right offsets, picks the
 * ring scale and invalidates; onDraw draws three rings, the axes, the rig dot and the scale label,
 * and draws the red design point only after data has arrived.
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
 * 对中导向图: the rig at the centre, forward up, and the design point drawn at its front/back and
 * left/right offset. The outer ring spans getZoom() metres; it doubles until the point fits.
 */
public class PointGuideView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float front, right;
    /**
     * Stays false until the first setData, so no point is drawn at the origin before any offset is
     * known.
     */
    private boolean hasData = false;
    //外圈代表的米数
    private float zoom = 0.5f;

    public PointGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public float getZoom() {
        return zoom;
    }

    /**
     * @param front 向前为正(米)
     * @param right 向右为正(米)
     */
    public void setData(float front, float right) {
        this.front = front;
        this.right = right;
        hasData = true;
        float distance = (float) Math.sqrt(front * front + right * right);
        zoom = 0.5f;
        // Example: a distance of 3.2 m steps the zoom through 0.5, 1, 2 and 4, and stops at 4. The
        // loop also stops once the zoom passes 1000, so the largest scale is 1024 m, and points
        // farther away are drawn past the outer ring.
        while (zoom < distance && zoom < 1000) {
            zoom *= 2;
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        float radius = Math.min(cx, cy) * 0.9f;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        paint.setColor(Color.GRAY);
        for (int i = 1; i <= 3; i++) {
            // The rings sit at one, two and three thirds of the zoom distance.
            canvas.drawCircle(cx, cy, radius * i / 3, paint);
        }
        canvas.drawLine(cx - radius, cy, cx + radius, cy, paint);
        canvas.drawLine(cx, cy - radius, cx, cy + radius, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLUE);
        canvas.drawCircle(cx, cy, radius / 15, paint);
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(radius / 6);
        // The label sits just inside the top of the outer ring and gives the metres that ring
        // spans.
        canvas.drawText(String.format(Locale.US, "%.1fm", zoom), cx + 4, cy - radius + radius / 6, paint);
        if (hasData) {
            // Pixels per metre. Example: radius 90 and zoom 4 give 22.5 px/m, so front = 3 places
            // the point 67.5 px above centre.
            float scale = radius / zoom;
            paint.setColor(Color.RED);
            canvas.drawCircle(cx + right * scale, cy - front * scale, radius / 10, paint);
        }
    }
}
