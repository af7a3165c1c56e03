/*
 * Shows a non-cancelable tipping dialog with a close icon, a pay button and a header image. The
 * chaining setters make each button visible and attach its listener. setBackground picks the
 * header art from the source and the price. The panel is four fifths of the screen wide and 1.3
 * times as tall as it is wide.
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

/**
 * 打赏的dialog
 * 
 */
public class VideoPayDialog {

	private Dialog mDialog;

	private ImageView closeBtn;

	private TextView payBtn;

	private ImageView imageView;

	private ViewGroup.LayoutParams params;

	private ViewGroup.LayoutParams layoutParams;

	public VideoPayDialog(Context context) {
		this(context, R.layout.dialog_video_pay);
	}

	@SuppressLint("NewApi")
	public VideoPayDialog(Context context, int resId) {
		View view = LayoutInflater.from(context).inflate(resId, null);
		closeBtn = (ImageView) view.findViewById(R.id.close_btn);
		payBtn = (TextView) view.findViewById(R.id.pay_tv);
		imageView = (ImageView) view.findViewById(R.id.img_iv);

		mDialog = new Dialog(context, R.style.themeDialog);
		mDialog.setContentView(view);
		mDialog.setCancelable(false);
		mDialog.setCanceledOnTouchOutside(false);
		params = imageView.getLayoutParams();

		layoutParams = view.getLayoutParams();
		int width = context.getResources().getDisplayMetrics().widthPixels;
		layoutParams.width = width * 4 / 5;
		// For a 1080 px screen the size is 864 wide by 864*13/10=1123 tall.
		layoutParams.height = layoutParams.width * 13 / 10;
		view.setLayoutParams(layoutParams);
	}

	public VideoPayDialog setNegativeButton(CharSequence text,
			View.OnClickListener listener) {
		// Made visible here, so the close icon only appears once a listener is supplied.
		closeBtn.setVisibility(View.VISIBLE);
		closeBtn.setOnClickListener(listener);
		return this;
	}

	public VideoPayDialog setPositiveButton(View.OnClickListener listener) {
		payBtn.setVisibility(View.VISIBLE);
		payBtn.setOnClickListener(listener);
		return this;
	}

	/**
	 * Only a "video" source changes the header. A price of 2 sets two_yuan_top as the image
	 * source, while any other price sets three_yuan_top as the background instead.
	 */
	public VideoPayDialog setBackground(String from, int price) {
		if ("video".equals(from)) {
			if (2 == price) {
				imageView.setImageResource(R.drawable.two_yuan_top);
			} else {
				imageView.setBackgroundResource(R.drawable.three_yuan_top);
			}
		}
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
