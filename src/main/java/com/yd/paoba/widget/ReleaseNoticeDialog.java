/*
 * Builds a notice-writing dialog that the back key and outside touches cannot close. The
 * constructor inflates the layout, looks up its views and sizes the dialog to four fifths of the
 * screen width. Chained setters attach the close and confirm listeners, and getReleaseContent
 * reads the typed text. Only dismiss() closes it, so closing must happen in the listeners passed
 * in.
 */
package com.yd.paoba.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennolia.paoba.R;

//发布公告
public class ReleaseNoticeDialog {
	private Dialog mDialog;

	private TextView titleTv;
	private ImageView closeImg;
	private EditText etTxtReleaseContent;
	private Button tvReleaseConfirm;

	public ReleaseNoticeDialog(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View dialogView = inflater.inflate(
				R.layout.dialog_release_notice, null);
		initView(dialogView);

		mDialog = new Dialog(context, R.style.themeDialog);
		mDialog.setContentView(dialogView);
		mDialog.setCancelable(false);
		mDialog.setCanceledOnTouchOutside(false);

		// Read after setContentView, because a view inflated with a null parent has no layout
		// params until it is attached. A 1080 px wide screen gives an 864 px wide dialog.
		final ViewGroup.LayoutParams layoutParams = dialogView.getLayoutParams();
		int lineWidth = context.getResources().getDisplayMetrics().widthPixels;
		layoutParams.width = lineWidth * 4 / 5;
		layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		dialogView.setLayoutParams(layoutParams);
	}

	private void initView(View dialogView) {
		titleTv = (TextView) dialogView
				.findViewById(R.id.title);
		closeImg = (ImageView) dialogView
				.findViewById(R.id.close_img);
		etTxtReleaseContent = (EditText) dialogView
				.findViewById(R.id.etTxt_release_content);
		tvReleaseConfirm = (Button) dialogView
				.findViewById(R.id.confirm_btn);
		
	}

	/**
	 * This class attaches no listener to the close image; it does nothing on tap until this is
	 * called.
	 */
	public ReleaseNoticeDialog setNegativeButton(
			View.OnClickListener ackListener) {
		closeImg.setOnClickListener(ackListener);
		return this;
	}

	public ReleaseNoticeDialog setPositiveButton(CharSequence text,
			View.OnClickListener ackListener) {
		tvReleaseConfirm.setText(text);
		tvReleaseConfirm.setOnClickListener(ackListener);
		return this;
	}

	public void setTitle(CharSequence title) {
		titleTv.setText(title);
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
	
	//获取发布公告的内容
	public String getReleaseContent(){
		// Surrounding whitespace is trimmed, so input of spaces only comes back empty.
		String content = etTxtReleaseContent.getText().toString().trim();
		return content;
	}
}
