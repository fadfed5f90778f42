/*
 * Feeds a ListView with one row per RfidModel, showing its order number and key, read live from
 * the list passed to the constructor. Row ids are the positions.
 */
package com.fenrania.rotaryDrillRig.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenrania.rotaryDrillRig.R;
import com.tj.cn.baseframework.po.RfidModel;

import java.util.List;

/**
 * Rows of the RFID tags: order number and tag key. The list is held by reference, so the owner
 * refills it and notifies.
 */
public class RfidAdapter extends BaseAdapter {

    private Context context;
    private List<RfidModel> list;

    public RfidAdapter(Context context, List<RfidModel> list) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A row is inflated only when no recycled view is offered; otherwise the old row is
            // reused.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_rfid, parent, false);
        }
        // The order goes through String.valueOf so that setText receives text; a bare int there
        // would be read as a string resource id.
        RfidModel model = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_order_rfid_item)).setText(String.valueOf(model.getRfidOrder()));
        ((TextView) convertView.findViewById(R.id.tv_key_rfid_item)).setText(model.getRfidKey());
        return convertView;
    }
}
