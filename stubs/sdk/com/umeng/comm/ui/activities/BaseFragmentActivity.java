/* Stand-in for the vendor community UI's base activity (PostedFeedsActivity extends it). */
package com.umeng.comm.ui.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.umeng.comm.core.utils.ResFinder;

public class BaseFragmentActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ResFinder.init(this);
	}

	public void addFragment(int containerId, Fragment fragment) {
		getSupportFragmentManager().beginTransaction().add(containerId, fragment).commit();
	}

	public void hideInputMethod(View view) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
}
