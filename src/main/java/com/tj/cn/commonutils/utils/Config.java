/*
 * Holds string constants used as key names in a key-value settings store, plus default values for
 * some of those keys. Key constants hold short camel-case or underscore names that stored entries
 * must match exactly, since lookups are case-sensitive. The DEFAULT_* constants, the ellipsoid
 * pairs and HOIST_DEFAULTRESOLUTION hold values rather than names, all kept as strings so they
 * pass through the same storage and parsing as user-entered settings. Two pairs of constants share
 * one key string, so each pair reads and writes the same entry.
 */
package com.tj.cn.commonutils.utils;

public class Config {

    public static final String UNFINISH_UUID = "unFinishUuid";

    /**
     * AB参数
     */
    public static final String PARAMAB_DX = "abpar_dx";
    public static final String PARAMAB_DY = "abpar_dy";
    public static final String PARAMAB_BX = "abpar_bx";
    public static final String PARAMAB_BY = "abpar_by";
    public static final String PARAMAB_AX = "abpar_ax";
    public static final String PARAMAB_AY = "abpar_ay";
    public static final String PARAMAB_T = "abpar_t";
    public static final String PARAMAB_K = "abpar_k";

    //配置文件是否存在键值
    public static final String PARAM_SEVEN = "bsevenpar";//七参数配置文件是否存在键值
    public static final String PARAM_AB = "babpar";//AB坐标配置文件是否存在键值
    public static final String PARAM_FOUR = "bfourpar";//四参数配置文件是否存在键值

    /**
     * 七参数
     */
    public static final String PARAM7_TRANS_X = "seven_xtranslation";
    public static final String PARAM7_TRANS_Y = "seven_ytranslation";
    public static final String PARAM7_SCALE = "seven_scale";
    public static final String PARAM7_ROTATE_X = "seven_xrotate";
    public static final String PARAM7_ROTATE_Y = "seven_yrotate";
    public static final String PARAM7_ROTATE_Z = "seven_zrotate";
    public static final String PARAM7_TRANS_Z = "seven_ztranslation";

    //地图界面左侧显示模式的键值
    public static final String HORIZONTION = "horizontion";

    public static final String WHEEL_LEN = "diswheellen";//尺轮尺寸
    public static final String WHEEL_LEFT_LEN = "diswheelleftlen";//辅轮A尺寸
    public static final String WHEEL_RIGHT_LEN = "diswheelrightlen";//辅轮B尺寸
    public static final String WHEEL_DIS_GROUND = "disgroundhight";//尺轮距地高度

    /**
     * Four keys for two translations, a scale and a rotation; the stored name "four_rotatet" must
     * be matched exactly as spelled.
     */
    public static final String PARAM4_TRANS_X = "four_x0translation";
    public static final String PARAM4_TRANS_Y = "four_y0translation";
    public static final String PARAM4_SCALE = "four_scale";
    public static final String PARAM4_ROTATE = "four_rotatet";

    /**
     * DEFAULT_FALSE and DEFAULT_TRUE come from Boolean.toString, so they are "false" and "true"
     * and round-trip through Boolean.parseBoolean.
     */
    public static final String DEFAULT_ZERO = "0";
    public static final String DEFAULT_ONE = "1";
    public static final String DEFAULT_EMPTY = "";
    public static final String DEFAULT_FALSE = Boolean.FALSE.toString();
    public static final String DEFAULT_TRUE = Boolean.TRUE.toString();
    /**
     * These URL_* constants hold 18-digit identifiers, not key names. Each is larger than
     * Integer.MAX_VALUE, so Integer.parseInt would throw; they fit a long but are compared as
     * exact strings.
     */
    public static final String URL_STATE = "482491709571444736";
    public static final String URL_ELECTRIC = "482490460541267968";
    public static final String URL_DEPTH = "482483313157844992";
    public static final String URL_PER = "482484321221062656";

    public static final String URL_FIRST = "482499112211820544";
    public static final String URL_RESULT = "482497435157114880";


    /**自定义包**/
    public static final String URL_PERFUSIONV = "482490962490404864";//重注浆实时灌浆量
    public static final String URL_OFFSET = "482488308972367872";//偏斜角
    public static final String URL_VERTICAL = "482485263928635392";//垂直度

