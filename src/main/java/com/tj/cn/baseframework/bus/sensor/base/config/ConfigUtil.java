/*
 * Keeps the device's settings in one java.util.Properties object loaded from the file at
 * AppEnvironment.getConfigFilePath(), and offers typed getters and setters for GNSS, radio,
 * differential, sensor, encoder, work-cycle and RFID values. One shared instance is built by
 * init() or lazily by getInstance(). Its constructor reads the file once, and after that every
 * getter reads memory only, returning a hard-coded default when a key is absent. Every setter
 * changes memory and then calls save(), which rewrites the whole file and copies it to the backup
 * path; init() uses that backup to restore the main file when it is gone. Numeric getters parse
 * the stored text on each call, so a malformed value throws NumberFormatException to the caller
 * instead of falling back to the default.
 */
package com.tj.cn.baseframework.bus.sensor.base.config;

import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.expand.cros.NtripParam;
import com.tj.cn.commonutils.AppEnvironment;
import com.tj.cn.commonutils.utils.Config;
import com.tj.cn.commonutils.utils.fileHelper.FileManager;
import com.tj.cn.commonutils.vo.AltSystemEnum;
import com.tj.cn.commonutils.vo.AntennaEnum;
import com.tj.cn.commonutils.vo.CourseEnum;
import com.tj.cn.commonutils.vo.DeviceActiveEnum;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

//配置文件操作类
public class ConfigUtil {
    /**
     * Log tag used by the constructor and by both save methods when they log a caught exception.
     */
    private static final String TAG = "ConfigUtil";
    /**
     * Holds every setting in memory. It is assigned in the constructor, so it is non-null on any
     * built instance. Getters read it and setters change it before saving. Because getConfig()
     * hands out this same object, edits made through it reach the file on the next save().
     */
    private Properties config;
    /**
     * Shared instance used by getInstance(). The shown code assigns it only while it is null, in
     * init() and selfCheck(), and never clears it. Once set, later calls keep using the properties
     * loaded the first time.
     */
    private static ConfigUtil instance;

    /**
     * Returns the live object the getters read, so a caller's changes are seen at once by every
     * getter and are written by the next save().
     */
    public Properties getConfig() {
        return config;
    }

    //初始化配置文件
    public static synchronized void init() {
        // Builds the instance only on the first call. Later calls keep the properties already
        // loaded and only repeat the file check below. This method is synchronized; getInstance()
        // and selfCheck() are not.
        if (instance == null) {
            instance = new ConfigUtil(AppEnvironment.getConfigFilePath());
        }
        // Runs after the instance has loaded. A main file restored here is read only by a later
        // construction, not by the instance just built. If both files are missing, the instance
        // starts with empty properties and the first save() creates the file.
        checkConfig();
    }

    //检查配置文件是否被误删
    private static void checkConfig() {
        File file = new File(AppEnvironment.getConfigFilePath());
        // Acts only when the main file is absent and the backup exists. The copy runs from the
        // backup path to the main path, the reverse of the copy at the end of save().
        if (!file.exists()) {
            File bk = new File(AppEnvironment.getConfigBackFilePath());
            if (bk.exists()) {
                FileManager.CopyFile(AppEnvironment.getConfigBackFilePath(), AppEnvironment.getConfigFilePath());
            }
        }
    }

    //单例模式
    public static ConfigUtil getInstance() {
        // Never returns null: when init() has not run, selfCheck() builds the instance from the
        // config path, but without the backup restore that init() performs.
        selfCheck();
        return instance;
    }

    //自检，防止未初始化
    private static void selfCheck() {
        // Creates the instance on first use from the main file path only. Unlike init(), it does
        // not check for or restore a missing main file.
        if (instance == null) {
            instance = new ConfigUtil(AppEnvironment.getConfigFilePath());
        }
    }

    //保存
    public boolean save() {
        // Writes every in-memory property to the main file, then copies that file to the backup
        // path. A failure leaves the in-memory values as they are, so setters that changed config
        // keep their new values even when the file did not change.
        boolean saved = false;
        try {
            File fil = new File(AppEnvironment.getConfigFilePath());
            if (!fil.exists()) {
                // Creates the file when missing. If its directory does not exist, this throws,
                // nothing is written, and the method returns false after logging.
                fil.createNewFile();
            }
            // The try-with-resources closes the stream before the copy below, so the backup is
            // taken from a finished file. store() also writes a header comment line and a
            // timestamp line ahead of the key=value lines.
            try (FileOutputStream s = new FileOutputStream(fil)) {
                config.store(s, "");
            }
            // Reached only after the write succeeded, so a failed write leaves the previous backup
            // in place for checkConfig() to restore from.
            FileManager.CopyFile(AppEnvironment.getConfigFilePath(), AppEnvironment.getConfigBackFilePath());
            saved = true;
        } catch (Exception e) {
            Log.e(TAG, "save:" + e.getMessage());
        }
        // True only when both the write and the backup copy finished without an exception. Any
        // failure is logged and returns false.
        return saved;
    }

    //加载配置文件
    private ConfigUtil(String path) {
        // Starts from an empty Properties object, so a missing or unreadable file still yields a
        // working instance whose getters all return their defaults.
        if (config == null) {
            config = new Properties();
        }
        // Reads the file once, using the ISO 8859-1 and escape rules that store() in save() writes
        // with. Entries parsed before a failure stay loaded, and the exception is only logged.
        try (FileInputStream fis = new FileInputStream(path)) {
            config.load(fis);
        } catch (Exception e) {
            // The concatenation turns a null exception message into the text "null", so Log.e is
            // never handed a null message.
            Log.e(TAG, e.getMessage() + "");
        }

    }

    /**
     * 是否是北斗
     */
    public boolean getIsBeiDou() {
        selfCheck();
        // Boolean.parseBoolean is true only for "true" in any letter case, so stored text such as
        // "1" or "yes" reads as false. When the key is absent, the text of Config.DEFAULT_TRUE is
        // parsed instead.
        String isBeiDou = config.getProperty("buseIsBeiDou", Config.DEFAULT_TRUE); //自动判断
        return Boolean.parseBoolean(isBeiDou);
    }

    /**
     * Boolean.toString writes "true" or "false", which getIsBeiDou() parses back unchanged. The
     * returned value is save()'s result.
     */
    public boolean setIsBeiDou(boolean isBeiDou) {
        selfCheck();
        config.setProperty("buseIsBeiDou", Boolean.toString(isBeiDou));
        return save();
    }

    /**
     * 服务器上传否
     */
    public String getServerUpload() {
        selfCheck();
        // Returns the stored text without parsing, so any value set through setServerUpload()
        // comes back exactly as written, with "0" only when the key is absent.
        return config.getProperty("buseserver", "0"); //手动判断
    }

    public boolean setServerUpload(String upload) {
        selfCheck();
        // String.valueOf on a String stores the text as is and turns null into the text "null",
        // where a bare null would make Properties.setProperty throw NullPointerException.
        config.setProperty("buseserver", String.valueOf(upload));
        return save();
    }

    /**
     * 自动策略判别开关
     */
    public boolean getAutoStrategy() {
        selfCheck();
        // Same parsing rule as getIsBeiDou(), but an absent key falls back to the text of
        // Config.DEFAULT_FALSE.
        String isAuto = config.getProperty("buseAutoStrategy", Config.DEFAULT_FALSE); //自动判断
        return Boolean.parseBoolean(isAuto);
    }

