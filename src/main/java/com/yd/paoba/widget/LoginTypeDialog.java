/*
 * Lets the user choose between QQ, WeChat and Weibo login. Clicks on the three option views are
 * passed to a LoginTypeListener as a short type code. Any click the class handles, including the
 * close button, dismisses the dialog.
 */
package com.yd.paoba.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennolia.paoba.R;

/*
 *登录方式选择Dialog
 */
public class LoginTypeDialog implements View.OnClickListener {
	private LoginTypeListener listener;
	private Dialog mDialog;
	private LinearLayout qqLogin,wxLogin,sinaLogin;
	private ImageView closeBtn;
	private TextView titleTV;
	private ViewGroup.LayoutParams layoutParams;
	
	/**
	 * These codes are the strings passed to LoginTypeListener.onSelected.
	 */
	public static String LOGIN_TYPE_QQ="QQ";
	public static String LOGIN_TYPE_SINA="WB";
	public static String LOGIN_TYPE_WX="WX";
	public LoginTypeDialog(Context context) {
		this(context,R.layout.dialog_login_type);
	}
	
	@SuppressLint("NewApi")
	public LoginTypeDialog(Context context, int layoutResId) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(layoutResId, null, false);
		closeBtn = (ImageView)view.findViewById(R.id.close_btn);
		titleTV = (TextView) view.findViewById(R.id.dialog_title);
		qqLogin = (LinearLayout)view.findViewById(R.id.qq_login);
		sinaLogin = (LinearLayout)view.findViewById(R.id.sina_login);
		wxLogin = (LinearLayout)view.findViewById(R.id.wx_login);
		mDialog = new Dialog(context, R.style.themeDialog);
		mDialog.setContentView(view);
		mDialog.setCancelable(false);
		mDialog.setCanceledOnTouchOutside(false);
		layoutParams = view.getLayoutParams();
		int width = context.getResources().getDisplayMetrics().widthPixels;
		// The inflated view's LayoutParams object is changed in place, so the dialog is 4/5 of the
		// screen width.
		layoutParams.width=(4*width)/5;
		closeBtn.setOnClickListener(this);
		qqLogin.setOnClickListener(this);
		wxLogin.setOnClickListener(this);
		sinaLogin.setOnClickListener(this);
	}

	/**
	 * Returns this so that setTitle can be chained before show.
	 */
	public LoginTypeDialog setTitle(CharSequence message) {
		titleTV.setText(message); 
		
		return this;
	}

	
	public Dialog create() {
		return mDialog;
	}

	public void show() {
		mDialog.show();
	}

	public void dismiss() {
		mDialog.dismiss();

	}

	@Override
	public void onClick(View v) {
		// The listener is told only about the three login views; the close button just falls
		// through to dismiss, as happens when no listener is set.
		if(null != listener){
			if(v == qqLogin){
				listener.onSelected(LOGIN_TYPE_QQ);
			}else if(v == wxLogin){
				listener.onSelected(LOGIN_TYPE_WX);
			}else if(v == sinaLogin){
				listener.onSelected(LOGIN_TYPE_SINA);
			}
		}
		mDialog.dismiss();
	}
	
	public interface LoginTypeListener{
		void onSelected(String loginType);
	}
	
	public void setLoginTypeListener(LoginTypeListener listener){
		this.listener = listener;
	}
	
}
