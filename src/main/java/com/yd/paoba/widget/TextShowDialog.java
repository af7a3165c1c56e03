/*
 * A bottom-anchored input dialog built from the same layout as the text entry dialog: an EditText,
 * an action button and a hint. The watcher shows the button only while the field holds text. When
 * isHint is on, it shows the hint only while the field is empty. show() displays the dialog, then
 * after 500 ms focuses the field and shows the soft keyboard. Touching outside closes it, and the
 * dismiss listener always hides the keyboard.
 */
package com.yd.paoba.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zennolia.paoba.R;

public class TextShowDialog {
	private Context context;
	private Dialog mDialog;
	private EditText text;
	private Button bt;
	private TextView hint;
	/**
	 * Only HintState changes this; while false, edits never touch the hint's visibility.
	 */
	private boolean isHint = false;
	public TextShowDialog(Context context) {
		this.context = context;

		LayoutInflater inflater = LayoutInflater.from(context);
		View dialogView = inflater.inflate(R.layout.dialog, null);

		hint = (TextView) dialogView.findViewById(R.id.hint);
		text = (EditText) dialogView.findViewById(R.id.text);

		mDialog = new Dialog(context, R.style.themeDialog);
		// Window gravity places the dialog at the bottom of the screen.
		mDialog.getWindow().setGravity(Gravity.BOTTOM);
		bt = (Button) dialogView.findViewById(R.id.bt);
		mDialog.setContentView(dialogView);

		final ViewGroup.LayoutParams layoutParams = dialogView
				.getLayoutParams();
		int lineWidth = context.getResources().getDisplayMetrics().widthPixels;
		layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		dialogView.setLayoutParams(layoutParams);
		text.requestFocus();

		initListner();
		mDialog.setCanceledOnTouchOutside(true);
		
		mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				((InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(text.getWindowToken(), 0);
			}
		});

	}

	private void initListner() {
		text.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				if (TextUtils.isEmpty(text.getText())) {
					if(isHint)hint.setVisibility(View.VISIBLE);
					// INVISIBLE keeps the button's space in the layout, while HintState uses GONE
					// for the hint.
					bt.setVisibility(View.INVISIBLE);
				} else {
					if(isHint)hint.setVisibility(View.INVISIBLE);
					bt.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {

			}
		});
	}

	public TextShowDialog setButtonClickListener(View.OnClickListener ackListener) {
		bt.setOnClickListener(ackListener);
		return this;
	}


	public Dialog create() {
		return mDialog;
	}

	public void show() {
		mDialog.show();
		// Delayed 500 ms after showing; the field is made focusable in touch mode and focused
		// before the keyboard is requested for it.
		text.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				text.requestFocus();
				text.setFocusable(true);
				text.setFocusableInTouchMode(true);

				text.requestFocus();
				InputMethodManager inputManager = (InputMethodManager) mDialog
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(text, 0);
			}
		}, 500);

	}

	public void dismiss() {
		mDialog.dismiss();
	}
	/**
	 * Lasts only until the next edit, when the watcher sets the button again from whether the text
	 * is empty.
	 */
	public void setButtonState(boolean show){
		if(show)bt.setVisibility(View.VISIBLE);
		else bt.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Returns the EditText itself; text set through it also fires the watcher.
	 */
	public TextView getTextView(){
		return text;
	}
	
	/**
	 * Turns hint tracking on or off; off hides the hint with GONE so it takes no space.
	 */
	public void HintState(boolean yes){
		isHint = yes;
		if(yes)hint.setVisibility(View.VISIBLE);
		else hint.setVisibility(View.GONE);
	}
	
	/**
	 * Sets visibility without touching isHint, so with tracking on the next edit may override it.
	 */
	public void HintIs(boolean yes){
		if(yes)hint.setVisibility(View.VISIBLE);
		else hint.setVisibility(View.GONE);
	}

}
