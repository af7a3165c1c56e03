/*
 * Builds a non-cancellable dialog with a close icon and two tappable text views, sized from the
 * screen width with a fixed aspect ratio. The setters attach click listeners and return this for
 * chaining. create() hands back the Dialog built in the constructor, and show() and dismiss()
 * forward to it.
 */
package com.yd.paoba.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennolia.paoba.R;

public class ZoneImgPayDialog {

	private ImageView closeTv;
	private TextView imgPayTv;
	private TextView memberTv;
	private ImageView rootIv;
	private Dialog mDialog;

	public ZoneImgPayDialog(Context context) {
		this(context, R.layout.dialog_zone_img_pay);
	}

	public ZoneImgPayDialog(Context context, int dialogLayoutResId) {
		View view = LayoutInflater.from(context).inflate(dialogLayoutResId,
				null);
		closeTv = (ImageView) view.findViewById(R.id.img_close_iv);
		imgPayTv = (TextView) view.findViewById(R.id.daren_img_pay_tv);
		memberTv = (TextView) view.findViewById(R.id.member_tv);
		rootIv = (ImageView) view.findViewById(R.id.daren_img_iv);
		mDialog = new Dialog(context, R.style.themeDialog);
		mDialog.setContentView(view);
		mDialog.setCancelable(false);
		mDialog.setCanceledOnTouchOutside(false);

		ViewGroup.LayoutParams layoutparams = view.getLayoutParams();
		int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		layoutparams.width = screenWidth*52/72;
		// Width is 52/72 of the screen and height is 72/62 of that width; on a 1080-pixel screen,
		// 1080*52/72 = 780 and 780*72/62 = 905 after integer truncation.
		layoutparams.height = layoutparams.width*72/62;
		view.setLayoutParams(layoutparams);
	}

	public ZoneImgPayDialog setCloseButton(View.OnClickListener listener) {
		closeTv.setOnClickListener(listener);
		return this;
	}

	public ZoneImgPayDialog setImgPayButton(View.OnClickListener listener,
			String imgUrl) {
		imgPayTv.setOnClickListener(listener);
		// The second argument is shown as the label text of imgPayTv.
		imgPayTv.setText(imgUrl);
		return this;
	}

	public ZoneImgPayDialog setMemberButton(View.OnClickListener listener) {
		memberTv.setOnClickListener(listener);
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
