package com.yd.paoba;

import android.app.Activity;
import android.os.Bundle;

import com.yd.paoba.widget.FirstChargeDialog;

/**
 * Transparent host of the first-charge offer opened from the video service's bubble; the dialog
 * finishes it when the offer is closed or paid.
 */
public class RoomAdActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new FirstChargeDialog(this, getIntent().getStringExtra("from")).show();
	}
}
