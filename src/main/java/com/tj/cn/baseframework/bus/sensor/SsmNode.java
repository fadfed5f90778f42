/*
 * Builds and tears down the sensor servers, and the bridges between them, for the node registered
 * as "SSM". Each init method reads one device's transport and serial settings from the ConfigUtil
 * singleton and turns device plus baud rate into an address with Generator.encodeAddress. It then
 * fills a connection parameter object. When the transport is CLOSE it unregisters the server by
 * its fixed id; otherwise it constructs the server under that same id and registers it. Bridges
 * are keyed by pairs of server id and channel name, so the id strings used in register, unRegister
 * and the bridge addresses must stay identical. openSensors runs every init step and then the
 * bridge setup, and closeSenrsors unregisters the thirteen servers by id.
 */
package com.tj.cn.baseframework.bus.sensor;

import android.util.Log;

import com.tj.cn.baseframework.bus.base.Generator;
import com.tj.cn.baseframework.bus.base.Node;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SD.SerialConnection;
import com.tj.cn.baseframework.bus.sensor.base.SSM.SensorNode;
import com.tj.cn.baseframework.bus.sensor.base.caninit.CanInitServer;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.config.DeviceConnection;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardConnection;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardServer;
import com.tj.cn.baseframework.bus.sensor.expand.cros.CrosServer;
import com.tj.cn.baseframework.bus.sensor.expand.cros.NtripParam;
import com.tj.cn.baseframework.bus.sensor.expand.depth.DepthServer;
import com.tj.cn.baseframework.bus.sensor.expand.downloaddata.DownloadServer;
import com.tj.cn.baseframework.bus.sensor.expand.electric.ElectricServer;
import com.tj.cn.baseframework.bus.sensor.expand.encoder.EncoderServer;
import com.tj.cn.baseframework.bus.sensor.expand.hall.HallServer;
import com.tj.cn.baseframework.bus.sensor.expand.inclination.InclinationServer;
import com.tj.cn.baseframework.bus.sensor.expand.ntrip.NetAntNtripOutputBridge;
import com.tj.cn.baseframework.bus.sensor.expand.ntrip.NetDiffInputBridge;
import com.tj.cn.baseframework.bus.sensor.expand.ntrip.NetDiffOutputBridge;
import com.tj.cn.baseframework.bus.sensor.expand.radio.RadioServer;
import com.tj.cn.baseframework.bus.sensor.expand.sdk.DiffAntSdkOutputBridge;
import com.tj.cn.baseframework.bus.sensor.expand.sdk.DiffSDKInputBridge;
import com.tj.cn.baseframework.bus.sensor.expand.sdk.DiffSDKOutputBridge;
import com.tj.cn.baseframework.bus.sensor.expand.sdkcors.SdkCorsParam;
import com.tj.cn.baseframework.bus.sensor.expand.sdkcors.SdkCorsServer;
import com.tj.cn.baseframework.bus.sensor.expand.sys.SysServer;
import com.tj.cn.baseframework.bus.sensor.expand.uploaddata.UploadServer;
import com.tj.cn.commonutils.vo.AltSystemEnum;
import com.tj.cn.commonutils.vo.AntennaEnum;
import com.tj.cn.commonutils.vo.DeviceActiveEnum;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

/**
 * 传感器管理器
 */
@Node(use = true,value = "SSM")
public class SsmNode extends SensorNode {
    /**
     * Log tag for the catch blocks that report through Log.e; the electric, hall, depth and SDK
     * correction steps print to standard output instead.
     */
    private static final String TAG = "SsmNode";


    /**
     * Unlike the CAN and inclination steps, this reads the serial settings and encodes the address
     * before the CLOSE check. If getDownloadSerial returns null, the call on it throws even when
     * the service is off, and with no try block the exception reaches the caller.
     */
    public void initDownloadServer(){
        DeviceTransEnum downloadTrans = ConfigUtil.getInstance().getDownloadTrans();
        DeviceConnection downloadSerial = ConfigUtil.getInstance().getDownloadSerial();
        String address = Generator.encodeAddress(downloadSerial.getDevice(), downloadSerial.getBaudrate());
        ConnectionParam param = new ConnectionParam(address);
        // One platform address serves both download and upload.
        param.setShared(true);
        // CLOSE removes whatever is registered as SSM_DOWNLOAD; any other transport registers a
        // new DownloadServer under that id, and the transport value itself is not passed to the
        // server.
        if(downloadTrans== DeviceTransEnum.CLOSE){
            unRegister("SSM_DOWNLOAD");
        }else{
            DownloadServer downloadServer = new DownloadServer("SSM_DOWNLOAD", param);
            register(downloadServer);
        }
    }