    public boolean setAutoStrategy(boolean auto) {
        selfCheck();
        config.setProperty("buseAutoStrategy", String.valueOf(auto));
        return save();
    }

    /**
     * 显示横屏还是竖屏
     */
    public boolean getDisplay() {
        selfCheck();
        // Reads the key horizontion exactly as spelled. Changing the spelling here or in
        // setDisplay() would make existing files fall back to the default.
        String horizontion = config.getProperty("horizontion", Config.DEFAULT_FALSE); //手动判断
        return Boolean.parseBoolean(horizontion);
    }

    public boolean setDisplay(boolean horizontion) {
        selfCheck();
        config.setProperty("horizontion", String.valueOf(horizontion));
        return save();
    }

    /**
     * 显示夜间还是白天
     *
     * @return
     */
    public boolean setNight(boolean isNight) {
        // Saves at once. getNight() reads the same key, and an absent key means the parsed value
        // of Config.DEFAULT_FALSE.
        selfCheck();
        config.setProperty("night", String.valueOf(isNight));
        return save();
    }


    public boolean getNight() {
        selfCheck();
        String isNight = config.getProperty("night", Config.DEFAULT_FALSE);
        return Boolean.parseBoolean(isNight);
    }

    public boolean getGnssMoudle() {
        selfCheck();
        // Parsed as a boolean even though setGnssMoudle() takes free text: setGnssMoudle("true")
        // reads back true, while "1" or "on" read back false.
        String isOpenGnssModle = config.getProperty("buseGnssModel", Config.DEFAULT_FALSE);
        return Boolean.parseBoolean(isOpenGnssModle);
    }

    public boolean setGnssMoudle(String gnssmoudle) {
        selfCheck();
        config.setProperty("buseGnssModel", String.valueOf(gnssmoudle));
        return save();
    }

    /*
    自动计算角度
     */
    public String getBuseAngleModel() {
        selfCheck();
        // Returns the raw text, "0" when absent. setBuseAngleModel() stores any text without
        // checking it.
        return config.getProperty("buseAngleModel", "0"); //自动判断
    }

    public boolean setBuseAngleModel(String buseAngleModel) {
        selfCheck();
        config.setProperty("buseAngleModel", String.valueOf(buseAngleModel));
        return save();
    }

    /*
     * 设置定位航向，0使用GPGGA里的，1使用GPVTE里的，其它看使用的gps固件，倾角仪角度，磁场，基准站
     * */
    public CourseEnum getCourseType() {
        selfCheck();
        String course = config.getProperty("courseType", "0"); //手动判断
        // Integer.parseInt throws NumberFormatException for text that is not a decimal integer. An
        // absent key gives CourseEnum.fromInt(0). What fromInt returns for a number it does not
        // map is decided by CourseEnum.
        return CourseEnum.fromInt(Integer.parseInt(course));

    }

    /**
     * Takes a raw int rather than a CourseEnum, so any number can be stored; getCourseType()
     * converts it back through CourseEnum.fromInt.
     */
    public boolean setCourseType(int course) {
        selfCheck();
        config.setProperty("courseType", String.valueOf(course));
        return save();
    }

    /*
     * 比如磁场的偏移角度
     * */
    public String getAngleOffset() {
        selfCheck();
        // Raw text with a "0" default. setAngleOffset() stores whatever it is given, so parsing it
        // is left to the caller.
        return config.getProperty("angleOffset", "0"); //自动判断
    }

    public boolean setAngleOffset(String angleOffset) {
        selfCheck();
        config.setProperty("angleOffset", String.valueOf(angleOffset));
        return save();
    }

    /**
     * 如果传过来的数据不正确需要使用的数据校验方式
     */
    public GnssModelSet getGnssMoudleSet() {
        // Reads seven keys, each defaulting to "0", and builds a new GnssModelSet on every call.
        // Method and Trans parse as int, the rest as float: stored "1.5" under gnssModelMethod
        // throws NumberFormatException, while the same text under gnssModelX gives 1.5f.
        selfCheck();
        //获取字符串
        String gnssModelMethod = config.getProperty("gnssModelMethod", "0");
        String gnssModelTrans = config.getProperty("gnssModelTrans", "0");
        String gnssModelX = config.getProperty("gnssModelX", "0");
        String gnssModelY = config.getProperty("gnssModelY", "0");
        String gnssModelH = config.getProperty("gnssModelH", "0");
        String gnssModelL1 = config.getProperty("gnssModelL1", "0");
        String gnssModelL2 = config.getProperty("gnssModelL2", "0");
        //封装数据
        GnssModelSet gnssModelSet = new GnssModelSet();
        gnssModelSet.setGnssModelMethod(Integer.parseInt(gnssModelMethod));
        gnssModelSet.setGnssModelTrans(Integer.parseInt(gnssModelTrans));
        gnssModelSet.setGnssModelX(Float.valueOf(gnssModelX));
        gnssModelSet.setGnssModelY(Float.valueOf(gnssModelY));
        gnssModelSet.setGnssModelH(Float.valueOf(gnssModelH));
        gnssModelSet.setGnssModelL1(Float.valueOf(gnssModelL1));
        gnssModelSet.setGnssModelL2(Float.valueOf(gnssModelL2));
        return gnssModelSet;
    }

    /**
     * Sets all seven keys and then calls save() once, so this call writes the file with the whole
     * group updated together. String.valueOf(float) produces text such as 1.5 or 1.0E-4, which
     * Float.valueOf reads back.
     */
    public boolean setgnssModelSet(int gnssModelMethod, int gnssModelTrans,
                                   float gnssModelX, float gnssModelY, float gnssModelH,
                                   float gnssModelL1, float gnssModelL2) {
        selfCheck();
        config.setProperty("gnssModelMethod", String.valueOf(gnssModelMethod));
        config.setProperty("gnssModelTrans", String.valueOf(gnssModelTrans));
        config.setProperty("gnssModelX", String.valueOf(gnssModelX));
        config.setProperty("gnssModelY", String.valueOf(gnssModelY));
        config.setProperty("gnssModelH", String.valueOf(gnssModelH));
        config.setProperty("gnssModelL1", String.valueOf(gnssModelL1));
        config.setProperty("gnssModelL2", String.valueOf(gnssModelL2));
        return save();
    }

    /*
    卫星校验模式--h3值
     */
    public boolean setH3(String h3) {
        // Stores the text as given. A null argument makes setProperty throw NullPointerException,
        // and text that is not a float makes the next getH3() throw NumberFormatException.
        selfCheck();
        config.setProperty("gnssModelH3", h3);
        return save();
    }

    public float getH3() {
        selfCheck();
        String h3 = config.getProperty("gnssModelH3", "0");
        return Float.parseFloat(h3);
    }


    /**
     * 卫星传输类型
     */
    public DeviceTransEnum getGnssTrans() {
        selfCheck();
        // A DeviceTransEnum is stored as its getType() number and rebuilt with fromInt, so getType
        // and fromInt must stay inverse for a round trip. Every other *Trans getter and setter
        // pair in this class follows the same scheme.
        String trans = config.getProperty("gnssTrans", "0"); //执行类型
        return DeviceTransEnum.fromInt(Integer.parseInt(trans));
    }

    public boolean setGnssTrans(DeviceTransEnum trans) {
        selfCheck();
        // trans must be non-null, because getType() is called on it before anything is stored.
        config.setProperty("gnssTrans", String.valueOf(trans.getType()));
        return save();
    }

