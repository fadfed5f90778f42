/*
 * Builds a six-entry menu dialog whose buttons each map to one callback method. All views and
 * listeners are wired in the constructor, so the menu is ready before show. onClick always closes
 * the menu, then routes on the clicked button's id.
 */
package com.fenrania.rotaryDrillRig.ui.dialog;

import android.app.Dialog;
import android.view.View;
import android.view.Window;

import com.fenrania.rotaryDrillRig.R;
import com.fenrania.rotaryDrillRig.app.BaseApp;

/**
 * 主菜单: six entries. A click closes the menu and then runs the entry's callback.
 */
public class DialogMenu extends Dialog implements View.OnClickListener {

    public interface DialogMenuCallBack {
        //项目管理
        void btn_ProjectManagement();

        //导入文件
        void btn_ImportFile();

        //校准
        void btn_Calibration();

        //设置
        void btn_setting();

        //上传
        void btn_UpData();

        //退出
        void btn_exit();
    }

    private DialogMenuCallBack callBack;

    public DialogMenu() {
        // Tied to BaseApp.activity as it is at construction, so it must be built while that
        // activity is alive.
        super(BaseApp.activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_menu);
        findViewById(R.id.btn_project_menu).setOnClickListener(this);
        findViewById(R.id.btn_import_menu).setOnClickListener(this);
        findViewById(R.id.btn_calibration_menu).setOnClickListener(this);
        findViewById(R.id.btn_setting_menu).setOnClickListener(this);
        findViewById(R.id.btn_upload_menu).setOnClickListener(this);
        findViewById(R.id.btn_exit_menu).setOnClickListener(this);
    }

    public void setDialogMenuCallBack(DialogMenuCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void onClick(View v) {
        // Dismissed before anything else, even with no callback set, so whatever the chosen entry
        // opens next is not drawn under the menu.
        dismiss();
        if (callBack == null) {
            return;
        }
        // A switch on R.id values needs them to be compile-time constants, which holds in an
        // application module; in a library module they are not final and this would not compile.
        switch (v.getId()) {
            case R.id.btn_project_menu:
                callBack.btn_ProjectManagement();
                break;
            case R.id.btn_import_menu:
                callBack.btn_ImportFile();
                break;
            case R.id.btn_calibration_menu:
                callBack.btn_Calibration();
                break;
            case R.id.btn_setting_menu:
                callBack.btn_setting();
                break;
            case R.id.btn_upload_menu:
                callBack.btn_UpData();
                break;
            case R.id.btn_exit_menu:
                callBack.btn_exit();
                break;
            // Not reached through the registered buttons, which all have a case above.
            default:
                break;
        }
    }
}
