/*
 * A settings screen that shows the logged-in user name and login time and logs the user out after
 * a confirmation dialog. Confirming starts a CheckOut task. The task shows the progress HUD, sets
 * the system state to 0 on a background thread and waits one second. Back on the UI thread, it
 * checks out, restarts SplashScreenActivity with the RESTART extra, and ends the current activity.
 * mActivity is captured in onAttach and used both to build the HUD and to launch the restart.
 */
package com.fenrania.rotaryDrillRig.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.commonutils.callback.DialogCallBack;
import com.tj.cn.commonutils.utils.CharUtils;
import com.tj.cn.commonutils.utils.TimeConvert;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.fenrania.rotaryDrillRig.R;
import com.fenrania.rotaryDrillRig.app.ActivityManager;
import com.fenrania.rotaryDrillRig.app.BaseApp;
import com.fenrania.rotaryDrillRig.ui.activity.SplashScreenActivity;
import com.fenrania.rotaryDrillRig.ui.dialog.DialogTip;
import com.fenrania.rotaryDrillRig.ui.fragment.settingfragment.BaseSettingFragment;
import com.fenrania.rotaryDrillRig.ui.view.DialogUtils;
import com.fenrania.rotaryDrillRig.ui.view.kprogresshud.KProgressHUD;

public class LoginFragment extends BaseSettingFragment implements View.OnClickListener {

    private static final String TAG = "LoginFragment";

    private EditText mEtUserName;
    private EditText mEtTimeCfg;
    private Button mBtnLoginExit;
    private KProgressHUD hud;

    private View view;

    private Activity mActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (mActivity == null) {
            mActivity = (Activity) context;
        }
    }

    @Override
    public String getSummary() {
        // Rebuilds and stores the summary on every call rather than in the constructor.
        return _strSummary = BaseApp.activity.getApplication().getResources().getString(R.string.logininfo);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_login_cfg, container, false);
        initView(view);
        initData();
        return view;
    }

    private void initData() {
        String userName = SysOperator.getUserName();
        // An empty user name leaves the field with whatever text the layout gives it.
        if (!CharUtils.isEmpty(userName)) {
            mEtUserName.setText(userName);
        }
        long loginTime = SysOperator.getLoginTime();
        // The stored login timestamp is shown as a formatted date string, so the time field is
        // filled even when the user-name field is not.
        String time = TimeConvert.getDateToString(loginTime);
        mEtTimeCfg.setText(time);
    }

    private void initView(View view) {
        mEtUserName = (EditText) view.findViewById(R.id.userName_cfg);
        mEtTimeCfg = (EditText) view.findViewById(R.id.et_time_fragment_cfglogin);
        mBtnLoginExit = (Button) view.findViewById(R.id.btn_loginExit_fragment_cfgLogin);
        mBtnLoginExit.setOnClickListener(this);
        // Relies on onAttach having set mActivity first, which the fragment lifecycle ensures
        // because attach comes before onCreateView.
        hud = new KProgressHUD(mActivity);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_loginExit_fragment_cfgLogin:
                final DialogTip tipCFG = new DialogTip();
                tipCFG.setTitle("警告");
                tipCFG.setTitleColor(Color.RED);
                tipCFG.setMessage("是否退出当前账户?");
                tipCFG.setCallBack(new DialogCallBack() {
                    @Override
                    public void click(Object object) {
                        hud.setLabel("退出中....");
                        // A new task is created on each confirmation because an AsyncTask instance
                        // can be executed only once.
                        CheckOut checkOut = new CheckOut(hud);
                        checkOut.execute();
                        // The confirmation dialog closes at once, and the HUD shown in
                        // onPreExecute takes over as the progress indicator.
                        tipCFG.dismissDialog();
                    }

                    @Override
                    public void cancel() {
                        tipCFG.dismissDialog();
                    }
                });
                tipCFG.show();
                break;
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class CheckOut extends AsyncTask<Void, Void, Boolean> {

        private KProgressHUD hud;

        public CheckOut(KProgressHUD hud) {
            this.hud = hud;
        }

        @Override
        protected void onPreExecute() {
            DialogUtils.showDialog(hud);
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            boolean result = false;
            try {
                // Runs off the UI thread. The one-second sleep holds the HUD on screen, and only
                // an interrupt during it makes the result false.
                SysOperator.setState(0);
                Thread.sleep(1000);
                result = true;
            } catch (InterruptedException e) {
                Log.e(TAG, "CheckOut Exception:" + e.getMessage());
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean checkedOut) {
            // The HUD is dismissed before either outcome is handled.
            DialogUtils.dimissDialog(hud);
            if (checkedOut) {
                // The checkout is finished on the UI thread only after the background state change
                // succeeds.
                SysOperator.checkOut();
                Intent intent = new Intent(mActivity, SplashScreenActivity.class);
                // The RESTART_OK extra tells SplashScreenActivity that it is being launched as a
                // restart after logout.
                intent.putExtra(SplashScreenActivity.RESTART, SplashScreenActivity.RESTART_OK);
                mActivity.startActivity(intent);
                // The current activity is ended through ActivityManager after the splash screen is
                // started.
                ActivityManager.getInstance().endActivity(mActivity);
            } else {
                ToastUtil.showMsg("登出失败");
            }
        }
    }
}