    /*
    获取和设置GNSS的串口参数
     */
    public DeviceConnection getGnssSerial() {
        selfCheck();
        // With no keys stored, this returns DeviceConnection("/dev/ttymxc2", 38400). The baud key
        // is spelled gnssbandrate, and setGnssSerial() writes that same spelling.
        String device = config.getProperty("gnssportname", "/dev/ttymxc2");
        String baudrate = config.getProperty("gnssbandrate", "38400");
        return new DeviceConnection(device, Integer.parseInt(baudrate));
    }

    public boolean setGnssSerial(String device, int baudrate) {
        selfCheck();
        // A null device makes setProperty throw before the baud rate is set and before save()
        // runs.
        config.setProperty("gnssportname", device);
        config.setProperty("gnssbandrate", String.valueOf(baudrate));
        return save();
    }



    public AntennaEnum getGnssAntenna() {
        selfCheck();
        // Converts through AntennaEnum.int2mode. setGnssAntenna() takes a raw int, so numbers
        // outside that mapping can still be stored.
        String strAnt = config.getProperty("gnssantenna", "0");
        int ant = Integer.parseInt(strAnt);
        return AntennaEnum.int2mode(ant);
    }

    public boolean setGnssAntenna(int ant) {
        selfCheck();
        config.setProperty("gnssantenna", String.valueOf(ant));
        return save();
    }

    public AltSystemEnum getGnssAltSystem() {
        selfCheck();
        // Same scheme as the antenna, but through AltSystemEnum.int2Mode, spelled with a capital
        // M.
        String strAlt = config.getProperty("gnssaltSystem", "0");
        int alt = Integer.parseInt(strAlt);
        return AltSystemEnum.int2Mode(alt);
    }

    public boolean setGnssAltSystem(int alt) {
        selfCheck();
        config.setProperty("gnssaltSystem", String.valueOf(alt));
        return save();
    }

    /*
    天线高
     */
    public float getAntemmaHeight() {
        selfCheck();
        // Float.valueOf returns a Float that is unboxed on return. The text comes straight from
        // setAntemmaHeight(), so it is first checked only here, when read.
        String AntemmaHeight = config.getProperty("antennaheight", "0");
        return Float.valueOf(AntemmaHeight);
    }

    public boolean setAntemmaHeight(String AntemmaHeight) {
        selfCheck();
        // Stores the argument directly, unlike setAntemmaHeight2(), which wraps it in
        // String.valueOf. So null throws here, but is stored as "null" there, and
        // getAntemmaHeight2() then fails to parse it.
        config.setProperty("antennaheight", AntemmaHeight);
        return save();
    }

    public float getAntemmaHeight2() {
        selfCheck();
        // Separate key antennaheight2, with the same "0" default and float parsing as the first
        // height.
        String AntemmaHeight = config.getProperty("antennaheight2", "0");
        return Float.valueOf(AntemmaHeight);
    }

    public boolean setAntemmaHeight2(String AntemmaHeight) {
        selfCheck();
        config.setProperty("antennaheight2", String.valueOf(AntemmaHeight));
        return save();
    }


    /*
    校验值
     */
    public float getGnssCorrectionX() {
        selfCheck();
        // Each axis has its own key, defaults to "0" and is parsed as a float on every read.
        String dltaX = config.getProperty("coord_correction_x", "0");
        return Float.parseFloat(dltaX);
    }

    public float getGnssCorrectionY() {
        selfCheck();
        String dltaY = config.getProperty("coord_correction_y", "0");
        return Float.parseFloat(dltaY);
    }


    public float getGnssCorrectionZ() {
        selfCheck();
        // The Z accessors use the key coord_correction_h, not coord_correction_z. Config files
        // already written hold the value under that key.
        String dltaZ = config.getProperty("coord_correction_h", "0");
        return Float.parseFloat(dltaZ);
    }

    /**
     * The correction setters store text unchecked, and each saves on its own, so setting all three
     * axes rewrites the file and its backup three times.
     */
    public boolean setGnssCorrectionX(String dltaX) {
        selfCheck();
        config.setProperty("coord_correction_x", dltaX);
        return save();
    }

    public boolean setGnssCorrectionY(String dltaY) {
        selfCheck();
        config.setProperty("coord_correction_y", dltaY);
        return save();
    }

    public boolean setGnssCorrectionZ(String dltaZ) {
        selfCheck();
        config.setProperty("coord_correction_h", dltaZ);
        return save();
    }

    /**
     * 获取轮周长，轮距离地面距离，轮左右偏差值
     */
    public Wheel getWheel() {
        selfCheck();
        // All four wheel values default to "1", so an unconfigured device gets len, ground, left
        // and right of 1.0f each, not zero.
        String wheelLen = config.getProperty("diswheellen", "1");
        String wheelHeight = config.getProperty("disgroundhight", "1");
        String wheelRight = config.getProperty("diswheelrightlen", "1");
        String wheelLeft = config.getProperty("diswheelleftlen", "1");

        //封装
        Wheel wheel = new Wheel();
        wheel.setLen(Float.parseFloat(wheelLen));
        wheel.setGround(Float.parseFloat(wheelHeight));
        wheel.setLeft(Float.parseFloat(wheelLeft));
        wheel.setRight(Float.parseFloat(wheelRight));
        return wheel;
    }

    public boolean setWheel(float len, float ground, float left, float right) {
        selfCheck();
        // Parameters come as len, ground, left, right, while the right key is written before the
        // left. Each value still goes to its matching key, and the single save() below makes the
        // order irrelevant.
        config.setProperty("diswheellen", String.valueOf(len));
        config.setProperty("disgroundhight", String.valueOf(ground));
        config.setProperty("diswheelrightlen", String.valueOf(right));
        config.setProperty("diswheelleftlen", String.valueOf(left));
        return save();
    }


    /**
     * 如果使用电台时设置电台连接方式
     */
    public boolean setRadioTrans(DeviceTransEnum trans) {
        selfCheck();
        // Same getType() scheme as getGnssTrans(), stored under radioTrans.
        config.setProperty("radioTrans", String.valueOf(trans.getType())); //执行类型
        return save();
    }

    public DeviceTransEnum getRadioTrans() {
        selfCheck();
        String trans = config.getProperty("radioTrans", "0"); //执行类型
        return DeviceTransEnum.fromInt(Integer.parseInt(trans));
    }

    /*
    获取和设置电台的串口参数
     */
    public DeviceConnection getRadioSerial() {
        selfCheck();
        // Unlike the GNSS port, the radio connection also carries a serial type from
        // radioSerialType and uses the three-argument DeviceConnection constructor. The defaults
        // give ("/dev/ttymxc4", 38400, 0).
        String device = config.getProperty("radioportname", "/dev/ttymxc4");
        String baudrate = config.getProperty("radiobandrate", "38400");
        String serialType = config.getProperty("radioSerialType", "0");
        return new DeviceConnection(device, Integer.parseInt(baudrate), Integer.parseInt(serialType));
    }

    /**
     * Returns nothing, so a failed save() shows only in the log, while the three values stay
     * changed in memory.
     */
    public void setRadioSerial(String device, int baudrate, int type) {
        selfCheck();
        config.setProperty("radioportname", device);
        config.setProperty("radiobandrate", String.valueOf(baudrate));
        config.setProperty("radioSerialType", String.valueOf(type));
        save();
    }


    /**
     * 差分连接方式
     */
    public boolean setDiffTrans(DeviceTransEnum trans) {
        selfCheck();
        config.setProperty("diffTrans", String.valueOf(trans.getType())); //执行类型
        return save();
    }

