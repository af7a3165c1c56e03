/*
 * Builds a fixed, non-cancellable dialog with a title, two message lines, optional negative and
 * positive buttons and a countdown shown in timeTv. The constructor inflates the layout and sizes
 * it, and the setters return this so they can be chained before show(). setWindingTime starts the
 * inner CountDownTimer, whose ticks and finish write to timeTv and leftTv. dismiss() cancels that
 * timer before closing, so no tick touches the views afterwards.
 */
package com.yd.paoba.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.yd.paoba.util.DateUtil;
import com.yd.paoba.util.TotalTimeUtil;
import com.zennolia.paoba.R;

import java.util.Date;

public class WeChatDialog {

	private TextView titleTv;
	private TextView messageOneTv;
	private TextView messageTwoTv;
	private Button negativeBtn;
	private Button positiveBtn;
	private Dialog mDialog;
	private TextView timeTv;
	private TextView leftTv;
	/**
	 * At most one countdown exists at a time: setWindingTime replaces or cancels it, and dismiss
	 * cancels it.
	 */
	private MyCountDownTimer timer;

	public WeChatDialog(Context context) {
		this(context, R.layout.wechat_dialog);
	}

	public WeChatDialog(Context context, int dialogLayoutResId) {
		View view = LayoutInflater.from(context).inflate(dialogLayoutResId,
				null);
		titleTv = (TextView) view.findViewById(R.id.dialog_title);
		messageOneTv = (TextView) view.findViewById(R.id.dialog_message_one_tv);
		messageTwoTv = (TextView) view.findViewById(R.id.dialog_message_two_tv);
		timeTv = (TextView) view.findViewById(R.id.dialog_time_tv);
		leftTv = (TextView) view.findViewById(R.id.left_tv);
		negativeBtn = (Button) view.findViewById(R.id.negative_btn);
		positiveBtn = (Button) view.findViewById(R.id.positive_btn);
		mDialog = new Dialog(context, R.style.themeDialog);
		mDialog.setContentView(view);
		// With both flags off, the back key and outside taps leave the dialog open, so it closes
		// only through dismiss() or code in the button listeners.
		mDialog.setCancelable(false);
		mDialog.setCanceledOnTouchOutside(false);

		ViewGroup.LayoutParams layoutparams = view.getLayoutParams();
		int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		// Integer math multiplies before dividing, so a 1080-pixel screen gives 1080*3/4 = 810
		// pixels; the parameters are read after setContentView has attached the view.
		layoutparams.width = screenWidth * 3 / 4;
		layoutparams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		view.setLayoutParams(layoutparams);
	}

	public void setWindingTime(String endTime) {
		long end = DateUtil.gettime(endTime);
		long current = new Date().getTime();
		// This is the number of milliseconds left until endTime; for an end five minutes ahead it
		// is about 300000, giving a timer that ticks every 1000 ms.
		long time = end - current;
		if (time > 0) {
			if (timer != null) {
				// The old timer is cancelled first so two timers never write to timeTv at once.
				timer.cancel();
			}
			timer = new MyCountDownTimer(time, 1000);
			timer.start();
		} else {
			// An end time already reached hides the countdown and its label instead of starting a
			// timer.
			timeTv.setVisibility(View.GONE);
			leftTv.setVisibility(View.GONE);
			if (timer != null) {
				timer.cancel();
			}
		}
	}

	public WeChatDialog setNegativeButton(CharSequence text,
			View.OnClickListener listener) {
		negativeBtn.setVisibility(View.VISIBLE);
		negativeBtn.setText(text);
		negativeBtn.setOnClickListener(listener);
		return this;
	}

	public WeChatDialog setPositiveButton(CharSequence text,
			View.OnClickListener listener) {
		positiveBtn.setVisibility(View.VISIBLE);
		positiveBtn.setText(text);
		positiveBtn.setOnClickListener(listener);
		return this;
	}

	public WeChatDialog setTitle(CharSequence title) {
		titleTv.setText(title);
		return this;
	}

	public WeChatDialog setmessageOneTv(CharSequence title) {
		messageOneTv.setText(title);
		return this;
	}
	
	public WeChatDialog setmessageTwoTv(CharSequence title) {
		messageTwoTv.setText(title);
		return this;
	}

	public Dialog create() {
		return mDialog;
	}

	public void show() {
		mDialog.show();
	}

	public void dismiss() {
		if (timer != null) {
			timer.cancel();
		}
		mDialog.dismiss();
	}

	public class MyCountDownTimer extends CountDownTimer {

		public MyCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			timeTv.setVisibility(View.GONE);
			leftTv.setVisibility(View.GONE);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			String totalTime = TotalTimeUtil.getTime(millisUntilFinished);
			timeTv.setText(totalTime + "");
		}
	}

}
