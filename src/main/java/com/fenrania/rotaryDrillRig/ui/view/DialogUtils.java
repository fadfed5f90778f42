/*
 * Wraps show and dismiss of a KProgressHUD so callers can call them repeatedly, or with null,
 * without checking the dialog's state first.
 */
package com.fenrania.rotaryDrillRig.ui.view;

import com.fenrania.rotaryDrillRig.ui.view.kprogresshud.KProgressHUD;

/**
 * 进度框显示与关闭
 */
public class DialogUtils {

    /**
     * Shows the box unless it is null or already showing. Call on the main thread.
     */
    public static void showDialog(KProgressHUD hud) {
        // The isShowing check makes a second show call on a box already on screen do nothing.
        if (hud != null && !hud.isShowing()) {
            hud.show();
        }
    }

    /**
     * Closes the box unless it is null or not showing. Safe from any thread, because a Dialog
     * posts its dismiss to the thread that created it.
     */
    public static void dimissDialog(KProgressHUD hud) {
        if (hud != null && hud.isShowing()) {
            hud.dismiss();
        }
    }
}