    public DeviceTransEnum getDiffTrans() {
        selfCheck();
        // Differential transport number, 0 when absent, mapped through DeviceTransEnum.fromInt.
        String trans = config.getProperty("diffTrans", "0"); //执行类型
        return DeviceTransEnum.fromInt(Integer.parseInt(trans));
    }

    /**
     * 获取差分串口参数
     */
    public DeviceConnection getDiffSerial() {
        selfCheck();
        // An unconfigured differential port comes back with an empty device name and baud rate 0.
        // The baud key is spelled diffBadurate in both getter and setter.
        String device = config.getProperty("diffSerialName", "");
        String baudrate = config.getProperty("diffBadurate", "0");
        return new DeviceConnection(device, Integer.parseInt(baudrate));
    }

    /**
     * 获取差分ntrip
     */
    public NtripParam getDiffParam() {
        selfCheck();

        // Fills only the user, password and mount point of a new NtripParam. Any other fields keep
        // what NtripParam's constructor gives them. Absent keys give empty strings.
        String user = config.getProperty("diffUser", "");
        String pwd = config.getProperty("diffPwd", "");
        String mount = config.getProperty("diffMountPoint", "");
        NtripParam ntrip = new NtripParam();

        ntrip.setUserId(user);
        ntrip.setPwd(pwd);
        ntrip.setMountpoint(mount);

        return ntrip;
    }

    /**
     * 设置差分串口
     */
    public boolean setDiffSerial(String device, int baudrate) {
        selfCheck();
        config.setProperty("diffSerialName", device);
        config.setProperty("diffBadurate", String.valueOf(baudrate));
        return save();
    }

    /**
     * 设置差分网络
     */
    public boolean setDiffNtrip(NtripParam ntripParam) {
        selfCheck();
        // Reads the three fields in order. A null field makes setProperty throw before save(), but
        // the keys set before it in this method are already changed in memory.
        config.setProperty("diffUser", ntripParam.getUserId());
        config.setProperty("diffPwd", ntripParam.getPwd());
        config.setProperty("diffMountPoint", ntripParam.getMountpoint());
        return save();
    }

    /*
    六分仪连接方式
     */
    public boolean setSixentsTrans(DeviceTransEnum trans) {
        selfCheck();
        // The Sixents accessors use keys prefixed sdcCors, which do not match the method names, so
        // search by key when tracing what is in the file.
        config.setProperty("sdcCorsTrans", String.valueOf(trans.getType())); //执行类型
        return save();
    }

    public DeviceTransEnum getSixentsTrans() {
        selfCheck();
        String trans = config.getProperty("sdcCorsTrans", "0"); //执行类型
        return DeviceTransEnum.fromInt(Integer.parseInt(trans));
    }

    /**
     * 获取六分仪串口参数
     */
    public DeviceConnection getSixentsSerial() {
        selfCheck();
        // With nothing stored, the result has an empty device name and baud rate 0.
        String device = config.getProperty("sdcCorsSerialName", "");
        String baudrate = config.getProperty("sdcCorsBadurate", "0");
        return new DeviceConnection(device, Integer.parseInt(baudrate));
    }

    /**
     * 设置六分仪串口
     */
    public boolean setSixentsSerial(String device, int baudrate) {
        selfCheck();
        config.setProperty("sdcCorsSerialName", device);
        config.setProperty("sdcCorsBadurate", String.valueOf(baudrate));
        return save();
    }

    /**
     * 设置六分仪Ak参数
     *
     * @param ak
     * @return
     */
    public boolean setSixentsAk(String ak) {
        selfCheck();
        // Ak, As and Sn are each stored as given under their own key and read back with an empty
        // default. Each setter saves the file on its own.
        config.setProperty("sdcCorsAk", ak);
        return save();
    }

    /**
     * 获取六分仪Ak参数
     *
     * @return
     */
    public String getSixentsAk() {
        selfCheck();
        return config.getProperty("sdcCorsAk", "");
    }

    /**
     * 设置六分仪As根参数
     *
     * @param as
     * @return
     */
    public boolean setSixentsAs(String as) {
        selfCheck();
        config.setProperty("sdcCorsAs", as);
        return save();
    }

    /**
     * 获取六分仪As参数
     *
     * @return
     */
    public String getSixentsAs() {
        selfCheck();
        return config.getProperty("sdcCorsAs", "");
    }

    /**
     * 设置六分仪Sn参数
     *
     * @param sn
     * @return
     */
    public boolean setSixentsSn(String sn) {
        selfCheck();
        config.setProperty("sdcCorsSn", sn);
        return save();
    }

    /**
     * 获取六分仪Sn参数
     *
     * @return
     */
    public String getSixentsSn() {
        selfCheck();
        return config.getProperty("sdcCorsSn", "");
    }

    /**
     * 设置六分仪参数MountPoint
     *
     * @param mount
     * @return
     */
    public boolean setSixentsMount(String mount) {
        selfCheck();
        config.setProperty("sdcCorsMountPoint", mount);
        return save();
    }

    /**
     * 获取六分仪获取MountPoint
     *
     * @return
     */
    public String getSixentsMount() {
        selfCheck();
        // Unlike the other Sixents strings, the mount point has a fixed non-empty default,
        // returned until setSixentsMount() stores a value.
        return config.getProperty("sdcCorsMountPoint", "RTCM33_GRCEJ");
    }

    /**
     * 设置六分仪 type
     */
    public boolean setSixentsType(int type) {
        selfCheck();
        config.setProperty("sdcCorsType", String.valueOf(type));
        return save();
    }

    /**
     * 获取六分仪 type
     */
    public int getSixentsType() {
        selfCheck();
        String type = config.getProperty("sdcCorsType", "0");
        // Integer.valueOf parses like parseInt, and the result is unboxed on return. An absent key
        // gives 0.
        return Integer.valueOf(type);
    }

    /**
     * TJS传输
     */
    public boolean setTjsTrans(DeviceTransEnum trans) {
        selfCheck();
        config.setProperty("tjsTrans", String.valueOf(trans.getType())); //执行类型
        return save();
    }

    public DeviceTransEnum getTjsTrans() {
        selfCheck();
        String trans = config.getProperty("tjsTrans", "0"); //执行类型
        return DeviceTransEnum.fromInt(Integer.parseInt(trans));
    }

    /**
     * TJS 设备类型
     */
    public boolean setTjsActive(int active) {
        selfCheck();
        // Writes the key tjsType although the methods are named Active. getTjsActive() reads that
        // same key and maps it through DeviceActiveEnum.fromInt.
        config.setProperty("tjsType", String.valueOf(active));
        return save();
    }

    public DeviceActiveEnum getTjsActive() {
        selfCheck();
        String active = config.getProperty("tjsType","0");
        return DeviceActiveEnum.fromInt(Integer.parseInt(active));
    }

    /**
     * 获取TJS串口参数
     */
    public DeviceConnection getTjsSerial() {
        selfCheck();
        // TJS serial keys are upper-case (TJSPortName, TJSBaudRate), and Properties keys are
        // case-sensitive, so the exact spelling matters.
        String device = config.getProperty("TJSPortName", "");
        String baudrate = config.getProperty("TJSBaudRate", "0");
        return new DeviceConnection(device, Integer.parseInt(baudrate));
    }

    /**
     * 设置TJS串口
     */
    public boolean setTjsSerial(String device, int baudrate) {
        selfCheck();
        config.setProperty("TJSPortName", device);
        config.setProperty("TJSBaudRate", String.valueOf(baudrate));
        return save();
    }

