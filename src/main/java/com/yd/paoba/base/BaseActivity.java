package com.yd.paoba.base;

import android.app.Activity;
import android.os.Bundle;

/**
 * Base of the MVP screens: views are bound before data and presenter are set up, because
 * subclasses read their extras and views in onBindView.
 */
public abstract class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getContentView());
		onBindView();
		initData();
		initPresenter();
	}

	public abstract int getContentView();

	public abstract void onBindView();

	public abstract void initData();

	public abstract void initPresenter();
}
