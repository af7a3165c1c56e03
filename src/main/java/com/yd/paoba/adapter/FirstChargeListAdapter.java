/*
 * Lists first-charge packages: each row shows a grid of the package contents and a pay button
 * labelled with the price. A tap logs a stat event and calls PayUtil.pay for the package's goods
 * id with the "point" type. On success, a background thread refreshes the user data and the gift
 * cart, then posts message 999 to the handler. The handler then, on the handler's own thread,
 * marks the first-charge status, shows a toast and opens MyGiftActivity.
 */
package com.yd.paoba.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.yd.paoba.FirstChargeActivity;
import com.yd.paoba.MyGiftActivity;
import com.yd.paoba.data.DataStat;
import com.yd.paoba.data.UserData;
import com.yd.paoba.dom.FirstCharge;
import com.yd.paoba.dom.User;
import com.yd.paoba.pay.GiftCart;
import com.yd.paoba.pay.PayUtil;
import com.yd.paoba.service.PayResult;
import com.yd.paoba.util.ThreadUtil;
import com.zennolia.paoba.R;

import java.util.LinkedHashMap;
import java.util.List;

public class FirstChargeListAdapter extends BaseAdapter {
	private Context context;
	private List<FirstCharge> items;
	private String source;
	public FirstChargeListAdapter(Context context, final List<FirstCharge> items,String source) {
		this.context = context;
		this.items = items;
		this.source = source;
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
		return 0;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.first_charge_list_item, parent, false);
			holder = new ViewHolder();
			holder.chargePay = (TextView)convertView.findViewById(R.id.first_charge_pay);
			holder.gridView = (GridView)convertView.findViewById(R.id.first_charge_grid);
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}
		final FirstCharge item = items.get(position);
		List<FirstCharge.FirstChargeItem> itemList = item.getItems();
		// A new grid adapter is built on every bind, so a recycled row always shows the current
		// package's item list.
		holder.gridView.setAdapter(new FirstChargeListGridAdapter(context, itemList));
		holder.chargePay.setText("我要充值("+item.getPrice()+"元)");
		holder.chargePay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Created once per tap and reused for the success event, so both stat events carry
				// the same price, goodsId and source in insertion order.
				final LinkedHashMap<String, String> data = new LinkedHashMap<>();
				data.put("price", item.getPrice()+"");
				data.put("goodsId", item.getGoodsId()+"");
				data.put("source",source);
				DataStat.send("shouchong_iwant",data);
				// Casts the context to FirstChargeActivity, so the adapter only works when hosted
				// by that activity.
				PayUtil.pay((FirstChargeActivity)context, item.getGoodsId()+"", "point", item.getPrice(), new PayResult() {
					@Override
					public void onSuccess(String tradeNo,String paytype) {
						DataStat.send("shouchong_iwant_suceed",data);
						// The data refresh runs off the calling thread; the UI work is handed back
						// through the handler instead of touching views here.
						ThreadUtil.execute(new Runnable() {
							@Override
							public void run() {
								UserData.getInstance().freshUserData();
								GiftCart.getInstance().loadGift();
								handler.sendEmptyMessage(999);
							}
						});

					}
					@Override
					public void onFailure(String err) {
						Toast.makeText(context, "首充失败",Toast.LENGTH_LONG).show();
					}
				}, "", false);
			}
		});
		return convertView;
	}
	/**
	 * Built with the no-argument Handler constructor during construction, so it runs on the looper
	 * of the thread that created the adapter, which must have one.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 999) {
				User user = UserData.getInstance().getUserData();
				int firstChargeDisplayStatus = user.getFirstChargeDisplayStatus();
				// Sets the status to 1 on the shared user object after the first successful
				// charge; a value that is already 1 is left as it is.
				if (firstChargeDisplayStatus != 1) {
					user.setFirstChargeDisplayStatus(1);
				}
				Toast.makeText(context, "支付成功！礼包已入账！", Toast.LENGTH_LONG).show();
				Intent intent = new Intent(context, MyGiftActivity.class);
				intent.putExtra("source", "zone");
				context.startActivity(intent);
			}
		}
	};
	class ViewHolder {
		TextView chargePay;
		private GridView gridView;
	}

}
