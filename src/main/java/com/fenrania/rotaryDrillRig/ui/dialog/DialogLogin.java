/*
 * Runs a login dialog fragment that hands the typed credentials, or a request to open settings, to
 * its callback and never closes itself. The caller sets the callback, then calls showDialog.
 * onCreateDialog builds the views and keeps the two text fields, which onClick reads.
 */
package com.fenrania.rotaryDrillRig.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.fenrania.rotaryDrillRig.R;
import com.fenrania.rotaryDrillRig.app.BaseApp;

/**
 * 登录框: user name, password, login and setting. It cannot be cancelled and stays open when a
 * login fails; as a fragment of the screen in front it goes away with that screen.
 */
public class DialogLogin extends DialogFragment implements View.OnClickListener {

    public interface DialogLoginCallBack {
        void login(String userName, String password);

        //系统设置
        void setting();
    }

    private static final String TAG = "DialogLogin";
    private DialogLoginCallBack callBack;
    private EditText etUserName, etPassword;

    public DialogLogin() {
        // Makes the back key and outside touches unable to close it, so only the caller's dismiss
        // removes it.
        setCancelable(false);
    }

    public void setCallBack(DialogLoginCallBack callBack) {
        this.callBack = callBack;
    }

    public void showDialog() {
        // Attaches to the fragment manager of BaseApp.activity as it is at call time.
        show(BaseApp.activity.getSupportFragmentManager(), TAG);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Runs whenever the fragment creates its dialog, including after the system recreates it,
        // and each time it rebinds the two field references to the new views.
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_login);
        etUserName = dialog.findViewById(R.id.et_username_login);
        etPassword = dialog.findViewById(R.id.et_password_login);
        dialog.findViewById(R.id.btn_login_login).setOnClickListener(this);
        dialog.findViewById(R.id.btn_setting_login).setOnClickListener(this);
        return dialog;
    }

    @Override
    public void onClick(View v) {
        if (callBack == null) {
            return;
        }
        if (v.getId() == R.id.btn_login_login) {
            // The user name is trimmed and the password is not, so spaces inside or around a
            // password are kept.
            callBack.login(etUserName.getText().toString().trim(), etPassword.getText().toString());
        } else {
            // Reached for any clicked view other than login, and only the setting button also has
            // this listener.
            callBack.setting();
        }
    }
}
