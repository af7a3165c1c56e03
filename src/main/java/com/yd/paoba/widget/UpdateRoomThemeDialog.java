/*
 * Wraps a non-cancelable Dialog around an inflated layout holding a close image, a text field and
 * a confirm button. Callers attach listeners through the chaining setters, then call show, and
 * read the entered text with getUpdateNewTheme. Because neither back presses nor outside touches
 * close it, the listeners must call dismiss themselves.
 */
package com.yd.paoba.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennolia.paoba.R;

public class UpdateRoomThemeDialog {
	private Dialog mDialog;
	private ImageView closeImg;
	private TextView contentTxt;
	private Button confirmBtn;

	public UpdateRoomThemeDialog(Context context) {
		this(context, R.layout.dialog_update_room_theme);
	}

	/**
	 * themeResId is a layout, not a style, and it must contain close_img, content_txt and
	 * confirm_btn.
	 */
	public UpdateRoomThemeDialog(Context context, int themeResId) {
		View view = LayoutInflater.from(context).inflate(themeResId, null);
		closeImg = (ImageView) view.findViewById(R.id.close_img);
		contentTxt = (TextView) view.findViewById(R.id.content_txt);
		confirmBtn = (Button) view.findViewById(R.id.confirm_btn);

		mDialog = new Dialog(context, R.style.themeDialog);
		mDialog.setContentView(view);
		mDialog.setCancelable(false);
		mDialog.setCanceledOnTouchOutside(false);
		// set dialog width
		ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
		int width = context.getResources().getDisplayMetrics().widthPixels;
		layoutParams.width = width * 4 / 5;
		layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		view.setLayoutParams(layoutParams);
	}

	public UpdateRoomThemeDialog setCloseButton(View.OnClickListener listener) {
		closeImg.setOnClickListener(listener);
		return this;
	}

	public UpdateRoomThemeDialog setConfirmButton(View.OnClickListener listener) {
		confirmBtn.setOnClickListener(listener);
		return this;
	}

	/**
	 * Returns the field's text trimmed of surrounding whitespace.
	 */
	public String getUpdateNewTheme(Context context) {
		return contentTxt.getText().toString().trim();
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
