/*
 * Follows the path from the guide screen to the model calibration page and back. The guide's menu
 * dialog starts the calibration screen, and the test builds that screen from the started intent
 * while the guide is paused. It then fills and saves the model page, presses back and resumes the
 * guide. Both screens read the shared ConfigUtil, so the label shown on resume depends on what the
 * model page stored.
 */
package com.fenrania.rotaryDrillRig.calibration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrania.rotaryDrillRig.R;
import com.fenrania.rotaryDrillRig.ui.activity.CalibrationActivity;
import com.fenrania.rotaryDrillRig.ui.activity.GuideActivity_H;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.config.GnssModelSet;
import com.tj.cn.commonutils.utils.ToastUtil;

import org.angmarch.views.NiceSpinner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The model page opened from the guide screen's menu: what it saves is what the guide screen
 * shows when it comes back to the front.
 */
@RunWith(RobolectricTestRunner.class)
public class ModelGeometryTest {

    @Test
    public void saveTheModelGeometryAndTheGuideLabelFollows() throws Exception {
        ConfigUtil config = ConfigUtil.getInstance();
        config.getConfig().clear();
        ToastUtil.init(RuntimeEnvironment.getApplication());
        ActivityController<GuideActivity_H> guide = Robolectric.buildActivity(GuideActivity_H.class).setup();
        // With the settings cleared, the guide shows its first label.
        assertEquals("模型校准", text(guide.get(), R.id.tv_calibration_guide_h));

        guide.get().findViewById(R.id.btn_menu_guide).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_calibration_menu).performClick();
        idle();
        // Robolectric does not launch the started activity, so the intent is taken here and used
        // to build the calibration screen by hand.
        Intent intent = shadowOf(guide.get()).getNextStartedActivity();
        // Pausing the guide matches it leaving the front, so the later resume() runs its resume
        // path again.
        guide.pause();
        Activity calibration = Robolectric.buildActivity(CalibrationActivity.class, intent).setup().get();
        ListView list = (ListView) calibration.findViewById(R.id.lv_calibration_table_cfg);
        // Row 6 of the calibration list is the model page.
        list.performItemClick(null, 6, 6);
        idle();

        ((NiceSpinner) calibration.findViewById(R.id.ns_open_dropModelFragment)).setSelectedIndex(1);
        ((NiceSpinner) calibration.findViewById(R.id.ns_method_dropModelFragment)).setSelectedIndex(1);
        ((NiceSpinner) calibration.findViewById(R.id.ns_trans_dropModelFragment)).setSelectedIndex(0);
        // Values are set directly, and each must come back exactly in the saved model.
        int[] fields = {R.id.et_x_dropModelFragment, R.id.et_y_dropModelFragment, R.id.et_h_dropModelFragment,
                R.id.et_l1_dropModelFragment, R.id.et_l2_dropModelFragment};
        String[] values = {"0.5", "-0.25", "2.1", "1.2", "3.4"};
        for (int i = 0; i < fields.length; i++) {
            ((EditText) calibration.findViewById(fields[i])).setText(values[i]);
        }
        calibration.findViewById(R.id.btn_save_dropModelFragment).performClick();
        idle();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // Saving turns the GNSS model on and stores the two spinner indexes and the five values.
        assertTrue(config.getGnssMoudle());
        GnssModelSet set = config.getGnssMoudleSet();
        assertEquals(1, set.getGnssModelMethod());
        assertEquals(0, set.getGnssModelTrans());
        float[] saved = {set.getGnssModelX(), set.getGnssModelY(), set.getGnssModelH(), set.getGnssModelL1(), set.getGnssModelL2()};
        for (int i = 0; i < fields.length; i++) {
            assertEquals(Float.parseFloat(values[i]), saved[i], 0f);
        }

        // The back control finishes the calibration screen, and resuming the guide is what brings
        // the new label.
        calibration.findViewById(R.id.ll_back).performClick();
        idle();
        assertTrue(calibration.isFinishing());
        guide.resume();
        assertEquals("导向校准", text(guide.get(), R.id.tv_calibration_guide_h));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
