/*
 * Wraps a non-cancelable themed dialog with two buttons, whose handlers the caller sets through
 * chainable setters. Back and outside taps do nothing, and neither button closes the dialog on its
 * own, so the handlers must call dismiss.
 */
package com.yd.paoba.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.zennolia.paoba.R;

/**
 * Asks the user to confirm the chosen gender, which cannot be changed later, or go back and
 * change it.
 */
public class ChangeGenderDialog {
	private Dialog mDialog;
	private Button confirmBtn;
	private Button modifyBtn;

	public ChangeGenderDialog(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_change_gender, null);
		confirmBtn = (Button) view.findViewById(R.id.gender_dialog_confirm);
		modifyBtn = (Button) view.findViewById(R.id.gender_dialog_modify);
		mDialog = new Dialog(context, R.style.themeDialog);
		mDialog.setContentView(view);
		mDialog.setCancelable(false);
	}

	public ChangeGenderDialog setConfirmButton(View.OnClickListener listener) {
		confirmBtn.setOnClickListener(listener);
		return this;
	}

	public ChangeGenderDialog setModifyButton(View.OnClickListener listener) {
		modifyBtn.setOnClickListener(listener);
		return this;
	}

	public void show() {
		mDialog.show();
	}

	public void dismiss() {
		mDialog.dismiss();
	}
}
