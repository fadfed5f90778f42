/*
 * Runs the launch screen: it gets storage permission, starts the base services, shows a logo, then
 * either moves on to the guide screen or asks the user to log in. On API 23 and up, onCreate
 * defers setup until EasyPermissions reports the grant; below that, initStorage and Init run at
 * once. Init goes straight to gotoMain when SysOperator's mode is 1; otherwise it shows
 * DialogLogin, which accepts the BaseApp default account locally or verifies through the download
 * server. Every success path ends in loginSuccess, which stores the user and posts GUIDE_RESULT.
 * Timer and HTTP callback code reach the UI only through messages to mHandler, which starts the
 * guide screen or shows a login-result toast.
 */
package com.fenrania.rotaryDrillRig.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tencent.bugly.crashreport.CrashReport;
import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bean.RespLoginBean;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.http.HttpCallback;
import com.tj.cn.baseframework.bus.sensor.base.platfrom.PlatfromDataManager;
import com.tj.cn.baseframework.bus.sensor.expand.downloaddata.DownloadServer;
import com.tj.cn.baseframework.dao.UserDao;
import com.tj.cn.baseframework.dao.impl.UserDaoImpl;
import com.tj.cn.baseframework.po.UserModel;
import com.tj.cn.commonutils.AppEnvironment;
import com.tj.cn.commonutils.coord.Convertor;
import com.tj.cn.commonutils.utils.CharUtils;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.Tools;
import com.tj.cn.commonutils.utils.dbhelper.BaseDBHelper;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;
import com.tj.cn.commonutils.utils.jsonHelper.GsonUtil;
import com.fenrania.rotaryDrillRig.R;
import com.fenrania.rotaryDrillRig.app.ActivityManager;
import com.fenrania.rotaryDrillRig.app.BaseApp;
import com.fenrania.rotaryDrillRig.ui.dialog.DialogLogin;
import com.fenrania.rotaryDrillRig.ui.view.DialogUtils;
import com.fenrania.rotaryDrillRig.ui.view.kprogresshud.KProgressHUD;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 功能描述：系统入口界面
 */
public class SplashScreenActivity extends MyBaseActivity implements EasyPermissions.PermissionCallbacks {
    /**
     * These are the message codes mHandler switches on. GUIDE_RESULT means leave for the guide
     * screen, and LOGIN_RESULT carries a result text in msg.obj to show as a toast.
     */
    private static final int GUIDE_RESULT = 1;
    private static final int LOGIN_RESULT = 2;
    /**
     * RESTART is the intent extra key. When it holds RESTART_OK, onCreate removes an older
     * instance of this activity from ActivityManager before pushing the new one; a plain launch
     * has no extra, reads the default 0, and skips the removal.
     */
    public static final String RESTART = "RESTART";
    public static final int RESTART_OK = 1;
    /**
     * 文件读写权限
     */
    private final int RC_WRITE_AND_READ_STORAGE = 1;

    /**
     * 界面展示的LOGO
     */
    private ImageView ivSplash;
    /**
     * Read once when the activity is built. setLogo adds a file name to this string with no
     * separator, so the combined path is only right if the value already ends with one.
     */
    private final String LOGO = AppEnvironment.getLogoDir();
    private static String TAG = "SplashScreenActivity";

