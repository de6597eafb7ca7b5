// Stand-in for the old WeChat SDK's PayReq (obfuscated build): the pay request the app fills in.
// The app sets c = appid, d = partnerid, e = prepayid, f = noncestr, g = timestamp, h = package,
// i = sign.
package com.tencent.mm.sdk.modelpay;

public class PayReq {

	public String c;
	public String d;
	public String e;
	public String f;
	public String g;
	public String h;
	public String i;
}
