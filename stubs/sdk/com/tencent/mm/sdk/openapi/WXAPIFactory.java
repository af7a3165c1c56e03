// Stand-in for the WeChat SDK's API factory: WeChat is not installed; a pay request answers unpaid through the app's WXPayEntryActivity.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {

	/** Tests only: the errCode that a pay request answers (-2 user cancelled, -1 failed, 0 paid). */
	public static int payErrCode = -2;

	/** Tests only: whether the WeChat app is on this device (it is not). */
	public static boolean installed = false;

	public static IWXAPI createWXAPI(final Context context, String appId) {
		return new IWXAPI() {
			public boolean registerApp(String id) {
				return true;
			}

			public void unregisterApp() {
			}

			public boolean isWXAppInstalled() {
				return installed;
			}

			public boolean isWXAppSupportAPI() {
				return installed;
			}

			// As WeChat would, answers a pay request by opening <package>.wxapi.WXPayEntryActivity with the response.
			public boolean sendReq(BaseReq req) {
				if (!(req instanceof PayReq)) {
					return false;
				}
				Log.d("WXAPI", "pay " + ((PayReq) req).prepayId + " -> " + payErrCode);
				Intent i = new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity")
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
						.putExtra("_wxapi_command_type", req.getType())
						.putExtra("_wxapi_baseresp_errcode", payErrCode)
						.putExtra("_wxapi_baseresp_errstr", payErrCode == 0 ? "" : "not paid")
						.putExtra("_wxapi_baseresp_transaction", req.transaction)
						.putExtra("_wxapi_payresp_prepayid", ((PayReq) req).prepayId);
				context.startActivity(i);
				return true;
			}

			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || intent.getExtras() == null || !intent.hasExtra("_wxapi_command_type")) {
					return false;
				}
				handler.onResp(new BaseResp(intent.getExtras()));
				return true;
			}
		};
	}
}
