/*
 * Binds a package's item list into grid cells. A cell shows either the item's image, loaded
 * through ImageLoader, or, when the image URL is empty, the item's name in its place. It always
 * shows the item count below.
 */
package com.yd.paoba.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.yd.paoba.dom.FirstCharge;
import com.yd.paoba.util.StringUtil;
import com.zennolia.paoba.R;

import java.util.List;

public class FirstChargeListGridAdapter extends BaseAdapter {
	private Context context;
	private List<FirstCharge.FirstChargeItem> list;
	public FirstChargeListGridAdapter(Context context, List<FirstCharge.FirstChargeItem> list) {
		this.list = list;
		this.context = context;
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
		VideoHolder holder;
		if (convertView == null) {
			holder = new VideoHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.first_charge_grid_item, parent,false);
			holder.iv = (ImageView) convertView.findViewById(R.id.first_charge_grid_item_iv);
			holder.tv = (TextView) convertView.findViewById(R.id.first_charge_grid_item_tv);
			holder.toptv = (TextView) convertView.findViewById(R.id.first_charge_grid_item_name);
			convertView.setTag(holder);
		} else {
			holder = (VideoHolder) convertView.getTag();
		}
		FirstCharge.FirstChargeItem item = list.get(position);
		// Both views have their visibility set in each branch, so a recycled cell never shows an
		// image and a name together.
		if (!StringUtil.isEmpty(item.getImageUrl())) {
			holder.toptv.setVisibility(View.GONE);
			holder.iv.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(item.getImageUrl(), holder.iv);
		}else {
			holder.iv.setVisibility(View.GONE);
			holder.toptv.setVisibility(View.VISIBLE);
			holder.toptv.setText(item.getName());
		}
		// Sets the count on every bind, so recycled cells never keep a previous item's number.
		holder.tv.setText(item.getNum());
		
		return convertView;
	}
	private class VideoHolder{
		private ImageView iv;
		private TextView tv;
		private TextView toptv;
	}
}
