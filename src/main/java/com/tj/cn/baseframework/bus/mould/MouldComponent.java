/*
 * Builds mould positions from SSM sensor streams and configuration. The inclinometer callback
 * stores the latest tilt angles and vertical acceleration in fields. The board callback reads
 * those fields and the GnssMountSetting that mouldThreshold loads in the constructor. From them it
 * derives a MouldTrack for each RTK-fixed board fix, pushes it to observers, and keeps it as
 * fixMouldTrack. The depth callback keeps the latest RTK-fixed depth position. mouldParam and
 * mouldParam2 compute offsets from those two stored tracks and return null until the tracks exist.
 * Each bind or unbind does nothing when the SSM node or the wanted server is absent.
 */
package com.tj.cn.baseframework.bus.mould;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.SsmNode;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.config.GnssModelSet;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardServer;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardTrack;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardTrackObserver;
import com.tj.cn.baseframework.bus.sensor.expand.depth.DepthObserver;
import com.tj.cn.baseframework.bus.sensor.expand.depth.DepthServer;
import com.tj.cn.baseframework.bus.sensor.expand.inclination.InclinationObserver;
import com.tj.cn.baseframework.bus.sensor.expand.inclination.InclinationServer;
import com.tj.cn.commonutils.track.base.module.GnssMountSetting;
import com.tj.cn.commonutils.utils.SINS;
import com.tj.cn.commonutils.utils.byteHelper.DeepClone;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;
import com.tj.cn.commonutils.vo.CourseEnum;
import com.tj.cn.commonutils.vo.GpsEnum;
import com.tj.cn.commonutils.vo.TransMethodEnum;

public class MouldComponent {

    private static final String TAG = "MouldComponent";

    /**
     * Created on the first RTK-fixed depth report, then updated in place. It stays null until such
     * a report arrives.
     */
    private MouldTrack fixDepthMould; //记录一份深度传感器的数据

    /**
     * Replaced only by board fixes with RTK-fixed quality. Other fixes leave the previous track in
     * place.
     */
    private MouldTrack fixMouldTrack = null;

    private GnssModelSet gnssModelSet;
    private GnssMountSetting setting;
    /**
     * Observers are keyed by tag, so unBindSubject needs the same tag that bindSubject used.
     */
    private MouldSubject subject = new MouldSubject();

    /**
     * The four angle fields stay 0 until the inclinometer first reports. After that each report
     * overwrites them, and the board callback uses whatever values were stored last.
     */
    private float degreeX; //x轴仰俯角
    private float degreeY; //左右侧倾角
    private float degreeZ;
    private float vertical; //垂向加速度

    public void bindSubject(String tag, MouldObserver observer) {
        if (null != subject) {
            subject.addObserver(tag, observer);
        }
    }

    public void unBindSubject(String tag) {
        if (null != subject) {
            subject.removeObserver(tag);
        }
    }

    public MouldComponent(){
        // Loading settings here gives the board callback a setting object before any board data
        // can arrive.
        mouldThreshold();
    }

