/*
 * Binds a list of SettingItem entries to rows showing each title and reports a row tap to a
 * registered listener as that item's class. Rows are recycled through a ViewHolder stored in the
 * view's tag. The tap handler is rebound on every getView, so a reused row reports its current
 * item.
 */
package com.fenrania.rotaryDrillRig.ui.fragment.settingfragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrania.rotaryDrillRig.R;

import java.util.List;

public class ActivityItemAdapter extends BaseAdapter {

	private Context context;
	private List<SettingItem> items;
	private OnItemClickListener listener;

	public ActivityItemAdapter(Context context, List<SettingItem> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are the positions, so they change if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.setting_select_item,null);
			TextView textView = (TextView) convertView.findViewById(R.id.tv_tilte_sensor_device);
			holder.setTvTitle(textView);
			RelativeLayout relativeLayout = (RelativeLayout) convertView.findViewById(R.id.rl_item_sensor_device);
			holder.setRlItem(relativeLayout);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		final SettingItem item = items.get(position);
		// A null item leaves a recycled row with its previous title and click handler.
		if(item != null){
			holder.getTvTitle().setText(item.getTitle());
			holder.getRlItem().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// listener is read at tap time, so setListener may be called after rows are
					// bound; with none set, taps do nothing.
					if(listener != null){
						listener.onItemClick(item.getClz());
					}
				}
			});
		}
		return convertView;
	}

	class ViewHolder {

		public RelativeLayout getRlItem() {
			return rlItem;
		}

		public void setRlItem(RelativeLayout rlItem) {
			this.rlItem = rlItem;
		}

		public TextView getTvTitle() {
			return tvTitle;
		}

		public void setTvTitle(TextView tvTitle) {
			this.tvTitle = tvTitle;
		}

		private TextView tvTitle;
		private RelativeLayout rlItem;
	}

	public void setListener(OnItemClickListener listener){
		this.listener = listener;
	}

	public interface OnItemClickListener{
		void onItemClick(Class<?> clz);
	}
}
