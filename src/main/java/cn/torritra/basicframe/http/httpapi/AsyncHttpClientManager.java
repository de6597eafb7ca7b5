/*
 * Abstract base for one API call. Subclasses supply the URL, method, query or form parameters or
 * JSON body, headers, timeout and success parsing. request stores the caller's handler and sends.
 * sendRequest builds a client for the requested type, with the shared cookie store, a shared
 * thread pool, headers and a timeout, and issues a GET or POST. jsonHandler routes each reply: an
 * HTTP 200 JSON object goes to handleResponse, which calls handleSuccess only when err_code is
 * "0". Every other outcome ends in handleFailure and then deliverError, which is suppressed once
 * cancelled is true.
 */
package cn.torritra.basicframe.http.httpapi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import cn.torritra.basicframe.http.httpapi.resonpon.APIResponse;
import cn.torritra.basicframe.http.httpapi.resonpon.APIResponseHandler;
import cn.torritra.basicframe.http.util.SSLCustomSocketFactory;

import cn.torritra.plotwiki.MyApplication;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.conn.scheme.PlainSocketFactory;
import cz.msebera.android.httpclient.conn.scheme.Scheme;
import cz.msebera.android.httpclient.conn.scheme.SchemeRegistry;
import cz.msebera.android.httpclient.conn.ssl.SSLSocketFactory;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A wrapper of android-async-http.
 * <p/>
 * Convenient class for request api.
 *
 */