    /**
     * 设置连接对象
     */
    public boolean setTjsTarget(String target) {
        selfCheck();
        config.setProperty("TJSTarget", target);
        return save();
    }

    public String getTjsTarget() {
        selfCheck();
        // Returns raw text, "0" when absent. setTjsTarget() stores any text.
        return config.getProperty("TJSTarget", "0");
    }

    /**
     * 深度传输
     */
    public boolean setDepthTrans(DeviceTransEnum trans) {
        selfCheck();
        config.setProperty("depthTrans", String.valueOf(trans.getType())); //执行类型
        return save();
    }

    public DeviceTransEnum getDepthTrans() {
        selfCheck();
        // Depth transport number, mapped like the other *Trans getters.
        String trans = config.getProperty("depthTrans", "0"); //执行类型
        return DeviceTransEnum.fromInt(Integer.parseInt(trans));
    }

    /**
     * 获取深度串口参数
     */
    public DeviceConnection getDepthSerial() {
        selfCheck();
        // With nothing stored, the result has an empty device name and baud rate 0.
        String device = config.getProperty("depthSerial", "");
        String baudrate = config.getProperty("depthBaudrate", "0");
        return new DeviceConnection(device, Integer.parseInt(baudrate));
    }

    /**
     * 设置深度串口
     */
    public boolean setDepthSerial(String device, int baudrate) {
        selfCheck();
        config.setProperty("depthSerial", device);
        config.setProperty("depthBaudrate", String.valueOf(baudrate));
        return save();
    }

    /**
     * 倾角仪传输
     */
    public boolean setAngleTrans(DeviceTransEnum trans) {
        selfCheck();
        config.setProperty("angleTrans", String.valueOf(trans.getType())); //执行类型
        return save();
    }

    public DeviceTransEnum getAngleTrans() {
        selfCheck();
        String trans = config.getProperty("angleTrans", "0"); //执行类型
        return DeviceTransEnum.fromInt(Integer.parseInt(trans));
    }


    /**
     * 倾角仪_ 设备类型
     */
    public boolean setAngleActive(int active) {
        selfCheck();
        // Stored under angleActive. It is separate from angleType, which setAngleType() and
        // getAngleType() use.
        config.setProperty("angleActive", String.valueOf(active));
        return save();
    }

    public DeviceActiveEnum getAngleActive() {
        selfCheck();
        String active = config.getProperty("angleActive", "0");

        return DeviceActiveEnum.fromInt(Integer.parseInt(active));
    }


    /**
     * 设置倾角仪 type
     */
    public boolean setAngleType(int type) {
        selfCheck();
        config.setProperty("angleType", String.valueOf(type));
        return save();
    }

    /**
     * 获取倾角仪 type
     */
    public int getAngleType() {
        selfCheck();
        String type = config.getProperty("angleType", "0");
        return Integer.parseInt(type);
    }

    /**
     * 设置倾角仪id
     */
    public boolean setAngleAddress(String address) {
        selfCheck();
        config.setProperty("angleAddress", address);
        return save();
    }

    /**
     * 获取倾角仪address
     */
    public int getAngleAddress() {
        selfCheck();
        // setAngleAddress() stores text, but this parses it as an int with default 1, so stored
        // text such as "1.0" throws NumberFormatException here.
        String address = config.getProperty("angleAddress", "1");
        return Integer.parseInt(address);
    }

    /**
     * 获取倾角仪串口参数
     */
    public DeviceConnection getAngleSerial() {
        selfCheck();
        // Keys are upper-case ANGLEPortName and ANGLEBaudRate. The defaults give an empty device
        // name and baud rate 0.
        String device = config.getProperty("ANGLEPortName", "");
        String baudrate = config.getProperty("ANGLEBaudRate", "0");
        return new DeviceConnection(device, Integer.parseInt(baudrate));
    }

    /**
     * 设置倾角仪串口
     */
    public boolean setAngleSerial(String device, int baudrate) {
        selfCheck();
        config.setProperty("ANGLEPortName", device);
        config.setProperty("ANGLEBaudRate", String.valueOf(baudrate));
        return save();
    }

    /**
     * 设置连接对象
     */
    public boolean setAngleTarget(String target) {
        selfCheck();
        config.setProperty("ANGLETarget", target);
        return save();
    }

    public String getAngleTarget() {
        selfCheck();
        return config.getProperty("ANGLETarget", "0");
    }

    /**
     * 倾角仪 校准参数
     */
    public float getAngleX() {
        selfCheck();
        // Calibration value parsed as a float on every read, 0 when absent. setAngleX() and
        // setAngleY() store the text unchecked.
        return Float.parseFloat(config.getProperty("angleX", "0"));
    }

    public boolean setAngleX(String anglex) {
        selfCheck();
        config.setProperty("angleX", anglex);
        return save();
    }

    public float getAngleY() {
        selfCheck();
        return Float.parseFloat(config.getProperty("angleY", "0"));
    }

    public boolean setAngleY(String angley) {
        selfCheck();
        config.setProperty("angleY", angley);
        return save();
    }

    /**
     * 滤波开关
     */

    public boolean getFilterAngle() {
        selfCheck();
        // Parsed with Boolean.parseBoolean, so only "true" in any case switches the filter on.
        String isFilter = config.getProperty("angleFilter", Config.DEFAULT_FALSE); //自动判断
        return Boolean.parseBoolean(isFilter);
    }

    public void setFilterAngle(boolean isFilter) {
        selfCheck();
        // Returns nothing. A failed save() is logged only, and the new flag still holds in memory.
        config.setProperty("angleFilter", String.valueOf(isFilter));
        save();
    }

    /**
     * 滤波器最大缓冲数量
     */

    public int getFilterMax() {
        selfCheck();
        // Defaults to 10. setFilterMax() stores any int, including zero or a negative number.
        String max = config.getProperty("angleMax", "10");
        return Integer.parseInt(max);
    }

    public void setFilterMax(int max) {
        selfCheck();
        config.setProperty("angleMax", String.valueOf(max));
        save();
    }

    /**
     * 滤波器剔除半径
     */
    public int getFilterRadius() {
        selfCheck();
        // Defaults to 5 and, like the buffer size, is stored without a range check.
        String radius = config.getProperty("angleRadius", "5");
        return Integer.parseInt(radius);
    }

    public void setFilterRadius(int radius) {
        selfCheck();
        config.setProperty("angleRadius", String.valueOf(radius));
        save();
    }

    /**
     * 倾角仪测量模式
     */
    public int getAngleMode() {
        selfCheck();
        // setAngleMode() takes text, so a non-integer mode first fails here with
        // NumberFormatException.
        return Integer.parseInt(config.getProperty("angleMode", "0"));
    }

    public void setAngleMode(String mode) {
        selfCheck();
        config.setProperty("angleMode", mode);
        save();
    }

    /**
     * Can
     */
    public boolean setCanTrans(DeviceTransEnum trans) {
        selfCheck();
        // CAN transport number, stored and mapped like the other *Trans values.
        config.setProperty("canTrans", String.valueOf(trans.getType()));
        return save();
    }

    public DeviceTransEnum getCanTrans() {
        selfCheck();
        String trans = config.getProperty("canTrans", "0");
        return DeviceTransEnum.fromInt(Integer.parseInt(trans));
    }

    /**
     * 获取can串口参数
     */
    public DeviceConnection getCanSerial() {
        selfCheck();
        // Keys are upper-case CANPortName and CANBaudRate. The defaults give an empty device name
        // and baud rate 0.
        String device = config.getProperty("CANPortName", "");
        String baudrate = config.getProperty("CANBaudRate", "0");
        return new DeviceConnection(device, Integer.parseInt(baudrate));
    }

