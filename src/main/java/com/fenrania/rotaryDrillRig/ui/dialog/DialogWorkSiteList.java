/*
 * Shows a picker fragment of SiteModel rows and hands the tapped site to its callback, then
 * closes. The caller sets the data and callback before showing it. onCreateView inflates the list,
 * and SiteAdapter reads dataBeans live, so a tapped position maps straight to the list.
 */
package com.fenrania.rotaryDrillRig.ui.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrania.rotaryDrillRig.R;
import com.tj.cn.baseframework.po.SiteModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Site picker: lists the downloaded sites and reports the picked one, then closes.
 */
public class DialogWorkSiteList extends DialogFragment {

    /**
     * Read live by the adapter, but nothing notifies it when the reference is replaced, so set it
     * before the view is created. Null would make getCount throw.
     */
    private List<SiteModel> dataBeans = new ArrayList<>();
    /**
     * Neither field is saved in the instance state, so a fragment the system recreates starts with
     * an empty list and no callback.
     */
    private DialogWorkSiteCallBack callBack;

    public void setCallbase(DialogWorkSiteCallBack callBack) {
        this.callBack = callBack;
    }

    public void setDataBeans(List<SiteModel> dataBeans) {
        this.dataBeans = dataBeans;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The DialogFragment's own dialog hosts this view, and attachToRoot is false because the
        // fragment attaches it.
        View view = inflater.inflate(R.layout.dialog_pick_list, container, false);
        ((TextView) view.findViewById(R.id.tv_title_pick_dialog)).setText(R.string.set_pick_site);
        ListView listView = (ListView) view.findViewById(R.id.lv_pick_dialog);
        listView.setAdapter(new SiteAdapter());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                if (callBack != null) {
                    // The position indexes dataBeans directly, matching the row the adapter drew.
                    callBack.onItemClick(position, dataBeans.get(position));
                }
                // Dismissed after the callback, even when none is set.
                dismiss();
            }
        });
        return view;
    }

    private class SiteAdapter extends BaseAdapter {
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
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pick_list, parent, false);
            }
            // The name line reads database / area / site code, for example "db1 / A / S01", and
            // the detail line reads start mile - end mile.
            SiteModel model = dataBeans.get(position);
            ((TextView) convertView.findViewById(R.id.tv_name_pick_item)).setText(
                    model.getDbName() + " / " + model.getAreaName() + " / " + model.getSiteCode());
            ((TextView) convertView.findViewById(R.id.tv_detail_pick_item)).setText(
                    model.getSiteStartMile() + " - " + model.getSiteEndMile());
            return convertView;
        }
    }

    public interface DialogWorkSiteCallBack {
        void onItemClick(int position, SiteModel model);
    }
}