public abstract class AsyncHttpClientManager<RESPONSE extends APIResponse> {
    /**
     * Redirect flags are static, so every client built by any subclass gets the same redirect
     * settings.
     */
    private static boolean redirectsEnabled = true;
    private static boolean relativeRedirectsEnabled = true;
    private static boolean authRedirectsEnabled = true;
    private static final String uniqueId = UUID.randomUUID().toString();
    /**
     * All clients built here share these four worker threads, so requests from every instance run
     * on one pool.
     */
    private static final ExecutorService threadPool = Executors.newFixedThreadPool(4);
	protected APIResponseHandler<RESPONSE> responseHandler;
	private ProgressListener progressListener;
	/**
	 * Checked by the callbacks and by deliverError; once true, results and progress are no longer
	 * passed on.
	 */
	private boolean cancelled=false;
	private JsonHttpResponseHandler jsonHandler = new JsonHttpResponseHandler() {


		@Override
		public void onSuccess(int statusCode, Header[] headers,
							  JSONObject response) {
			super.onSuccess(statusCode, headers, response);
			if (cancelled) {
				return;
			}
			Log.i("response", response.toString());
			// Only exactly 200 reaches the err_code check; any other success status, such as 201,
			// is treated as a failure with its body.
			if (statusCode == 200) {				
				AsyncHttpClientManager.this.handleResponse(statusCode, response);
			} else {
				AsyncHttpClientManager.this.handleFailure(String.valueOf(statusCode), response);
			}
		}


		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String responseString) {
			// A success delivered as a string means the body did not parse as a JSON object, so it
			// is reported as a failure with only the status code. Cancellation is still honoured
			// inside deliverError.
			super.onSuccess(statusCode, headers, responseString);			
			Log.i("responseString", String.valueOf(responseString));
			AsyncHttpClientManager.this.handleFailure(String.valueOf(statusCode), null);
		}
	
		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable,  JSONObject response) {
			super.onFailure(statusCode, headers, throwable, response);
			if (cancelled) {
				return;
			}
			AsyncHttpClientManager.this.handleFailure(String.valueOf(statusCode), response);

		}
		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			super.onFailure(statusCode, headers, responseString, throwable);
			if (cancelled) {
				return ;
			}
			Log.e("onFailure", String.valueOf(responseString));
			try {
				// The raw text is parsed so that server error fields can still be read. A null
				// body becomes the text "null", which throws here and falls back to a null
				// response.
				JSONObject jsonObject = new JSONObject(String.valueOf(responseString));
				AsyncHttpClientManager.this.handleFailure(String.valueOf(statusCode), jsonObject);
			} catch (JSONException e) {
				JSONObject response = null;
				AsyncHttpClientManager.this.handleFailure(String.valueOf(statusCode), response);
			}
		}
		@Override
		protected Object parseResponse(byte[] responseBody) throws JSONException {
			return super.parseResponse(responseBody);
		}
		
		@Override
		public void onProgress(long bytesWritten, long totalSize) {
			if (cancelled||progressListener==null){ 
				return;	
			}
			progressListener.onProgress(bytesWritten, totalSize);
		}
	};
	@SuppressLint("NewApi")
	public void request(int clientType,
			Context context, APIResponseHandler<RESPONSE> handler) {
		// The handler is stored before sending, so every later callback has a target.
		responseHandler = handler;
		sendRequest(clientType, context);
	}

	protected abstract String getUrl();
	protected abstract HttpMethod getMethod();
	protected abstract RequestParams getParams();
	protected abstract String getJsonBody();
	protected abstract void handleSuccess(JSONObject responseData) throws JSONException;
	/**
	 * Default overall timeout of 45 seconds; subclasses may override it.
	 */
	protected int getTimeout() {
		return 1000 * 45;
	}
	/**
	 * Returning null adds no extra headers.
	 */
	protected HashMap<String, String> getHeaders() {
		return null;
	}
	private int connectTimeout = 10 * 1000;
	private int responseTimeout = 10 * 1000;
	protected void sendRequest(int clientType,
			Context context) {
			String url = getUrl();
			Log.i("url", url);
		AsyncHttpClient client = createClient(clientType, context);
		HashMap<String, String> headers = getHeaders();
		if (headers != null) {
			for (Map.Entry<String, String> entry : headers.entrySet()) {
				client.addHeader(entry.getKey(), entry.getValue());
			}
		}
		client.setTimeout(connectTimeout);
		// This second call replaces the connectTimeout value, so getTimeout() is the timeout that
		// applies.
		client.setTimeout(getTimeout());		
        client.setEnableRedirects(AsyncHttpClientManager.redirectsEnabled, AsyncHttpClientManager.relativeRedirectsEnabled, AsyncHttpClientManager.authRedirectsEnabled);
        client.setThreadPool(threadPool);		
		if (getMethod() == HttpMethod.get) {
			if(getParams() != null){
				// With parameters, they are appended as a query string without URL-encoding the
				// base URL.
				client.get(AsyncHttpClient.getUrlWithQueryString(false, url, getParams()),jsonHandler);
			}else{
				client.get(url, jsonHandler);
			}
		} else {
			String jsonBody = getJsonBody();
			// Without a JSON body the POST is sent as form parameters, so getParams() must then be
			// non-null.
			if (jsonBody == null) {
				RequestParams params = getParams();
				Log.i("post body", params.toString());
				client.post(url, params, jsonHandler);
			} else {
				Log.i("post json body", jsonBody);
				try {
					StringEntity se = new StringEntity(jsonBody, "utf-8");
					// A JSON body is sent as a UTF-8 application/json entity. If building or
					// sending it throws, failure is reported with an empty code.
					client.post(null, url, se, "application/json", jsonHandler);
				} catch (Exception e) {
					e.printStackTrace();
					handleFailure("", null);
				}
			}
		}
	}

	/**
	 * Client types: 1 plain client, 2 client with https fallback ports,
	 * 3 client with the default SSL socket factory, 4 client with the custom SSL socket factory.
	 */
	private AsyncHttpClient createClient(int clientType, Context context) {
		// The client type must be 1 to 4. Any other value leaves client null, and setCookieStore
		// below then throws NullPointerException.
		AsyncHttpClient client = null;
		switch (clientType) {
		case 1:
			client = new AsyncHttpClient();
			break;
		case 2:
			client = new AsyncHttpClient(false, 80, 443);
			break;
		case 3:
			SchemeRegistry registPool = new SchemeRegistry();
			registPool.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			registPool.register(new Scheme("https", SSLSocketFactory.getSocketFactory() , 443));
			client = new AsyncHttpClient(registPool);
			break;
		case 4:
			SchemeRegistry registPool1 = new SchemeRegistry();
			registPool1.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			registPool1.register(new Scheme("https", SSLCustomSocketFactory.createSocketFactory(context) , 443));
			client = new AsyncHttpClient(registPool1);
			break;
		default:
			break;
		}
		// The application-wide cookie store is created on first use, so cookies persist across
		// every request.
		final PersistentCookieStore myCookieStore = MyApplication.getInstance().myCookieStore;
		if(myCookieStore != null){
			client.setCookieStore(myCookieStore);
		}else{
			MyApplication.getInstance().initCookieStore();
			client.setCookieStore(MyApplication.getInstance().myCookieStore);
		}
		return client;
	}

	protected void handleResponse(int statusCode,JSONObject response) {
		try {
			// optString returns "" for a missing key and converts numbers, so {"err_code":0} still
			// matches "0". A missing code counts as failure.
			String errCode = response.optString("err_code");

			if (errCode != null &&errCode.equals("0")) {
				handleSuccess(response);
			} else {
				handleFailure(String.valueOf(statusCode), response);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// An exception thrown by handleSuccess, including JSONException, is reported as a
			// failure carrying the same response.
			handleFailure(String.valueOf(statusCode), response);
		}
	}

	/**
	 * Handler for response error.
	 *
	 * @param statusCode the status of response, used when there is no content.
	 * @param response the content of response.
	 */
	protected void handleFailure(String statusCode, JSONObject response) {
		try {
			// A null response throws here and is caught, so the status code is delivered with a
			// null message. Otherwise err_code and err_msg come from the body; for example
			// {"err_code":"1001","err_msg":"x"} delivers ("1001", "x"). A body without err_code
			// delivers "" rather than the status code.
			Log.e("json", response.toString());
			deliverError(response.optString("err_code"),
					response.optString("err_msg"));
		} catch (NullPointerException e) {
			e.printStackTrace();

			deliverError(statusCode, null);
		}
	}

	protected void deliverError(String errCode, String errMsg) {
		// Errors are dropped when the call is cancelled or no handler was given.
		if (!cancelled &&  responseHandler != null) {
			responseHandler.onFailure(errCode, errMsg);			
		}
	}
    /**
     * Receives bytes transferred so far and the total size, as reported by the HTTP library.
     */
    public interface  ProgressListener{
    	public void onProgress(long bytesRead,long contentLength);

    }
}
