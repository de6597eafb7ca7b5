// Stand-in for the old WeChat SDK's WXAPIFactory (obfuscated build: a = create the API). There is no
// WeChat client here: registering and paying are refused (false), so an order stays unpaid.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.util.Log;

import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {

	private static final String TAG = "WXAPIFactory";

	public static IWXAPI a(Context context, String appId) {
		return a(context, appId, false);
	}

	public static IWXAPI a(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean a(String registerAppId) {
				Log.w(TAG, "WeChat stand-in: no WeChat client, app id " + registerAppId + " not registered");
				return false;
			}

			@Override
			public boolean a(PayReq request) {
				Log.w(TAG, "WeChat stand-in: no WeChat client, prepay id "
						+ (request == null ? null : request.e) + " not paid");
				return false;
			}
		};
	}
}
