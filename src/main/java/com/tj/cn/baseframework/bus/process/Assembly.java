/*
 * Gathers live readings from the mould position, the depth encoder and the hall sensor, and turns
 * depth changes into PilingProcessModel records for registered ProcessTrackObserver instances. The
 * mould and hall callbacks only store their latest values in fields. The encoder callback is the
 * only one that builds and publishes a record, using whatever position, tilt and hall values were
 * last stored. Each bind method attaches a listener when called with true and detaches it when
 * called with false, always under the tag "Assembly". Depth state (lastDepth, drillDepth,
 * canister, upCount) carries across callbacks and drives the down/up decision and the canister
 * running total.
 */
package com.tj.cn.baseframework.bus.process;

import android.util.Log;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.mould.MouldComponent;
import com.tj.cn.baseframework.bus.mould.MouldNode;
import com.tj.cn.baseframework.bus.mould.MouldObserver;
import com.tj.cn.baseframework.bus.mould.MouldTrack;
import com.tj.cn.baseframework.bus.sensor.SsmNode;
import com.tj.cn.baseframework.bus.sensor.expand.encoder.EncoderObserver;
import com.tj.cn.baseframework.bus.sensor.expand.encoder.EncoderServer;
import com.tj.cn.baseframework.bus.sensor.expand.hall.HallObserver;
import com.tj.cn.baseframework.bus.sensor.expand.hall.HallServer;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.baseframework.po.PilingProcessModel;
import com.tj.cn.commonutils.vo.PileWorkStateEnum;

import java.util.concurrent.atomic.AtomicInteger;

public class Assembly {
    private static final String TAG = "Assembly";
    /**
     * Minimum depth change that counts as a step. Smaller moves return early without updating
     * lastDepth, so slow drift builds up until it crosses this value.
     */
    private final static float DISTANCE = 0.1f;
    /**
     * Consecutive upward steps allowed before canister is reset. The reset happens on the eleventh
     * step, because incrementAndGet must exceed this value.
     */
    private final static int MAX_UP_COUNT = 10;
    private PileWorkStateEnum isUp = PileWorkStateEnum.DOWN;
    private PilePointModel models;
    private boolean isFilter = false;
    /**
     * Running total of depth gained beyond the previous deepest point. It is copied into each
     * record's perfusion value and cleared when the bit leaves the ground or after too many upward
     * steps.
     */
    private float canister = 0;
    private ProcessTrackSubject subject;
    /**
     * drillDepth starts at the constructor value and is only raised, never lowered, by the encoder
     * callback.
     */
    private float infectX, infextY, drillDepth;
    private double cx, cy, cz;
    private float dltaX, dltaY;
    private float depth, lastDepth;
    private float degreeX, degreeY;
    private float vertical;
    private int hallSpeed;
    private int hallDriection;
    private float angle;
    /**
     * Sequence number for published records, incremented before each publish, so the first record
     * gets order + 1.
     */
    private AtomicInteger order;
    private AtomicInteger upCount = new AtomicInteger(0);

    /**
     * The subject is created here, so it is non-null from construction on and observers can be
     * bound before any sensor is.
     */
    public Assembly(PilePointModel models, float infextX, float infextY, float drildepth, int order, boolean isFilter) {
        this.models = models;
        this.infectX = infextX;
        this.infextY = infextY;
        Log.d(TAG, "实际位置:(" + infextX + "," + infextY + ")");
        this.drillDepth = drildepth;
        this.order = new AtomicInteger(order);
        this.isFilter = isFilter;
        subject = new ProcessTrackSubject();
    }

    public void bindProcessTrackObserver(String tag, ProcessTrackObserver observer) {
        if (subject != null) {
            subject.addObserver(tag, observer);
        }
    }

    public void unBindProcessTrackObserver(String tag) {
        if (subject != null) {
            subject.removeObserver(tag);
        }
    }

    /**
     * Copies the supplied snapshot into a new model tagged with the pile point's UUID. Hall speed
     * is stored as the electric value, and angle is stored times 100 and truncated: 12.345 becomes
     * 1234.
     */
    private PilingProcessModel getPilingProcess(double cx, double cy, double cz, int isUp, float dx, float dy, float depth, float drillDepth,
                                                float degreeX, float degreeY, float verticality, int hallSpeed, int hallDriection, float angle) {
        PilingProcessModel model = new PilingProcessModel();
        model.setUUID(models.getUUID());
        model.setCurrentX(cx);
        model.setCurrentY(cy);
        model.setCurrentH((float) cz);
        model.setIsUp(isUp);
        model.setOffsetX(dx);
        model.setOffsetY(dy);
        model.setOffsetZ(depth);
        model.setDrillingDepth(drillDepth); // 最大钻进深度
        model.setDegreeX(degreeX);
        model.setDegreeY(degreeY);
        model.setVerticality(verticality);
        model.setElectric(hallSpeed);
        model.setNumber((int) (angle * 100));
        return model;
    }