    /**
     * Mirrors initDownloadServer with the upload settings and the SSM_UPLOAD id; it has the same
     * read-before-check order and the same lack of a catch.
     */
    public void initUploadServer(){
        DeviceTransEnum uploadTrans = ConfigUtil.getInstance().getUploadTrans();
        DeviceConnection uploadSerial = ConfigUtil.getInstance().getUploadSerial();
        String address = Generator.encodeAddress(uploadSerial.getDevice(), uploadSerial.getBaudrate());
        ConnectionParam param = new ConnectionParam(address);
        // One platform address serves both download and upload.
        param.setShared(true);
        if(uploadTrans== DeviceTransEnum.CLOSE){
            unRegister("SSM_UPLOAD");
        }else{
            UploadServer uploadServer = new UploadServer("SSM_UPLOAD", param);
            register(uploadServer);
        }
    }

    /**
     * 初始化差分策略配置服务
     */
    public void initCrosServer() {
        try {
            DeviceTransEnum crosTrans = ConfigUtil.getInstance().getDiffTrans();
            DeviceConnection crosSerial = ConfigUtil.getInstance().getDiffSerial();

            String coForward = Generator.encodeAddress(crosSerial.getDevice(), crosSerial.getBaudrate());
            ConnectionParam crosConnection = new ConnectionParam(coForward);
            // The correction connection is always inactive and sentinel-watched, whatever the
            // configuration says, unlike the encoder and inclination steps, which take activity
            // from their DeviceActiveEnum setting.
            crosConnection.setActive(false);
            crosConnection.setSentinel(true);

            int serialType = crosSerial.getType();
            crosConnection.setSerialType(serialType);

            // Turning the correction service off also drops the BOARD→NTRIP and NTRIP→RADIO
            // bridges, not just the server.
            if (crosTrans == DeviceTransEnum.CLOSE) {
                unRegister("SSM_CROS");
                // These ids must be built exactly as initServiceBridge builds them: encodeBridges
                // over the source address (server id plus channel) and the target address. Any
                // difference in an id or channel string produces an id that matches no registered
                // bridge.
                String id1 = Generator.encodeBridges(Generator.encodeBridgeAddress("SSM_BOARD", "BOARD"), Generator.encodeBridgeAddress("SSM_CROS", "NTRIP"));
                unRegisterBridge(id1);
                String id2 = Generator.encodeBridges(Generator.encodeBridgeAddress("SSM_CROS", "NTRIP"), Generator.encodeBridgeAddress("SSM_RADIO", "RADIO"));
                unRegisterBridge(id2);
            } else {
                CrosServer cros = new CrosServer("SSM_CROS");
                // The NtripParam from configuration is attached to the server together with the
                // connection before the server is registered.
                NtripParam ntripParam = ConfigUtil.getInstance().getDiffParam();
                cros.setNtripDevice(crosConnection, ntripParam);
                register(cros);
                // Bridges a CLOSE dropped come back with the service.
                initServiceBridge();
            }

        } catch (Exception ex) {
            // A failure anywhere above is logged by message only; because the exception stops
            // here, the remaining steps of openSensors still run.
            Log.e(TAG, "initCrosServer:" + ex.getMessage());
        }
    }

    /**
     * 初始化电台配置服务
     */
    public void initRadioServer() {
        try {
            DeviceTransEnum radioTrans = ConfigUtil.getInstance().getRadioTrans();
            DeviceConnection radioSerial = ConfigUtil.getInstance().getRadioSerial();

            String radioForward = Generator.encodeAddress(radioSerial.getDevice(), radioSerial.getBaudrate());

            ConnectionParam radioConnection = new ConnectionParam(radioForward);
            // Shared, like the board, CAN, download and upload connections.
            radioConnection.setShared(true);

            int serialType = radioSerial.getType();
            radioConnection.setSerialType(serialType);

            if (radioTrans == DeviceTransEnum.CLOSE) {
                unRegister("SSM_RADIO");
            } else {
                // The radio transport is passed to RadioServer as well as deciding whether the
                // server is registered at all.
                RadioServer radio = new RadioServer("SSM_RADIO", radioConnection, radioTrans);
                register(radio);
            }
        } catch (Exception ex) {
            Log.e(TAG, "initRadioServer:" + ex.getMessage());
        }
    }


