/*
 * Collects an email address twice, checks each entry's format and that both match, then asks for
 * confirmation before passing the address to SendAboundData.sendInfo with the type "email". A
 * click on the confirm button runs apply, which calls isFirstCorrect, isSecondCorrect and isSame
 * in that order and stops at the first failure. Each failed check shows a RoomMessageDialog whose
 * buttons dismiss it and then refocus the field at fault. onResume and onDestroy send "HIDE" and
 * "SHOW" under the "msgwin" extra to VideoPlayService, and MobclickAgent page tracking is started
 * in onResume and ended in onPause.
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
import android.widget.LinearLayout;

import com.umeng.analytics.MobclickAgent;
import com.yd.paoba.service.VideoPlayService;
import com.yd.paoba.util.CheckIsPhoneEmaiUtil;
import com.yd.paoba.util.SendAboundData;
import com.yd.paoba.widget.AboundAccountDialog;
import com.yd.paoba.widget.RoomMessageDialog;
import com.zennolia.paoba.R;

/**
 * @Description:绑定邮箱
 */
public class AboundEmailDetailActivity extends Activity implements OnClickListener{
	
	private EditText firstEt;
	private EditText secondEt;
	private Button confirmAboundBt;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_abound_email_detail);
		
		LinearLayout ll = (LinearLayout) findViewById(R.id.ll);
		// Touching the root layout hides the soft keyboard; with no focused view it returns false,
		// so the touch is not consumed.
		ll.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				View focus = AboundEmailDetailActivity.this.getCurrentFocus();
				if (focus == null) {
					return false;
				}
				return imm.hideSoftInputFromWindow(
						focus.getWindowToken(), 0);
			}
		});
		
		firstEt = (EditText) findViewById(R.id.first_input);
		secondEt = (EditText) findViewById(R.id.second_input);
		confirmAboundBt = (Button) findViewById(R.id.confirm_abound_bt);
		
		confirmAboundBt.setOnClickListener(this);
		// The confirm button and the title view both go to onClick below, which dispatches by view
		// id.
		findViewById(R.id.titlefinish).setOnClickListener(this);
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlefinish:
			finish();
			break;
		case R.id.confirm_abound_bt:
			apply();
			break;

		default:
			break;
		}
		
	}
	
	private void apply() {
		if(isFirstCorrect()){
			secondEt.setHint("请再次输入");
			if(isSecondCorrect()){
				if(isSame()){
					// The dialog has three outcomes: confirm sends the address, close only
					// dismisses, and rebind clears both fields so the user starts over.
					final AboundAccountDialog dialog = new AboundAccountDialog(AboundEmailDetailActivity.this);
					dialog.setConfirmButton(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							 // The address is read from firstEt when the button is clicked, not
							 // when the dialog was built.
							 SendAboundData.sendInfo(AboundEmailDetailActivity.this, "email",firstEt.getText().toString().trim());
						}
					}).setCloseButton(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					}).setRebind(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							firstEt.setText("");
							secondEt.setText("");
							dialog.dismiss();
						}
					});
					// The message says the address will be bound to the account and cannot be
					// changed after binding.
					dialog.show("提示",firstEt.getText().toString().trim()+"将与你账户绑定,请确认无误,绑定后将无法修改!");
				}
			}
		}
	}
	
    /**
     * Returns true only when the trimmed first field passes CheckIsPhoneEmaiUtil.isEmail;
     * otherwise it shows a "please enter a valid email" dialog and returns false.
     */
    private boolean isFirstCorrect(){
    	boolean b=false;
    	if(!CheckIsPhoneEmaiUtil.isEmail(firstEt.getText().toString().trim())){
    		final RoomMessageDialog dialog = new RoomMessageDialog(
    				AboundEmailDetailActivity.this);
    		OnClickListener listener = new OnClickListener() {

				@Override
				public void onClick(View v) {
					// 获取焦点,开启键盘
					dialog.dismiss();
	                // Focus and the keyboard are requested 500 ms after the dialog is dismissed,
	                // not in the same click.
	                firstEt.postDelayed(new Runnable() {
	                    @Override
	                    public void run() {
	                    	firstEt.requestFocus();
	                        InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
	                        inputManager.showSoftInput(firstEt, 0);
	                    }
	                }, 500);
				}
			};
			// The same listener serves both confirm and close, so either button leads back to the
			// field.
			dialog.setConfirmButton("确定", listener);
			dialog.setCloseButton(listener);
    		dialog.show("提示", "请输入正确的邮箱");
    		}else{
    			b=true;
    	}
    	return b;
    }
    
    private boolean isSecondCorrect(){
    	boolean b=false;
    	// Same format check on the second field, but the failure message only asks the user to
    	// enter the address again.
    	if(!CheckIsPhoneEmaiUtil.isEmail(secondEt.getText().toString().trim())){
    		final RoomMessageDialog dialog = new RoomMessageDialog(
    				AboundEmailDetailActivity.this);
    		OnClickListener listener = new OnClickListener() {

				@Override
				public void onClick(View v) {
					// 获取焦点,开启键盘
					dialog.dismiss();
					secondEt.setHint("请再次输入");
					secondEt.postDelayed(new Runnable() {
	                    @Override
	                    public void run() {
	                    	secondEt.requestFocus();
	                        InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
	                        inputManager.showSoftInput(secondEt, 0);
	                    }
	                }, 500);
				}
			};
			dialog.setConfirmButton("确定", listener);
			dialog.setCloseButton(listener);
    		dialog.show("提示", "请再次输入");
    		}else{
    			b=true;
    	}
    	return b;
    }

	private boolean isSame() {
		boolean b = false;
		if (!firstEt.getText().toString().trim()
				.equals(secondEt.getText().toString().trim())) {
			final RoomMessageDialog dialog = new RoomMessageDialog(
					AboundEmailDetailActivity.this);
			OnClickListener listener = new OnClickListener() {

				@Override
				public void onClick(View v) {
					// 获取焦点,开启键盘
					dialog.dismiss();
					secondEt.postDelayed(new Runnable() {
	                    @Override
	                    public void run() {
	                    	secondEt.requestFocus();
	                        InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
	                        inputManager.showSoftInput(secondEt, 0);
	                    }
	                }, 500);
				}
			};
			dialog.setConfirmButton("确定", listener);
			dialog.setCloseButton(listener);
			dialog.show("提示", "两次输入不同,请再次输入");
		} else {
			b = true;
		}
		return b;
	}
    
    /** 
     * 页面销毁 
     */  
    @Override  
    protected void onDestroy() {  
    	// Sends "SHOW" so VideoPlayService's message window returns; this pairs with the "HIDE"
    	// sent in onResume.
    	startService(new Intent(AboundEmailDetailActivity.this,  
				VideoPlayService.class).putExtra("msgwin", "SHOW"));
        super.onDestroy();  
    }  
    
    /** 
     * 页面重起 
     */  
    @Override  
    protected void onResume() {  
    	// Page tracking starts here and ends with onPageEnd in onPause.
    	MobclickAgent.onPageStart(getClass().getName());
		MobclickAgent.onResume(this);
    	startService(new Intent(AboundEmailDetailActivity.this,  
				VideoPlayService.class).putExtra("msgwin", "HIDE")); 
        super.onResume();  
    }  
    
    @Override
    protected void onPause() {
    	super.onPause();
    	MobclickAgent.onPageEnd(getClass().getName());
		MobclickAgent.onPause(this);
    }
}
