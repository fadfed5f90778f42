/*
 * Builds a two-button prompt on BaseApp.activity whose texts and button visibility the caller sets
 * before show. Clicks go to a DialogCallBack, and the dialog closes itself only when no callback
 * is set. The caller closes it by dismissing the instance passed to click or by calling
 * dismissDialog.
 */
package com.fenrania.rotaryDrillRig.ui.dialog;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.tj.cn.commonutils.callback.DialogCallBack;
import com.fenrania.rotaryDrillRig.R;
import com.fenrania.rotaryDrillRig.app.BaseApp;

/**
 * 提示框: title, message, confirm and cancel. It is shown on the screen in front
 * (BaseApp.activity) and stays open until the caller's callback dismisses it.
 */
public class DialogTip extends Dialog implements View.OnClickListener {

    private TextView tvTitle, tvMessage;
    private Button btnConfirm, btnCancel;
    private DialogCallBack callBack;

    public DialogTip() {
        // Bound to BaseApp.activity as it is at construction.
        super(BaseApp.activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_tip);
        // This blocks only outside touches; the back key can still cancel the dialog because
        // setCancelable is left at its default.
        setCanceledOnTouchOutside(false);
        tvTitle = findViewById(R.id.tv_title_tip);
        tvMessage = findViewById(R.id.tv_message_tip);
        btnConfirm = findViewById(R.id.btn_confirm_tip);
        btnCancel = findViewById(R.id.btn_cancel_tip);
        btnConfirm.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    @Override
    public void setTitle(CharSequence title) {
        tvTitle.setText(title);
    }

    public void setTitleColor(int color) {
        tvTitle.setTextColor(color);
    }

    public void setMessage(String message) {
        tvMessage.setText(message);
    }

    /**
     * @param visibility View.VISIBLE or View.GONE
     */
    public void setIsShowCancel(int visibility) {
        btnCancel.setVisibility(visibility);
    }

    public void setIsShowConfirm(int visibility) {
        btnConfirm.setVisibility(visibility);
    }

    public void setCallBack(DialogCallBack callBack) {
        this.callBack = callBack;
    }

    public void dismissDialog() {
        dismiss();
    }

    @Override
    public void onClick(View v) {
        // With no callback set, either button simply closes the dialog.
        if (callBack == null) {
            dismiss();
        } else if (v.getId() == R.id.btn_confirm_tip) {
            // Confirm hands over the dialog so the callback can dismiss it. Cancel passes nothing,
            // so closing after cancel needs a reference the caller already holds.
            callBack.click(this);
        } else {
            callBack.cancel();
        }
    }
}
