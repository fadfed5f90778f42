/*
 * Holds the view state (size, zoom, centre) and the content (data source, selected pile, current
 * point). Transform reads the view state to convert between pixels and metres. draw paints in a
 * fixed order: background, piles with optional names, the selection ring, then a cross at the
 * current point. Zoom is clamped on every set, and the centre moves only through setLocation or a
 * map-mode zoom.
 */
package com.tj.cn.baseframework.bus.track.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import com.tj.cn.baseframework.bus.strategy.IDataSource;
import com.tj.cn.baseframework.bus.track.callback.MapViewCallBack;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.commonutils.track.base.module.Point2D;
import com.tj.cn.commonutils.vo.PileFinishStateEnum;

/**
 * What MapView draws: the piles of the data source (finished and unfinished in their colours),
 * the selected pile and the machine's current position, around a centre point. World X is east
 * and Y north, in metres. The zoom is the world width shown across the image, so a smaller zoom
 * magnifies. MapView's thread draws while the bus threads set the contents, so each is one
 * reference swapped whole.
 */
public class Map {

    /**
     * The zoom limits, as metres across the image.
     */
    private static final double MIN_ZOOM = 1;
    private static final double MAX_ZOOM = 5000;
    /**
     * The smallest pile radius in pixels; it also sizes the selection ring and the cross.
     */
    private static final float MIN_RADIUS = 4;

    /**
     * The colour ints are set together by setBackColor and are zero until then.
     */
    private int backColor;
    private int tipColor;
    private int finishPileColor;
    private int unFinishPileColor;
    /**
     * Stored here; draw never calls it.
     */
    private MapViewCallBack callBack;

    /**
     * Width stays zero until reSize or the first draw.
     */
    private volatile Size size = new Size(0, 0);
    /**
     * The default view is 20 m wide.
     */
    private volatile double zoom = 20;
    private volatile Point2D center = new Point2D(0, 0);
    /**
     * Null until the first mould track arrives.
     */
    private volatile Point2D curPoint;
    private volatile IDataSource dataSource;
    private volatile PilePointModel selectedPile;
    private volatile boolean showName = false;

    public Map() {
    }

    public void setBackColor(int back, int tip, int finishPile, int unFinishPile) {
        this.backColor = back;
        this.tipColor = tip;
        this.finishPileColor = finishPile;
        this.unFinishPileColor = unFinishPile;
    }

    public void setCallBack(MapViewCallBack callBack) {
        this.callBack = callBack;
    }

    public double getZoom() {
        return zoom;
    }

    /**
     * Zoom buttons (isMapMode) zoom about the machine, pinching about the view centre.
     */
    public void setZoom(double zoom, boolean isMapMode) {
        // For example, 0.5 becomes 1 and 8000 becomes 5000.
        this.zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
        // Pinch zooms keep the centre; before any position arrives, map mode keeps it too.
        if (isMapMode && curPoint != null) {
            center = curPoint;
        }
    }

    /**
     * The machine's position, or the map centre before the first one.
     */
    public Point2D getCurPoint() {
        Point2D cur = curPoint;
        // Falls back to the centre, so callers always get a point.
        return cur != null ? cur : center;
    }

    public void setCurPoint(Point2D point) {
        this.curPoint = point;
    }

    public void setLocation(Point2D point) {
        this.center = point;
    }

    public Point2D getCenter() {
        return center;
    }

    public Size getSize() {
        return size;
    }

    public void reSize(Size size) {
        this.size = size;
    }

    public Point2D ImageToWorld(PointF p) {
        return Transform.MapToWorld(p, this);
    }

    /**
     * The map is never rotated, so careAboutMapTransform changes nothing.
     */
    public Point2D ImageToWorld(PointF p, boolean careAboutMapTransform) {
        return Transform.MapToWorld(p, this);
    }

    public void setDataSource(IDataSource dataSource) {
        this.dataSource = dataSource;
    }

    public void setSelectedPile(PilePointModel pile) {
        this.selectedPile = pile;
    }

    /**
     * Shows or hides the pile names.
     */
    public void changePileShowMode() {
        showName = !showName;
    }

    public void draw(Bitmap bitmap) {
        // Takes the bitmap's size only when none is set; a size set by reSize is kept even if the
        // bitmap differs.
        if (size.getWidth() == 0) {
            size = new Size(bitmap.getWidth(), bitmap.getHeight());
        }
        // Metres per pixel; for example, a zoom of 20 across 400 px gives 0.05.
        double pixel = zoom / size.getWidth();
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(backColor);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(20);
        // Each shared field is read once into a local, so one frame uses a single value
        // throughout.
        IDataSource source = dataSource;
        if (source != null) {
            for (PilePointModel pile : source.getPilesInZone()) {
                // Design Y (east) becomes world X, and design X (north) becomes world Y.
                PointF p = Transform.WorldToMap(new Point2D(pile.getDesignY(), pile.getDesignX()), this);
                // The diameter is in millimetres.
                float r = (float) Math.max(MIN_RADIUS, pile.getPileDiameter() / 2000.0 / pixel);
                paint.setStyle(Paint.Style.FILL);
                // Any state other than FINISH is drawn in the unfinished colour.
                paint.setColor(pile.getIsFinish() == PileFinishStateEnum.FINISH.getMode() ? finishPileColor : unFinishPileColor);
                canvas.drawCircle(p.x, p.y, r, paint);
                if (showName && pile.getPileName() != null) {
                    paint.setColor(tipColor);
                    // The label sits up and to the right of the circle edge.
                    canvas.drawText(pile.getPileName(), p.x + r, p.y - r, paint);
                }
            }
        }
        // These stroke settings apply to both the selection ring and the cross.
        paint.setColor(tipColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        PilePointModel selected = selectedPile;
        if (selected != null) {
            PointF p = Transform.WorldToMap(new Point2D(selected.getDesignY(), selected.getDesignX()), this);
            // A fixed 12 px ring, whatever the zoom.
            canvas.drawCircle(p.x, p.y, MIN_RADIUS * 3, paint);
        }
        Point2D cur = curPoint;
        if (cur != null) {
            PointF p = Transform.WorldToMap(cur, this);
            // Two 32 px lines crossing at the position.
            canvas.drawLine(p.x - MIN_RADIUS * 4, p.y, p.x + MIN_RADIUS * 4, p.y, paint);
            canvas.drawLine(p.x, p.y - MIN_RADIUS * 4, p.x, p.y + MIN_RADIUS * 4, paint);
        }
    }
}
