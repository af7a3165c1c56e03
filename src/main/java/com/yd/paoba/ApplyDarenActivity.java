/*
 * Collects an applicant's phone, QQ, email, real name and bank details, prefilling them from a
 * server query when the screen is created and disabling each of phone, QQ or email that comes back
 * non-empty. Submitting runs three checks in the order phone, QQ, email, asks for confirmation,
 * then POSTs the trimmed field values as JSON behind a loading dialog and closes the screen on
 * success. Each failed check shows a dialog that, once dismissed, refocuses the bad field and
 * opens the keyboard. Lifecycle hooks report page start and end to analytics and start
 * VideoPlayService with msgwin set to HIDE on resume and SHOW on destroy.
 */
package com.yd.paoba;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.umeng.analytics.MobclickAgent;
import com.yd.paoba.service.VideoPlayService;
import com.yd.paoba.util.CheckIsPhoneEmaiUtil;
import com.yd.paoba.util.JSONUtil;
import com.yd.paoba.util.StringUtil;
import com.yd.paoba.util.volley.VolleyCallBack;
import com.yd.paoba.util.volley.VolleyUtils;
import com.yd.paoba.widget.LoadingDialog;
import com.yd.paoba.widget.RoomMessageDialog;
import com.zennolia.paoba.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplyDarenActivity extends Activity {

	private TextView applyFinish;
	private View titleTxt;
	private EditText phoneTxt;
	private EditText qqTxt;
	private EditText nameTxt;
	private EditText bankNameTxt;
	private EditText bankCodeTxt;
	private EditText emailEditText;
	private Button personalMaterialBtn;
	/**
	 * Scroll container whose touches are used to hide the keyboard of whichever field has focus.
	 */
	private ScrollView sv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apply_daren);
		applyFinish = (TextView) findViewById(R.id.applay_finish_tv);
		titleTxt = findViewById(R.id.title_txt);
		phoneTxt = (EditText) findViewById(R.id.phone);
		qqTxt = (EditText) findViewById(R.id.qq);
		emailEditText = (EditText) findViewById(R.id.email);
		nameTxt = (EditText) findViewById(R.id.name);
		bankNameTxt = (EditText) findViewById(R.id.bankname);
		bankCodeTxt = (EditText) findViewById(R.id.bankcode);
		personalMaterialBtn = (Button) findViewById(R.id.personal_material_btn);
		sv = (ScrollView) findViewById(R.id.sv);
		// When the keyboard was actually hidden the listener returns true and consumes that touch;
		// with no focused view it returns false so the scroll view handles the touch normally.
		sv.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

				View focus = getCurrentFocus();
				if (focus == null) {
					return false;
				}
				return imm.hideSoftInputFromWindow(
						focus.getWindowToken(), 0);
			}
		});
		titleTxt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Opens MyPersonalActivity with from=applyDaren, but only after the same three contact
		// checks that submission uses have passed.
		personalMaterialBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The && chain stops at the first invalid field, so at most one error dialog
				// appears per click: phone is checked before QQ, and QQ before email.
				if (!isPhoneEmpty() && !isQQEmpty() && !isEmailEmpty()) {
					startActivity(
							new Intent(ApplyDarenActivity.this, MyPersonalActivity.class)
									.putExtra("from", "applyDaren"));
				}
			}
		});
		applyFinish.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				apply();
			}
		});
		// Runs after all listeners are set; the response arrives asynchronously and may overwrite
		// anything already typed.
		queryInfo();
	}

	/**
	 * Validates, then asks for confirmation; sendInfo runs only from the confirm button, so
	 * cancelling leaves nothing sent.
	 */
	private void apply() {
		if (!isPhoneEmpty() && !isQQEmpty() && !isEmailEmpty()) {
			RoomMessageDialog dialog = new RoomMessageDialog(this);
			// Final copy so the anonymous listener can capture the dialog and dismiss it.
			final RoomMessageDialog dialog1 = dialog;
			dialog.setConfirmButton("确定", new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog1.dismiss();
					sendInfo();
				}
			});
			dialog.show("提示", "手机号,QQ,邮箱提交后将无法修改，请确认是否正确！");
		}
	}

	/**
	 * Returns true when the trimmed text is not five or more digits, after showing an error
	 * dialog: "1234" fails, while " 12345 " passes once trimmed.
	 */
	private boolean isQQEmpty() {
		if (!qqTxt.getText().toString().trim().matches("[0-9]{5,}")) {
			RoomMessageDialog dialog = new RoomMessageDialog(this);
			final RoomMessageDialog dialog1 = dialog;
			OnClickListener listener = new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog1.dismiss();
					// Runs 500 ms after the dialog is dismissed, then focuses the field and asks
					// the input method to show the keyboard for it.
					qqTxt.postDelayed(new Runnable() {
						@Override
						public void run() {
							qqTxt.requestFocus();
							InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							inputManager.showSoftInput(qqTxt, 0);
						}
					}, 500);
				}
			};
			dialog.setConfirmButton("确定", listener);
			// The same listener serves the close button, so closing the dialog either way returns
			// focus to the field.
			dialog.setCloseButton(listener);
			dialog.show("提示", "请输入QQ号码");
			return true;
		}
		return false;
	}

	private boolean isPhoneEmpty() {
		// Accepts exactly eleven digits after trimming; ten or twelve digits, or any other
		// character, show the error dialog and return true.
		if (!phoneTxt.getText().toString().trim().matches("[0-9]{11}")) {
			RoomMessageDialog dialog = new RoomMessageDialog(this);
			final RoomMessageDialog dialog1 = dialog;
			OnClickListener listener = new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog1.dismiss();
					phoneTxt.postDelayed(new Runnable() {
						@Override
						public void run() {
							phoneTxt.requestFocus();
							InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							inputManager.showSoftInput(phoneTxt, 0);
						}
					}, 500);
				}
			};
			dialog.setConfirmButton("确定", listener);
			dialog.setCloseButton(listener);
			dialog.show("提示", "请正确输入手机号码");
			return true;
		}
		return false;
	}
	private boolean isEmailEmpty() {
		// The email rule is delegated entirely to CheckIsPhoneEmaiUtil.isEmail on the trimmed
		// text.
		if (!CheckIsPhoneEmaiUtil.isEmail(emailEditText.getText().toString().trim())) {
			RoomMessageDialog dialog = new RoomMessageDialog(this);
			final RoomMessageDialog dialog1 = dialog;
			OnClickListener listener = new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog1.dismiss();
					emailEditText.postDelayed(new Runnable() {
						@Override
						public void run() {
							emailEditText.requestFocus();
							InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							inputManager.showSoftInput(emailEditText, 0);
						}
					}, 500);
				}
			};
			dialog.setConfirmButton("确定", listener);
			dialog.setCloseButton(listener);
			dialog.show("提示", "请输入正确的邮箱");
			return true;
		}
		return false;
	}
	/**
	 * Bank name, account and real name are not validated and may be sent as empty strings.
	 */
	private void sendInfo() {
		JSONObject json = new JSONObject();
		try {
			json.put("email", emailEditText.getText().toString().trim());
			json.put("qq", qqTxt.getText().toString().trim());
			json.put("mobilePhone", phoneTxt.getText().toString().trim());
			json.put("bankDeposit", bankNameTxt.getText().toString().trim());
			json.put("bankAccount", bankCodeTxt.getText().toString().trim());
			json.put("realName", nameTxt.getText().toString().trim());
		} catch (JSONException e) {
		}

		// Stays visible until one of the two callbacks below dismisses it.
		final LoadingDialog dialog = new LoadingDialog(this);
		dialog.setShowText("正在提交申请信息...");
		dialog.show();

		VolleyUtils.asyPostJoRequest(
				"http://user.app.example/user/applyDaren/submit.do", json.toString(),
				new VolleyCallBack() {
					@Override
					public void onResponse(String resp) {
						dialog.dismiss();
						// An empty response only dismisses the loading dialog, with no toast and
						// no finish.
						if (!StringUtil.isEmpty(resp)) {
							// Success is only the string "1" under the key res; any other value,
							// including a missing key, shows the failure toast and keeps the form
							// open.
							if ("1".equals(JSONUtil.getString(JSONUtil.toJSONObject(resp), "res"))) {
								Toast.makeText(ApplyDarenActivity.this, "信息提交成功", Toast.LENGTH_SHORT).show();
								finish();
							}else
								Toast.makeText(ApplyDarenActivity.this, "信息提交失败", Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onError(VolleyError error) {
						dialog.dismiss();
						Toast.makeText(ApplyDarenActivity.this, "信息提交失败", Toast.LENGTH_SHORT).show();
					}

				});

	}

	/**
	 * Fills the form from the server's saved application so that fields already submitted show
	 * their values.
	 */
	private void queryInfo() {
		VolleyUtils.asyGetStrRequest(
				"http://user.app.example/user/applyDaren/query.do",
				new VolleyCallBack() {
					@Override
					public void onError(VolleyError error) {
						// Defers to the base callback, so on failure the fields keep whatever the
						// layout or the user put in them.
						super.onError(error);
					}

					@Override
					public void onResponse(String resp) {
						if (!StringUtil.isEmpty(resp)) {
							JSONObject jsonObject = JSONUtil.toJSONObject(resp);
							// Fields are filled only when res is "1"; any other response leaves
							// the form untouched.
							if ("1".equals(JSONUtil.getString(jsonObject, "res"))) {
								JSONObject json = JSONUtil.getJSONObject(
										jsonObject, "data");
								String qq = JSONUtil.getString(json, "qq");
								String phone = JSONUtil.getString(json,
										"mobilePhone");
								String email = JSONUtil.getString(json,
										"email");
								qqTxt.setText(qq);
								phoneTxt.setText(phone);
								emailEditText.setText(email);
								bankCodeTxt.setText(JSONUtil.getString(json, "bankAccount"));
								bankNameTxt.setText(JSONUtil.getString(json, "bankDeposit"));
								nameTxt.setText(JSONUtil.getString(json, "realName"));
								// Fields already submitted can no longer be edited
								if(!StringUtil.isEmpty(qq))
									qqTxt.setEnabled(false);
								if(!StringUtil.isEmpty(phone))
									phoneTxt.setEnabled(false);
								if(!StringUtil.isEmpty(email))
									emailEditText.setEnabled(false);
							}
						}
					}
				});
	}
	/**
	 * Receives touches that no child view consumed, hides the keyboard when a view has focus and
	 * returns that result, otherwise falls back to default handling.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getCurrentFocus() != null) {
			InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			return mInputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
					.getWindowToken(), 0);
		}
		return super.onTouchEvent(event);
	}
	@Override
	protected void onPause() {
        super.onPause();
        // Ends the page started in onResume, so analytics pairs one start with one end per visible
        // period.
        MobclickAgent.onPageEnd(getClass().getName());
        MobclickAgent.onPause(this);
	}
	@Override
	protected void onDestroy() {
		// Tells the service to show its message window again once this screen is gone, undoing the
		// HIDE sent in onResume.
		startService(new Intent(this, VideoPlayService.class).putExtra("msgwin", "SHOW"));
		super.onDestroy();
	}
	@Override
	protected void onResume() {
		MobclickAgent.onPageStart(getClass().getName());
        MobclickAgent.onResume(this);
		// Each return to this screen hides the service's message window while the form is in
		// front.
		startService(new Intent(this, VideoPlayService.class).putExtra("msgwin", "HIDE"));
		super.onResume();
	}
}