    /**
     * 设置Can串口
     */
    public boolean setCanSerial(String device, int baudrate) {
        selfCheck();
        config.setProperty("CANPortName", device);
        config.setProperty("CANBaudRate", String.valueOf(baudrate));
        return save();
    }

    /**
     * 继电器设备连接方式
     */
    public boolean setElectricTrans(DeviceTransEnum trans) {
        selfCheck();
        // Relay transport number, stored and mapped like the other *Trans values.
        config.setProperty("electricTrans", String.valueOf(trans.getType())); //执行类型
        return save();
    }

    public DeviceTransEnum getElectricTrans() {
        selfCheck();
        String trans = config.getProperty("electricTrans", "0"); //执行类型
        return DeviceTransEnum.fromInt(Integer.parseInt(trans));
    }

    /**
     * 继电器设备类型
     */
    public boolean setElectricActive(int active) {
        selfCheck();
        // Writes the key electricType. getElectricActive() reads the same key through
        // DeviceActiveEnum.fromInt.
        config.setProperty("electricType", String.valueOf(active));
        return save();
    }

    public DeviceActiveEnum getElectricActive() {
        selfCheck();
        String active = config.getProperty("electricType", "0");
        return DeviceActiveEnum.fromInt(Integer.parseInt(active));
    }

    /**
     * 获取继电器串口参数
     */
    public DeviceConnection getElectricSerial() {
        selfCheck();
        String device = config.getProperty("ELECTRICPortName", "");
        String baudrate = config.getProperty("ELECTRICBaudRate", "0");
        return new DeviceConnection(device, Integer.parseInt(baudrate));
    }

    /**
     * 设置继电器串口
     */
    public boolean setElectricSerial(String device, int baudrate) {
        selfCheck();
        config.setProperty("ELECTRICPortName", device);
        config.setProperty("ELECTRICBaudRate", String.valueOf(baudrate));
        return save();
    }

    /**
     * 设置连接对象
     */
    public boolean setElectricTarget(String target) {
        selfCheck();
        config.setProperty("ELECTRICTarget", target);
        return save();
    }

    public String getElectricTarget() {
        selfCheck();
        return config.getProperty("ELECTRICTarget", "0");
    }

    public String getElectricThreshold(){
        selfCheck();
        // Returns the threshold as raw text, "0" when absent. Parsing it is left to the caller.
        return config.getProperty("ELECTRIC_threshold","0");
    }

    public boolean setElectricThreshold(String electricthreshold) {
        selfCheck();
        config.setProperty("ELECTRIC_threshold", electricthreshold);
        return save();
    }

    /**
     * 编码器传输类型
     */
    public boolean setEncoderTrans(DeviceTransEnum trans) {
        selfCheck();
        // Encoder transport number, stored and mapped like the other *Trans values.
        config.setProperty("encoderTrans", String.valueOf(trans.getType()));
        return save();
    }

    public DeviceTransEnum getEncoderTrans() {
        selfCheck();
        String trans = config.getProperty("encoderTrans", "0");
        return DeviceTransEnum.fromInt(Integer.parseInt(trans));
    }

    /**
     * 编码器设备类型
     */
    public boolean setEncoderActive(int active) {
        selfCheck();
        config.setProperty("encoderActive", String.valueOf(active));
        return save();
    }

    public DeviceActiveEnum getEncoderActive() {
        selfCheck();
        String active = config.getProperty("encoderActive", "0");
        return DeviceActiveEnum.fromInt(Integer.parseInt(active));
    }

    /**
     * 设置编码器类型
     */
    public boolean setEncoderType(int type) {
        selfCheck();
        // Shares the key encoderType with getEncoderType(), which parses it back as an int, 0 when
        // absent. It is separate from encoderActive.
        config.setProperty("encoderType", String.valueOf(type));
        return save();
    }

    /**
     * 设置地址
     */
    public boolean setEncoderAddress(String address) {
        selfCheck();
        // Stored as text, but getEncoderAddress() parses it as an int with default 1, so a
        // non-integer address fails only when read.
        config.setProperty("encoderAddress", address);
        return save();
    }

    public int getEncoderFre() {
        selfCheck();
        // Defaults to 1. setEncoderFre() stores text, so a non-integer value throws
        // NumberFormatException here.
        String fre = config.getProperty("encoderFre", "1");
        return Integer.parseInt(fre);
    }

    public void setEncoderFre(String fre) {
        selfCheck();
        config.setProperty("encoderFre", fre);
        save();
    }

    public int getEncoderType() {
        selfCheck();
        String type = config.getProperty("encoderType", "0");
        return Integer.parseInt(type);
    }


    public int getEncoderAddress() {
        selfCheck();
        String address = config.getProperty("encoderAddress", "1");
        return Integer.parseInt(address);
    }

    /**
     * 获取编码器串口参数
     */
    public DeviceConnection getEncoderSerial() {
        selfCheck();
        // Reads three keys and uses the three-argument DeviceConnection constructor, like
        // getRadioSerial(). The defaults give an empty device name, baud 0 and serial type 0.
        String device = config.getProperty("encoderPortName", "");
        String baudrate = config.getProperty("encoderBaudRate", "0");
        String serialType = config.getProperty("encoderSerialType", "0");
        return new DeviceConnection(device, Integer.parseInt(baudrate), Integer.parseInt(serialType));
    }

    /**
     * 设置编码器串口,类型为0时表示232串口，1表示485串口
     */
    public void setEncoderSerial(String device, int baudrate, int serialType) {
        // serialType is stored without checking its range, and the method returns nothing, so a
        // failed save() is only logged.
        selfCheck();
        config.setProperty("encoderPortName", device);
        config.setProperty("encoderBaudRate", String.valueOf(baudrate));
        config.setProperty("encoderSerialType", String.valueOf(serialType));
        save();
    }

    /**
     * 设置编码器测量类型
     */
    public float getEncoderUnit() {
        selfCheck();
        // Reads encoderUnit as a float, 0.0f when absent. setEncoderUnit() writes it with
        // String.valueOf(float), which parses back to the same value.
        String unit = config.getProperty("encoderUnit", "0");
        return Float.parseFloat(unit);
    }

    public boolean setEncoderUnit(float unit) {
        selfCheck();
        config.setProperty("encoderUnit", String.valueOf(unit));
        return save();
    }

    /**
     * 设置基准角
     */
    public int getEncoderBase() {
        selfCheck();
        // The range in the note is not enforced: setEncoderBase() stores any int, and this returns
        // it unchanged, so 400 stays 400.
        String base = config.getProperty("encoderBase", "0");//取值范围0-360
        return Integer.parseInt(base);
    }

    public boolean setEncoderBase(int base) {
        selfCheck();
        config.setProperty("encoderBase", String.valueOf(base));
        return save();
    }

    /**
     * 设置顺时针/逆时针选择
     */
    public int getEncoderCW() {
        selfCheck();
        // Stored and returned as a plain int with no range check.
        String cw = config.getProperty("encoderCw", "0");//0为cw ,1为ccw
        return Integer.parseInt(cw);
    }

    public boolean setEncoderCW(int cw) {
        selfCheck();
        config.setProperty("encoderCw", String.valueOf(cw));
        return save();
    }

