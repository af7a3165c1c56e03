/*
 * Shows a non-cancelable first-charge offer and drives the purchase from it. Tapping pay records a
 * statistic with the source and replaces this dialog with a PayTypeDialog; the chosen type is
 * passed to pay, which calls PayUtil.defpay. On success a background task reloads the user's
 * points, marks the first charge as shown, raises grade 0 to 1 and posts a FirstChargeEvent.
 * Whether the charge succeeds or fails, a RoomAdActivity host is finished. pay casts the context
 * to Activity, so it must be one.
 */
package com.yd.paoba.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.yd.paoba.RoomAdActivity;
import com.yd.paoba.data.DataStat;
import com.yd.paoba.data.UserData;
import com.yd.paoba.eventbus.domain.FirstChargeEvent;
import com.yd.paoba.pay.PayUtil;
import com.yd.paoba.service.PayResult;
import com.yd.paoba.util.HttpUtil;
import com.yd.paoba.util.ThreadUtil;
import com.zennolia.paoba.R;

import de.greenrobot.event.EventBus;

import java.util.LinkedHashMap;

public class FirstChargeDialog {
	public Dialog dialog;
	private Context context;
	private Button bt_pay;
	private ImageView cancle;
	public FirstChargeDialog(final Context context, final String source) {
		this.context = context;
		View view = LayoutInflater.from(context).inflate(R.layout.first_charge_dialog, null);
		bt_pay = (Button) view.findViewById(R.id.bt_pay);
		cancle = (ImageView) view.findViewById(R.id.first_charge_cancle);
		dialog = new Dialog(context, R.style.themeDialog);
		dialog.setContentView(view);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.CENTER);
		window.setWindowAnimations(R.style.dialog_anim_style);
		
		ViewGroup.LayoutParams params = view.getLayoutParams();
		int screen_width = context.getResources().getDisplayMetrics().widthPixels;
		// For a 1080-pixel screen the width is 930 and the height is 930*765/620 = 1147, which
		// keeps a 620 by 765 shape.
		params.width = screen_width * 620 / 720;
		params.height = params.width * 765 / 620;
		view.setLayoutParams(params);
		
		dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		
		cancle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Closing also finishes the host when it is a RoomAdActivity.
				dialog.cancel();
				dialog.dismiss();
				if(context instanceof RoomAdActivity) {
					((Activity)context).finish();
				}
			}
		});
		bt_pay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LinkedHashMap<String, String> map = new LinkedHashMap<String,String>();
				map.put("source", source);
				DataStat.send("firstcharge_click", map);
				// This local dialog shadows the field, which is why the offer dialog is reached
				// through FirstChargeDialog.this below.
				final PayTypeDialog dialog = new PayTypeDialog(context);
				dialog.setPointsGone();
				dialog.setPayTypeListener(new PayTypeDialog.PayTypeListener() {
					
					@Override
					public void onSelected(final String payType) {
						dialog.dismiss();
						pay(payType, source);
					}
				});
				dialog.show();
				FirstChargeDialog.this.dialog.dismiss();
			}
		});
	}
	public void pay(String payType, String source){
		PayUtil.defpay((Activity)context, null, "firstCharge", new PayResult() {
			
			@Override
			public void onSuccess(String trade_no, String paytype) {
				// The point refresh goes through HttpUtil, so it runs on ThreadUtil rather than
				// the callback's thread. The event is posted only after the user data is updated,
				// so subscribers see the new values.
				ThreadUtil.execute(new Runnable() {
					
					@Override
					public void run() {
						int point = HttpUtil.getUserPoint();
						UserData.getInstance().getUserData().setMyPoint(point);
						UserData.getInstance().getUserData().setFirstChargeDisplayStatus(1);
						// 首充后等级至少为1
						int grade = UserData.getInstance().getUserData().getGrade();
						if(grade == 0) {
							UserData.getInstance().getUserData().setGrade(1);
						}
						EventBus.getDefault().post(new FirstChargeEvent());
					}
				});
				if(context instanceof RoomAdActivity) {
					((Activity)context).finish();
				}
				Toast.makeText(context, "首充成功", Toast.LENGTH_LONG).show();
				
			}
			
			@Override
			public void onFailure(String msg) {
				Toast.makeText(context, "首充失败", Toast.LENGTH_LONG).show();
				if(context instanceof RoomAdActivity) {
					((Activity)context).finish();
				}
				
			}
		}, "firstcharge_" + source, payType);
	}
	public void show() {
		dialog.show();
	}
}
