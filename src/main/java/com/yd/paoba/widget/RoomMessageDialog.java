/*
 * Shows a titled message in a dialog that the back key and outside touches cannot close, sized to
 * four fifths of the screen width. By default the close image dismisses it. setCloseButton and
 * setConfirmButton swap in caller listeners and return the dialog for chaining. show(title, msg)
 * fills both texts and then displays it.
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

public class RoomMessageDialog {
	private Dialog mDialog;

	private TextView titleTxt;
	private ImageView closeImg;
	private TextView msgTxt;
	private Button confirmBtn;

	public RoomMessageDialog(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View dialogView = inflater.inflate(
				R.layout.dialog_roommessage, null);

		titleTxt = (TextView) dialogView
				.findViewById(R.id.title);
		closeImg = (ImageView) dialogView
				.findViewById(R.id.close_img);
		msgTxt = (TextView) dialogView
				.findViewById(R.id.msg_txt);
		confirmBtn = (Button) dialogView
				.findViewById(R.id.confirm_btn);
		
		mDialog = new Dialog(context, R.style.themeDialog);
		mDialog.setContentView(dialogView);
		mDialog.setCancelable(false);
		mDialog.setCanceledOnTouchOutside(false);

		// Taken after setContentView, since the inflated view gets layout params only when
		// attached; a 720 px screen gives 576 px.
		final ViewGroup.LayoutParams layoutParams = dialogView.getLayoutParams();
		int lineWidth = context.getResources().getDisplayMetrics().widthPixels;
		layoutParams.width = lineWidth * 4 / 5;
		layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		dialogView.setLayoutParams(layoutParams);

		// This is the default close action. A view holds one click listener, so after
		// setCloseButton the image dismisses the dialog only if the caller's listener does.
		closeImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
	}

	public RoomMessageDialog setCloseButton(
			View.OnClickListener ackListener) {
		closeImg.setOnClickListener(ackListener);
		return this;
	}

	public RoomMessageDialog setConfirmButton(CharSequence text,
			View.OnClickListener ackListener) {
		confirmBtn.setText(text);
		confirmBtn.setOnClickListener(ackListener);
		return this;
	}

	public Dialog create() {
		return mDialog;
	}

	public void setTitle(CharSequence title) {
		titleTxt.setText(title);
	}
	
	public void setMsg(CharSequence msg) {
		msgTxt.setText(msg);
	}
	
	/**
	 * Overwrites any title or message set earlier through setTitle or setMsg.
	 */
	public void show(String title,String msg) {
		titleTxt.setText(title);
		msgTxt.setText(msg);
		mDialog.show();
	}

	public void dismiss() {
		mDialog.dismiss();
	}
}