    /**
     * 初始化CAN配置服务
     */
    public void initCanInitServer() {
        DeviceTransEnum canTrans = ConfigUtil.getInstance().getCanTrans();
        int padType = ConfigUtil.getInstance().getPadType();
        // The CAN serial settings are read only on the enabled path, so a CLOSE transport never
        // touches them; the pad type, however, is always read first.
        if (canTrans == DeviceTransEnum.CLOSE) {
            unRegister("SSM_CAN");
        } else {
            DeviceConnection canSerial = ConfigUtil.getInstance().getCanSerial();
            String canForward = Generator.encodeAddress(canSerial.getDevice(), canSerial.getBaudrate());
            ConnectionParam canConnection = new ConnectionParam(canForward);
            canConnection.setShared(true);
            canConnection.setSentinel(true);
            // The configured pad type travels on the connection into CanInitServer.
            canConnection.setPadType(padType);
            CanInitServer init = new CanInitServer("SSM_CAN", canConnection);
            register(init);
        }
    }

    /**
     * 初始化GNSS板卡配置服务
     */
    public void initBoardServer() {
        try {
            DeviceTransEnum boardTrans = ConfigUtil.getInstance().getGnssTrans();
            DeviceConnection boardSerial = ConfigUtil.getInstance().getGnssSerial();

            String boardForward = Generator.encodeAddress(boardSerial.getDevice(), boardSerial.getBaudrate());

            AltSystemEnum altSystem = ConfigUtil.getInstance().getGnssAltSystem();
            AntennaEnum antSystem = ConfigUtil.getInstance().getGnssAntenna();

            // The board connection carries the configured alternate system and antenna alongside
            // the address. It has recording on, the hex flag off, and is sentinel-watched and
            // shared.
            BoardConnection boardConnection = new BoardConnection(boardForward, altSystem, antSystem);
            boardConnection.setRecord(true);
            boardConnection.setHex(false);
            boardConnection.setSentinel(true);
            boardConnection.setShared(true);

            int serialType = boardSerial.getType();
            boardConnection.setSerialType(serialType);

            // The board is the source side of the BOARD→NTRIP and BOARD→SDKCORS bridges; closing
            // it here does not unregister those bridges.
            if (boardTrans == DeviceTransEnum.CLOSE) {
                unRegister("SSM_BOARD");
            } else {
                BoardServer board = new BoardServer("SSM_BOARD", boardConnection, boardTrans);
                register(board);
            }

        } catch (Exception ex) {
            Log.e(TAG, "initBoardServer:" + ex.getMessage());
        }
    }

    /**
     * 初始化十字倾角仪配置服务
     */
    public void initInclinationServer() {
        DeviceTransEnum angleTrans = ConfigUtil.getInstance().getAngleTrans();
        // As with CAN, the inclination serial, active flag and type are read only when the service
        // is enabled.
        if (angleTrans == DeviceTransEnum.CLOSE) {
            unRegister("SSM_INCLINATION");
        } else {
            DeviceConnection angleSerial = ConfigUtil.getInstance().getAngleSerial();

            String angleForward = Generator.encodeAddress(angleSerial.getDevice(), angleSerial.getBaudrate());
            ConnectionParam angleConnection = new ConnectionParam(angleForward);

            DeviceActiveEnum angleActive = ConfigUtil.getInstance().getAngleActive();
            // Only DeviceActiveEnum.ACTIVE makes the connection active; any other value, null
            // included, yields false.
            angleConnection.setActive(angleActive == DeviceActiveEnum.ACTIVE);

            int angleType = ConfigUtil.getInstance().getAngleType();
            ConfigUtil.getInstance().getAngleAddress();

            // angleType is forwarded to the server next to the transport.
            InclinationServer inclination = new InclinationServer("SSM_INCLINATION", angleConnection, angleTrans,angleType);
            register(inclination);
        }
    }

