/*
 * Wraps a platform Dialog around an inflated layout that holds a title and a negative button,
 * sized to four fifths of the screen width. The setters return the same instance so calls can be
 * chained before show or create hands out the dialog.
 */
package com.yd.paoba.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zennolia.paoba.R;

public class ChatDialog {

	private Dialog mDialog;
	private TextView titleTv;
	private TextView negativeBtn;

	public ChatDialog(Context context) {
		this(context, R.layout.dialog_chat);
	}

	/**
	 * The int is passed to the inflater as a layout resource, not a style; the dialog style is
	 * fixed below.
	 */
	public ChatDialog(Context context, int theme) {
		View view = LayoutInflater.from(context).inflate(theme, null);
		titleTv = (TextView) view.findViewById(R.id.dialog_title);
		negativeBtn = (TextView) view.findViewById(R.id.negative_btn);
		
		mDialog = new Dialog(context, R.style.themeDialog);
		mDialog.setContentView(view);
		
		// The view was inflated with no parent, so it gets layout params only once setContentView
		// attaches it, and this read must follow that call. For a 1080-pixel-wide screen the width
		// becomes 864.
		ViewGroup.LayoutParams params = view.getLayoutParams();
		int with = context.getResources().getDisplayMetrics().widthPixels;
		params.width = with * 4 / 5;
		params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		view.setLayoutParams(params);
	}

	public ChatDialog setNegativeButton(CharSequence text,
			View.OnClickListener listener) {
		negativeBtn.setVisibility(View.VISIBLE);
		negativeBtn.setText(text);
		negativeBtn.setOnClickListener(listener);
		return this;
	}
	
	public ChatDialog setTitle(CharSequence text, View.OnClickListener listener){
		titleTv.setVisibility(View.VISIBLE);
		titleTv.setText(text);
		titleTv.setOnClickListener(listener);
		return this;
	}
	
	public void setTitleSize(){
		titleTv.setTextSize(20);
	}

	/**
	 * Returns the dialog without showing it.
	 */
	public Dialog create() {
		return mDialog;
	}

	public void show() {
		mDialog.show();
	}
	
	public void dismiss() {
		mDialog.dismiss();
	}
	public void showTitile(boolean flag){
		if(flag){
			titleTv.setVisibility(View.VISIBLE);
		}else{
			titleTv.setVisibility(View.GONE);
		}
	}
}
