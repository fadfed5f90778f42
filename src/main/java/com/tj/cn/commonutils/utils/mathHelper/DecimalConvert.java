/*
 * Turns doubles into text with a pattern chosen by the caller.
 */
package com.tj.cn.commonutils.utils.mathHelper;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 数字格式化
 */
public class DecimalConvert {

    /**
     * Formats with a DecimalFormat pattern such as "0.00", rounding half up. The separator is always
     * '.', whatever the device locale, since the text is also uploaded.
     */
    public static String numberFormat(double value, String pattern) {
        DecimalFormat format = new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.US));
        // DecimalFormat rounds half-even by default. With HALF_UP, 0.125 with "0.00" gives "0.13"
        // rather than "0.12".
        format.setRoundingMode(RoundingMode.HALF_UP);
        return format.format(value);
    }
}
