/*
 * Builds a dialog that can only be closed through its own controls: a close icon and a pay button
 * whose handlers come from the caller. The content is seven tenths of the screen width, and the
 * banner image keeps a 340 by 196 shape at that width.
 */
package com.yd.paoba.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennolia.paoba.R;

public class DaRenPayDialog {

	private Dialog mDialog;
	private ImageView closeBtn;
	private TextView payBtn;
	private ImageView imageView;

	public DaRenPayDialog(Context context) {
		this(context, R.layout.dialog_daren_pay);
	}

	@SuppressLint("NewApi") public DaRenPayDialog(Context context, int theme) {
		View view = LayoutInflater.from(context).inflate(theme, null);
		closeBtn = (ImageView) view.findViewById(R.id.close_btn);
		payBtn = (TextView) view.findViewById(R.id.daren_pay_tv);
		imageView = (ImageView) view.findViewById(R.id.img_iv);
		mDialog = new Dialog(context, R.style.themeDialog);
		mDialog.setContentView(view);
		// With both cancel paths off, back presses and outside taps do nothing, so a listener
		// passed to setNegativeButton or setPositiveButton has to call dismiss.
		mDialog.setCancelable(false);
		mDialog.setCanceledOnTouchOutside(false);
		ViewGroup.LayoutParams params = view.getLayoutParams();
		int with = context.getResources().getDisplayMetrics().widthPixels;
		params.width = with * 7 / 10;
		view.setLayoutParams(params);
		
		params = imageView.getLayoutParams();
		params.width = with * 7 / 10;
		// For a 1080-pixel screen, a width of 756 gives a height of 756*196/340 = 435 after
		// integer division.
		params.height = params.width*196/340;
		imageView.setLayoutParams(params);
	}

	public DaRenPayDialog setNegativeButton(View.OnClickListener listener) {
		closeBtn.setVisibility(View.VISIBLE);
		closeBtn.setOnClickListener(listener);
		return this;
	}
	
	public DaRenPayDialog setPositiveButton(View.OnClickListener listener, String text) {
		payBtn.setVisibility(View.VISIBLE);
		payBtn.setOnClickListener(listener);
		payBtn.setText(text);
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