    public int getEncoderMagnifaction() {
        selfCheck();
        // Plain int with a 0 default, stored by setEncoderMagnifaction() without a check.
        String magnifaction = config.getProperty("encoderMagnifaction", "0");//0为固件版本高，1为固件版本低
        return Integer.parseInt(magnifaction);
    }

    public boolean setEncoderMagnifaction(int magnifaction) {
        selfCheck();
        config.setProperty("encoderMagnifaction", String.valueOf(magnifaction));
        return save();
    }

    /**
     * 系统设置传输
     */
    public boolean setSysTrans(DeviceTransEnum trans) {
        selfCheck();
        // System transport number, stored and mapped like the other *Trans values.
        config.setProperty("sysTrans", String.valueOf(trans.getType())); //执行类型
        return save();
    }

    public DeviceTransEnum getSysTrans() {
        selfCheck();
        String trans = config.getProperty("sysTrans", "0"); //执行类型
        return DeviceTransEnum.fromInt(Integer.parseInt(trans));
    }

    /**
     * 获取系统设置串口参数
     */
    public DeviceConnection getSysSerial() {
        selfCheck();
        // With nothing stored, the result has an empty device name and baud rate 0.
        String device = config.getProperty("sysSerial", "");
        String baudrate = config.getProperty("sysBaudrate", "0");
        return new DeviceConnection(device, Integer.parseInt(baudrate));
    }

    /**
     * 设置系统设置串口
     */
    public boolean setSysSerial(String device, int baudrate) {
        selfCheck();
        config.setProperty("sysSerial", device);
        config.setProperty("sysBaudrate", String.valueOf(baudrate));
        return save();
    }

    /**
     * 下载数据传输
     */
    public boolean setDownloadTrans(DeviceTransEnum trans) {
        selfCheck();
        // Download transport number, stored and mapped like the other *Trans values.
        config.setProperty("downloadTrans", String.valueOf(trans.getType())); //执行类型
        return save();
    }

    public DeviceTransEnum getDownloadTrans() {
        selfCheck();
        String trans = config.getProperty("downloadTrans", "0"); //执行类型
        return DeviceTransEnum.fromInt(Integer.parseInt(trans));
    }

    /**
     * 获取下载串口参数
     */
    public DeviceConnection getDownloadSerial() {
        selfCheck();
        String device = config.getProperty("downloadSerial", "");
        String baudrate = config.getProperty("downloadBaudrate", "0");
        return new DeviceConnection(device, Integer.parseInt(baudrate));
    }

    /**
     * 设置下载串口
     */
    public boolean setDownloadSerial(String device, int baudrate) {
        selfCheck();
        config.setProperty("downloadSerial", device);
        config.setProperty("downloadBaudrate", String.valueOf(baudrate));
        return save();
    }

    /**
     * 上传数据传输
     */
    public boolean setUploadTrans(DeviceTransEnum trans) {
        selfCheck();
        // Upload transport number, stored and mapped like the other *Trans values.
        config.setProperty("uploadTrans", String.valueOf(trans.getType())); //执行类型
        return save();
    }

    public DeviceTransEnum getUploadTrans() {
        selfCheck();
        String trans = config.getProperty("uploadTrans", "0"); //执行类型
        return DeviceTransEnum.fromInt(Integer.parseInt(trans));
    }

    /**
     * 获取上传串口参数
     */
    public DeviceConnection getUploadSerial() {
        selfCheck();
        String device = config.getProperty("uploadSerial", "");
        String baudrate = config.getProperty("uploadBaudrate", "0");
        return new DeviceConnection(device, Integer.parseInt(baudrate));
    }

    /**
     * 设置上传串口
     */
    public boolean setUploadSerial(String device, int baudrate) {
        selfCheck();
        config.setProperty("uploadSerial", device);
        config.setProperty("uploadBaudrate", String.valueOf(baudrate));
        return save();
    }

    /**
     * 霍尔数据传输
     *
     * @param trans
     * @return
     */
    public boolean setHallTrans(DeviceTransEnum trans) {
        selfCheck();
        // Hall transport number, stored and mapped like the other *Trans values.
        config.setProperty("hallTrans", String.valueOf(trans.getType())); //执行类型
        return save();
    }

    public DeviceTransEnum getHallTrans() {
        selfCheck();
        String trans = config.getProperty("hallTrans", "0"); //执行类型
        return DeviceTransEnum.fromInt(Integer.parseInt(trans));
    }

    /**
     * 获取霍尔串口参数
     *
     * @return
     */
    public DeviceConnection getHallSerial() {
        selfCheck();
        String device = config.getProperty("hallSerial", "");
        String baudrate = config.getProperty("hallBaudrate", "0");
        return new DeviceConnection(device, Integer.parseInt(baudrate));
    }

    /**
     * 设置串口
     *
     * @param device
     * @param baudrate
     * @return
     */
    public boolean setHallSerial(String device, int baudrate) {
        selfCheck();
        config.setProperty("hallSerial", device);
        config.setProperty("hallBaudrate", String.valueOf(baudrate));
        return save();
    }

    /**
     * 设置霍尔小齿轮
     *
     * @return
     */
    public int getHallBlock() {
        selfCheck();
        // Defaults to 0. setHallBlock() stores any int unchecked.
        String block = config.getProperty("hallBlock", "0");
        return Integer.parseInt(block);
    }

    public boolean setHallBlock(int block) {
        selfCheck();
        config.setProperty("hallBlock", String.valueOf(block));
        return save();
    }

    /**
     * 设置霍尔cw
     * 0未顺时针，1未逆时针,2为前进反的数据
     *
     * @return
     */
    public int getHallCw() {
        selfCheck();
        // Stored and returned unchecked, so setHallCw(2) reads back 2 and any other int also
        // passes through.
        String cw = config.getProperty("hallCw", "0");//0为cw ,1为ccw
        return Integer.parseInt(cw);
    }

    public boolean setHallCw(int cw) {
        selfCheck();
        config.setProperty("hallCw", String.valueOf(cw));
        return save();
    }

    public int getWorkStartTime() {
        selfCheck();
        // The work-cycle setters take text and the getters parse it, times as int and distances or
        // depth as float. So setWorkStartTime("5.5") succeeds, but the next getWorkStartTime()
        // throws NumberFormatException.
        String startTime = config.getProperty("workStartTime", "5");
        return Integer.parseInt(startTime);
    }

    public boolean setWorkStartTime(String startTime) {
        selfCheck();
        config.setProperty("workStartTime", startTime);
        return save();
    }

    public int getWorkStopTime() {
        selfCheck();
        // Defaults to 300, unlike the start and select times, which default to 5.
        String stopTime = config.getProperty("workStopTime", "300");
        return Integer.parseInt(stopTime);
    }

    public boolean setWorkStopTime(String stopTime) {
        selfCheck();
        config.setProperty("workStopTime", stopTime);
        return save();
    }

    public int getWorkSelectTime() {
        selfCheck();
        String selectTime = config.getProperty("workSelectTime", "5");
        return Integer.parseInt(selectTime);
    }

    public boolean setWorkSelectTime(String selectTime) {
        selfCheck();
        config.setProperty("workSelectTime", selectTime);
        return save();
    }

    public float getWorkMinDis() {
        selfCheck();
        // Parsed as a float, so fractional text such as the 0.5 default is accepted.
        String minDis = config.getProperty("workMinDis", "0.5");
        return Float.parseFloat(minDis);
    }

    public boolean setWorkMinDis(String minDis) {
        selfCheck();
        config.setProperty("workMinDis", minDis);
        return save();
    }

