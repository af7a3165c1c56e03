/*
 * A non-cancelable dialog offering two actions, a cover-postmark button and a become-member
 * button, each wired to a listener from the caller, plus a cancel icon that setNegativeButton
 * shows and wires. The message text is fixed in the constructor. The second constructor accepts
 * another layout, which must still contain the four view ids looked up.
 */
package com.yd.paoba.widget;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennolia.paoba.R;

public class PostMarkMemberDialog{
	private ImageView ivAddPostMarkCancle;
	private Button btnBecomeMember;
	private Button btnCoverPostMark;
	private TextView tvAddPostMarkContent;
	private Dialog dialog;

	public PostMarkMemberDialog(Context context) {
		this(context, R.layout.dialog_add_postmark_and_become_member);
	}
	
	public PostMarkMemberDialog(Context context,int layoutId) {
		View root = LayoutInflater.from(context).inflate(layoutId, null);
		ivAddPostMarkCancle = (ImageView) root.findViewById(R.id.iv_add_postmark_cancle);
		btnBecomeMember = (Button) root.findViewById(R.id.btn_become_member);
		btnCoverPostMark = (Button) root.findViewById(R.id.btn_cover_postmark);
		tvAddPostMarkContent = (TextView) root.findViewById(R.id.tv_add_postmark_content);
		// This fixed text replaces any text the layout sets, and no method changes it later.
		tvAddPostMarkContent.setText("需要一个邮戳才能看见呦!\n成为至尊VIP,可以无限量接受");
		dialog = new Dialog(context, R.style.themeDialog);
		dialog.setContentView(root);
		dialog.setCancelable(false);
		// Neither back nor an outside touch closes it, so the caller's listeners must call
		// dismiss().
		dialog.setCanceledOnTouchOutside(false);
		ViewGroup.LayoutParams layoutParams = root.getLayoutParams();
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int dialogWidth = dm.widthPixels * 4 / 5;
		layoutParams.width = dialogWidth;
		layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		root.setLayoutParams(layoutParams);
	}
	
	public void setCoverPostMark(View.OnClickListener listener) {
		btnCoverPostMark.setOnClickListener(listener);
	}
	
	public void setBecomeMember(View.OnClickListener listener) {
		btnBecomeMember.setOnClickListener(listener);
	}

	public PostMarkMemberDialog setNegativeButton(View.OnClickListener listener) {
		// Makes the cancel icon visible whatever its layout visibility; it only appears once a
		// listener is given.
		ivAddPostMarkCancle.setVisibility(View.VISIBLE);
		ivAddPostMarkCancle.setOnClickListener(listener);
		return this;
	}

	public Dialog create() {
		return dialog;
	}

	public void show() {
		dialog.show();
	}
	
	public void dismiss() {
		dialog.dismiss();
	}

}