    public void bindBoard() {
        SsmNode node = CanBus.Instance().getSsm();
        if (null != node) {
            BoardServer boardServer = (BoardServer) node.get("SSM_BOARD");
            if (null != boardServer) {
                boardServer.bindSubject("MouldComponent", new BoardTrackObserver() {
                    @Override
                    public void trackNotify(BoardTrack obj) {

                        MouldTrack mouldTrack = new MouldTrack();
                        mouldTrack.clone(obj);//克隆

                        // When angle correction is on, heading course type 0 uses the board
                        // heading plus the offset. Any other type uses the inclinometer degreeZ
                        // plus the offset. For example, a heading of 90 with offset 1.5 gives
                        // 91.5. With correction off, the cloned board angle is kept.
                        if(setting.isOpenAngle()){
                            if(setting.getCourseType()==0){
                                double anlge = obj.getAngle(); //航向角
                                mouldTrack.setAngle(anlge + setting.getOffset());
                            }else{
                                mouldTrack.setAngle(degreeZ + setting.getOffset());
                            }
                        }

                        // Fixes below RTK-fixed quality are dropped here. They are not notified
                        // and do not replace fixMouldTrack.
                        if (mouldTrack.getGpsQualitylnd1() == GpsEnum.Gps1PositionType.RTK_FIXED.getIndex()) {
                            if (setting.isOpenGuide()) {//开启引导
                                // Input is ordered Y1, X1, H1, and the result is read back in that
                                // order: Bn[1] becomes mould X and Bn[0] becomes mould Y.
                                double[] An = {obj.getY1(), obj.getX1(), obj.getH1()};//经纬度
                                double[] PileParam = {setting.getGnssParamX(), setting.getGnssParamY(), setting.getGnssParamH()};
                                double[] Rotate = {0, 0, 0};
                                double angle = mouldTrack.getAngle();//角度传入
                                // The SINS method tilts the antenna offset by pitch and roll. Any
                                // other method passes zero tilt, so only the heading rotates it.
                                if (setting.getGuideMethod() == TransMethodEnum.SINS.getState()){
                                    Rotate[0] = degreeX;//惯导
                                    Rotate[1] = degreeY;
                                    Rotate[2] = angle;
                                } else {
                                    Rotate[0] = 0;//通用
                                    Rotate[1] = 0;
                                    Rotate[2] = angle;
                                }
                                double[] Bn = SINS.An2Bn(An, PileParam, Rotate);//引导经纬度

                                mouldTrack.setMouldX(Bn[1]);
                                mouldTrack.setMouldY(Bn[0]);
                                mouldTrack.setMouldH(Bn[2]);
                            } else {
                                // With guidance off, the mould position is the antenna position
                                // itself.
                                mouldTrack.setMouldX(mouldTrack.getX1());
                                mouldTrack.setMouldY(mouldTrack.getY1());
                                mouldTrack.setMouldH(mouldTrack.getH1());
                            }

                            mouldTrack.setDegreeX(degreeX);//xy角度，垂向加速度
                            mouldTrack.setDegreeY(degreeY);
                            mouldTrack.setVerticality(vertical);

                            if (null != subject) {
                                subject.mouldTrackNotify(mouldTrack);
                            }
                            // Stored after observers are notified, so mouldParam sees the newest
                            // fixed track once notification is done.
                            fixMouldTrack = mouldTrack;
                        }
                    }
                });
            }
        }
    }

    public void bindInclination() {
        SsmNode node = CanBus.Instance().getSsm();
        if (null != node) {
            InclinationServer inclinationServer = (InclinationServer) node.get("SSM_INCLINATION");
            if (null != inclinationServer) {
                inclinationServer.bindSubject("MouldComponent", new InclinationObserver() {
                    @Override
                    public void notifyAngle(float degreeX, float degreeY,float degreeZ,float vertical) {//角度
                        // Qualified with the outer instance because the parameters shadow the
                        // fields of the same names.
                        MouldComponent.this.degreeX = degreeX;
                        MouldComponent.this.degreeY = degreeY;
                        MouldComponent.this.degreeZ = degreeZ;
                        MouldComponent.this.vertical = vertical;//垂向加速度
                    }
                });
            }
        }
    }

    public void bindDepth() {

        SsmNode node = CanBus.Instance().getSsm();
        if(null != node){
            DepthServer depthServer = (DepthServer) node.get("SSM_DEPTH");
            if(null != depthServer){
                depthServer.bindSubject("MouldComponent", new DepthObserver() {
                    @Override
                    public void notifyDepth(double B, double L, double H, int Qos) {
                        //记录深度Pos变量
                        if(Qos == GpsEnum.Gps1PositionType.RTK_FIXED.getIndex()){
                            // Non-fixed depth reports leave the last fixed position untouched.
                            if(null == fixDepthMould) fixDepthMould = new MouldTrack();
                            fixDepthMould.setLat1(B);
                            fixDepthMould.setLng1(L);
                            fixDepthMould.setAltGps(H);
                            fixDepthMould.setGpsQualitylnd1(Qos);
                        }
                    }
                });
            }
        }
    }

    /**
     * The unbind methods remove the "MouldComponent" tag that the matching bind registered.
     */
    public void unBindDepth() {
        SsmNode node = CanBus.Instance().getSsm();
        if (null != node) {
            DepthServer server = (DepthServer) node.get("SSM_DEPTH");
            if (null != server) {
                server.unBindSubject("MouldComponent");
            }
        }
    }

    public void unBindBoard() {
        SsmNode node = CanBus.Instance().getSsm();
        if (null != node) {
            BoardServer boardServer = (BoardServer) node.get("SSM_BOARD");
            if (null != boardServer) {
                boardServer.unBindSubject("MouldComponent");
            }
        }
    }

    public void unBindInclination() {
        SsmNode node = CanBus.Instance().getSsm();
        if (null != node) {
            InclinationServer inclinationServer = (InclinationServer) node.get("SSM_INCLINATION");
            if (null != inclinationServer) {
                inclinationServer.unBindSubject("MouldComponent");
            }
        }
    }