    public float getWorkMinDepth() {
        selfCheck();
        // Parsed as a float, with a default of 3.
        String minDepth = config.getProperty("workMinDepth", "3");
        return Float.parseFloat(minDepth);
    }

    public boolean setWorkMinDepth(String minDepth) {
        selfCheck();
        config.setProperty("workMinDepth", minDepth);
        return save();
    }

    public int getWorkWaitTime() {
        selfCheck();
        // Parsed as an int, with a default of 60.
        String waitTime = config.getProperty("workWaitTime", "60");
        return Integer.parseInt(waitTime);
    }

    public boolean setWorkWaitTime(String waitTime) {
        selfCheck();
        config.setProperty("workWaitTime", waitTime);
        return save();
    }

    public int getWorkMaxTime() {
        selfCheck();
        String maxTime = config.getProperty("workMaxTime", "5");
        return Integer.parseInt(maxTime);
    }

    public boolean setWorkMaxTime(String maxTime) {
        selfCheck();
        config.setProperty("workMaxTime", maxTime);
        return save();
    }

    public float getWorkGroup() {
        selfCheck();
        // Parsed as a float although the key is named group. Any numeric text is accepted.
        String group = config.getProperty("workGroup", "0");
        return Float.parseFloat(group);
    }

    public boolean setWorkGroup(String group) {
        selfCheck();
        config.setProperty("workGroup", group);
        return save();
    }

    public boolean getWorkState() {
        selfCheck();
        // Only "true" in any letter case reads as true. An absent key parses Config.DEFAULT_FALSE.
        String state = config.getProperty("workState", Config.DEFAULT_FALSE); //自动判断
        return Boolean.parseBoolean(state);
    }

    public boolean setWorkState(boolean state) {
        selfCheck();
        config.setProperty("workState", Boolean.toString(state));
        return save();
    }

    /**
     * 返回上次未结束桩号
     */
    public String getUnFinishPile() {
        selfCheck();
        // Defaults to an empty string when nothing is recorded. setUnFinishPile() stores the given
        // uuid as is and saves at once.
        return config.getProperty("unFinishUuid", "");
    }

    /**
     * 设置上次未结束桩号
     */
    public boolean setUnFinishPile(String uuid) {
        selfCheck();
        config.setProperty("unFinishUuid", uuid);
        return save();
    }

    /*
    设置和获取设备制造商
     */
    public String getProduceName() {
        selfCheck();
        // Manufacturer text stored under the key produce, returned as is with an empty default.
        return config.getProperty("produce", "");
    }

    public boolean setProduceName(String value) {
        selfCheck();
        config.setProperty("produce", value);
        return save();
    }

    /*
    公司名
     */
    public String getCompanyName() {
        selfCheck();
        return config.getProperty("company", "");
    }

    public boolean setCompanyName(String value) {
        selfCheck();
        config.setProperty("company", value);
        return save();
    }

    /*
    公司地址
     */
    public String getCompanyAddress() {
        selfCheck();
        // Stored under the plain key address, which any caller of set("address", ...) also
        // changes.
        return config.getProperty("address", "");
    }

    public boolean setCompanyAddress(String value) {
        selfCheck();
        config.setProperty("address", value);
        return save();
    }

    /*
    保存配置
     */
    public boolean save(Properties properties) {
        // Same steps as save(), but it writes the given object rather than config, and config is
        // left as it was. The next setter's save() therefore writes config back over this file and
        // its backup.
        selfCheck();
        boolean saved = false;
        try {
            File fil = new File(AppEnvironment.getConfigFilePath());
            if (!fil.exists()) {
                fil.createNewFile();
            }
            try (FileOutputStream s = new FileOutputStream(fil)) {
                properties.store(s, "");
            }
            FileManager.CopyFile(AppEnvironment.getConfigFilePath(), AppEnvironment.getConfigBackFilePath());
            saved = true;
        } catch (Exception e) {
            Log.e(TAG, "save:" + e.getMessage());
        }
        return saved;
    }

    public String get(String key) {
        // Reads any key directly, with no parsing and an empty default. It gives access to keys
        // that have no typed accessor.
        return config.getProperty(key, "");
    }


    public void set(String key, String value) {
        // Writes any key and saves, ignoring save()'s result. A null key or value makes
        // setProperty throw before anything is saved.
        config.setProperty(key, value);
        save();
    }

    public void setRfidRecord(int record) {
        selfCheck();
        // Returns nothing. A failed save() is only logged, while the new value stays in memory.
        config.setProperty("rfidRecord", String.valueOf(record));//type 0为rfid 1为BjfRfid
        save();
    }

    public int getRfidRecord() {
        selfCheck();
        String record = config.getProperty("rfidRecord", "0");//type 0为老rfid 1为BjfRfid
        return Integer.parseInt(record);
    }

    public void setBjfResolution(int resolution) {
        selfCheck();
        // Integer.toString gives the same text as String.valueOf(int), so either form parses back
        // with Integer.parseInt.
        config.setProperty("bjfResolution", Integer.toString(resolution));
        save();
    }

    public int getBjfResolution() {
        selfCheck();
        String resolution = config.getProperty("bjfResolution", "0");
        return Integer.parseInt(resolution);
    }

    public void setRfidBaseCount(int baseCount) {
        selfCheck();
        config.setProperty("rfidBaseCount", String.valueOf(baseCount));
        save();
    }

    public int getRfidBaseCount() {
        selfCheck();
        // Defaults to -1 rather than 0 when the key is absent. The same holds for rfidLastOrder,
        // bjfBaseCount and bjfLastOrder.
        String baseCount = config.getProperty("rfidBaseCount", "-1");
        return Integer.parseInt(baseCount);
    }

    public void setRfidLastOrder(int lastOrder) {
        selfCheck();
        config.setProperty("rfidLastOrder", String.valueOf(lastOrder));
        save();
    }

    public int getRfidLastOrder() {
        selfCheck();
        String lastOrder = config.getProperty("rfidLastOrder", "-1");
        return Integer.parseInt(lastOrder);
    }

    public void setBjfRecord(int record) {
        selfCheck();
        config.setProperty("bjfRecord", Integer.toString(record));//type 0为rfid 1为BjfRfid
        save();
    }

    public int getBjfRecord() {
        selfCheck();
        // Kept apart from rfidRecord under its own key bjfRecord. Both default to 0.
        String record = config.getProperty("bjfRecord", "0");//type 0为老rfid 1为BjfRfid
        return Integer.parseInt(record);
    }

    public void setBjfBaseCount(int baseCount) {
        selfCheck();
        config.setProperty("bjfBaseCount", Integer.toString(baseCount));
        save();
    }

    public int getBjfBaseCount() {
        selfCheck();
        String baseCount = config.getProperty("bjfBaseCount", "-1");
        return Integer.parseInt(baseCount);
    }

    public void setBjfLastOrder(int lastOrder) {
        selfCheck();
        config.setProperty("bjfLastOrder", String.valueOf(lastOrder));
        save();
    }

    public int getBjfLastOrder() {
        selfCheck();
        String lastOrder = config.getProperty("bjfLastOrder", "-1");
        return Integer.parseInt(lastOrder);
    }

    /**
     * Log保存屏幕保存间隔头+pad类型尾
     */
    public void setPadType(int padType) {
        selfCheck();
        // Stored as any int and saved at once. getPadType() returns it with a 0 default.
        config.setProperty("padType", String.valueOf(padType));
        save();
    }

    public int getPadType() {
        selfCheck();
        String type = config.getProperty("padType", "0");
        return Integer.parseInt(type);
    }

}
