/*
 * A non-cancelable themed dialog that shows a tips text at 80% of the screen width; the caller
 * closes it with dismiss() or through the Dialog from create(). Its onClick dismisses it for any
 * view it is registered on.
 */
package com.yd.paoba.widget;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zennolia.paoba.R;

public class PointPayDialog implements View.OnClickListener {
	private Dialog mDialog;
	private TextView tipsTV;
	private ViewGroup.LayoutParams layoutParams;
	public PointPayDialog(Context context) {
		View root = LayoutInflater.from(context).inflate(R.layout.dialog_pointpay, null);
		tipsTV = (TextView) root.findViewById(R.id.tips);

		mDialog = new Dialog(context, R.style.themeDialog);
		mDialog.setContentView(root);
		// The back key does not close it either, so closing depends on dismiss() or a registered
		// click.
		mDialog.setCancelable(false);
		mDialog.setCanceledOnTouchOutside(false);
		layoutParams = root.getLayoutParams();
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int dialogWidth = dm.widthPixels * 4 / 5;
		layoutParams.width = dialogWidth;
	}

	public Dialog create() {
		return mDialog;
	}

	public void setTips(String tip) {
		tipsTV.setText(tip);
	}

	public void show() {
		mDialog.show();
	}

	public void dismiss() {
		mDialog.dismiss();
	}

	@Override public void onClick(View v) {
		mDialog.dismiss();
	}
}
