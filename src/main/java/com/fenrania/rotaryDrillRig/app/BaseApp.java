/*
 * Runs as the application delegate that Tinker loads, and sets up the app's shared services. When
 * the base context attaches it prepares the base context helper, multidex and Tinker patching, and
 * logs each patch event. onCreate then stores static handles, initializes ActivityManager, the
 * crash handler and screen conversion, and starts Bugly crash reporting. It also keeps
 * process-wide state in static fields (the work flag, the current activity, the administrator
 * flag), plus a night-mode switch and an NMEA timestamp.
 */
package com.fenrania.rotaryDrillRig.app;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.multidex.MultiDex;
import android.util.DisplayMetrics;
import android.util.Log;

import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.interfaces.BetaPatchListener;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.tinker.entry.DefaultApplicationLike;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.commonutils.utils.BaseContext;
import com.tj.cn.commonutils.utils.CrashHandler;
import com.tj.cn.commonutils.utils.ScreenConvertUtils;
import com.fenrania.rotaryDrillRig.ui.activity.MyBaseActivity;
import com.fenrania.rotaryDrillRig.ui.activity.SplashScreenActivity;
import com.fenrania.rotaryDrillRig.util.ApplicationUtils;

import java.util.Locale;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicBoolean;

public class BaseApp extends DefaultApplicationLike {
    private static final String TAG = "BaseApp";
    /**
     * Assigned in onCreate, so getInstance() returns null before the application is created.
     */
    private static BaseApp instance;
    private boolean isSignal = false;
    public static Context mContext;
    /**
     * Atomic so the work flag can be read and set from different threads without locking.
     */
    public static AtomicBoolean isWork=new AtomicBoolean(false);

    public static boolean getIsWork() {
        return isWork.get();
    }

    public static void setIsWork(boolean isWork) {
        BaseApp.isWork.set( isWork);
    }

    public static MyBaseActivity activity;
    //系统管理员身份
    public static boolean isAdministrator=false;
    //系统管理员密码
    public static int AdministratorPwd=111111;
    public String getDefaultUser(){
        return "admin";
    };
    public String getDefaultPassword(){
        return "DEFAULT_PASSWORD";
    };
    public String getDefaultUserId(){
        return "www.drillrig.example";
    };

    /**
     * Takes the arguments that TinkerApplication supplies and hands them unchanged to
     * DefaultApplicationLike.
     */
    public BaseApp(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag, long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
    }
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public void onBaseContextAttached(Context base) {
        super.onBaseContextAttached(base);
        BaseContext.init(base);
        // MultiDex is installed here, before onCreate, so classes in secondary dex files can load
        // during startup.
        MultiDex.install(base);
        Beta.installTinker(this);
        // 设置补丁状态监听器
        Beta.betaPatchListener = new BetaPatchListener() {
            @Override
            public void onPatchReceived(String patchFileUrl) {
                Log.d(TAG, "onPatchReceived:"+patchFileUrl);
            }

            @Override
            public void onDownloadReceived(long savedLength, long totalLength) {
                String content = String.format(Locale.getDefault(), "%s %d%%",
                        Beta.strNotificationDownloading,
                        (int) (totalLength == 0 ? 0 : savedLength * 100 / totalLength));
                Log.d(TAG, content);
            }

            @Override
            public void onDownloadSuccess(String msg) {
                Log.d(TAG, "补丁下载成功:"+msg);
            }

            @Override
            public void onDownloadFailure(String msg) {
                Log.d(TAG, "补丁下载失败:"+msg);
            }

            @Override
            public void onApplySuccess(String msg) {
                Log.d(TAG, "补丁应用成功:"+msg);
            }

            @Override
            public void onApplyFailure(String msg) {
                Log.d(TAG, "补丁应用失败:"+msg);
            }

            @Override
            public void onPatchRollback() {
                Log.d(TAG, "补丁回滚");
            }
        };

    }
    @RequiresApi(api = Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void registerActivityLifecycleCallback(Application.ActivityLifecycleCallbacks callbacks)
    {
        // Forwards to the hosting Application, because this delegate is not itself an Application.
        getApplication().registerActivityLifecycleCallbacks(callbacks);
    }

    public static BaseApp getInstance() {
        return instance;
    }

    public boolean isSignal() {
        return isSignal;
    }

    public void setSignal(boolean signal) {
        isSignal = signal;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        mContext = getApplication();
        // Must come before any ActivityManager.getInstance() call, which throws until init has
        // run.
        ActivityManager.init();
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(mContext,true, SplashScreenActivity.class);
        ScreenConvertUtils.init(mContext);
        //腾讯bugly使用
        String packageName = mContext.getPackageName();
        String processName = ApplicationUtils.getProcessName(android.os.Process.myPid());
        // 仅主进程上报
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(mContext);
        // Uploads crashes only from the main process; a process whose name is the package name
        // plus a suffix such as ":push" differs and does not upload, while an unknown (null) name
        // still uploads.
        strategy.setUploadProcess(processName == null || processName.equals(packageName));
        Bugly.setIsDevelopmentDevice(mContext,false);
        Bugly.init(mContext, "BUGLY_APP_ID", false,strategy);
    }


    /**
     * 夜间模式更改
     * @param on true为夜间模式，false为普通模式
     */
    public static void updateNightMode(boolean on) {
        // Reads mContext, so it works only after onCreate has set it.
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        Configuration config = mContext.getResources().getConfiguration();
        // 清除夜间模式位
        config.uiMode &= ~Configuration.UI_MODE_NIGHT_MASK;
        // 设置为夜间模式或普通模式
        config.uiMode |= on ? Configuration.UI_MODE_NIGHT_YES : Configuration.UI_MODE_NIGHT_NO;
        // 更新资源配置
        mContext.getResources().updateConfiguration(config, dm);
    }

    /**
     * 获取基础设置表Properties
     * @return Properties
     */
    public Properties getConfig(){
        // Delegates to the ConfigUtil singleton; this class keeps no copy.
        return ConfigUtil.getInstance().getConfig();
    }

    /**
     * 获取NMEA最新时间戳
     */
    private long nmeaTime = System.currentTimeMillis();
    public long getNmeaTime(){
        return nmeaTime;
    }

    /**
     * 设置NMEA时间戳
     * @param timetamp 时间
     */
    public void setNmeaTime(long timetamp){
        this.nmeaTime = timetamp;
    }

}
