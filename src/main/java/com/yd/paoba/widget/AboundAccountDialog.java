/*
 * Wraps a non-cancelable themed dialog whose title and message are set on each show. Callers
 * attach their own click handlers to confirm, rebind and close. Nothing here dismisses the dialog,
 * so the handlers must call dismiss for it to go away.
 */
package com.yd.paoba.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennolia.paoba.R;

/**
 * Asks the user to confirm binding an account: confirm, rebind (enter it again) or close.
 */
public class AboundAccountDialog {
	private Dialog mDialog;
	private TextView titleTxt;
	private TextView msgTxt;
	private Button confirmBtn;
	private Button rebindBtn;
	private ImageView closeImg;

	public AboundAccountDialog(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_abound_account, null);
		titleTxt = (TextView) view.findViewById(R.id.abound_dialog_title);
		msgTxt = (TextView) view.findViewById(R.id.abound_dialog_msg);
		confirmBtn = (Button) view.findViewById(R.id.abound_dialog_confirm);
		rebindBtn = (Button) view.findViewById(R.id.abound_dialog_rebind);
		closeImg = (ImageView) view.findViewById(R.id.abound_dialog_close);
		mDialog = new Dialog(context, R.style.themeDialog);
		mDialog.setContentView(view);
		// Back presses and taps outside do not close it.
		mDialog.setCancelable(false);
	}

	public AboundAccountDialog setConfirmButton(View.OnClickListener listener) {
		confirmBtn.setOnClickListener(listener);
		return this;
	}

	public AboundAccountDialog setCloseButton(View.OnClickListener listener) {
		closeImg.setOnClickListener(listener);
		return this;
	}

	/**
	 * Unlike the other setters, this returns nothing, so it cannot be chained.
	 */
	public void setRebind(View.OnClickListener listener) {
		rebindBtn.setOnClickListener(listener);
	}

	public void show(String title, String msg) {
		titleTxt.setText(title);
		msgTxt.setText(msg);
		mDialog.show();
	}

	public void dismiss() {
		mDialog.dismiss();
	}
}
