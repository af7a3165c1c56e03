/*
 * Countdown that writes the remaining time, formatted by TotalTimeUtil.getTime, into an optional
 * TextView on each tick, and hides that view when time runs out.
 */
package com.yd.paoba.util;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

public class MyCountDownTimer extends CountDownTimer{
	
	private TextView tv;
	
	/**
	 * Without a TextView, ticks and finish change nothing visible.
	 */
	public MyCountDownTimer(long millisInFuture, long countDownInterval){
		super(millisInFuture, countDownInterval);
	}

	public MyCountDownTimer(long millisInFuture, long countDownInterval, TextView tv){
		super(millisInFuture, countDownInterval);
		this.tv = tv;
	}

	@Override
	public void onFinish() {
		if (tv != null) {
			tv.setVisibility(View.GONE);
		}
	}

	@Override
	public void onTick(long millisUntilFinished) {
		String totalTime = TotalTimeUtil.getTime(millisUntilFinished);
		if (tv != null) {
			tv.setText(totalTime);
		}
	}

}