    /**
     * Mixed case is part of the key, so "ELECTRIC_threshold" and "electric_threshold" would be
     * different entries.
     */
    public static final String ELECTRIC_THRESHOLD = "ELECTRIC_threshold";
    public static final String PAD_TYPE = "padType";
    public static final String COURSETYPE = "courseType";
    public static final String BJF_TRANS = "bjfTrans";

    public static final String FLOW_WORKVALUE = "flowWorkValue";
    public static final String TARGET_ECLIPSE = "tarellip";

    /**
     * 灌浆参数
     */
    public static final String FLOW_SINGLEVALUE = "flowSingleValue";
    /**
     * The tension port name is stored under TENSION_SERIALNAME, while TENSION_SERIALPORT maps to
     * the key string "encodedTensionBandRate".
     */
    public static final String TENSION_SERIALNAME = "encodedTensionPortName";
    public static final String TENSION_HEAVYBOB = "tensionHeavyBob";
    public static final String ELECTRIC_TRANS = "electricTrans";
    public static final String ELECTRIC_TYPE = "electricType";
    public static final String TENSION_EMPTYHOOK = "tensionEmptyHook";
    public static final String TENSION_PORT = "encodedTensionPort";
    public static final String TENSION_IP = "encodedTensionIp";
    public static final String TENSION_SERIALPORT = "encodedTensionBandRate";
    public static final String TENSION_TYPE = "tensionType";
    public static final String CAN_SERIALPORT = "CANPortName";
    public static final String CAN_BAUDRATE = "CANBaudRate";
    public static final String CAN_TRANS = "canTrans";
    public static final String CAN_TYPE = "canType";
    public static final String VOICE_TYPE = "VoiceType";
    public static final String TJS_SERIALPORT = "TJSPortName";
    public static final String TJS_BAUDRATE = "TJSBaudRate";
    public static final String TJS_TYPE = "tjsType";
    public static final String ELECTRIC_SERIALPORT = "ELECTRICPortName";
    public static final String ELECTRIC_BAUDRATE = "ELECTRICBaudRate";
    /**
     * TARGET_HOLDI stores the target value under "flowTargetValue"; the on/off switch for that
     * target is the separate key IS_TARGET_HOLDI.
     */
    public static final String TARGET_HOLDI = "flowTargetValue";
    public static final String VOICE_SERIALPORT = "VoicePortName";
    public static final String VOICE_BAUDRATE = "VoiceBandRate";
    public static final String NIGHT = "night";
    public static final String TARGET_COUNT = "PassCount";
    public static final String TARGET_SPEED = "SpeedCount";

    /**
     * The hall group follows the per-device pattern used throughout: a serial port, a baud rate
     * and a transport key, plus hallBlock.
     */
    public static final String HALL_BAUDRATE = "hallBaudrate";
    public static final String HALL_SERIALPORT = "hallSerial";
    public static final String HALL_BLOCK = "hallBlock";
    public static final String HALL_TRANS = "hallTrans";

    public static final String ANGLE_SERIALPORT = "ANGLEPortName";
    public static final String ANGLE_BAUDRATE = "ANGLEBaudRate";

    public static final String DEPTH_BAUDRATE = "depthBaudrate";
    public static final String DEPTH_SERIALPORT = "depthSerial";
    public static final String DEPTH_TRANS = "depthTrans";


    /**
     * DIFF_BAUDRATE's stored name is spelled "diffBadurate"; existing entries use that exact
     * string.
     */
    public static final String WORKLAYER = "worklayer";
    public static final String DIFF_PWD = "diffPwd";
    public static final String DIFF_USER = "diffUser";
    public static final String DIFF_MOUNT = "diffMountPoint";
    public static final String DIFF_TRANS = "diffTrans";
    public static final String DIFF_TYPE = "diffType";
    public static final String DIFF_BAUDRATE = "diffBadurate";
    public static final String DIFF_SERIALPORT = "diffSerialName";
    public static final String DOWNLOAD_MATERIAL_PORT = "downloadport";
    public static final String DOWNLOAD_MATERIAL_IP = "downloadipport";

    /**
     * Upload keys cover both a serial link (port and baud rate) and a network server (address,
     * port, credentials). SERVER_UPLOAD_TYPE selects TCP or MQTT.
     */
    public static final String UPLOAD_DEVICE = "deviceNumber";
    public static final String UPLOAD_TRANS = "uploadTrans";
    public static final String UPLOAD_PORT = "serverport";
    public static final String UPLOAD_IP = "serveripport";
    public static final String UPLOAD_ADDRESS = "serveraddress";
    public static final String UPLOAD_SERIALPORT = "uploadSerial";
    public static final String UPLOAD_BAUDRATE = "uploadBaudrate";
    public static final String UPLOAD_PWD = "password";
    public static final String UPLOAD_USER = "userName";

