// Stand-in for the old WeChat SDK's IWXAPI (obfuscated build): a(String) registers the app id,
// a(PayReq) sends a pay request; both answer whether the WeChat client took it.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelpay.PayReq;

public interface IWXAPI {

	boolean a(String appId);

	boolean a(PayReq request);
}
