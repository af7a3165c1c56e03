/*
 * Adapter for a list of received gifts; each row shows the gift name, a rounded icon loaded from
 * its URL, its point value, the sender prefixed with "来自", and the count prefixed with "×". Rows
 * come from a list that starts empty and only grows through setList. Row views are recycled
 * through a holder kept in each view's tag.
 */
package com.yd.paoba;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.yd.paoba.dom.GiftItem;
import com.yd.paoba.util.ImageLoaderDisplay;
import com.zennolia.paoba.R;

import java.util.ArrayList;
import java.util.List;

public class RecivieGiftAdapter extends BaseAdapter {
	/**
	 * Created with the adapter, so getCount is 0 until setList is called.
	 */
	List<GiftItem> list = new ArrayList<GiftItem>();
	Context context;

	public RecivieGiftAdapter(Context context) {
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
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyCapitalistHolder myCapitalistHolder = null;
		// A new row inflates the layout and caches its five child views; a recycled row gets them
		// back from the tag.
		if (convertView == null) {
			myCapitalistHolder = new MyCapitalistHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.adpter_recivie_gift,
					parent, false);
			myCapitalistHolder.giftName = (TextView)convertView.findViewById(
					R.id.gift_name);
			myCapitalistHolder.icon = (ImageView)convertView.findViewById(R.id.icon);
			myCapitalistHolder.num = (TextView) convertView
					.findViewById(R.id.tv_num);
			myCapitalistHolder.username = (TextView) convertView
					.findViewById(R.id.username);
			myCapitalistHolder.numItem = (TextView) convertView
					.findViewById(R.id.num_tv);
			convertView.setTag(myCapitalistHolder);
		} else {
			myCapitalistHolder = (MyCapitalistHolder) convertView.getTag();
		}
		// Every field is rewritten on each bind so a recycled row shows none of its previous gift.
		myCapitalistHolder.giftName.setText(list.get(position)
				.getGoodsName());
		ImageLoaderDisplay.displayheadIconRoundedCorner(list.get(position)
				.getImageUrl(), myCapitalistHolder.icon);
		myCapitalistHolder.num.setText(list.get(position).getGoodsPoint());
		myCapitalistHolder.username.setText("来自"
				+ list.get(position).getUserName());
		myCapitalistHolder.numItem.setText("×"
				+ list.get(position).getGoodsNum());
		return convertView;
	}

	/**
	 * Appends rather than replaces, so calling it twice with the same items shows them twice; it
	 * does not notify the view, so the caller must call notifyDataSetChanged afterwards.
	 */
	public void setList(List<GiftItem> res) {
		list.addAll(res);
	}

	class MyCapitalistHolder {
		TextView giftName;
		ImageView icon;
		TextView num;
		TextView username;
		TextView numItem;

	}

}