    /**
     * Used for the MQTT path: the topic to publish on, the client identifier and the last-will
     * (LWT) payload.
     */
    public static final String UPLOAD_MQTT_TOPIC = "servertopic";
    public static final String UPLOAD_MQTT_CLIENT = "serverclientid";
    public static final String UPLOAD_MQTT_LWT = "serverlwt";


    public static final String SYS_TRANS = "sysTrans";
    public static final String SYS_SERIALPORT = "sysSerial";
    public static final String SYS_BAUDRATE = "sysBaudrate";

    /**指定电量 = = + 监控设置**/
    public static final String ELECTRIC_TARGET = "ELECTRICTarget";
    public static final String ANGLE_TARGET = "ANGLETarget";
    public static final String TJS_TARGET = "TJSTarget";

    /**
     * 编码器参数
     */
    public static final String ENCODER_TRANS = "encoderTrans";
    public static final String ENCODER_SERIALTYPE = "encoderSerialType";
    public static final String ENCODER_BASE = "encoderBase";
    public static final String ENCODER_FRE = "encoderFre";
    public static final String ENCODER_MAGNIFACTION = "encoderMagnifaction";
    public static final String ENCODER_CW = "encoderCw";
    public static final String ENCODER_SERIALPORT = "encoderPortName";
    public static final String ENCODER_ADDRESS = "encoderAddress";
    public static final String ENCODER_UNIT = "encoderUnit";
    public static final String ENCODER_TYPE = "encoderType";
    public static final String ENCODER_BAUDRATE = "encoderBaudRate";

    /**
     * 提升机
     */
    public static final String HOIST_DEFAULTRESOLUTION = "36";
    public static final String HOIST_MAGNIFICATION = "hoistManification";
    public static final String HOIST_UNIT = "hoistUnit";
    public static final String HOIST_RESOLUTION = "hoistResolution";

    //编码器标识字符串
    public static final String ENCODER_ACTIVE = "encoderActive";
    public static final String ANGLE_ACTIVE = "angleActive";
    public static final String BJF_ACTIVE = "bjfActive";

    /**
     * 施工工况
     */
    public static final String WORK_STATE = "workState";

    /**
     * Radio keys hold both CORS login details and a plain network endpoint; per NET_RADIO_TYPE,
     * only one of corsIp or netIp is in use at a time.
     */
    public static final String RADIO_SERIALPORT = "radioportname";
    public static final String RADIO_SERIALTYPE = "radioSerialType";
    public static final String RADIO_TRANS = "radioTrans";
    public static final String RADIO_CORS_IP = "corsIp";
    public static final String RADIO_CORS_PORT = "corsPort";
    public static final String RADIO_CORS_USER = "corsUser";
    public static final String RADIO_CORS_PWD = "corsPwd";
    public static final String RADIO_CORS_MOUNT = "corsMountPoint";
    public static final String RADIO_NET_IP = "netIp";
    public static final String RADIO_NET_PORT = "netPort";
    public static final String RADIO_BANDRATE = "radiobandrate";

    public static final String GNSS_SERIALPORT = "gnssportname";
    public static final String GNSS_ALTSYSTEM = "gnssaltSystem";
    public static final String GNSS_BAUDRATE = "gnssbandrate";
    /**
     * Has the same key string as GNSS_BAUDRATE ("gnssbandrate"), so both constants read and write
     * one entry.
     */
    public static final String GNSS_BANDRATE = "gnssbandrate";
    public static final String GNSS_TRANS = "gnssTrans";

