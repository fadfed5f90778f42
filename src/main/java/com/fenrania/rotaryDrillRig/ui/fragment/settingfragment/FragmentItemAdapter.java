/*
 * Feeds an array of setting names to a list and highlights the row at the selected index. The
 * index is static, so every instance shares it and it survives adapter recreation. getDefselect
 * lets other code read it without an instance.
 */
package com.fenrania.rotaryDrillRig.ui.fragment.settingfragment;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrania.rotaryDrillRig.R;

public class FragmentItemAdapter extends BaseAdapter {

    private Context context;
    private String[] strs;
    private static int defItem = 0;

    public FragmentItemAdapter(Context context, String[] strs) {
        this.context = context;
        this.strs = strs;
    }

    @Override
    public int getCount() {
        return strs.length;
    }

    @Override
    public Object getItem(int i) {
        return strs[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Only stores the index; rows change colour the next time getView runs for them.
     */
    public void setDefselect(int selected) {
        defItem = selected;
    }

    public static int getDefselect() {
        return defItem;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is ignored, so no view state carries
        // over between rows.
        View view = LayoutInflater.from(context).inflate(R.layout.setting_item, null);
        TextView tvSettingName = (TextView) view.findViewById(R.id.tv_setting_item_name);
        ImageView ivSettingAngle = (ImageView) view.findViewById(R.id.iv_setting_item_angle);
        if (getCount() != 0) {
            tvSettingName.setText(strs[i]);

            // The selected row uses the dark background, white text and the pressed icon. Every
            // other row uses a translucent white background, the dark colour for text and the
            // normal icon.
            if (i == defItem) {
                view.setBackgroundColor(Color.parseColor("#5e60d6"));
                tvSettingName.setTextColor(Color.parseColor("#ffffff"));
                ivSettingAngle.setImageResource(R.drawable.ic_setting_angle_pressed);
            } else {
                view.setBackgroundColor(Color.parseColor("#b3ffffff"));
                tvSettingName.setTextColor(Color.parseColor("#5e60d6"));
                ivSettingAngle.setImageResource(R.drawable.ic_setting_angle_normal);
            }
        }
        return view;
    }
}
