/*
 * Reads and writes the coordinate keys shared by the coordinate screens. get and show load stored
 * strings into fields, with a default for each key. numbers checks the field texts before anything
 * is saved. The save methods put key, value pairs into ConfigUtil's Properties, write the file,
 * reload Convertor and report the outcome in a toast. Callers check with numbers first and then
 * save the same fields, so what is written is the trimmed text as typed.
 */
package com.fenrania.rotaryDrillRig.ui.activity.coord;

import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;

import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.commonutils.coord.Convertor;
import com.tj.cn.commonutils.utils.ToastUtil;

import java.util.Properties;

/**
 * The coordinate keys of config.properties as the coordinate screens read and write them. ConfigUtil
 * has no getters or setters for these keys, so they go through its Properties and save(); Convertor
 * is then loaded again, so the GNSS plane coordinates follow the new values at once.
 */
class CoordConfig {

    static String get(String key, String def) {
        return ConfigUtil.getInstance().getConfig().getProperty(key, def);
    }

    /**
     * Fills each EditText with the stored value of the key at the same position.
     */
    static void show(EditText[] ets, String[] keys, String[] defs) {
        // ets, keys and defs are matched by position and must have the same length.
        for (int i = 0; i < ets.length; i++) {
            ets[i].setText(get(keys[i], defs[i]));
        }
    }

    /**
     * The numbers in ets, or null after a toast naming the first field that is empty or not a
     * number; names holds the string ids of the field labels.
     */
    static double[] numbers(EditText[] ets, int[] names) {
        double[] values = new double[ets.length];
        for (int i = 0; i < ets.length; i++) {
            String name = ets[i].getContext().getString(names[i]);
            String text = ets[i].getText().toString().trim();
            // Stops at the first bad field, so later fields are not checked and nothing is saved.
            if (TextUtils.isEmpty(text)) {
                ToastUtil.showMsg(name + "不能为空");
                return null;
            }
            try {
                values[i] = Double.parseDouble(text);
            } catch (NumberFormatException ex) {
                // Text that is not a number becomes NaN, so the check below reports both kinds of
                // bad input with one message. The texts "Infinity" and "NaN" do parse, and they
                // are rejected there too.
                values[i] = Double.NaN;
            }
            if (Double.isNaN(values[i]) || Double.isInfinite(values[i])) {
                ToastUtil.showMsg(name + "不是有效数字");
                return null;
            }
        }
        return values;
    }

    /**
     * Stores key, value pairs, writes the file and reloads Convertor.
     */
    static void save(Context context, String... keyValues) {
        Properties config = ConfigUtil.getInstance().getConfig();
        // keyValues alternates key and value, so its length must be even. A later pair with the
        // same key overrides an earlier one.
        for (int i = 0; i < keyValues.length; i += 2) {
            config.setProperty(keyValues[i], keyValues[i + 1]);
        }
        boolean saved = ConfigUtil.getInstance().save();
        // Convertor is reloaded in both cases; only the toast tells the user which one happened.
        Convertor.init(context);
        ToastUtil.showMsg(saved ? "保存成功！" : "保存失败");
    }

    /**
     * The texts of ets under keys (already checked by numbers), followed by the extra pairs.
     */
    static void save(Context context, EditText[] ets, String[] keys, String... extra) {
        // For example, 8 fields and one extra pair give 18 slots: keys and texts at 0 to 15, and
        // the extra pair at 16 and 17.
        String[] keyValues = new String[ets.length * 2 + extra.length];
        for (int i = 0; i < ets.length; i++) {
            keyValues[2 * i] = keys[i];
            // The text is stored as typed after trimming, so "1e3" stays "1e3" and does not become
            // 1000.
            keyValues[2 * i + 1] = ets[i].getText().toString().trim();
        }
        System.arraycopy(extra, 0, keyValues, ets.length * 2, extra.length);
        save(context, keyValues);
    }
}