    /**
     * The activity is pushed onto ActivityManager's stack before any setup, so endActivity calls
     * from mHandler can find it later.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splashscreen);

        if (getIntent().getIntExtra(RESTART, 0) == RESTART_OK) {
            ActivityManager.getInstance().popClsActivity(SplashScreenActivity.class);
        }
        ActivityManager.getInstance().pushStack(this);
        ivSplash = (ImageView) findViewById(R.id.iv_splash);
        // Runtime permissions only exist from API 23, so older devices skip the request and start
        // up directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions();
        } else {
            initStorage();
            Init();
        }
    }


    /**
     * initBase runs first because it creates the logo directory that setLogo then scans.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    private void initStorage() {
        //系统变量
        initBase(BaseApp.mContext);
        setLogo();
    }

    /**
     * All steps share one try block, so the first exception logs and skips every later step; for
     * example, if CanBus fails to open, Convertor and SysOperator stay uninitialized.
     * SysOperator.init gets null here and gets the user id again in loginSuccess.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    private void initBase(Context mContext) {
        try {
            createSDCardDefaultDir();
            ToastUtil.init(mContext);
            LogToFile.init(mContext, AppEnvironment.getLogDir());
            ConfigUtil.init();
            PlatfromDataManager.init();
            CanBus.Instance().open();
            Convertor.init(mContext);
            SysOperator.init(null);
        } catch (Exception ex) {
            Log.e(TAG, "initBase:" + ex.getMessage());
        }
    }

    /**
     * 简单的判读了一下SD卡是否可写，如需增强健壮性可以使用加锁机制
     */
    private void createSDCardDefaultDir() {
        // Directories are made only when external storage is mounted; otherwise nothing is
        // created, and later file access relies on what already exists.
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {//如果sd卡可用
            File path = new File(AppEnvironment.getDefaultPath());
            if (!path.exists()) {
                // mkdirs creates any missing parents, while the logo directory uses mkdir, which
                // only creates the last level. The return values of both calls are ignored.
                path.mkdirs();
            }

            File logoDir = new File(AppEnvironment.getLogoDir());
            if (!logoDir.exists()) {
                logoDir.mkdir();
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.N)
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void requestPermissions() {
        // If both storage permissions are already held, setup runs now. Otherwise the system
        // dialog is shown with a rationale, and the answer comes back through
        // onRequestPermissionsResult.
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(this, perms)) {
            initStorage();
            Init();
        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, "请给予权限，否则程序无法运行", RC_WRITE_AND_READ_STORAGE, perms);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The result has to be forwarded to EasyPermissions, or onPermissionsGranted and
        // onPermissionsDenied would never be called.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Setup runs whenever this callback fires, without checking that both requested
        // permissions are in the list.
        for (String per : perms)
            LogToFile.d(TAG, "权限获取成功:" + per);
        initStorage();
        Init();
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        for (String per : perms)
            LogToFile.d(TAG, "权限获取被拒:" + per);
        ToastUtil.showMsg("权限被拒绝将无法正常运行");
    }


    /**
     * Picks a custom logo from the LOGO directory, falling back to the bundled welcome image when
     * none is found or the directory is missing.
     */
    private void setLogo() {
        String path = LOGO;
        File dir = new File(path);
        boolean isLoaded = false;
        // listFiles returns null when the path is not a readable directory; that case, like a
        // missing directory, goes to the else branch and gets mkdir.
        if (dir.exists() && dir.listFiles() != null) {
            File[] files = dir.listFiles();
            List<File> logos = new ArrayList<>();
            for (File file : files) {
                if (file.getName().endsWith(".jpg") || file.getName().endsWith(".png")) {
                    logos.add(file);
                }
            }
            // With the extension filter above, only the names logo.jpg and logo.png get through.
            // The first one in listing order wins: a directory holding a.png and logo.png gives
            // path = LOGO + "logo.png".
            String regx = "^(logo.)((jpg)|(png))$"; //正则过滤
            for (File logo : logos) {
                if (logo.getName().matches(regx)) {
                    isLoaded = true;
                    path += logo.getName();
                    break;
                }
            }
        } else {
            dir.mkdir();
        }
        if (!isLoaded) {
            //加载自带logo
            ivSplash.setBackgroundResource(R.drawable.welcome);
        } else {
            Drawable logo = BitmapDrawable.createFromPath(path);
            ivSplash.setBackgroundDrawable(logo);
        }
    }

    /**
     * Mode 1 skips login and goes through the delayed gotoMain. Any other mode opens the login
     * dialog. Exceptions are only logged, which leaves the user on the splash screen.
     */
    synchronized private void Init() {
        try {
            int mode = SysOperator.getMode();
            Log.d(TAG, "用户状态:" + mode);
            if (mode == 1) {
                gotoMain();
            } else {
                DialogLogin loginDialog = new DialogLogin();
                loginDialog.setCallBack(new DialogLogin.DialogLoginCallBack() {
                    @RequiresApi(api = Build.VERSION_CODES.N)
                    @Override
                    public void login(String strUserName, String strPassword) {
                        Tools.getMacWithNetworkInterface();
                        // The user name is checked before the password, so at most one prompt
                        // toast appears per attempt.
                        if (CharUtils.isEmpty(strUserName)) {
                            ToastUtil.showMsg("请输入用户名");
                        } else if (CharUtils.isEmpty(strPassword)) {
                            ToastUtil.showMsg("请输入密码");
                        } else {
                            String defaultUserId = BaseApp.getInstance().getDefaultUserId();
                            String defaultUserName = BaseApp.getInstance().getDefaultUser();
                            String defaultPassword = BaseApp.getInstance().getDefaultPassword();
                            // Both fields must exactly match the BaseApp defaults for a login that
                            // needs no network; the stored user id then comes from BaseApp's
                            // default id.
                            if (strUserName.equals(defaultUserName) && strPassword.equals(defaultPassword)) {
                                UserModel userModel = new UserModel();
                                userModel.setUserId(defaultUserId);
                                userModel.setUserName(defaultUserName);
                                loginSuccess(userModel);
                            } else {
                                // Any other credentials go to the remote check, with a new
                                // progress HUD for each attempt.
                                KProgressHUD hud = new KProgressHUD(SplashScreenActivity.this);
                                Login(strUserName, strPassword, hud);
                            }
                        }
                    }

                    /**
                     * 系统设置
                     */
                    @Override
                    public void setting() {
                        // Settings opens on top of this activity, and the login dialog is not
                        // dismissed here.
                        Intent intent = new Intent(SplashScreenActivity.this, SettingActivity.class);
                        startActivity(intent);
                    }
                });
                loginDialog.showDialog();
            }
        } catch (Exception ex) {
            Log.e(TAG, "Init:" + ex.getMessage());
        }
    }


    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, the main
     * thread. Messages sent from the timer thread and from HTTP callbacks are therefore handled
     * where UI work is allowed.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case GUIDE_RESULT:
                        // Before leaving, this tags crash reports with the user name and copies
                        // the BeiDou and auto-download settings from ConfigUtil into SysOperator's
                        // static fields.
                        CrashReport.setUserId(SysOperator.getUserName());
                        boolean isHorizontion = ConfigUtil.getInstance().getDisplay();
                        SysOperator.isBeiDou = ConfigUtil.getInstance().getIsBeiDou();
                        SysOperator.isAutoDownload = ConfigUtil.getInstance().getAutoStrategy();
                        if (isHorizontion) {
                            startActivity(new Intent(SplashScreenActivity.this, GuideActivity_H.class));
                        } else {
                            startActivity(new Intent(SplashScreenActivity.this, GuideActivity_H.class));
                        }
                        // Ending the splash activity means Back from the guide screen does not
                        // return here.
                        ActivityManager.getInstance().endActivity(SplashScreenActivity.this);
                        break;
                    case LOGIN_RESULT:
                        // msg.obj is always a String set by the Login callbacks; it may be empty.
                        String info = (String) msg.obj;
                        ToastUtil.showMsg("登陆结果:" + info);
                        break;
                }
            } catch (Exception ex) {
                // If anything in the handler throws, the splash activity is closed after logging.
                LogToFile.e(TAG, "启动失败:" + ex.getMessage());
                ActivityManager.getInstance().endActivity(SplashScreenActivity.this);
            }

        }
    };

    /**
     * Saves the user row, then records the session in SysOperator and asks mHandler to open the
     * guide screen.
     */
    private void loginSuccess(final UserModel userModel) {
        //保存登录信息
        final String userId = userModel.getUserId();
        String userName = userModel.getUserName();
        UserDao userDao = new UserDaoImpl();
        SqlParam sqlParam = new SqlParam.Builder("UserModel").build();
        InsertCallback callback = new InsertCallback() {
            @Override
            public ContentValues insertReal(int index) {
                // The index argument is not used, so every call returns the same single model's
                // values.
                return BaseDBHelper.getIntance().translateContentValues(userModel);
            }
        };
        // The REPLACE strategy lets a repeat login of the same user overwrite the stored row
        // instead of failing.
        userDao.insert(sqlParam, Strategy.REPLACE, callback);
        Log.i(TAG, "----" + userDao.queryCount(sqlParam) + "");

        // init with the new user id comes first; saveConfig comes last, so the id, user name,
        // login time and state 1 are written together.
        SysOperator.init(userId);
        SysOperator.setRandomCode(userId);
        SysOperator.setUserName(userName);
        SysOperator.setLoginTime(new Date().getTime());
        SysOperator.setState(1);
        SysOperator.saveConfig();

        Message message = new Message();
        message.what = GUIDE_RESULT;
        mHandler.sendMessage(message);
    }

    /**
     * This variant sends the MAC address and key as well, and expects a RespLoginBean reply.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    private void Login(String user, String pwd, String mac, String deskey, final KProgressHUD hud) {
        hud.show();
        // The download server is looked up on the CanBus under "SSM_DOWNLOAD". If it is not
        // registered, the HUD is dismissed and a toast says uploading is off, with no request
        // made.
        DownloadServer downloadServer = (DownloadServer) CanBus.Instance().getSsm().get("SSM_DOWNLOAD");
        if (downloadServer != null) {
            downloadServer.VerifyAppUser(user, pwd, mac, deskey, new HttpCallback() {
                @Override
                public void onSuccess(String data) {
                    String info = "";
                    try {
                        Gson gson = new Gson();
                        RespLoginBean loginBean = gson.fromJson(data, RespLoginBean.class);
                        String resultCode = loginBean.getResultcode();
                        if (!CharUtils.isEmpty(resultCode)) {
                            // A result code of "0" means success, and the bean's data becomes the
                            // user id.
                            if (resultCode.equals("0")) {
                                UserModel userModel = new UserModel();
                                userModel.setUserId(loginBean.getData());
                                userModel.setUserName(user);
                                loginSuccess(userModel);
                            } else {
                                // Failure codes are expected as "code:text". For example, "101:bad
                                // password" shows "bad password", while "101" or "a:b:c" falls
                                // back to the generic login-failed text.
                                String[] code = resultCode.split(":");
                                if (code.length == 2) {
                                    info = code[1];
                                } else {
                                    info = "登录失败";
                                }
                            }
                        } else {
                            info = "登录失败";
                        }
                    } catch (Exception e) {
                        String error = e.getMessage();
                        Log.e(TAG, "" + error);
                        info = error;
                    } finally {
                        // The finally block always posts LOGIN_RESULT and dismisses the HUD,
                        // including after a success, when info is still the empty string.
                        Message message = Message.obtain();
                        message.what = LOGIN_RESULT;
                        message.obj = info;
                        mHandler.sendMessage(message);
                        DialogUtils.dimissDialog(hud);
                    }
                }

                @Override
                public void onError(String errorMsg) {
                    String info = errorMsg;
                    try {
                        // A timeout reported as a SocketTimeoutException in the message is swapped
                        // for a friendlier retry prompt; other errors are shown as they arrive.
                        if (errorMsg.contains("SocketTimeoutException")) {
                            info = "请求超时请重试";
                        }
                        Message message = Message.obtain();
                        message.what = LOGIN_RESULT;
                        message.obj = info;
                        mHandler.sendMessage(message);
                        DialogUtils.dimissDialog(hud);
                    } catch (Exception ex) {
                        Log.e(TAG, "" + ex.getMessage());
                    }
                }
            });
        } else {
            Log.i(TAG, "上传未开启");
            DialogUtils.dimissDialog(hud);
            ToastUtil.showMsg("上传未开启");
        }
    }

    /**
     * The login currently used by the dialog. It verifies through VerifyAppUser2 and expects JSON
     * with code, msg and data fields.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    private void Login(String user, String pwd, final KProgressHUD hud) {
        hud.show();
        DownloadServer downloadServer = (DownloadServer) CanBus.Instance().getSsm().get("SSM_DOWNLOAD");
        if (downloadServer != null) {
            downloadServer.VerifyAppUser2(user, pwd, new HttpCallback() {
                @Override
                public void onSuccess(String data) {
                    String info = "";
                    try {
                        Gson gson = GsonUtil.build();
                        JsonObject jsonObject = gson.fromJson(data, JsonObject.class);
                        // A missing code or msg becomes "", so a reply without code counts as a
                        // failure and shows msg.
                        String resultCode = jsonObject.get("code") == null ? "" : jsonObject.get("code").getAsString();
                        String resultMsg = jsonObject.get("msg") == null ? "" : jsonObject.get("msg").getAsString();
                        if (resultCode.equals("0")) {
                            JsonElement element = jsonObject.get("data");
                            // With {"code":"0","data":{"accessToken":"t"}}, the user id saved is
                            // "t". If data is JSON null, the msg text is shown; if data is absent,
                            // element is null and the catch below turns the error into the info
                            // text.
                            if (element.isJsonNull()) {
                                info = resultMsg;
                            } else {
                                String randomCode = element.getAsJsonObject().get("accessToken").getAsString();
                                UserModel userModel = new UserModel();
                                userModel.setUserId(randomCode);
                                userModel.setUserName(user);
                                loginSuccess(userModel);
                            }
                        } else {
                            info = resultMsg;
                        }
                    } catch (Throwable e) {
                        // The cause is logged, but the toast uses the outer throwable's own
                        // message.
                        Throwable cause = e.getCause() != null ? e.getCause() : e;
                        Log.e(TAG, "" + cause.getMessage());
                        info = e.getMessage();
                    } finally {
                        // Runs after every parse, successful or not. A successful login therefore
                        // also posts LOGIN_RESULT with an empty info, alongside the GUIDE_RESULT
                        // sent by loginSuccess.
                        Message message = Message.obtain();
                        message.what = LOGIN_RESULT;
                        message.obj = info;
                        mHandler.sendMessage(message);
                        DialogUtils.dimissDialog(hud);
                    }
                }

                @Override
                public void onError(String errorMsg) {
                    String info = errorMsg;
                    try {
                        // Same timeout mapping and message posting as the other login's error
                        // path.
                        if (errorMsg.contains("SocketTimeoutException")) {
                            info = "请求超时请重试";
                        }
                        Message message = Message.obtain();
                        message.what = LOGIN_RESULT;
                        message.obj = info;
                        mHandler.sendMessage(message);
                        DialogUtils.dimissDialog(hud);
                    } catch (Exception ex) {
                        Log.e(TAG, "" + ex.getMessage());
                    }
                }
            });
        } else {
            Log.i(TAG, "上传未开启");
            DialogUtils.dimissDialog(hud);
            ToastUtil.showMsg("上传未开启");
        }
    }

    /**
     * Used when the user is already logged in (mode 1). It shows a loading HUD, then a one-shot
     * Timer posts GUIDE_RESULT to mHandler.
     */
    private void gotoMain() {
        final KProgressHUD hud = new KProgressHUD(this);
        hud.setLabel("加载中...");
        DialogUtils.showDialog(hud);
        final Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // The one task has run, so the timer's thread is ended.
                timer.cancel();
                DialogUtils.dimissDialog(hud);
                Message message = new Message();
                message.what = GUIDE_RESULT;
                mHandler.sendMessage(message);
            }
        };
        // The single task runs once after 3000 ms, on the Timer's own thread rather than the main
        // thread.
        timer.schedule(task, 3000);
    }
}
