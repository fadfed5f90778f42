/*
 * Feeds a ListView with one row per ProductModel: machine name over machine code, terminal name
 * over terminal id, and the formatted update time. Count, items and rows all read straight from
 * the constructor's list, with no copy and no sorting.
 */
package com.fenrania.rotaryDrillRig.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenrania.rotaryDrillRig.R;
import com.tj.cn.baseframework.po.ProductModel;
import com.tj.cn.commonutils.utils.TimeConvert;

import java.util.List;

/**
 * Rows of the terminal configuration: machine, terminal and update time. The list is held by
 * reference, so the owner refills it and notifies.
 */
public class ConfigAdapter extends BaseAdapter {

    private Context context;
    /**
     * Must not be null, since getCount calls size on it directly.
     */
    private List<ProductModel> list;

    public ConfigAdapter(Context context, List<ProductModel> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change whenever the owner reorders or refills the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A row is inflated only when the ListView offers no recycled view; attachToRoot is
            // false because the ListView adds the row itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_config, parent, false);
        }
        // Every text field is set on every call, so a recycled row never keeps values from the
        // model it showed before.
        ProductModel model = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_machine_config_item)).setText(
                model.getMachineName() + "\n" + model.getMachineCode());
        ((TextView) convertView.findViewById(R.id.tv_terminal_config_item)).setText(
                model.getTerminalName() + "\n" + model.getTerminalId());
        ((TextView) convertView.findViewById(R.id.tv_time_config_item)).setText(
                TimeConvert.getDateToString(model.getUpdateTime()));
        return convertView;
    }
}