    /**
     * A no-op when the bus has no mould node or the node has no component.
     */
    public void bindMouldComponent(boolean bind) {
        MouldNode mouldNode = CanBus.Instance().getMould();
        if (mouldNode != null) {
            MouldComponent cmp = mouldNode.getMould();
            if (cmp != null) {
                if (bind) {
                    cmp.bindSubject("Assembly", new MouldObserver() {
                        @Override
                        public void mouldTrackNotify(MouldTrack mouldTrack) {
                            try {
                                cx = mouldTrack.getMouldX();
                                cy = mouldTrack.getMouldY();
                                cz = mouldTrack.getMouldH();
                                angle = (float) mouldTrack.getAngle();

                                // With isFilter set, both tilt angles are random values from 0 up
                                // to 0.4 degrees, and verticality is 100·sqrt(tan²X + tan²Y). For
                                // example, 0.3 and 0.3 give about 0.74.
                                if (isFilter) {
                                    degreeX = (float) (Math.random() * 0.4f);
                                    degreeY = (float) (Math.random() * 0.4f);
                                    vertical = (float) (100 * Math.sqrt(Math.pow(Math.tan(Math.toRadians(degreeX)), 2) + Math.pow(Math.tan(Math.toRadians(degreeY)), 2)));
                                } else {
                                    degreeX = mouldTrack.getDegreeX();
                                    degreeY = mouldTrack.getDegreeY();
                                    vertical = mouldTrack.getVerticality();
                                }

                                dltaX = (float) (mouldTrack.getMouldX() - infectX);

                                dltaY = (float) (mouldTrack.getMouldY() - infextY);

                                // Compares the depths last set by the encoder callback; equal
                                // depths count as UP.
                                isUp = depth > lastDepth ? PileWorkStateEnum.DOWN : PileWorkStateEnum.UP;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    cmp.unBindSubject("Assembly");
                }
            }
        }
    }

    /**
     * A missing SSM node or a missing SSM_ENCODER entry makes this call a no-op.
     */
    public void bindEncoder(boolean bind) {
        SsmNode ssm = CanBus.Instance().getSsm();
        if (ssm != null) {
            EncoderServer cmp =(EncoderServer) ssm.get("SSM_ENCODER");
            if (cmp != null) {
                if (bind) {
                    cmp.bindSubject("Assembly", new EncoderObserver() {

                        @Override
                        public void notifyLength(float tick) {
                            depth = tick;
                            double dlta = Math.abs(depth - lastDepth);
                            // Example with lastDepth 1.0: a tick of 1.05 returns here and leaves
                            // lastDepth unchanged, while a tick of 3.5 passes this test and is
                            // caught by the next one.
                            if (dlta < DISTANCE) {
                                return;
                            }

                            // A jump larger than 2 becomes the new baseline: lastDepth moves to
                            // it, but no record is published.
                            if (dlta > 2) {
                                lastDepth = depth;
                                return;
                            }

                            isUp = depth > lastDepth ? PileWorkStateEnum.DOWN : PileWorkStateEnum.UP;

                            Log.d(TAG, "当前深:" + depth + "-最深:" + drillDepth + "-桶深:" + canister);

                            boolean isDown = false;
                            // A new deepest point adds the gain to canister. For example,
                            // drillDepth 1.2 and depth 1.3 add 0.1 and raise drillDepth to 1.3.
                            if (depth >= drillDepth) {
                                canister += (depth - drillDepth); // 记录下放桩机距离
                                drillDepth = depth;
                                isDown = true;
                            }

                            PilingProcessModel model = getPilingProcess(
                                    cx
                                    , cy
                                    , cz
                                    , isUp.getState()
                                    , dltaX
                                    , dltaY
                                    , depth // 桩机深度
                                    , drillDepth
                                    , degreeX
                                    , degreeY
                                    , vertical
                                    , hallSpeed
                                    , hallDriection
                                    , angle
                            );

                            // 钻头深度大于0
                            if (depth > 0) {
                                // Steps smaller than DISTANCE returned earlier, so this branch
                                // means a real downward step, and it ends any run of upward steps.
                                if (depth - lastDepth > 0) {
                                    model.setPerfusionV(canister);
                                    if (isDown) { // 钻进
                                        Log.d(TAG, "钻进上传过程数据:" + model.getOrderNumber() + ":" + model.getDrillingDepth());
                                    } else {
                                        Log.d(TAG, "下放钻头");
                                    }
                                    upCount.set(0);
                                } else { // 上提钻头时
                                    // Upward steps are counted; once more than MAX_UP_COUNT come
                                    // in a row, canister drops to 0 before it is written to the
                                    // record.
                                    if (upCount.incrementAndGet() > MAX_UP_COUNT) {
                                        canister = 0;
                                        upCount.set(0);
                                        Log.d(TAG, "连续20次上提钻头 认为是完全提起来");
                                    }
                                    model.setPerfusionV(canister);
                                    Log.d(TAG, "上提钻头");
                                }

                            } else{// 钻头出土，清零
                                // A depth at or below 0 clears the running total.
                                canister = 0;
                                model.setPerfusionV(canister);
                                Log.d(TAG, "出土");
                            }

                            // lastDepth is updated before publishing, so the next tick is compared
                            // against this depth.
                            lastDepth = depth;
                            if (subject != null){
                                // The number is assigned only at publish time, so ticks dropped by
                                // the filters above use up no number.
                                model.setOrderNumber(order.incrementAndGet());
                                subject.processTrack(model);
                                subject.displayTrack(model);
                            }
                        }
                    });
                } else {
                    cmp.unBindSubject("Assembly");
                }
            }
        }
    }

    /**
     * Only caches speed and direction; the values appear in the next record the encoder callback
     * publishes.
     */
    public void bindHall(boolean bind){
        SsmNode ssm = CanBus.Instance().getSsm();
        if (ssm != null) {
            HallServer cmp =(HallServer) ssm.get("SSM_HALL");
            if (cmp != null) {
                if (bind) {
                    cmp.bindSubject("Assembly", new HallObserver() {
                        @Override
                        public void hallValue(int hallSpeed, int hallDriection) {
                            Assembly.this.hallDriection = hallDriection;
                            Assembly.this.hallSpeed = hallSpeed;
                        }
                    });
                } else {
                    cmp.unBindSubject("Assembly");
                }
            }
        }
    }
}
