/*
 * Lists withdrawal records using two row layouts. A record whose getBold value is exactly "Y" gets
 * the black item layout with BlackViewHolder; any other value, including null, gets the common
 * layout with ViewHolder. Both paths fill the same four texts (name, creation time, amount, extra
 * text) and reuse recycled rows through the holder stored in the view's tag.
 */
package com.yd.paoba.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yd.paoba.dom.WithDraw;
import com.zennolia.paoba.R;

import java.util.List;

public class WithDrawAdapter extends BaseAdapter {

	private List<WithDraw> list;
	private Context mContext;

	public WithDrawAdapter(List<WithDraw> list, Context context) {
		this.list = list;
		this.mContext = context;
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
	public int getItemViewType(int position) {
		// Type 0 means the bold row and type 1 the common row. This test must stay identical to
		// the one in getView, so that each path receives only recycled rows of its own layout.
		return "Y".equals(list.get(position).getBold()) ? 0 : 1;
	}

	@Override
	public int getViewTypeCount() {
		// With two view types the list recycles rows separately per type, so the tag casts in
		// commonView and blackView always meet their own holder class.
		return 2;
	}

	@Override
	public View getView(int position, View cv, ViewGroup parent) {
		return "Y".equals(list.get(position).getBold()) ? blackView(position,
				cv, parent) : commonView(position, cv, parent);

	}

	/**
	 * The holder is cached in the row's tag, so findViewById runs only when a row is first
	 * inflated.
	 */
	class ViewHolder {
		TextView time;
		TextView titile;
		TextView price;
		TextView ext;
	}

	/**
	 * Holds the same fields as ViewHolder, bound to the withdraw_b_ ids of the black layout.
	 */
	class BlackViewHolder {
		TextView time;
		TextView titile;
		TextView price;
		TextView ext;
	}

	private View commonView(int position, View cv, ViewGroup parent) {
		// 装载数据
		ViewHolder vh;
		// 缓存数据
		if (cv == null) {
			vh = new ViewHolder();
			cv = LayoutInflater.from(mContext).inflate(
					R.layout.withdraw_detail_item, parent,false);
			vh.time = (TextView) cv.findViewById(R.id.withdraw_time_tv);
			vh.titile = (TextView) cv.findViewById(R.id.withdraw_title_tv);
			vh.price = (TextView) cv.findViewById(R.id.withdraw_price_tv);
			vh.ext = (TextView) cv.findViewById(R.id.withdraw_ext_tv);
			cv.setTag(vh);
		} else {
			vh = (ViewHolder) cv.getTag();
		}
		// Data is bound on every call, for new and recycled rows alike, so a reused row never
		// keeps the previous record's text.
		WithDraw withDraw = list.get(position);
		vh.titile.setText(withDraw.getName());
		vh.time.setText(withDraw.getCreateTime());
		vh.price.setText(withDraw.getAmount());
		vh.ext.setText(withDraw.getExtraTxt());
		Log.e("withDraw.getExtraTxt()__________________________________",withDraw.getExtraTxt());
		return cv;
	}

	private View blackView(int position, View cv, ViewGroup parent) {
		// 装载数据
		BlackViewHolder vhB;
		// 缓存数据
		if (cv == null) {
			vhB = new BlackViewHolder();
			cv = LayoutInflater.from(mContext).inflate(
					R.layout.withdraw_detail_black_item, parent,false);
			vhB.time = (TextView) cv.findViewById(R.id.withdraw_b_time_tv);
			vhB.titile = (TextView) cv.findViewById(R.id.withdraw_b_title_tv);
			vhB.price = (TextView) cv.findViewById(R.id.withdraw_b_price_tv);
			vhB.ext = (TextView) cv.findViewById(R.id.withdraw_b_ext_tv);
			cv.setTag(vhB);
		} else {
			vhB = (BlackViewHolder) cv.getTag();
		}
		WithDraw withDraw = list.get(position);
		vhB.titile.setText(withDraw.getName());
		vhB.time.setText(withDraw.getCreateTime());
		vhB.price.setText(withDraw.getAmount());
		vhB.ext.setText(withDraw.getExtraTxt());
		return cv;
	}

}
