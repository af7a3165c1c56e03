/*
 * Shows a non-cancelable dialog, four fifths of the screen wide, with two clickable images whose
 * handlers the caller sets through setExplain and setWriteIV.
 */
package com.yd.paoba.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zennolia.paoba.R;

public class GetVip2Dialog {

	private Dialog mDialog;
	private ImageView explainIV;
	private ImageView writeIv;

	public GetVip2Dialog(Context context) {
		// Inflating with a null root leaves the view without layout params until setContentView
		// attaches it, which is why the params are read only after that call.
		View view = View.inflate(context, R.layout.dialog_getvip2, null);
		
		explainIV = (ImageView) view.findViewById(R.id.iv_explain);
		writeIv = (ImageView) view.findViewById(R.id.iv_write);

		mDialog = new Dialog(context, R.style.themeDialog);
		mDialog.setContentView(view);
		// Back presses and outside taps are ignored, so one of the supplied listeners must call
		// dismiss to close the dialog.
		mDialog.setCancelable(false);
		mDialog.setCanceledOnTouchOutside(false);
		ViewGroup.LayoutParams params = view.getLayoutParams();
		int with = context.getResources().getDisplayMetrics().widthPixels;
		params.width = with * 4/5;
		params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		view.setLayoutParams(params);
	}

	public void setExplain(View.OnClickListener listener) {
		explainIV.setOnClickListener(listener);
	}

	public void setWriteIV(View.OnClickListener listener) {
		writeIv.setOnClickListener(listener);
	}

	public void SHowDialog() {
		mDialog.show();
	}

	public void dismiss() {
		mDialog.dismiss();
	}

}
