/*
 * A SurfaceView that shows a Map model and redraws it on a background thread, while touch input
 * pans the map, pinch-zooms it and uses a double tap to pick the nearest pile point. init
 * registers the view as its own surface callback, so surfaceCreated starts the drawing thread and
 * surfaceDestroyed stops it and waits for it. The thread and Refresh() share the RefreshSignal
 * monitor: the thread waits on it between frames, and Refresh() wakes it early after a zoom or a
 * move. Each frame is drawn by the map into the offscreen imageVariable bitmap, which is then
 * copied onto the surface. A selection found by a double tap goes out through the MapViewCallBack
 * that was set on this view.
 */
package com.tj.cn.baseframework.bus.track.map;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.tj.cn.baseframework.R;
import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.strategy.IDataSource;
import com.tj.cn.baseframework.bus.track.callback.MapViewCallBack;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.commonutils.track.base.module.Point2D;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;

/**
 * 摆点轨迹显示控件
 */
public class MapView extends SurfaceView implements SurfaceHolder.Callback {

    private static String TAG = "MapView";

    /**
     * Monitor shared with the drawing thread, which holds it while it draws and releases it only
     * while waiting between frames.
     */
    private Object RefreshSignal = new Object();

    // 控制线程
    private Thread drawThread;
    /**
     * Loop flag of the drawing thread: surfaceCreated sets it before the thread starts, and
     * surfaceDestroyed clears it to end the loop.
     */
    private boolean isDraw = false;

    private Map map;
    //绘图区域
    private SurfaceHolder holder;
    //地图控件拖动起始点
    private PointF dragStartPoint;
    //是否开始拖动的标示位
    private boolean dragging;

    // 双指操作
    private float oldDist = -1;

    /**
     * These defaults match the ones in initTypeAttr, so a view built from code alone keeps them;
     * init passes them on to the map.
     */
    private int backgroundColor = Color.argb(0xFF, 0xFF, 0xFF, 0xFF);
    private int tipColor = Color.argb(0xFF, 0x0, 0x0, 0x0);
    private int finishPileColor = Color.argb(0xFF, 0x0, 0xFF, 0x0);
    private int unFinishPileColor = Color.argb(0xFF, 0xFF, 0x0, 0x0);


    /**
     * Offscreen bitmap that the map draws into before it is copied to the surface; surfaceCreated
     * sizes it to the surface frame.
     */
    private Bitmap imageVariable;

    /**
     * Used both as the double-tap window and as the longest wait of the drawing thread between
     * frames.
     */
    private static final long INTERVAL = 1000;//两个独立点击事件的最大时间间隔
    /**
     * Time in ms of the pending first tap.
     */
    private long doubleClicks = 0;
    /**
     * True while a first tap waits for its second.
     */
    private boolean isDoubleClick = false;
    // 保存第一次按下时界面的坐标
    private Point2D lastEvent;

    //地图数据选中回调函数
    private MapViewCallBack callBack;

    /**
     * The map gets a wrapper that reads the field at call time, so selections reach whichever
     * callback was set last; the map must already exist when this is called.
     */
    public void setCallBack(MapViewCallBack callBack){
        this.callBack = callBack;
        this.map.setCallBack(new MapViewCallBack() {
            @Override
            public void selected(PilePointModel model) {
                MapView.this.callBack.selected(model);
            }
        });
    }

    public MapView(Context context) {
        super(context);
        init();
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Colours are read before init() because init hands them to the new map.
        initTypeAttr(context,attrs);
        init();
    }

    public MapView(Context context,AttributeSet attrs) {
        super(context, attrs);
        initTypeAttr(context,attrs);
        init();
    }

