/*
 * Wraps a themed Dialog holding a title, a message, a positive button and a close button, all
 * inflated once in the constructor. The setters return this so calls can be chained before show(),
 * and create() hands out the same Dialog instance. Clicks do only what the caller's listeners do;
 * nothing here dismisses the dialog on a click.
 */
package com.yd.paoba.widget;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zennolia.paoba.R;

public class MessageDialog {
	private Dialog mDialog;
	private TextView titleTv;
	private TextView messageTv;
	private Button positiveBtn;
	private Button closeBtn;

	public MessageDialog(Context context) {
		View root = LayoutInflater.from(context).inflate(R.layout.dialog_message, null);
		titleTv = (TextView) root.findViewById(R.id.title);
		messageTv = (TextView) root.findViewById(R.id.message);
		positiveBtn = (Button) root.findViewById(R.id.positiveButton);
		closeBtn = (Button) root.findViewById(R.id.close_btn);
		mDialog = new Dialog(context, R.style.themeDialog);
		mDialog.setContentView(root);
		// The params are read after setContentView, which gives the root view its params; a view
		// inflated with a null parent has none before that. Width is 80% of the screen: on a 1080
		// px wide display, 1080 * 4 / 5 = 864 px.
		ViewGroup.LayoutParams layoutParams = root.getLayoutParams();
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int dialogWidth = dm.widthPixels * 4 / 5;
		layoutParams.width = dialogWidth;
		layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		root.setLayoutParams(layoutParams);
	}

	public MessageDialog setButtonClickListener(View.OnClickListener listener) {
		positiveBtn.setOnClickListener(listener);
		return this;
	}

	public MessageDialog setButtonText(String str) {
		positiveBtn.setText(str);
		return this;
	}

	public MessageDialog setCloseButtonClickListener(View.OnClickListener listener) {
		closeBtn.setOnClickListener(listener);
		return this;
	}

	public MessageDialog setTitle(CharSequence message) {
		titleTv.setText(message);
		return this;
	}

	public MessageDialog setMessage(CharSequence message) {
		messageTv.setText(message);
		return this;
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
}