    /**
     * Defaults paired with keys above, e.g. DEFAULT_WORKMINDEPTH "3" for WORK_MINDEPTH and
     * DEFAULT_WORKMINDIS "0.5" for WORK_MINDIS. "0.5" must be parsed as a decimal;
     * Integer.parseInt would throw on it.
     */
    public static final String DEFAULT_INTERVAL     = "1000";
    public static final String DEFAULT_RADIO_BANDRATE = "38400";
    public static final String DEFAULT_GNSS_BANDRATE = "38400";
    public static final String DEFAULT_WORKMINDEPTH = "3";
    public static final String DEFAULT_WORKMINDIS   = "0.5";
    public static final String DEFAULT_WORKWORKTIME = "60";
    public static final String DEFAULT_WORKSELECTTIME = "5";
    public static final String DEFAULT_WORKSTARTTIME  = "5";
    public static final String DEFAULT_WORKSTOPTIME = "300";
    public static final String DEFAULT_WORKMAXTIME = "5";
    /**
     * Default CAN bus rate for CAN_BAUDRATE, kept as a string like the other defaults.
     */
    public static final String DEFAULT_CAN_BANDRATE = "250000";
    /**
     * Default serial device node paths, used when the GNSS or radio port key has no stored value.
     */
    public static final String DEFAULT_GNSS_SERIALPORT = "/dev/ttymxc2";
    public static final String DEFAULT_RADIO_SERIALPORT = "/dev/ttymxc4";
    /**
     * DEFAULT_PROJ_CONSTANT_Y and DEFAULT_PROJ_CENTER are the defaults for the PROJ_CONSTANT_Y and
     * PROJ_CENTER keys. DEFAULT_SCALE "1" and UTM_SCALE "0.9996" are alternative values for
     * PROJ_SCALE, the latter being the standard UTM central scale factor.
     */
    public static final String DEFAULT_PROJ_CONSTANT_Y = "500000";
    public static final String DEFAULT_PROJ_CENTER = "108";
    public static final String DEFAULT_SCALE = "1";
    public static final String UTM_SCALE = "0.9996";

    /**
     * The default group address lies in the IPv4 multicast range, so it names a receiver group
     * rather than one host; the port is kept as a string like other defaults.
     */
    public static final String DEFAULT_MULIT_SYS_BROADCAST_IP = "239.5.6.7";
    public static final String DEFAULT_MULIT_SYS_BROADCAST_PORT = "9999";

    /**
     * Keys beginning "buse" are the on/off switches described by their comments.
     * SERVER_DOWNLOAD_MATERIAL and UPGRADE share "busedownload", so both read and write the same
     * switch.
     */
    public static final String SERVER_DOWNLOAD_MATERIAL = "busedownload";//下载物料 复选框
    public static final String SERVER_UPLOAD = "buseserver";//上传服务
    public static final String SERVER_UPLOAD_TYPE = "buseserver_type";//上传服务类型(TCP、MQTT)
    public static final String NET_RADIO = "buseNetRadio";//电台网络 复选框
    public static final String NET_RADIO_TYPE = "buseNetRadio_type";//电台网络类型(netIp、corsIp)
    public static final String ISBEIDOU = "buseIsBeiDou";//卫星系统
    public static final String WORK_GROUP = "workGroup";//工作面名称

    public static final String USER_INFO = "user_info";//账号信息
    public static final String COMPANY = "company";//所属公司
    public static final String PRODUCE = "produce";//生产商
    public static final String WORK_WAITTIME ="workWaitTime";//等待超时

    /**
     * 仿真数据
     */
    public static final String SIMULATED = "buseSimulation";//仿真数据
    public static final String SIMULATED_PATH = "simulationPath";//仿真数据

    /**
     * 目标
     */
    public static final String IS_TARGET_HOLDI = "buseElectricWarn";//目标 电量


    /**
     * 项目信息设置
     */
    public static final String PROJ_TYPE = "projtype";//查询坐标转换中 坐标系类型
    public static final String PROJ_CENTER = "proj_cenmeridian";//中央经线
    public static final String PROJ_STANDARD_PARALLEL = "proj_standardparallel";//标准纬线
    public static final String PROJ_AVG_LAT = "proj_avglat";//参考纬度
    public static final String PROJ_SCALE = "proj_scale";//投影比例尺
    public static final String PROJ_CONSTANT_X = "proj_xconstant";//东加常数
    public static final String PROJ_CONSTANT_Y = "proj_yconstant";//北加常数
    public static final String PROJ_HIGHT = "proj_hight";//投影高度

    /**
     * 坐标体系
     */
    public static final String ECLIPSE_A = "ellip_a";//长轴半径
    public static final String ECLIPSE_F = "ellip_f";//扁率
    public static final String BJ54_A ="6378245";
    public static final String BJ54_F = "298.3";
    public static final String CGCS2000_A = "6378137";
    public static final String CGCS2000_F = "298.257222101";
    public static final String WGS84_A = "6378137";
    public static final String WGS84_F = "298.2572236";
    public static final String XA80_A = "6378140";
    public static final String XA80_F = "298.257";

