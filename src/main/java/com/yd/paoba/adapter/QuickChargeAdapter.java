/*
 * Lists the ChargeItems of a Charge as purchase rows showing points, extra text, icon and price.
 * Grade members see a struck-through original price next to a discounted one. A tap on a row's buy
 * button logs a stat event and starts payment through PayUtil.defpay, using the hosting
 * ChongzhiTaiActivity's payType. On success, a background thread refetches the point balance and
 * then broadcasts a refresh and shows a toast on the UI thread.
 */
package com.yd.paoba.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.yd.paoba.ChongzhiTaiActivity;
import com.yd.paoba.data.DataStat;
import com.yd.paoba.data.UserData;
import com.yd.paoba.dom.Charge;
import com.yd.paoba.dom.ChargeItem;
import com.yd.paoba.dom.User;
import com.yd.paoba.pay.PayUtil;
import com.yd.paoba.service.PayResult;
import com.yd.paoba.util.HttpUtil;
import com.zennolia.paoba.R;

import java.util.LinkedHashMap;

/**
 * 充值中心道具的显示Adapter
 */
public class QuickChargeAdapter extends BaseAdapter {
	/**
	 * Rows are read from charge.getChargeItems() on every call, so the Charge must stay non-null
	 * and its list indexable.
	 */
	private Charge charge;
	private Activity activity;
	private ChongzhiTaiActivity aChongzhiTaiActivity;
	private String source;

	public QuickChargeAdapter(Activity activity, Charge charge, String source) {
		this.activity = activity;
		this.charge = charge;
		this.source = source;
		// The host must be a ChongzhiTaiActivity; any other Activity makes this cast throw
		// ClassCastException. showPayDialog reads payType from it at click time.
		aChongzhiTaiActivity = (ChongzhiTaiActivity) activity;
	}

	@Override
	public int getCount() {
		return charge.getChargeItems().size();
	}

	@Override
	public Object getItem(int position) {
		return charge.getChargeItems().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// The row is inflated without a parent, so the layout_* attributes of its root are not
			// resolved against the list.
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.quick_charge_item, null, false);
			holder.quickChargePoint = (TextView) convertView
					.findViewById(R.id.quick_charge_point);
			holder.quickChargeDiscount = (TextView) convertView
					.findViewById(R.id.quick_charge_discount);
			holder.quickChargePrice = (Button) convertView
					.findViewById(R.id.quick_charge_price);
			holder.quickChargeMoney = (TextView) convertView
					.findViewById(R.id.quick_charge_money);
			holder.quickChargeIcon = (ImageView) convertView
					.findViewById(R.id.quick_charge_icon);
			holder.currentPrice = (TextView) convertView
					.findViewById(R.id.original_price_money);
			holder.chargeHot = (ImageView) convertView
					.findViewById(R.id.charge_hot);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The list's elements are cast, so every element must be a ChargeItem.
		final ChargeItem chargeItem = (ChargeItem) charge.getChargeItems()
				.get(position);
		// The hot badge appears only when the price equals exactly 100. Both branches set
		// visibility so recycled rows are reset.
		if (chargeItem.getPrice() == 100) {
			holder.chargeHot.setVisibility(View.VISIBLE);
		} else {
			holder.chargeHot.setVisibility(View.GONE);
		}
		// Concatenating with "" turns whatever getExt returns into display text.
		holder.quickChargeDiscount.setText("" + chargeItem.getExt());
		holder.quickChargePoint.setText(chargeItem.getPoint() + "K币");
		User me = UserData.getInstance().getUserData();
		// Users with a grade above zero get the discounted view. The current price is price times
		// the Charge's point discount, e.g. price 50 and discount 0.9 give "45.0元". The original
		// price is greyed and struck through.
		if (me.getGrade() > 0) {
			holder.quickChargeMoney.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG);
			float current = (float) (chargeItem.getPrice() * charge
					.getPointDiscount());
			holder.currentPrice.setText(current + "元");
			holder.currentPrice.setVisibility(View.VISIBLE);
			int colorGray = activity.getResources().getColor(R.color.gray1);
			holder.quickChargeMoney.setTextColor(colorGray);
			holder.quickChargeMoney.setText(chargeItem.getPrice() + "元");
		} else {
			holder.currentPrice.setVisibility(View.GONE);
			holder.quickChargeMoney.setText(chargeItem.getPrice() + "元");
			// Other users see the plain price in opaque black and the discounted label is hidden.
			holder.quickChargeMoney.setTextColor(0xFF000000);
		}
		holder.quickChargePrice.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The map is built per click and also captured by the success callback, so the
				// success event is sent with the same id, price and source.
				final LinkedHashMap<String, String> data = new LinkedHashMap<String, String>();
				data.put("id", "" + chargeItem.getId());
				data.put("price", "" + chargeItem.getPrice());
				data.put("source", source);
				/**
				 * 点击购买，收集充值选择数据
				 */
				DataStat.send("recharge_iwant", data);

				// A new listener is set on every bind, so each button pays for the item of its
				// current row.
				showPayDialog(chargeItem, new PayResult() {

					@Override
					public void onSuccess(String tradeNo, String paytype) {
						// 再次从服务器获得用户的K币
						new Thread() {
							public void run() {
								// The balance fetch runs on a separate thread rather than the UI
								// thread. A result of 0 or less leaves the stored balance
								// unchanged.
								int point = HttpUtil.getUserPoint();
								User me = UserData.getInstance().getUserData();
								if (point > 0)
									me.setMyPoint(point);
								DataStat.send("recharge_iwant_suceed", data);
								// The broadcast and toast are posted back to the UI thread after
								// the balance has been updated.
								activity.runOnUiThread(new Runnable() {

									@Override
									public void run() {
										// Any receiver registered for this action is told to
										// refresh the shown point balance.
										Intent refreshMyPoiont = new Intent(
												"com.zennolia.videoPlay.CHONG_ZHI_TAI_ACTION");
										activity.sendBroadcast(refreshMyPoiont);
										Toast.makeText(activity, "充值成功",
												Toast.LENGTH_SHORT).show();
									}
								});

							};
						}.start();
					}

					@Override
					public void onFailure(String error) {
						// The failure toast is shown directly, so this callback must arrive on the
						// UI thread.
						Toast.makeText(activity, "充值失败", Toast.LENGTH_SHORT)
								.show();

					}
				});
			}
		});
		// The icon is requested on every bind, with no check against the URL already shown.
		ImageLoader.getInstance().displayImage(chargeItem.getIcon(),
				holder.quickChargeIcon);
		return convertView;
	}

	private void showPayDialog(final ChargeItem chargeItem,
			final PayResult payResult) {
		DataStat.count(activity, "QuickCharge");
		// The item id is passed as text with the "point" kind and a tag built from "QuickCharge"
		// plus source. The pay type is read from the activity when the click happens.
		PayUtil.defpay(activity, "" + chargeItem.getId(), "point", payResult,
				"QuickCharge" + source, aChongzhiTaiActivity.payType);

	}

	private class ViewHolder {
		TextView quickChargePoint;
		TextView quickChargeDiscount;
		Button quickChargePrice;
		TextView quickChargeMoney;
		TextView currentPrice;
		ImageView quickChargeIcon;
		ImageView chargeHot;

	}
}
