// Stand-in for the Alipay payment SDK's PayTask: no payment is made; pay() answers unpaid (user cancelled).
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

public class PayTask {

	/** Tests only: the resultStatus that pay() answers ("6001" cancelled, "4000" failed, "9000" paid). */
	public static String resultStatus = "6001";

	public PayTask(Activity activity) {
	}

	/** Blocks like the real call and answers in the SDK's form resultStatus={..};memo={..};result={..}. */
	public String pay(String orderInfo) {
		Log.d("PayTask", "pay " + orderInfo + " -> " + resultStatus);
		String memo = "9000".equals(resultStatus) ? "" : "6001".equals(resultStatus) ? "user cancelled" : "payment failed";
		return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={"
				+ ("9000".equals(resultStatus) ? orderInfo + "&success=\"true\"" : "") + "}";
	}

	/** No Alipay account on this device. */
	public boolean checkAccountIfExist() {
		return false;
	}
}
