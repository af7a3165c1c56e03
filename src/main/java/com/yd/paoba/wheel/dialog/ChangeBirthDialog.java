/*
 * Keeps three NumberPickers consistent as a date. Years run from 1950 to the current year and
 * months from 1 to 12. The day wheel's maximum follows the chosen year and month through
 * onValueChange, which is registered on the year and month wheels and also called directly. Both
 * buttons dismiss the dialog; only confirm reports the date.
 */
package com.yd.paoba.wheel.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

import com.zennolia.paoba.R;

import java.util.Calendar;

/**
 * Birthday picker: year, month and day wheels starting at the date given to setDate. Confirm
 * hands the three numbers to the listener as strings and closes the dialog.
 */
public class ChangeBirthDialog extends Dialog implements View.OnClickListener, NumberPicker.OnValueChangeListener {
	private NumberPicker yearPicker;
	private NumberPicker monthPicker;
	private NumberPicker dayPicker;
	private OnBirthListener onBirthListener;

	public interface OnBirthListener {
		void onClick(String year, String month, String day);
	}

	public ChangeBirthDialog(Context context) {
		super(context, R.style.themeDialog);
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_change_birth, null);
		yearPicker = (NumberPicker) view.findViewById(R.id.birth_year);
		monthPicker = (NumberPicker) view.findViewById(R.id.birth_month);
		dayPicker = (NumberPicker) view.findViewById(R.id.birth_day);
		yearPicker.setMinValue(1950);
		yearPicker.setMaxValue(Calendar.getInstance().get(Calendar.YEAR));
		monthPicker.setMinValue(1);
		monthPicker.setMaxValue(12);
		dayPicker.setMinValue(1);
		yearPicker.setOnValueChangedListener(this);
		monthPicker.setOnValueChangedListener(this);
		view.findViewById(R.id.birth_confirm).setOnClickListener(this);
		view.findViewById(R.id.birth_cancel).setOnClickListener(this);
		setContentView(view);
		// Sets the day maximum for the initial year and month, since the listener fires only on
		// user changes.
		onValueChange(null, 0, 0);
	}

	public void setDate(int year, int month, int day) {
		yearPicker.setValue(year);
		monthPicker.setValue(month);
		// setValue does not call the listener, so the day range is refreshed by hand before the
		// day is set. Without this, setting March 31 while the wheels showed February would clamp
		// the day to February's maximum.
		onValueChange(null, 0, 0);
		dayPicker.setValue(day);
	}

	/**
	 * Keeps the day wheel within the days of the chosen month.
	 */
	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		Calendar c = Calendar.getInstance();
		// Calendar months are zero-based, hence the minus 1. Day 1 makes getActualMaximum read
		// that month: year 2000, month 2 gives 29, and 2001 gives 28. Lowering the maximum pulls a
		// larger current day down to it.
		c.set(yearPicker.getValue(), monthPicker.getValue() - 1, 1);
		dayPicker.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
	}

	public void setBirthdayListener(OnBirthListener onBirthListener) {
		this.onBirthListener = onBirthListener;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.birth_confirm && onBirthListener != null) {
			// Values are not padded, so March is sent as "3".
			onBirthListener.onClick("" + yearPicker.getValue(), "" + monthPicker.getValue(), "" + dayPicker.getValue());
		}
		dismiss();
	}
}
