// Stand-in for the old Geetest captcha SDK's GeetestLib. It talks only to the
// app's own server: setCaptchaURL / setValidateURL set the start and validate URLs; preProcess() asks the start URL
// (blocking, call it off the main thread) for {"success":1,"gt":...,"challenge":...} and answers
// whether the captcha is on; getGt() / getChallenge() are the gt and challenge received; submitPostData(Map, encoding) sends the
// dialog's result to the validate URL as a GET query, on a background thread.
package com.gt_sdk;

import android.util.Log;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class GeetestLib {

	private static final String TAG = "GeetestLib";
	private static final int TIMEOUT_MS = 10000;

	private String captchaUrl;
	private String validateUrl;
	private String gt;
	private String challenge;

	public void setCaptchaURL(String captchaUrl) {
		this.captchaUrl = captchaUrl;
	}

	public void setValidateURL(String validateUrl) {
		this.validateUrl = validateUrl;
	}

	public String getGt() {
		return gt;
	}

	public String getChallenge() {
		return challenge;
	}

	/** Fetches gt and challenge; false when the server is unreachable or turns the captcha off. */
	public Boolean preProcess() {
		gt = null;
		challenge = null;
		if (captchaUrl == null) {
			return false;
		}
		try {
			JSONObject reply = new JSONObject(get(captchaUrl));
			Object success = reply.opt("success");
			boolean on = Boolean.TRUE.equals(success) || "1".equals(String.valueOf(success));
			String newGt = reply.optString("gt", "");
			String newChallenge = reply.optString("challenge", "");
			if (!on || newGt.length() == 0 || newChallenge.length() == 0) {
				return false;
			}
			gt = newGt;
			challenge = newChallenge;
			return true;
		} catch (Exception e) {
			Log.w(TAG, "captcha start failed: " + captchaUrl, e);
			return false;
		}
	}

	/** Sends the validation fields to the validate URL; the reply is only logged. */
	public void submitPostData(Map<String, String> params, String encoding) {
		if (validateUrl == null) {
			return;
		}
		final StringBuilder url = new StringBuilder(validateUrl);
		try {
			char sep = validateUrl.indexOf('?') < 0 ? '?' : '&';
			for (Map.Entry<String, String> entry : params.entrySet()) {
				url.append(sep).append(URLEncoder.encode(entry.getKey(), encoding)).append('=')
						.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), encoding));
				sep = '&';
			}
		} catch (Exception e) {
			Log.w(TAG, "captcha validation not sent", e);
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Log.i(TAG, "captcha validation reply: " + get(url.toString()));
				} catch (Exception e) {
					Log.w(TAG, "captcha validation failed: " + validateUrl, e);
				}
			}
		}, "GeetestValidate").start();
	}

	private static String get(String address) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
		conn.setConnectTimeout(TIMEOUT_MS);
		conn.setReadTimeout(TIMEOUT_MS);
		try {
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