    /**
     * 初始化电量配置服务
     */
    public void initElectricServer() {
        try {
            DeviceTransEnum electricTrans = ConfigUtil.getInstance().getElectricTrans();
            DeviceConnection electricSerial = ConfigUtil.getInstance().getElectricSerial();

            String electricForward = Generator.encodeAddress(electricSerial.getDevice(), electricSerial.getBaudrate());

            ConnectionParam electricConnection = new ConnectionParam(electricForward);
            // The electric connection records traffic but is neither marked shared nor
            // sentinel-watched.
            electricConnection.setRecord(true);


            if (electricTrans == DeviceTransEnum.CLOSE) {
                unRegister("SSM_ELECTRIC");
            } else {
                ElectricServer electric = new ElectricServer("SSM_ELECTRIC", electricConnection, electricTrans);
                register(electric);
            }
        } catch (Exception ex) {
            System.out.println("initElectricServer:" + ex.getMessage());
        }
    }


    /**
     * 初始化编码器配置服务
     */
    public void initEncoderServer() {
        try {
            DeviceTransEnum encoderTrans = ConfigUtil.getInstance().getEncoderTrans();
            DeviceConnection encoderSerial = ConfigUtil.getInstance().getEncoderSerial();
            String encoderForward = Generator.encodeAddress(encoderSerial.getDevice(), encoderSerial.getBaudrate());

            ConnectionParam encoderConnection = null;
            int encoderType = ConfigUtil.getInstance().getEncoderType();
            // Only encoder type 5 over SerialPort gets a SerialConnection with its three extra
            // settings; every other type or transport, CLOSE included, uses a plain
            // ConnectionParam.
            if(encoderType==5 && encoderTrans== DeviceTransEnum.SerialPort){
                encoderConnection = new SerialConnection(encoderForward, 2, 8, 1);
            }else{
                encoderConnection = new ConnectionParam(encoderForward);
            }

            DeviceActiveEnum encoderActive = ConfigUtil.getInstance().getEncoderActive();
            // Same ACTIVE-only rule as the inclination step.
            encoderConnection.setActive(encoderActive == DeviceActiveEnum.ACTIVE);
            encoderConnection.setSentinel(true);
            // The sentinel time is 60 * 1000 = 60000, six times the 10 * 1000 used for the SDK
            // correction connection.
            encoderConnection.setSentinelTime(60 * 1000);


            int serialType = encoderSerial.getType();
            encoderConnection.setSerialType(serialType);

            if (encoderTrans == DeviceTransEnum.CLOSE) {
                unRegister("SSM_ENCODER");
            } else {
                int encoderAddress = ConfigUtil.getInstance().getEncoderAddress();
                int encoderFre = ConfigUtil.getInstance().getEncoderFre();
                // The period is 1000 divided by the configured frequency in integer division: 10
                // gives 100, 3 gives 333, and anything above 1000 gives 0. A frequency of 0 throws
                // ArithmeticException, which the catch logs, so no new encoder server is
                // registered.
                int timePeriod = 1000 / encoderFre;

                encoderConnection.setPeriod(timePeriod);

                EncoderServer encoder = new EncoderServer("SSM_ENCODER", encoderConnection, encoderTrans, encoderType,encoderAddress);
                register(encoder);
            }
        } catch (Exception ex) {
            Log.e(TAG, "initEncoderServer:" + ex.getMessage());
        }
    }

    /**
     * 初始化霍尔流速配置服务
     */
    public void initHallServer() {
        try {
            DeviceTransEnum hallTrans = ConfigUtil.getInstance().getHallTrans();
            DeviceConnection hallSerial = ConfigUtil.getInstance().getHallSerial();

            String hallForward = Generator.encodeAddress(hallSerial.getDevice(), hallSerial.getBaudrate());

            // No flags are set on the hall connection, so it keeps ConnectionParam's defaults.
            ConnectionParam hallConnection = new ConnectionParam(hallForward);

            if (hallTrans == DeviceTransEnum.CLOSE) {
                unRegister("SSM_HALL");
            } else {
                HallServer hall = new HallServer("SSM_HALL", hallConnection, hallTrans);
                register(hall);
            }
        } catch (Exception ex) {
            System.out.println("initHallServer:" + ex.getMessage());
        }
    }

    /**
     * 初始化测深仪配置服务
     */
    public void initDepthServer() {
        try {
            DeviceTransEnum depthTrans = ConfigUtil.getInstance().getDepthTrans();
            DeviceConnection depthSerial = ConfigUtil.getInstance().getDepthSerial();

            String depthForward = Generator.encodeAddress(depthSerial.getDevice(), depthSerial.getBaudrate());

            // The depth server is the target of the SDKCORS→DEPTH and NTRIP→DEPTH bridges, which
            // are registered whether or not this server is.
            ConnectionParam depthConnection = new ConnectionParam(depthForward);

            if (depthTrans == DeviceTransEnum.CLOSE) {
                unRegister("SSM_DEPTH");
            } else {
                DepthServer depth = new DepthServer("SSM_DEPTH", depthConnection, depthTrans);
                register(depth);
            }
        } catch (Exception ex) {
            System.out.println("initDepthServer:" + ex.getMessage());
        }
    }

