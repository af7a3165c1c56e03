package com.yd.paoba.util;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

public class MyCountDownTimer extends CountDownTimer{
	
	private TextView tv;
	
	public MyCountDownTimer(long millisInFuture, long countDownInterval){
		super(millisInFuture, countDownInterval);
	}

	/**
	 * The view is hidden when the countdown ends.
	 */
	@Override
	public void onFinish() {
		tv.setVisibility(View.GONE);
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// Each tick shows the remaining milliseconds as formatted by TotalTimeUtil.
		String totalTime = TotalTimeUtil.getTime(millisUntilFinished);
		tv.setText(totalTime);
	}

}
