/*
 * Shows a progress dialog made of a tips label and a ProgressBar. By default it cannot be
 * cancelled. Callers update the tips and the progress while it is showing and dismiss it when the
 * upload ends.
 */
package com.yd.paoba.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zennolia.paoba.R;

public class UploadDialog {

	private Dialog mDialog;

	private ProgressBar bar;

	private boolean cancelable;

	private TextView tipsTV;
	private ViewGroup.LayoutParams layoutParams;

	public UploadDialog(Context context) {
		this(context, false);
	}

	public UploadDialog(Context context, boolean cancelable) {
		this.cancelable = cancelable;
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_upload, null);
		tipsTV = (TextView) view.findViewById(R.id.upload_tips);
		bar = (ProgressBar) view.findViewById(R.id.upload_pb);
		mDialog = new Dialog(context, R.style.themeDialog);
		mDialog.setContentView(view);
		// With the one-argument constructor this is false, so back presses do not close it.
		mDialog.setCancelable(this.cancelable);

		// The width is changed in place on the params object the view already holds, set to four
		// fifths of the screen width.
		layoutParams = view.getLayoutParams();
		int width = context.getResources().getDisplayMetrics().widthPixels;
		layoutParams.width = width * 4 / 5;
	}

	public Dialog create() {
		return mDialog;
	}

	public void setTips(String tips) {
		tipsTV.setText(tips);
	}

	/**
	 * Interpreted against the ProgressBar's maximum.
	 */
	public void setProgress(int progress) {
		bar.setProgress(progress);
	}

	public void show() {
		mDialog.show();
	}

	public void dismiss() {
		mDialog.dismiss();
	}
}
