// Stand-in for the SMS verification SDK: "sends" a code to the log and checks the code entered against it.
package cn.smssdk;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class SMSSDK {

	public static final int RESULT_COMPLETE = -1;
	public static final int RESULT_ERROR = 0;
	public static final int EVENT_GET_VERIFICATION_CODE = 2;
	public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;

	private static final List<EventHandler> handlers = new ArrayList<EventHandler>();
	/** The last code sent, per "country phone". */
	private static final Map<String, String> codes = new HashMap<String, String>();

	public static void initSDK(Context context, String appKey, String appSecret) {
	}

	public static synchronized void registerEventHandler(EventHandler h) {
		handlers.add(h);
	}

	public static synchronized void unregisterEventHandler(EventHandler h) {
		handlers.remove(h);
	}

	public static void getVerificationCode(String country, String phone) {
		String code = String.format("%04d", new Random().nextInt(10000));
		synchronized (SMSSDK.class) {
			codes.put(country + " " + phone, code);
		}
		Log.i("SMSSDK", "SMS to +" + country + " " + phone + ": verification code " + code);
		answer(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, true);
	}

	/** A right code completes (and is used up); a wrong one fails with status 468, as the SDK's server reports it. */
	public static void submitVerificationCode(String country, String phone, String code) {
		boolean right;
		synchronized (SMSSDK.class) {
			right = code != null && code.equals(codes.get(country + " " + phone));
			if (right) {
				codes.remove(country + " " + phone);
			}
		}
		answer(EVENT_SUBMIT_VERIFICATION_CODE, right ? RESULT_COMPLETE : RESULT_ERROR,
				right ? (Object) phone : new Throwable("{\"status\":468,\"detail\":\"wrong verification code\"}"));
	}

	/** Answers on a worker thread, as the SDK does. */
	private static void answer(final int event, final int result, final Object data) {
		final List<EventHandler> hs;
		synchronized (SMSSDK.class) {
			hs = new ArrayList<EventHandler>(handlers);
		}
		new Thread() {
			public void run() {
				for (EventHandler h : hs) {
					h.afterEvent(event, result, data);
				}
			}
		}.start();
	}
}
