/*
 * Wraps a NumberPicker limited to 100–250 cm in a themed dialog. setCurHeight positions the wheel.
 * Both buttons dismiss the dialog, while only confirm calls the listener, and only when one is
 * set.
 */
package com.yd.paoba.wheel.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

import com.zennolia.paoba.R;

/**
 * Height picker in cm, starting at the height given to setCurHeight. Confirm hands the height to
 * the listener as an integer string and closes the dialog.
 */
public class ChangeHeightDialog extends Dialog implements View.OnClickListener {
	private NumberPicker heightPicker;
	private OnHeightListener onHeightListener;

	public interface OnHeightListener {
		void onClick(String height);
	}

	public ChangeHeightDialog(Context context) {
		super(context, R.style.themeDialog);
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_change_height, null);
		heightPicker = (NumberPicker) view.findViewById(R.id.height_picker);
		heightPicker.setMinValue(100);
		heightPicker.setMaxValue(250);
		view.findViewById(R.id.height_confirm).setOnClickListener(this);
		view.findViewById(R.id.height_cancel).setOnClickListener(this);
		setContentView(view);
	}

	public void setCurHeight(int height) {
		heightPicker.setValue(height);
	}

	public void setOnHeightListener(OnHeightListener onHeightListener) {
		this.onHeightListener = onHeightListener;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.height_confirm && onHeightListener != null) {
			// The height is sent as a plain integer string, for example 170 as "170".
			onHeightListener.onClick("" + heightPicker.getValue());
		}
		// Cancel reaches here too, so any click closes the dialog.
		dismiss();
	}
}