    /**
     * 初始化系统输入配置服务
     */
    public void initSysServer() {
        DeviceTransEnum sysTrans = ConfigUtil.getInstance().getSysTrans();
        DeviceConnection sysSerial = ConfigUtil.getInstance().getSysSerial();

        String sysForward = Generator.encodeAddress(sysSerial.getDevice(), sysSerial.getBaudrate());

        ConnectionParam sysConnection = new ConnectionParam(sysForward);
        // The sentinel is the only flag set for the sys input.
        sysConnection.setSentinel(true);

        if (sysTrans == DeviceTransEnum.CLOSE) {
            unRegister("SSM_SYS");
        } else {
            SysServer sys = new SysServer("SSM_SYS", sysConnection, sysTrans);
            register(sys);
        }
    }


    /**
     * 初始化六分差分配置服务
     */
    public void initSdkCorsServer() {
        try {
            DeviceTransEnum sixTrans = ConfigUtil.getInstance().getSixentsTrans();
            DeviceConnection sixSerial = ConfigUtil.getInstance().getSixentsSerial();

            String sixForward = Generator.encodeAddress(sixSerial.getDevice(), sixSerial.getBaudrate());
            String sixMount = ConfigUtil.getInstance().getSixentsMount();
            int sixType = ConfigUtil.getInstance().getSixentsType();
            String sixSn = ConfigUtil.getInstance().getSixentsSn();
            String sixAk = ConfigUtil.getInstance().getSixentsAk();
            String sixAs = ConfigUtil.getInstance().getSixentsAs();

            // Mount point, type, sn, ak and as are copied onto the connection before the CLOSE
            // check, so they are read from configuration even when the service is off.
            SdkCorsParam sixentsConnection = new SdkCorsParam(sixForward);
            sixentsConnection.setMountpoint(sixMount);
            sixentsConnection.setType(sixType);
            sixentsConnection.setSn(sixSn);
            sixentsConnection.setAk(sixAk);
            sixentsConnection.setAs(sixAs);
            sixentsConnection.setSentinel(true);
            sixentsConnection.setSentinelTime(10 * 1000);


            if (sixTrans == DeviceTransEnum.CLOSE) {
                unRegister("SSM_SDKCORS");
                // Turning the SDK correction service off also drops the BOARD→SDKCORS and
                // SDKCORS→RADIO bridges, not just the server.
                String id1 = Generator.encodeBridges(Generator.encodeBridgeAddress("SSM_BOARD", "BOARD"), Generator.encodeBridgeAddress("SSM_SDKCORS", "SDKCORS"));
                // These ids must match the third and fourth bridges in initServiceBridge exactly.
                unRegisterBridge(id1);
                String id2 = Generator.encodeBridges(Generator.encodeBridgeAddress("SSM_SDKCORS", "SDKCORS"), Generator.encodeBridgeAddress("SSM_RADIO", "RADIO"));
                unRegisterBridge(id2);
            } else {
                SdkCorsServer sixents = new SdkCorsServer("SSM_SDKCORS", sixentsConnection, sixTrans);
                register(sixents);
                // Re-adds all six bridges, not only the two that this service's CLOSE path drops.
                initServiceBridge();
            }

        } catch (Exception ex) {
            System.out.println("initSdkCorsServer:" + ex.getMessage());
        }
    }

