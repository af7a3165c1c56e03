/*
 * Wraps an Android Dialog showing the default progress layout or a given one; neither the back key
 * nor an outside touch closes it, so only dismiss() does.
 */
package com.yd.paoba.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.zennolia.paoba.R;

public class ProgressDialog {
	private Dialog mDialog;
	
	public ProgressDialog(Context context) {
		this(context, R.layout.progress_dialog);
	}
	
	@SuppressLint("NewApi")
	public ProgressDialog(Context context, int resLayout) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View dialogView = inflater.inflate(resLayout, null);
		
		mDialog = new Dialog(context, R.style.themeDialog);
		mDialog.setContentView(dialogView);
		mDialog.setCancelable(false);
		mDialog.setCanceledOnTouchOutside(false);
	}
	
	
	/**
	 * Returns the dialog built in the constructor; every call gives back the same instance.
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
	
}
