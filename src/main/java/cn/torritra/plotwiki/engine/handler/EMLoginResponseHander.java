/*
 * Parses the reply of a request for chat account credentials and reports the outcome to a listener
 * set through setOnEMAccountCreatedListener. The listener must be set before the reply arrives,
 * because every path calls it without a null check.
 */
package cn.torritra.plotwiki.engine.handler;

import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class EMLoginResponseHander extends AsyncHttpResponseHandler{

	private OnEMAccountCreatedListenner accountCreatedListener;
	public interface OnEMAccountCreatedListenner{
		public void onAccountCreated(String emId,String emPassword);
		public void onRequestFailed(String error);
	}
	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		try {
			// The bytes are decoded with the platform default charset; malformed JSON or a missing
			// isSuccess, easemob, username or password key all end in
			// onRequestFailed("Jsonexception").
			JSONObject jsonObject = new JSONObject(new String(responseBody));
			if (jsonObject.getString("isSuccess").equals("1")) {
				JSONObject json = jsonObject.getJSONObject("easemob");

				String userName = json.getString("username");
				String password = json.getString("password");
				accountCreatedListener.onAccountCreated(userName, password);
			} else {
				String errorMessage = jsonObject.getString("errorMessage");
				accountCreatedListener.onRequestFailed(errorMessage);
			}
		} catch (JSONException e) {
			accountCreatedListener.onRequestFailed("Jsonexception");
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			byte[] responseBody, Throwable error) {
		// Status and message are joined with no separator, e.g. 500 and "timeout" give
		// "500timeout".
		accountCreatedListener.onRequestFailed(statusCode+error.getMessage());
	}
	public void setOnEMAccountCreatedListener(OnEMAccountCreatedListenner listener){
		this.accountCreatedListener=listener;
	}
}
