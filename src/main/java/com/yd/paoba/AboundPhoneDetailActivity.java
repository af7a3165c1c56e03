/*
 * Binds a phone number after verifying an SMS code through SMSSDK. Tapping send_authcode_tv checks
 * the number with isPhoneRight, disables itself and requests a code for region "86". The
 * registered EventHandler receives results on a background thread; when a code is sent it clears
 * the code field and starts a 60-second CountDownTimer that re-enables the send view when it ends.
 * Tapping confirm submits the code, and a successful submit calls apply, which shows the bind
 * confirmation and sends the number with the type "phone". Failures go to mhander by status code
 * or appear as a toast.
 */
package com.yd.paoba;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.umeng.analytics.MobclickAgent;
import com.yd.paoba.service.VideoPlayService;
import com.yd.paoba.util.CheckIsPhoneEmaiUtil;
import com.yd.paoba.util.JSONUtil;
import com.yd.paoba.util.L;
import com.yd.paoba.util.SendAboundData;
import com.yd.paoba.util.StringUtil;
import com.yd.paoba.widget.AboundAccountDialog;
import com.yd.paoba.widget.ClearEditText;
import com.yd.paoba.widget.MessageDialog;
import com.yd.paoba.widget.RoomMessageDialog;
import com.zennolia.paoba.R;

/**
 * @Description:绑定手机号码
 */
