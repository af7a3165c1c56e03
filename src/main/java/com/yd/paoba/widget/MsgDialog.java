/*
 * A bottom-anchored input dialog with an EditText, a button shown only while the field holds text,
 * and an optional hint label shown only while the field is empty and hint mode is on. The isHint
 * flag, set by HintState, is shared between the text watcher and the setters. show() opens the
 * dialog and, half a second later, focuses the field and raises the soft keyboard; any dismissal
 * hides the keyboard again, and getTheme() returns the trimmed text.
 */
package com.yd.paoba.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zennolia.paoba.R;

public class MsgDialog {

	private Dialog mDialog;
	private EditText editTexttext;
	private Button bt;
	private TextView hint;
	/**
	 * When true, the text watcher shows or hides the hint with the field's emptiness; when false
	 * it leaves the hint alone. It starts false, so nothing toggles until HintState(true).
	 */
	private boolean isHint =false;

	public MsgDialog(final Context context) {
		View root = LayoutInflater.from(context).inflate(R.layout.theme_dialog,
				null);
		hint=(TextView)root.findViewById(R.id.hint);
		editTexttext = (EditText) root.findViewById(R.id.text);
		mDialog = new Dialog(context, R.style.themeDialog);
		// Gravity.BOTTOM pins the dialog window to the bottom of the screen.
		mDialog.getWindow().setGravity(Gravity.BOTTOM);

		bt=(Button)root.findViewById(R.id.bt);
		mDialog.setContentView(root);
		ViewGroup.LayoutParams layoutParams = root.getLayoutParams();
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int dialogWidth = dm.widthPixels * 4 / 5;
		layoutParams.width = dialogWidth;
		layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		root.setLayoutParams(layoutParams);
		initListner();
		// Outside touches do not close the dialog; the back key and dismiss() still do, and both
		// reach the dismiss listener below.
		mDialog.setCanceledOnTouchOutside(false);
		// Hides the soft keyboard through the field's window token however the dialog closes, so
		// the keyboard raised in show() does not stay up.
		mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {

				((InputMethodManager) context
						.getSystemService(Context.INPUT_METHOD_SERVICE))
						.hideSoftInputFromWindow(editTexttext
								.getWindowToken(), 0);

			}
		});
	}

	private void initListner() {
		editTexttext.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Checks the field's current text rather than s. An empty field makes the button
				// INVISIBLE, which keeps its space in the layout; the hint changes only in hint
				// mode.
				if (TextUtils.isEmpty(editTexttext.getText())) {
					if (isHint) {
						hint.setVisibility(View.VISIBLE);
					}
					bt.setVisibility(View.INVISIBLE);

				} else {
					if (isHint) {
						hint.setVisibility(View.INVISIBLE);
					}
					bt.setVisibility(View.VISIBLE);


				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	public MsgDialog setButtonClickListener(View.OnClickListener listener) {
		bt.setOnClickListener(listener);
		return this;
	}

	public Dialog create() {
		return mDialog;
	}

	public void show() {
		mDialog.show();


		// showSoftInput acts on a view that has focus in a shown window, so focus and the keyboard
		// request are posted 500 ms after show() rather than issued at once.
		editTexttext.postDelayed(new Runnable() {

			@Override
			public void run() {
				editTexttext.requestFocus();
				editTexttext.setFocusable(true);
				editTexttext.setFocusableInTouchMode(true);
				InputMethodManager imm = (InputMethodManager) mDialog
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(editTexttext, 0);
			}
		}, 500);


	}
	public void dismiss() {
		this.mDialog.dismiss();
	}


	/**
	 * This overrides the watcher's choice only until the next text change, when the watcher sets
	 * the button from the field's emptiness again.
	 */
	public void setButtonState(boolean state){
		if(state){
			bt.setVisibility(View.VISIBLE);
		}else{
			bt.setVisibility(View.INVISIBLE);
		}
	}






	public String getTheme() {
		return editTexttext.getText().toString().trim();
	}

	/**
	 * setText fires the text watcher, so the button and hint update as if the user had typed.
	 */
	public void Settext(String text) {
		editTexttext.setText(text);
	}
	/**
	 * Stores the flag, unlike HintIs, and hides with GONE, while the watcher hides with INVISIBLE.
	 */
	public void HintState(boolean isHint) {
		this.isHint=isHint;
		if(isHint){
			hint.setVisibility(View.VISIBLE);
		}else{
			hint.setVisibility(View.GONE);
		}
	}
	/**
	 * Sets the hint's visibility once without changing isHint, so the watcher's later behaviour
	 * stays as HintState last left it.
	 */
	public void HintIs(boolean isHint){
		if(isHint){
			hint.setVisibility(View.VISIBLE);
		}else{
			hint.setVisibility(View.GONE);
		}
	}


}
