/*
 * Binds a list of strings to rows that each contain a single TextView. One integer code, fixed in
 * the constructor, chooses both the row layout when a row is inflated and the background and text
 * colour each time a row is bound.
 */
package com.yd.paoba;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zennolia.paoba.R;

import java.util.List;

public class MyIntroadapter extends BaseAdapter {

	private Context context;
	private List<String> items;
	/**
	 * This code is never changed after construction, so views recycled by this adapter always come
	 * from the same layout.
	 */
	private int color;

	/**
	 * @param c
	 * 
	 * 样式值：
	 * 		3、4	使用 personal_more_item2 布局
	 * 		5	使用 personal_more_item3 布局
	 * 		1 至 4	设定条目背景与文字颜色
	 */
	public MyIntroadapter(Context context, List<String> items, int c) {
		this.context = context;
		this.items = items;
		this.color = c;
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
		// Every row reports id 0, so the ids can't tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// The layout is chosen only when a new row is inflated. Codes 3 and 4 use
			// personal_more_item2, code 5 uses personal_more_item3, and any other code uses
			// personal_more_item.
			if (color == 3 || color ==4) {
				convertView = LayoutInflater.from(context).inflate(R.layout.personal_more_item2, parent, false);
			} else if (color == 5 ) {
				convertView = LayoutInflater.from(context).inflate(R.layout.personal_more_item3, parent, false);
			} else {
				convertView = LayoutInflater.from(context).inflate(R.layout.personal_more_item, parent, false);
			}
			holder = new ViewHolder();
			holder.itemTextView = (TextView) convertView.findViewById(R.id.personal_more_item_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Styling runs on every bind, not only on inflate. Codes 1 and 2 give black text and codes
		// 3 and 4 white text, each on its own background. Code 5 and all other codes keep whatever
		// the layout defines.
		if (color == 1) {
			holder.itemTextView.setBackgroundResource(R.drawable.p_m_p);
			holder.itemTextView.setTextColor(Color.BLACK);
		} else if (color == 2) {
			holder.itemTextView.setBackgroundResource(R.drawable.p_m_p1);
			holder.itemTextView.setTextColor(Color.BLACK);
		} else if (color == 3) {
			holder.itemTextView.setBackgroundResource(R.drawable.p_m_p3);
			holder.itemTextView.setTextColor(Color.WHITE);
		} else if (color == 4) {
			holder.itemTextView.setTextColor(Color.WHITE);
			holder.itemTextView.setBackgroundResource(R.drawable.p_m_p4);
		}
		// Whitespace around each string is trimmed before it is shown.
		holder.itemTextView.setText(items.get(position).trim());
		return convertView;
	}

	class ViewHolder {
		TextView itemTextView;
	}

}