public class AboundPhoneDetailActivity extends Activity implements
		OnClickListener {
	/**
	 * Tag used for the L.d log call in onClick.
	 */
	private String TAG = "AboundPhoneDetailActivity";
	private ClearEditText phoneText;
	private ClearEditText codeText;
	private Button confirmAboundBt;
	private TextView sendAuthcodeTv;
	private TextView leftTimeTv;
	/**
	 * timer and eh are created in onCreate and released in onDestroy.
	 */
	private CountDownTimer timer;
	private EventHandler eh;
	/**
	 * Lets the background SMS callback show dialogs. what 100 and 101 are sent from afterEvent for
	 * status codes 467 and 468.
	 */
	Handler mhander = new Handler() {
		public void handleMessage(Message msg) {
			// The dialog for 100 says verification requests are too frequent. Its buttons
			// re-enable sendAuthcodeTv, which was disabled when the code was requested.
			if (msg.what == 100) {
				final MessageDialog phoneValidateDialog = new MessageDialog(
						AboundPhoneDetailActivity.this);
				phoneValidateDialog.setMessage("请求校验验证码频繁");
				phoneValidateDialog.create();
				phoneValidateDialog.show();
				OnClickListener listener = new OnClickListener() {

					@Override
					public void onClick(View v) {
						phoneValidateDialog.dismiss();
						sendAuthcodeTv.setClickable(true);
					}
				};
				phoneValidateDialog.setButtonClickListener(listener);
				phoneValidateDialog.setCloseButtonClickListener(listener);
			} else if (msg.what == 101) {
				final MessageDialog phoneValidateDialog = new MessageDialog(
						AboundPhoneDetailActivity.this);
				phoneValidateDialog.setMessage("验证码错误,请重新输入");
				phoneValidateDialog.create();
				phoneValidateDialog.show();
				OnClickListener listener = new OnClickListener() {

					@Override
					public void onClick(View v) {
						phoneValidateDialog.dismiss();
						codeText.setText("");
					}
				};
				phoneValidateDialog.setButtonClickListener(listener);
				phoneValidateDialog.setCloseButtonClickListener(listener);
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_abound_phone_detail);

		SMSSDK.initSDK(this, "YOUR_SMSSDK_APP_KEY",
				"YOUR_SMSSDK_APP_SECRET");

		phoneText = (ClearEditText) findViewById(R.id.phone_text);
		codeText = (ClearEditText) findViewById(R.id.code_text);
		confirmAboundBt = (Button) findViewById(R.id.confirm_abound_bt);
		sendAuthcodeTv = (TextView) findViewById(R.id.send_authcode_tv);
		leftTimeTv = (TextView) findViewById(R.id.left_time_tv);

		LinearLayout ll = (LinearLayout) findViewById(R.id.ll);
		ll.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				View focus = AboundPhoneDetailActivity.this.getCurrentFocus();
				// Returns false when nothing is focused, leaving the touch unconsumed.
				return focus != null && imm.hideSoftInputFromWindow(
						focus.getWindowToken(), 0);
			}

		});

		sendAuthcodeTv.setOnClickListener(this);
		confirmAboundBt.setOnClickListener(this);
		findViewById(R.id.titlefinish).setOnClickListener(this);
		// 回调
		eh = new EventHandler() {

			@Override
			public void afterEvent(int event, int result, Object data) {
				// 代码在子线程中运行
				if (result == SMSSDK.RESULT_COMPLETE) {
					// Both code requests and code submissions report here; on success only these
					// two events are handled.
					if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
						// 提交验证码成功
						apply();
					} else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
						// 获取验证码成功
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								codeText.setText("");
								// The countdown starts only after SMSSDK confirms the code was
								// sent, so a failed request never starts it.
								timer.start();
							}
						});
					}
				} else {
					// 验证失败
					Throwable throwable = (Throwable) data;
					// On failure, data is cast to Throwable and its message is parsed as JSON. The
					// "status" value picks the branch: 468 sends message 101, 467 sends 100, and
					// any other value shows a toast.
					String msg = throwable.getMessage();
					int errorCode = JSONUtil
							.getInt(JSONUtil.toJSONObject(msg), "status");
					if (errorCode == 468) {
						mhander.sendEmptyMessage(101);
					} else if (errorCode == 467) {
						mhander.sendEmptyMessage(100);
					} else {
						// resend is true only when the failed event was a code request. Only then
						// is the send view re-enabled; a failed submit leaves it as it is.
						final boolean resend = event == SMSSDK.EVENT_GET_VERIFICATION_CODE;
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								if (resend) {
									sendAuthcodeTv.setClickable(true);
								}
								Toast.makeText(AboundPhoneDetailActivity.this, "验证失败",
										Toast.LENGTH_LONG).show();
							}
						});
					}
				}

			}
		};

		SMSSDK.registerEventHandler(eh);

		// 60000 ms in total, ticking every 1000 ms. onTick shows whole seconds by integer
		// division, so 59400 ms displays "59s".
		timer = new CountDownTimer(1000 * 60, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {
				leftTimeTv.setText(millisUntilFinished / 1000 + "s");
				sendAuthcodeTv.setTextColor(getResources().getColor(
						R.color.gray1));
			}

			@Override
			public void onFinish() {
				// On finish the label clears, the send view reads "request again", turns black and
				// becomes clickable again.
				timer.cancel();
				leftTimeTv.setText("");
				sendAuthcodeTv.setText("重新获取");
				sendAuthcodeTv.setTextColor(getResources().getColor(
						R.color.black));
				sendAuthcodeTv.setClickable(true);
			}
		};
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlefinish:
			finish();
			break;
		case R.id.confirm_abound_bt:
			// Only emptiness is checked before submitting; the phone format is checked only when a
			// code is requested.
			if (StringUtil.isEmpty(phoneText.getText().toString().trim())) {
				Toast.makeText(AboundPhoneDetailActivity.this, "手机号码不能为空",
						Toast.LENGTH_LONG).show();
				return;
			}
			if (StringUtil.isEmpty(codeText.getText().toString().trim())) {
				Toast.makeText(AboundPhoneDetailActivity.this, "请输入验证码",
						Toast.LENGTH_LONG).show();
				return;
			}
			// "86" is sent with the trimmed number and code. The result arrives later in eh, and a
			// successful result calls apply.
			SMSSDK.submitVerificationCode("86", phoneText.getText().toString()
					.trim(), codeText.getText().toString().trim());
			L.d(TAG, "confirm_abound_bt");
			break;
		case R.id.send_authcode_tv:
			String text = phoneText.getText().toString().trim();
			if(isPhoneRight()) {
				// Disabled before the request so repeated taps send nothing more. It is re-enabled
				// by the timer's onFinish, by the generic failure branch for requests, or by the
				// dismissal of the 100 dialog.
				sendAuthcodeTv.setClickable(false);
				SMSSDK.getVerificationCode("86", text);
			}
			break;
		default:
			break;
		}

	}

	private void apply() {
		// apply is called from the SMS callback thread, so the dialog work is posted to the UI
		// thread.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				final AboundAccountDialog dialog = new AboundAccountDialog(
						AboundPhoneDetailActivity.this);
				dialog.show("提示", phoneText.getText().toString().trim() + "将与你账户绑定,请确认无误,绑定后将无法修改!");
				dialog.setConfirmButton(new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						SendAboundData.sendInfo(AboundPhoneDetailActivity.this,"phone",phoneText.getText().toString().trim());
					}
				}).setCloseButton(new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				}).setRebind(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Rebind clears the code, resets the send label to "get code" and sets
						// this activity as its click listener again.
						codeText.setText("");
						sendAuthcodeTv.setText("获取验证码");
						sendAuthcodeTv.setOnClickListener(AboundPhoneDetailActivity.this);
						dialog.dismiss();
					}
				});
			}
		});
	}
	
	/**
	 * 判断手机号码是否正确
	 */
	private boolean isPhoneRight() {
		// Returns true when the trimmed number passes CheckIsPhoneEmaiUtil.isPhone. Otherwise it
		// shows a dialog that refocuses phoneText after 500 ms, and returns false.
		boolean b = true;
		if (!CheckIsPhoneEmaiUtil
				.isPhone(phoneText.getText().toString().trim())) {
			final RoomMessageDialog dialog = new RoomMessageDialog(
					AboundPhoneDetailActivity.this);
			OnClickListener listener = new OnClickListener() {

				@Override
				public void onClick(View v) {
					// 获取焦点,开启键盘
					dialog.dismiss();
					phoneText.postDelayed(new Runnable() {
	                    @Override
	                    public void run() {
	                    	phoneText.requestFocus();
	                        InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
	                        inputManager.showSoftInput(phoneText, 0);
	                    }
	                }, 500);
				}
			};
			dialog.setConfirmButton("确定", listener);
			dialog.setCloseButton(listener);
			dialog.show("提示", "请输入正确的手机号");
			b = false;
		}
		return b;
	}

	/**
	 * 页面销毁
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the timer and unregistering eh here keeps later ticks and SMS results from
		// reaching this activity after it is destroyed.
		timer.cancel();
		SMSSDK.unregisterEventHandler(eh);
		startService(new Intent(AboundPhoneDetailActivity.this,
				VideoPlayService.class).putExtra("msgwin", "SHOW"));
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getName());
		MobclickAgent.onPause(this);
	}
	

	@Override
	protected void onResume() {
		// Sends "HIDE" to VideoPlayService on resume; onDestroy sends "SHOW".
		startService(new Intent(AboundPhoneDetailActivity.this,
				VideoPlayService.class).putExtra("msgwin", "HIDE"));
		MobclickAgent.onPageStart(getClass().getName());
		MobclickAgent.onResume(this);
		super.onResume();
	}
}