    /**
     * 初始化传感器内部交互桥接服务
     */
    private void initServiceBridge() {
        // Registers six bridges whether or not the servers they name are registered, each keyed by
        // encodeBridges(source address, target address). It runs from openSensors and again from
        // the enabled paths of initCrosServer and initSdkCorsServer. One openSensors pass can
        // therefore hand the same ids to registerBridge up to three times.
        try {
            String forward1 = Generator.encodeBridgeAddress("SSM_BOARD", "BOARD");
            String forward2 = Generator.encodeBridgeAddress("SSM_CROS", "NTRIP");

            String forward = Generator.encodeBridges(forward1, forward2);
            // The first pair links SSM_BOARD's BOARD channel to SSM_CROS's NTRIP channel; this id
            // is the one initCrosServer drops first on CLOSE.
            NetDiffInputBridge board = new NetDiffInputBridge(forward);
            registerBridge(board);


            String backward1 = Generator.encodeBridgeAddress("SSM_CROS", "NTRIP");
            String backward2 = Generator.encodeBridgeAddress("SSM_RADIO", "RADIO");

            String backward = Generator.encodeBridges(backward1, backward2);
            // NTRIP to RADIO; this matches the second id that initCrosServer drops.
            NetDiffOutputBridge ntrip = new NetDiffOutputBridge(backward);
            registerBridge(ntrip);


            String diff1 = Generator.encodeBridgeAddress("SSM_BOARD", "BOARD");
            String diff2 = Generator.encodeBridgeAddress("SSM_SDKCORS", "SDKCORS");

            String diff = Generator.encodeBridges(diff1, diff2);
            // BOARD to SDKCORS, and SDKCORS to RADIO below, mirror the NTRIP pair for the SDK
            // correction service and match the ids initSdkCorsServer drops.
            DiffSDKInputBridge sdkInput = new DiffSDKInputBridge(diff);
            registerBridge(sdkInput);


            String output1 = Generator.encodeBridgeAddress("SSM_SDKCORS", "SDKCORS");
            String output2 = Generator.encodeBridgeAddress("SSM_RADIO", "RADIO");

            String output = Generator.encodeBridges(output1, output2);
            DiffSDKOutputBridge sdkOutput = new DiffSDKOutputBridge(output);
            registerBridge(sdkOutput);


            String output4_1 = Generator.encodeBridgeAddress("SSM_SDKCORS", "SDKCORS");
            String output4_2 = Generator.encodeBridgeAddress("SSM_DEPTH", "DEPTH");

            String output4 = Generator.encodeBridges(output4_1, output4_2);
            // The last two bridges lead from each correction service to SSM_DEPTH's DEPTH channel;
            // neither CLOSE path removes them.
            DiffAntSdkOutputBridge antSdkOutput = new DiffAntSdkOutputBridge(output4);
            registerBridge(antSdkOutput);

            String output5_1 = Generator.encodeBridgeAddress("SSM_CROS", "NTRIP");
            String output5_2 = Generator.encodeBridgeAddress("SSM_DEPTH", "DEPTH");

            String output5 = Generator.encodeBridges(output5_1, output5_2);
            NetAntNtripOutputBridge antNtripOutput = new NetAntNtripOutputBridge(output5);
            registerBridge(antNtripOutput);
        } catch (Exception ex) {
            // Registration stops at the first bridge that throws: bridges registered before it
            // stay, and later ones are not registered.
            Log.e(TAG, "initServiceBridge:" + ex.getMessage());
        }
    }

    /**
     * Each init step either registers its server or removes it, depending on the configured
     * transport. The bridges are set up last, so every server they name has already been
     * registered or removed. The CAN, inclination, download, upload and sys steps have no catch of
     * their own. An exception from one of them leaves this method and skips every later step,
     * including the bridges.
     */
    @Override
    public void openSensors() {
        //CAN
        initCanInitServer();
        //GNSS板卡
        initBoardServer();
        //霍尔流速仪
        initHallServer();
        //回声测深仪
        initDepthServer();
        //电台
        initRadioServer();
        //SDK差分
        initSdkCorsServer();
        //十字倾角仪
        initInclinationServer();
        //编码器
        initEncoderServer();
        //差分
        initCrosServer();
        // 初始化数据下载服务
        initDownloadServer();
        // 初始化数据上传服务
        initUploadServer();
        //电量
        initElectricServer();
        //系统输入
        initSysServer();
        //内部通道
        initServiceBridge();
    }

    /**
     * Removes the thirteen servers by the same ids the init steps use, in an order that differs
     * from openSensors; registered bridges are not unregistered here.
     */
    @Override
    public void closeSenrsors() {
        unRegister("SSM_CAN");

        unRegister("SSM_BOARD");

        unRegister("SSM_RADIO");

        unRegister("SSM_SDKCORS");

        unRegister("SSM_CROS");

        unRegister("SSM_INCLINATION");

        unRegister("SSM_DEPTH");

        unRegister("SSM_SYS");

        unRegister("SSM_ENCODER");

        unRegister("SSM_HALL");

        unRegister("SSM_ELECTRIC");

        unRegister("SSM_DOWNLOAD");

        unRegister("SSM_UPLOAD");
    }
}
