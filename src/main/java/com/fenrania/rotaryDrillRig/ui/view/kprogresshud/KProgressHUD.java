/*
 * A progress dialog that is fully built in its constructor: no title, the HUD layout, not
 * cancelable, and the label view cached; setLabel changes the text and hides the label when it is
 * null.
 */
package com.fenrania.rotaryDrillRig.ui.view.kprogresshud;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.fenrania.rotaryDrillRig.R;

/**
 * 进度提示框: a spinner with an optional label. It cannot be cancelled by the user; the task that
 * shows it dismisses it.
 */
public class KProgressHUD extends Dialog {

    private TextView tvLabel;

    public KProgressHUD(Context context) {
        super(context);
        // Android requires window features to be requested before content is set, so this call
        // must stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.kprogresshud_hud);
        setCancelable(false);
        tvLabel = findViewById(R.id.tv_label_hud);
    }

    public void setLabel(String label) {
        tvLabel.setText(label);
        // A null label hides the view so that no empty line is left; an empty string still leaves
        // it visible.
        tvLabel.setVisibility(label == null ? View.GONE : View.VISIBLE);
    }
}
