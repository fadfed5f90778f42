/*
 * Shows a one-shot picker of piling zones and hands the tapped zone to the callback. The caller
 * sets the data and callback, then calls show. show posts the work to the UI thread of the
 * captured activity, where a new Dialog is built. That dialog's ZoneAdapter reads dataBeans live
 * whenever it draws a row. A tap reports the position and model, then dismisses.
 */
package com.fenrania.rotaryDrillRig.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrania.rotaryDrillRig.R;
import com.fenrania.rotaryDrillRig.app.BaseApp;
import com.tj.cn.baseframework.po.PilingZoneModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Piling zone picker on the screen in front: lists the zones of a site and reports the picked
 * one, then closes. It is filled and shown from HTTP callbacks, so the dialog itself is built on
 * the UI thread when shown.
 */
public class DialogInterval {

    /**
     * Starts empty, so calling show before setDataBeans gives an empty list rather than a crash.
     * Passing null to setDataBeans would make getCount throw.
     */
    private List<PilingZoneModel> dataBeans = new ArrayList<>();
    private DialogIntervalCallBack callBack;
    /**
     * Captured when this object is constructed, so the dialog belongs to the activity that was in
     * front then, not at show time.
     */
    private final Activity activity = BaseApp.activity;

    public void setCallBack(DialogIntervalCallBack callBack) {
        this.callBack = callBack;
    }

    public void setDataBeans(List<PilingZoneModel> dataBeans) {
        this.dataBeans = dataBeans;
    }

    public void show() {
        // runOnUiThread runs the block at once on the UI thread and posts it from any other
        // thread, so show can be called from network callbacks.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A fresh Dialog is built on every show, so calling show twice stacks two
                // independent pickers.
                final Dialog dialog = new Dialog(activity);
                dialog.setContentView(R.layout.dialog_pick_list);
                ((TextView) dialog.findViewById(R.id.tv_title_pick_dialog)).setText(R.string.set_pick_zone);
                ListView listView = (ListView) dialog.findViewById(R.id.lv_pick_dialog);
                listView.setAdapter(new ZoneAdapter());
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (callBack != null) {
                            // The position indexes dataBeans directly, which matches the row
                            // because the adapter draws from the same list.
                            callBack.setIntervalClick(position, dataBeans.get(position));
                        }
                        // Dismissed after the callback returns, so the callback runs while the
                        // picker is still on screen.
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
    }

    private class ZoneAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return dataBeans.size();
        }

        @Override
        public Object getItem(int position) {
            return dataBeans.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.item_pick_list, parent, false);
            }
            // The detail line joins start mile, end mile and design number, for example "100 - 200
            // 5".
            PilingZoneModel model = dataBeans.get(position);
            ((TextView) convertView.findViewById(R.id.tv_name_pick_item)).setText(model.getPilingZoneName());
            ((TextView) convertView.findViewById(R.id.tv_detail_pick_item)).setText(
                    model.getStartMile() + " - " + model.getEndMile() + "  " + model.getDesignNum());
            return convertView;
        }
    }

    public interface DialogIntervalCallBack {
        void setIntervalClick(int position, PilingZoneModel model);
    }
}