    /**
     * Creates the setting objects only on the first call, then refills them from ConfigUtil on
     * every call. If a step throws, the error is logged and fields set earlier in that call keep
     * their new values. Fields after the failure keep their previous values.
     */
    public void mouldThreshold() {
        try {
            if (null == setting) {
                gnssModelSet = new GnssModelSet();
                setting = new GnssMountSetting();
            }

            gnssModelSet = ConfigUtil.getInstance().getGnssMoudleSet();//配置文件

            boolean isOpen = ConfigUtil.getInstance().getGnssMoudle();
            setting.setOpenGuide(isOpen);

            int method = gnssModelSet.getGnssModelMethod();
            setting.setGuideMethod(method);

            int trans = gnssModelSet.getGnssModelTrans();
            setting.setGuideTrans(trans);

            float l1 = gnssModelSet.getGnssModelL1();
            setting.setL1(l1);

            float l2 = gnssModelSet.getGnssModelL2();
            setting.setL2(l2);

            // With guidance off, the antenna offset is zeroed, so guided and plain positions would
            // match.
            if (isOpen) {
                float gnssX = gnssModelSet.getGnssModelX();
                float gnssY = gnssModelSet.getGnssModelY();
                float gnssH = gnssModelSet.getGnssModelH();

                setting.setGnssParamX(gnssX);
                setting.setGnssParamY(gnssY);
                setting.setGnssParamH(gnssH);
            } else {
                setting.setGnssParamX(0);
                setting.setGnssParamY(0);
                setting.setGnssParamH(0);
            }

            //角度偏转
            String buseAngle= ConfigUtil.getInstance().getBuseAngleModel();
            // Only "true", in any letter case, enables angle correction. A null string or any
            // other text gives false.
            boolean isAngleOpen = Boolean.parseBoolean(buseAngle);
            setting.setOpenAngle(isAngleOpen);

            CourseEnum courseType = ConfigUtil.getInstance().getCourseType();//航向类型
            setting.setCourseType(courseType.getType());

            if(isAngleOpen){
                String angleOffset = ConfigUtil.getInstance().getAngleOffset();
                // Non-numeric text makes parseFloat throw. The catch below then leaves the
                // previous offset in place.
                float angleOf = Float.parseFloat(angleOffset);
                setting.setOffset(angleOf);
            }else{
                setting.setOffset(0);
            }

        } catch (Exception ex) {
            LogToFile.e(TAG, "mouldThreshold fun:" + ex.getMessage());
        }
    }

    /**
     * Returns null until a fixed board track exists. The track is deep-cloned, so the position and
     * heading come from one consistent snapshot.
     */
    public double[] mouldParam(int iSINS, double lat, double lng, double H) {

        double[] params = null;

        if (null != fixMouldTrack) {
            MouldTrack clone = (MouldTrack) DeepClone.deepClone(fixMouldTrack);

            double x1 = clone.getX1();
            double y1 = clone.getY1();
            double h1 = clone.getH1();
            double angle = clone.getAngle();

            double dgx = 0;
            double dgy = 0;

            // In COMMON mode the target height is replaced by the current antenna height and tilt
            // stays zero. For example, a target H of 10 with h1 of 12 becomes 12 on both sides.
            // Other modes use the stored pitch and roll.
            if (iSINS == TransMethodEnum.COMMON.getState()){
                H = h1;
            } else {
                dgx = fixMouldTrack.getDegreeX();//仰俯角
                dgy = fixMouldTrack.getDegreeY();//侧倾角
            }

            double[] An = new double[]{y1, x1, h1};//实时经纬度
            double[] Bn = new double[]{lng, lat, H};//目标经纬度
            double[] Rotate = new double[]{dgx, dgy, angle};//角度
            double[] param = SINS.Param(An, Bn, Rotate);//获取[E,N,H]
            params = new double[]{param[0], param[1], param[2]};//东、北方向距离差、垂距差
        }
        return params;
    }

    /**
     * Needs both a fixed board track and a fixed depth track, otherwise it returns null. For
     * example, a board altitude of 15.2 and a depth altitude of 12.0 give {3.2, 12.0}.
     */
    public double[] mouldParam2() {

        double[] params = null;

        if (null != fixMouldTrack && null != fixDepthMould) {
            double waterLevelDiff = fixMouldTrack.getAltGps() - fixDepthMould.getAltGps();
            //水面高程差
            double waterLevel = fixDepthMould.getAltGps();//当前水面高程
            params = new double[]{waterLevelDiff,waterLevel};//水面高程差，当前水面高程
        }
        return params;
    }


}
