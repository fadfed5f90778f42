/*
 * Checks text shown to the user: ToastUtil called from a worker thread and with a resource id or
 * null, DecimalConvert and TimeConvert formatting, and CharUtils.isEmpty. Toasts are posted to the
 * main looper, so each call is followed by idling the Robolectric main looper before ShadowToast
 * is read.
 */
package com.tj.cn.commonutils.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TextOutputTest {

    @Test
    public void toastsWorkBeforeInitFromAnyThreadAndSkipNull() throws Exception {
        BaseContext.init(RuntimeEnvironment.getApplication());
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showMsg("保存成功");
            }
        });
        worker.start();
        worker.join();
        // The toast from the worker thread only appears once the main looper runs what was posted
        // to it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        ToastUtil.showMsg(android.R.string.ok);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(RuntimeEnvironment.getApplication().getString(android.R.string.ok), ShadowToast.getTextOfLatestToast());
        // null shows nothing, so the count stays at two.
        ToastUtil.showMsg(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void numbersUseADotWhateverTheLocale() {
        Locale old = Locale.getDefault();
        // The German locale uses a comma as the decimal separator, so the dots below show
        // numberFormat does not follow the default locale.
        Locale.setDefault(Locale.GERMANY);
        try {
            assertEquals("1.50", DecimalConvert.numberFormat(1.5, "0.00"));
            assertEquals("1.250", DecimalConvert.numberFormat(1250 / 1000f, "0.000"));
            // 2.5 giving 3 means halves round up, not to the even neighbour.
            assertEquals("3", DecimalConvert.numberFormat(2.5, "0"));
            assertEquals("1.00000000", DecimalConvert.numberFormat(1, "0.00000000"));
        } finally {
            // The default locale is global, so it is restored even if an assertion fails.
            Locale.setDefault(old);
        }
        assertTrue(CharUtils.isEmpty(null) && CharUtils.isEmpty(new StringBuilder()) && !CharUtils.isEmpty(" "));
    }

    @Test
    public void timesWithMillisecondsEndInTheMilliseconds() {
        // 61234 ms is 1 min 1.234 s, so the text ends in :01.234.
        assertTrue(TimeConvert.getTimeToString(61234L).endsWith(":01.234"));
    }
}