    private void initTypeAttr(Context context, AttributeSet attrs){
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.MapView);
        this.backgroundColor = array.getColor(R.styleable.MapView_BackGround,0xFFFFFFFF);
        this.tipColor = array.getColor(R.styleable.MapView_Tip,0xFF000000);
        this.finishPileColor = array.getColor(R.styleable.MapView_FinishPile,0xFF00FF00);
        this.unFinishPileColor = array.getColor(R.styleable.MapView_UnFinishPile,0xFFFF0000);
        array.recycle();
    }

    /**
     * 初始化控件
     */
    private void init() {
        // Registering here is what lets surfaceCreated and surfaceDestroyed start and stop the
        // drawing thread.
        this.holder = this.getHolder();
        holder.addCallback(this);
        this.map = new Map();
        map.setBackColor(backgroundColor,tipColor,finishPileColor,unFinishPileColor);
    }

    /**
     * 激活刷新线程，更新地图显示
     */
    public void Refresh() {
        synchronized (RefreshSignal) {
            // Blocks while a frame is being drawn, because the thread keeps the monitor while
            // drawing. A notify with no waiter is lost, but the thread still redraws within
            // INTERVAL.
            RefreshSignal.notify();
        }
    }

    /**
     * 地图对象
     */
    public final Map getMap() {
        return this.map;
    }

    public final void setMap(Map value) {
        this.map = value;
    }

    /**
     * 计算两指之间的距离
     */
    private float spacing(MotionEvent event) {
        // Needs at least two pointers; for example, pointers at (0,0) and (3,4) give 5.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float)Math.sqrt(x * x + y * y);
    }

    /**
     * 判断双击事件
     */
    private void judgeDoubleClick(MotionEvent event){
        try{
            // A gap of more than INTERVAL drops a pending first tap, so this tap starts a new
            // pair.
            long lastClicks = System.currentTimeMillis()-doubleClicks;
            if(lastClicks > INTERVAL){
                isDoubleClick =false;
            }
            if (isDoubleClick == false) {
                //记录第一次点击事件发生的时刻
                doubleClicks = System.currentTimeMillis();
                lastEvent = new Point2D(event.getX(),event.getY());
                //如果是第一次点击则设置isDoubleClick为TRUE
                isDoubleClick = true;
            } else {
                // For example, a first tap at t=0 and a second at t=600 ms give 600 ≤ 1000, so the
                // second tap point is looked up.
                if(lastClicks <= INTERVAL){
                    //判断点击间隔在设定时间内，则按双击事件处理
                    PointF pf = new PointF(event.getX(), event.getY());
                    Point2D world = Transform.MapToWorld(pf, map);
                    // World Y is passed as north and world X as east.
                    searchNearest(world.Y,world.X);
                }else{
                    Log.e(TAG, "俩次间隔过大:"+ lastClicks);
                }
                //如果是第二次点击则设置为false
                isDoubleClick = false;
            }
        }catch (Exception ex){
            // If the conversion or the lookup throws, the error is logged and the tap state stays
            // as it was.
            LogToFile.e(TAG,"双击错误:"+ ex.getMessage());
        }
    }

    public void searchNearest(double north , double east){
        // The source is reached through the CanBus singleton; with no source, nothing happens and
        // the callback is not called.
        IDataSource source = CanBus.Instance().getTrack().getComponent().getDataSource();
        if(source != null){
            PilePointModel pointModel = source.searchNearest(north,east);
            if(callBack != null){
                callBack.selected(pointModel);
            }
        }
    }

    /**
     * 处理MapView的触摸事件
     * Event.getAction()可以获得当前事件类型
     * 其返回值的意义:
     * 0：MotionEvent.ACTION_DOWN（按下）
     * 1：MotionEvent.ACTION_UP（弹起）
     * 2：MotionEvent.ACTION_MOVE（移动）
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        final int pointerCount = event.getPointerCount();
        final int action = event.getAction();
        // One pointer pans and taps, two pointers zoom, and anything else goes to the superclass.
        if (pointerCount == 1) {
            switch (action) {
                case MotionEvent.ACTION_DOWN: {
                    this.OnMouseDown(event);
                    // Double taps are looked for only while SysOperator.isAutoDownload is false;
                    // the drag start is recorded either way.
                    if(!SysOperator.isAutoDownload){
                        //计算双击事件
                        judgeDoubleClick(event);
                    }
                    return true;
                }
                case MotionEvent.ACTION_MOVE: {
                    this.OnMouseMove(event);
                    return true;
                }
                case MotionEvent.ACTION_UP: {
                    this.OnMouseUp(event);
                    // Clears the pinch baseline so the next pinch measures its distance afresh.
                    oldDist = -1;
                    return true;
                }
            }
        } else if (pointerCount == 2) {
            // The first two-pointer event sets the baseline distance.
            if(oldDist <0)
                oldDist = spacing(event);
            // When one of the two fingers lifts, a drag by the other one starts where it stands.
            if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
                // With exactly two pointers, when index 0 lifts the other is index 1, and the
                // reverse.
                int other = 1 - event.getActionIndex();
                dragStartPoint = new PointF(event.getX(other), event.getY(other));
                dragging = false;
            }
            // getAction() is compared whole; ACTION_MOVE carries no pointer index, so it matches
            // here, while other two-pointer actions fall through to the superclass.
            switch (action) {
                case MotionEvent.ACTION_MOVE: {
                    float newDist = spacing(event);
                    float dis = newDist - oldDist;
                    // Changes of 50 px or less keep oldDist, so small moves add up: from 200, a
                    // move to 240 does nothing, and a later move to 260 zooms.
                    if(Math.abs(dis)>50){
                        Log.d(TAG, dis>0 ? "放大":"缩小");
                        // Relative change since the last applied step. For example, oldDist 200
                        // and newDist 260 give scale 0.3, so zoom is divided by 1.3. Spreading
                        // the fingers makes the zoom value smaller, and it stays positive however
                        // far they spread.
                        float scale = (newDist - oldDist) / oldDist;// scale是变化量
                        double zoom = map.getZoom()/(1.0F + scale);
                        map.setZoom(zoom,false);
                        this.Refresh();
                        oldDist = newDist;
                    }
                    return true;
                }
            }
        }
        return super.onTouchEvent(event);
    }

    public void zoomIn(boolean isMapMode){
        // A smaller zoom value shows the map larger; for example, 10 becomes about 7.14.
        map.setZoom(map.getZoom() / 1.4,isMapMode);
        this.Refresh();
    }

    public void zoomOut(boolean isMapMode){
        // Dividing by 0.8 is the same as multiplying by 1.25, so 10 becomes 12.5.
        map.setZoom(map.getZoom() / 0.8,isMapMode);
        this.Refresh();
    }

    public void location(){
        Point2D cPoint = map.getCurPoint();
        map.setLocation(cPoint);
        Log.e(TAG, "当前中心点:"+cPoint.toString());
        this.Refresh();
    }

    /**
     * 处理鼠标滚轮的事件
     */
    protected void OnMouseWheel(MotionEvent e, boolean isRightView) {
        if (map != null) {
            // Mirrors the pointer through the view centre: a width of 1000 and x = 300 give 500 +
            // 200 = 700, and that point, in world units, becomes the new centre.
            float NewCenterX = this.getWidth() / 2 + (this.getWidth() / 2 - e.getX());
            float NewCenterY = this.getHeight() / 2 + (this.getHeight() / 2 - e.getY());
            map.setLocation(map.ImageToWorld(new PointF(NewCenterX, NewCenterY), true));
        }
    }

    protected void OnMouseDown(MotionEvent event) {
        if (map != null) {
            // The start point is in screen pixels; OnMouseMove and OnMouseUp measure from it.
            dragStartPoint = new PointF(event.getX(), event.getY());
        }
    }

    /**
     * 处理鼠标移动的事件
     */
    protected void OnMouseMove(MotionEvent e) {
        if (map != null) {
            PointF pt = new PointF(e.getX(), e.getY());
            // Moves of 10 px or less do not count: (100,100) to (106,108) is exactly 10, so no
            // drag starts. Once set, dragging stays true until OnMouseUp, or until one of two
            // fingers lifts.
            boolean moving = Math.sqrt(Math.pow(pt.x - dragStartPoint.x, 2) + Math.pow(pt.y - dragStartPoint.y, 2)) > 10;
            if(moving && !dragging)
                dragging = true;
        }
    }

    protected void OnMouseUp(MotionEvent e) {
        // A tap without a drag leaves the map where it is.
        if (map != null && dragging) {
            Point2D sp = map.ImageToWorld(dragStartPoint);
            Point2D ep = map.ImageToWorld(new PointF(e.getX(), e.getY()));
            double x = ep.getX() - sp.getX();
            double y = ep.getY() - sp.getY();
            Point2D cp = map.getCenter();
            // The centre moves against the finger so the content follows it: a start at (100,50)
            // and an end at (110,45) in world units move a centre at (0,0) to (-10,5). No Refresh
            // is called, so the change shows on the thread's next timed pass.
            map.setLocation(new Point2D(cp.getX() - x, cp.getY() - y));
            dragging = false;
        }
    }


    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // Set before the thread starts so that its loop runs.
            isDraw = true;
            Canvas canvas = holder.lockCanvas();
            Rect rc = holder.getSurfaceFrame();
            if (canvas != null) {
                // Fills the surface with the background colour once, before the first map frame.
                canvas.drawColor(backgroundColor);
                holder.unlockCanvasAndPost(canvas);
                if (imageVariable != null) {
                    // The bitmap left from an earlier surface is freed before a new one sized to
                    // this frame replaces it.
                    imageVariable.recycle();
                }
                imageVariable = Bitmap.createBitmap(rc.width(), rc.height(), Bitmap.Config.ARGB_8888);
            }
            drawThread = new Thread(new Runnable() {
                Canvas c = null;

                @Override
                public void run() {
                    while (isDraw) {
                        synchronized (RefreshSignal) {
                            try {
                                // Wakes on Refresh() or after INTERVAL, so the map is redrawn at
                                // least about once a second.
                                RefreshSignal.wait(MapView.INTERVAL);
                                c = MapView.this.holder.lockCanvas();
                                if (c != null) {
                                    // The map draws into the offscreen bitmap, which is then
                                    // copied whole to the top-left corner.
                                    map.draw(imageVariable);
                                    Paint p = new Paint();
                                    c.drawBitmap(imageVariable, 0, 0, p);
                                }
                            } catch (Exception e) {
                                Log.e(TAG, "drawThread Exception:" + e.getMessage());
                            } finally {
                                // Posting in finally releases the canvas even when drawing throws.
                                if (c != null) {
                                    MapView.this.holder.unlockCanvasAndPost(c);
                                }
                            }
                        }
                    }
                }
            });
            drawThread.start();
        } catch (Exception ex) {
            Log.e(TAG, "surfaceCreated fun Exception:" + ex.getMessage());
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }


    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        //线程请求停止
        isDraw = false;
        try {
            // Nothing notifies the thread here, so this can wait up to about INTERVAL for the
            // current wait to time out before the loop sees the flag.
            drawThread.join();
        } catch (InterruptedException e) {
            Log.e(TAG, "surfaceDestroyed fun Exception:" + e.getMessage());
        }
    }
}