    /**
     * 工作时间范围
     */
    public static final String WORK_STOPTIME = "workStopTime";//停止时间
    public static final String WORK_STARTTIME = "workStartTime";//开始时间
    public static final String WORK_MAXTIME = "workMaxTime";//最大时间
    public static final String WORK_SELECTTIME = "workSelectTime";//选择时间

    /**
     * 采集数据
     */
    public static final String WORK_MINDEPTH = "workMinDepth";//最小深度
    public static final String WORK_MINDIS = "workMinDis";//最小距离

    /**
     * 灌浆设备根据配置文件颜色变化
     */
    //电子锚杆
    public static final String UpperLimitStart = "upperLimitStart";//上限1
    public static final String UpperLimitEnd = "upperLimitEnd";//上限中心点
    public static final String MiddleLimitStart = "middleLimitStart";//上限2
    public static final String MiddleLimitEnd = "middleLimitEnd";//下限1

    //电子锚杆
    public static final String BaseLimitStart = "baseLimitStart";//下限2
    public static final String BaseLimitEnd = "baseLimitEnd";//下限2

    /**
     * 连接设备配置参数
     */
    public static final String TENSION_SENSOR = "buseTension";//张拉传感器
    public static final String ANGLEMODEL = "buseAngleModel";//偏角模型
    public static final String AUTOSTRATEGY = "buseAutoStrategy";//自动控制
    public static final String MACHINEMODEL_L1 = "gnssModelL1";//主机L1
    public static final String MACHINEMODEL_L2 = "gnssModelL2";//主机L2
    public static final String ENCODEDTRANSDUCER_SENSOR = "buseEncodedTransducer";//编码传感器
    public static final String BIAXIALINCLINATION_SENSOR = "buseBiaxialInclination";//双轴
    public static final String VOICE_SENSOR = "buseVoice";//声光
    public static final String CANINCLINATION_SENSOR = "buseCanInclination";//广电传感器
    public static final String GNSSMODEL = "buseGnssModel";//gnss模型


    /**
     * The GNSS model keys hold the transport, angles, antenna height and stake-out method for the
     * model that GNSSMODEL enables.
     */
    public static final String GNSSMODEL_TRANS = "gnssModelTrans";//GNSS模型 通信方式
    public static final String GNSSMODEL_X = "gnssModelX";//GNSS模型 方位角
    public static final String GNSSMODEL_Y = "gnssModelY";//GNSS模型 EFH直角坐标
    public static final String GNSSMODEL_H = "gnssModelH";//GNSS模型 俯仰
    public static final String GNSSMODEL_H3 = "gnssModelH3";//GNSS模型 天线高度
    public static final String GNSSMODEL_METHOD = "gnssModelMethod";//GNSS模型 放样方式

    //天线高设置
    public static final String GNSS_ANTENNA = "gnssantenna";//天线类型选择
    public static final String ANTENNA_HEIGHT = "antennaheight";//天线高度
    public static final String ANTENNA_HEIGHT2 = "antennaheight2";//天线高度2

    /**
     * Encoded-transducer keys support both a network link (IP and port) and a serial link (port
     * name and "BandRate"-spelled baud rate).
     */
    public static final String ENCODEDTRANSDUCER_IP = "encodedTransducerIp";//编码传感器 IP
    public static final String ENCODEDTRANSDUCER_PORT = "encodedTransducerPort";//编码传感器 端口
    public static final String ENCODEDTRANSDUCER_SERIALPORT = "encodedTransducerPortName";//编码传感器 串口
    public static final String ENCODEDTRANSDUCER_MODEL = "encodedTransducerModel";//编码传感器 使用型号
    public static final String ENCODEDTRANSDUCER_BAUDRATE = "encodedTransducerBandRate";//编码传感器 波特率

    /**
     * Keys for the biaxial sensor, giving its type, serial link and two axis settings.
     */
    public static final String BIAXIALINCLINATION_TYPE = "biaxialInclinationType";//双轴类型
    public static final String BIAXIALINCLINATION_SERIALPORT = "biaxialInclinationPortName";//双轴 串口号
    public static final String BIAXIALINCLINATION_BAUDRATE = "biaxialInclinationBandRate";//双轴 波特率
    public static final String BIAXIALINCLINATION_X = "biaxialInclinationX";//双轴 方位角
    public static final String BIAXIALINCLINATION_Y = "biaxialInclinationY";//双轴 Y

