/*
 * Shows a non-cancelable chooser of payment methods: three rows whose clicks report "alipay",
 * "wxpay" or "pointpay" to a PayTypeListener, plus a close icon. Every click dismisses the dialog,
 * whether or not a listener is set. A close click also finishes the host activity, but only when a
 * listener is set and the context is a RoomAdActivity. setPrice appends a point cost to the point
 * row's label, and setPointsGone hides that row.
 */
package com.yd.paoba.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yd.paoba.RoomAdActivity;
import com.yd.paoba.data.SystemData;
import com.zennolia.paoba.R;

public class PayTypeDialog implements View.OnClickListener {
	private Dialog mDialog;
	private TextView titleTV;
	private LinearLayout alipay;
	private LinearLayout wxpay;
	private LinearLayout pointpay;
	private TextView alipayTV;
	private TextView wxpayTV;
	private TextView pointpayTV;
	private PayTypeListener listener;
	private ImageView closeBtn;
	private ViewGroup.LayoutParams layoutParams;
	private Context context;

	public PayTypeDialog(Context context) {
		this(context, R.layout.dialog_pay_type);
	}

	/**
	 * The layout passed as resId must contain every view id looked up here, since each is cast and
	 * given a listener.
	 */
	@SuppressLint("NewApi") public PayTypeDialog(Context context, int resId) {
		this.context = context;
		View root = LayoutInflater.from(context).inflate(resId, null);
		closeBtn = (ImageView) root.findViewById(R.id.close_btn);
		titleTV = (TextView) root.findViewById(R.id.dialog_title);
		alipay = (LinearLayout) root.findViewById(R.id.alipay);
		wxpay = (LinearLayout) root.findViewById(R.id.wxpay);
		pointpay = (LinearLayout) root.findViewById(R.id.pointpay);
		alipayTV = (TextView) root.findViewById(R.id.alipay_tv);
		wxpayTV = (TextView) root.findViewById(R.id.wxpay_tv);
		pointpayTV = (TextView) root.findViewById(R.id.pointpay_tv);

		mDialog = new Dialog(context, R.style.themeDialog);
		mDialog.setContentView(root);
		// Neither the back key nor an outside touch closes it, so it closes only through a click
		// in onClick or a dismiss() call.
		mDialog.setCancelable(false);
		mDialog.setCanceledOnTouchOutside(false);
		// Puts the window in the system alert layer above app windows; the platform allows this
		// type only with the system-alert-window permission.
		mDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		layoutParams = root.getLayoutParams();
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Changes only the width on the params object the root already holds, at 80% of the
		// screen: 1080 px wide gives 864 px.
		int dialogWidth = dm.widthPixels * 4 / 5;
		layoutParams.width = dialogWidth;
		closeBtn.setOnClickListener(this);
		alipay.setOnClickListener(this);
		wxpay.setOnClickListener(this);
		pointpay.setOnClickListener(this);
	}

	public PayTypeDialog setTitle(CharSequence message) {
		titleTV.setText(message);
		return this;
	}

	public void setPrice(float price) {
		// Appends to whatever the label already shows, so each call adds another "(...K币)" suffix.
		// The figure is getYoumiPrice() times price, turned into text by string concatenation.
		pointpayTV.setText(pointpayTV.getText() + "("
				+ SystemData.getInstance().getYoumiPrice() * price + "K币)");
	}

	public Dialog create() {
		return mDialog;
	}

	public void show() {
		mDialog.show();
	}

	public void dismiss() {
		mDialog.dismiss();
	}

	public void setPointsGone(){
		pointpay.setVisibility(View.GONE);
	}

	@Override public void onClick(View v) {
		// With no listener set, no type is reported and the close icon does not finish the
		// activity, but the dialog is still dismissed below.
		if (listener != null) {
			if (v == alipay) {
				listener.onSelected("alipay");
			} else if (v == wxpay) {
				listener.onSelected("wxpay");
			} else if (v == pointpay) {
				listener.onSelected("pointpay");
			} else if (v == closeBtn) {
				// The cast to Activity holds because RoomAdActivity is checked first.
				if(context instanceof RoomAdActivity){
					((Activity)context).finish();
				}
			}
		}
		mDialog.dismiss();
	}

	public void setPayTypeListener(PayTypeListener listener) {
		this.listener = listener;
	}

	public interface PayTypeListener {
		void onSelected(String type);
	}
}
