/*
 * Adds a common title bar to screens. setTitle shows or hides the back button, the title text, the
 * GNSS signal flag and the clock. When either status item is shown, it starts statusRefresh, which
 * updates both from BaseApp and re-posts itself every second on tvTime. setTitle must run after
 * setContentView and before statusRefresh ever runs, because the two TextViews are looked up only
 * there. onDestroy removes the pending refresh.
 */
package com.fenrania.rotaryDrillRig.ui.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.fenrania.rotaryDrillRig.R;
import com.fenrania.rotaryDrillRig.app.BaseApp;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Screen with the title bar (layout_title) included in its layout. Subclasses wire the click of
 * ll_back themselves.
 */
public class TitledActivity extends MyBaseActivity {

    /**
     * Age limit in ms for the last NMEA time. With getNmeaTime 2500 ms ago the flag is on; at 3500
     * ms ago it is off even if isSignal is true.
     */
    private static final long SIGNAL_TIMEOUT = 3000;
    private TextView tvSignal, tvTime;
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());

    /**
     * Refreshes the two status areas once a second while they are shown: the GNSS signal flag and
     * the latest NMEA time kept by BaseApp. The signal counts as lost when no fixed position came
     * for SIGNAL_TIMEOUT ms.
     */
    private final Runnable statusRefresh = new Runnable() {
        @Override
        public void run() {
            BaseApp app = BaseApp.getInstance();
            if (app != null) {
                boolean signal = app.isSignal() && System.currentTimeMillis() - app.getNmeaTime() < SIGNAL_TIMEOUT;
                tvSignal.setText(signal ? R.string.title_signal_on : R.string.title_signal_off);
                tvSignal.setTextColor(signal ? Color.GREEN : Color.LTGRAY);
                tvTime.setText(timeFormat.format(new Date(app.getNmeaTime())));
            }
            // Re-posted even when BaseApp is not there yet, so the display fills in once it
            // exists.
            tvTime.postDelayed(this, 1000);
        }
    };

    /**
     * @param isBack   是否显示返回
     * @param title    标题, null时为空
     * @param isSignal 是否显示信号状态
     * @param isTime   是否显示时间
     */
    public void setTitle(boolean isBack, String title, boolean isSignal, boolean isTime) {
        findViewById(R.id.ll_back).setVisibility(isBack ? View.VISIBLE : View.GONE);
        ((TextView) findViewById(R.id.tv_title)).setText(title == null ? "" : title);
        tvSignal = findViewById(R.id.tv_signal_title);
        tvTime = findViewById(R.id.tv_time_title);
        tvSignal.setVisibility(isSignal ? View.VISIBLE : View.GONE);
        tvTime.setVisibility(isTime ? View.VISIBLE : View.GONE);
        // Removing the callback first stops a second call to setTitle from starting a second loop.
        // If both items are now hidden, the loop simply ends here.
        tvTime.removeCallbacks(statusRefresh);
        if (isSignal || isTime) {
            // The first refresh runs at once, so the bar shows values before the first one-second
            // delay.
            statusRefresh.run();
        }
    }

    @Override
    protected void onDestroy() {
        // tvTime is null when setTitle was never called. Removing the callback stops the loop from
        // posting to a destroyed screen.
        if (tvTime != null) {
            tvTime.removeCallbacks(statusRefresh);
        }
        super.onDestroy();
    }
}
