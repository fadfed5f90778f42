/*
 * Holds the app's single in-memory system configuration, a SysModel row from the SysModel table,
 * plus a login mode flag and a per-URL token map, all in static fields. init loads the row, either
 * by random code or, with a null or empty code, by looking for a row whose State is 1. The setters
 * change only the in-memory model and do nothing while it is null. saveConfig and checkOut write
 * the model back through syncSysTable, and checkOut marks the user logged out, stores the model,
 * then reloads.
 */
package com.tj.cn.baseframework.api;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.tj.cn.baseframework.dao.SysDao;
import com.tj.cn.baseframework.dao.impl.SysDaoImpl;
import com.tj.cn.baseframework.po.SysModel;
import com.tj.cn.commonutils.utils.CharUtils;
import com.tj.cn.commonutils.utils.dbhelper.BaseDBHelper;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * 系统配置操作类
 */
public class SysOperator {
    private static final String TAG = "SysOperator";
    /**
     * Only 0 and 1 are ever assigned. In the random-code branch of init this value is left
     * unchanged; setState sets it with the state of the loaded configuration.
     */
    private static int mode; //完成初始化后，mode为用户的登录状态，1：已登录 0：未登录
    public static boolean isAutoDownload = true; //基站数据是否默认自动下载
    public static boolean isBeiDou = false; //基站接收机是否为北斗
    private static SysModel sys;

    static {
        // Runs on first use of the class, so mode and sys reflect any stored logged-in row before
        // any getter is read; init does not touch tokens.
        init(null);
        tokens = new ConcurrentHashMap<>();
    }

    /**
     * As a ConcurrentHashMap it rejects null keys and values, so addToken and getToken throw
     * NullPointerException when given null.
     */
    private static ConcurrentMap<String, String> tokens;

    public static void addToken(String url, String token) {
        tokens.put(url, token);
    }

    public static String getToken(String url) {
        // A URL with no stored token yields null.
        if (tokens.containsKey(url)) {
            return tokens.get(url);
        }
        return null;
    }

    public static void init(String randomcode) {
        if (!CharUtils.isEmpty(randomcode)) {
            // sys is replaced before the query, so a random code with no matching row leaves an
            // empty model that the setters still write into; mode is left as it was.
            sys = new SysModel();
            SysDao sysDao = new SysDaoImpl();
            SqlParam param1 = new SqlParam.Builder("SysModel")
                    .selection("RandomCode = ?", new String[]{randomcode})
                    .build();
            sysDao.query(param1, new QueryCallback() {

                @Override
                protected void queryEmptyReal(String message) {

                }

                @Override
                protected void queryReal(Cursor cursor) {
                    sys = new SysModel();
                    sys = BaseDBHelper.getIntance().cursorfromModel(cursor, SysModel.class);
                }
            });
        } else {
            SysDao sysDao = new SysDaoImpl();
            SqlParam param1 = new SqlParam.Builder("SysModel")
                    .selection("State = ?", new String[]{"1"})
                    .build();
            // Cleared first so that, when no row has State 1, sys stays null and mode stays 0,
            // which makes every setter a no-op and every getter return null or 0.
            sys = null;
            mode = 0; //未登录模式
            sysDao.query(param1, new QueryCallback() {

                @Override
                protected void queryEmptyReal(String message) {

                }

                @Override
                protected void queryReal(Cursor cursor) {
                    //查询到状态为1的记录，说明已有用户登录
                    Log.d(TAG, "已有用户登录");
                    sys = new SysModel();
                    sys = BaseDBHelper.getIntance().cursorfromModel(cursor, SysModel.class);
                    //设置该变量为1，标志登录状态
                    mode = 1;
                }
            });
        }
    }

    public static int getMode() {
        return mode;
    }

    public static void setUserName(String name) {
        if (null != sys) {
            sys.setUserName(name);
        }
    }

    public static String getUserName() {
        return null == sys ? null : sys.getUserName();
    }

    public static String getSiteId() {
        return null == sys ? null : sys.getSiteId();
    }

    public static void setSiteId(String siteId) {
        if (null != sys) {
            sys.setSiteId(siteId);
        }
    }

    //桩基工程项目名称
    public static String getSectName() {
        return null == sys ? null : sys.getSectName();
    }

    //桩基工程项目名称
    public static void setSectName(String siteName) {
        if (null != sys) {
            sys.setSectName(siteName);
        }
    }

    public static String getAreaId() {
        return null == sys ? null : sys.getAreaId();
    }

    public static void setAreaId(String areaId) {
        // Skips values that CharUtils.isEmpty rejects and values equal to the stored one: with
        // "A1" stored, setAreaId("A1") leaves the model untouched.
        if (null != sys && !CharUtils.isEmpty(areaId) && !areaId.equals(sys.getAreaId())) {
            sys.setAreaId(areaId);
        }
    }

    public static String getSiteIntervalId() {
        return null == sys ? null : sys.getSiteIntervalId();
    }

    public static void setSiteIntervalId(String siteIntervalId) {
        if (null != sys) {
            sys.setSiteIntervalId(siteIntervalId);
        }
    }

    public static String getTerminalId() {
        return null == sys ? null : sys.getTerminalId();
    }

    public static void setTerminalId(String terminalId) {
        if (null != sys) {
            sys.setTerminalId(terminalId);
        }
    }

    public static String getMachineId() {
        return null == sys ? null : sys.getMachineId();
    }

    public static void setMachineId(String machineId) {
        if (null != sys) {
            sys.setMachineId(machineId);
        }
    }

    public static void setRandomCode(String randomCode) {
        if (null != sys) {
            sys.setRandomCode(randomCode);
        }
    }

    /**
     * 获取随机码
     */
    public static String getRandomCode() {
        return null == sys ? null : sys.getRandomCode();
    }

    /**
     * 设置登录时间
     */
    public static void setLoginTime(long loginTime) {
        if (null != sys) {
            sys.setLoginTime(loginTime);
        }
    }

    public static long getLoginTime() {
        return null == sys ? 0 : sys.getLoginTime();
    }

    public static void setState(int state) {
        if (null != sys) {
            sys.setState(state);
            // mode follows the state passed in, so setState(1) makes getMode return 1; with sys
            // null neither value changes.
            mode = state;
        }
    }

    public static boolean saveConfig() {
        // Returns false without writing when no configuration is loaded.
        return null == sys ? false : syncSysTable();
    }

    /**
     * The write has to come before init(null), because init(null) sets sys to null and
     * syncSysTable reads sys.
     */
    public static void checkOut() {
        sys.setState(0);  //用户登录退出时，将sys中的State设置为0表示退出登录
        syncSysTable(); //用户登录退出，同时把sys数据写入sys数据库
        init(null); //重新设置mode为未登录状态，并清除内存中的用户配置
    }

    //同步物理表
    private static boolean syncSysTable() {
        SysDao sysDao = new SysDaoImpl();
        // 将config数据插入到sys物理表中
        SqlParam sysParam = new SqlParam.Builder("SysModel").build();
        // The callback ignores the row index and returns the current sys converted to
        // ContentValues.
        InsertCallback callback = new InsertCallback() {
            @Override
            public ContentValues insertReal(int i) {
                return BaseDBHelper.getIntance().translateContentValues(sys);
            }
        };
        sysDao.insert(sysParam, Strategy.REPLACE, callback);
        // Logs the table's row count after the write.
        Log.i(TAG, "" + sysDao.queryCount(sysParam));
        // Success is judged by the callback's count being above zero.
        return callback.count() > 0;
    }
}
