/*
 * Keeps a quantity in an EditText. The minus and plus buttons step it, never below 1, and every
 * text change refreshes the K币 total through the watcher. point is the unit price, and its -1
 * default hides the total until setKBtext supplies one. The caller sets confirm's text and handler
 * and reads the result with getNum.
 */
package com.yd.paoba.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zennolia.paoba.R;

/**
 * Asks for a quantity (starting at 1) with minus and plus buttons; with a unit price set it also
 * shows the total in K币.
 */
public class AddSubDialog implements View.OnClickListener {
	private Dialog mDialog;
	private TextView titleTxt;
	private EditText numEt;
	private TextView kbTxt;
	private Button confirmBtn;
	/**
	 * A value below zero means no price, so the total line is hidden.
	 */
	private int point = -1;

	public AddSubDialog(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_add_sub, null);
		titleTxt = (TextView) view.findViewById(R.id.add_sub_title);
		numEt = (EditText) view.findViewById(R.id.add_sub_num);
		kbTxt = (TextView) view.findViewById(R.id.add_sub_kb);
		confirmBtn = (Button) view.findViewById(R.id.add_sub_confirm);
		view.findViewById(R.id.add_sub_sub).setOnClickListener(this);
		view.findViewById(R.id.add_sub_add).setOnClickListener(this);
		numEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				showKb();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		mDialog = new Dialog(context, R.style.themeDialog);
		mDialog.setContentView(view);
	}

	@Override
	public void onClick(View v) {
		// Empty or non-numeric text reads as 0, so both buttons then give 1. For example, 3 with
		// minus gives 2, and 1 with minus stays 1.
		int num = getNum() + (v.getId() == R.id.add_sub_add ? 1 : -1);
		// setText triggers the watcher, so the total updates without a separate call.
		numEt.setText("" + Math.max(num, 1));
		// Puts the cursor back at the end after the text is replaced.
		numEt.setSelection(numEt.length());
	}

	public void setKBtext(int point) {
		this.point = point;
		showKb();
	}

	private void showKb() {
		kbTxt.setVisibility(point < 0 ? View.GONE : View.VISIBLE);
		// The text is still set while hidden. For example, point 10 and quantity 3 show "30K币",
		// and a field with no number shows "0K币".
		kbTxt.setText(point * getNum() + "K币");
	}

	public void setConfirmButton(String text, View.OnClickListener listener) {
		confirmBtn.setText(text);
		confirmBtn.setOnClickListener(listener);
	}

	/**
	 * 0 when the field holds no number.
	 */
	public int getNum() {
		try {
			return Integer.parseInt(numEt.getText().toString().trim());
		} catch (NumberFormatException e) {
			// A number beyond int range also gives 0.
			return 0;
		}
	}

	public void show(String title) {
		titleTxt.setText(title);
		mDialog.show();
	}

	public void dismiss() {
		mDialog.dismiss();
	}
}