    public static final String CANINCLINATION_SERIALPORT = "canInclinationPortName";//广电传感器 串口号
    public static final String CANINCLINATION_BAUDRATE = "canInclinationBandRate";//广电传感器  波特率

    //本地设置
    public static final String ADDRESS = "address";//站号

    //偏角参数
    public static final String ANGLE_MAX = "angleMax";//偏角最大值
    public static final String ANGLE_FILTER = "angleFilter";//偏角滤波
    public static final String ANGLE_RADIUS = "angleRadius";//钻杆半径

    public static final String ANGLE_ADDRESS = "angleAddress";//偏角传感器地址

    //测试状态配置
    public static final String COORD_CORRECTION_X = "coord_correction_x";//坐标修正
    public static final String COORD_CORRECTION_Y = "coord_correction_y";//坐标修正
    public static final String COORD_CORRECTION_H = "coord_correction_h";//坐标修正
    public static final String HALL_CW = "hallCw";//孔位
    public static final String ANGLEOFFSET = "angleOffset";//偏角X轴角度
    public static final String ANGLE_MODE = "angleMode";//偏角模式
    public static final String ANGLE_TYPE = "angleType";//偏角传感器型号

    public static final String ANGLE_X = "angleX";//偏角传感器型号X
    public static final String ANGLE_Y = "angleY";//偏角传感器型号Y
    public static final String ANGLE_TRANS = "angleTrans";//偏角传感器型号传输数据类型

    //北斗串口和编码器
    public static final String RFID_LASTORDER = "rfidLastOrder";//上一条指令
    public static final String RFID_BASECOUNT = "rfidBaseCount";//基准卷码
    public static final String RFID_RECORD = "rfidRecord";//一条指令记录

    public static final String BJF_BAUDRATE = "bjfBaudRate";//北斗传感器波特率
    public static final String BJF_RESOLUTION = "bjfResolution";//编码器，北斗分辨率
    public static final String BJF_LASTORDER = "bjfLastOrder";//上一条指令
    public static final String BJF_BASECOUNT = "bjfBaseCount";//基准卷码
    public static final String BJF_RECORD = "bjfRecord";//一条指令记录
    public static final String BJF_ADDRESS = "bjfAddress";//北斗传感器地址
    public static final String BJF_SERIALPORT = "bjfPortName";//北斗传感器串口
    public static final String BJF_SERIALTYPE = "bjfSerailType";//北斗传感器类型
    public static final String BJF_TYPE = "bjfType";//北斗传感器类型

    /**
     * SDK CORS keys: serial number, key and secret entries, serial port, type, mount point,
     * transport and baud rate ("sdcCorsBadurate" as spelled).
     */
    public static final String SDKCORS_SN = "sdcCorsSn";//SDK,sn
    public static final String SDKCORS_AK = "sdcCorsAk";//SDK,ak
    public static final String SDKCORS_SERIALPORT = "sdcCorsSerialName";//SDK,串口号
    public static final String SDKCORS_AS = "sdcCorsAs";//SDK,App Secret
    public static final String SDKCORS_TYPE = "sdcCorsType";//SDK,类型
    public static final String SDKCORS_MOUNT = "sdcCorsMountPoint";//SDK,账户
    public static final String SDKCORS_TRANS = "sdcCorsTrans";//上传方式
    public static final String SDKCORS_BAUDRATE = "sdcCorsBadurate";//波特率
    /**
     * 外接模块1
     */
    public static final String TJS_TRANS = "tjsTrans";//温湿度
    public static final String DOWNLOAD_BAUDRATE = "downloadBaudrate";//物料
    public static final String DOWNLOAD_SERIALPORT = "downloadSerial";//物料
    public static final String DOWNLOAD_TRANS = "downloadTrans";//灌浆机
    //厂家升级包、物料包
    public static final String UPGRADE = "busedownload";//是否下载
    public static final String UPGRADE_URL = "downloadUrl";//厂家升级包下载URL
    /**
     * The only key string ending in "_", unlike the complete names elsewhere in this class.
     */
    public static final String MATERIAL = "material_";//物料

}
