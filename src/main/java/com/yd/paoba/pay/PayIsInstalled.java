/*
 * Answers whether the Alipay and WeChat clients can be used for payment. checkAlipay asks the
 * Alipay SDK on a pooled worker thread and posts the result to a Handler, which stores it for
 * getAliPayIsInstall. getWxIsInstall asks the WeChat API directly and returns at once.
 */
package com.yd.paoba.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.yd.paoba.util.ThreadUtil;

/**
 * 支付宝和微信安装？
 */
public class PayIsInstalled {
	private static PayIsInstalled instance = new PayIsInstalled();

	// 支付宝
	private final int ALIPAY_IS_INSTALL = 111;
	private boolean alipayIsInstall = false;
	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the instance, during
	 * class loading, so alipayIsInstall is written on that thread.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ALIPAY_IS_INSTALL: {
				alipayIsInstall = (Boolean) msg.obj;
				break;
			}
			default:
				break;
			}
		}
	};

	private PayIsInstalled() {

	}

	public static PayIsInstalled getInstance() {
		return instance;
	}

	// 支付宝
	public void checkAlipay(final Activity activity) {
		ThreadUtil.executeCache(new Runnable() {
			@Override
			public void run() {
				PayTask payTask = new PayTask(activity);
				boolean isExist = payTask.checkAccountIfExist();
				Message msg = handler.obtainMessage();
				msg.what = ALIPAY_IS_INSTALL;
				msg.obj = isExist;
				handler.sendMessage(msg);
			}
		});
	}

	/**
	 * Stays false until the message sent by checkAlipay has been handled.
	 */
	public boolean getAliPayIsInstall() {
		return alipayIsInstall;
	}

	// 微信
	public boolean getWxIsInstall(final Activity activity) {
		IWXAPI api = WXAPIFactory.createWXAPI(activity, null);
		return api.isWXAppInstalled() && api.isWXAppSupportAPI();
	}
}
