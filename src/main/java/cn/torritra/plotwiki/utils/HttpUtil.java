/*
 * Sends HTTP requests and delivers their results to a caller's Handler or callback. One static
 * AsyncHttpClient, configured once with a 10 s timeout, redirect following and a four-thread pool,
 * serves executeHttpWithRetry, the static get overloads and getClient. It takes the application's
 * cookie store when an instance is built or getClient is called. Instance methods report success
 * to the Handler given to the constructor as message 6, whose Bundle holds the URL under "url" and
 * the body under "result". uploadFile sends a hand-built multipart body through HttpURLConnection
 * on its own thread, and sendHttpRequest runs a plain GET on a new thread and answers through an
 * HttpCallBackListener.
 */
package cn.torritra.plotwiki.utils;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.torritra.plotwiki.MyApplication;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.client.methods.HttpUriRequest;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.protocol.BasicHttpContext;
import cz.msebera.android.httpclient.protocol.HttpContext;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpUtil {
	public static final int UPLOAD_SUCCESS_CODE = 1;
	public static final int UPLOAD_FILE_NOT_EXISTS_CODE = 2;
	public static final int UPLOAD_SERVER_ERROR_CODE = 3;
	private int getOrPost = 0;
	private String[] argsname = null;
	private String[] args = null;
	private Handler mainHandler = null;
	public static final int GET = 0;
	public static final int POST = 1;
	/**
	 * Read and connect timeouts in milliseconds, used only by toUploadFile; the shared async
	 * client has its own 10 s setting.
	 */
	private int readTimeOut = 10000;// 毫秒
	private int connectTimeout = 10000;// 毫秒
	// Requests run at once on the pool's threads. loopj hands each the client's one context, and the request interceptors
	// read the connection from it, so one request could read another's released connection and fail with "Connection has
	// been shut down". Each request gets its own context over the shared one (which keeps the cookie store).
	private static AsyncHttpClient client = new AsyncHttpClient() {
		@Override
		protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest,
				String contentType, ResponseHandlerInterface responseHandler, android.content.Context context) {
			return super.newAsyncHttpRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType, responseHandler, context);
		}
	};
	private static boolean enableRedirects = true;
	private static boolean enableRelativeRedirects = true;
	private static boolean enableCircularRedirects = true;
	private static final String TAG = "HttpUtil";

	static {
		// The timeout is set on the shared client, so it covers every request from any instance
		// and from the static get methods.
		client.setTimeout(10000);// 10s
		client.setEnableRedirects(enableRedirects, enableRelativeRedirects, enableCircularRedirects);
		// Four worker threads allow at most four async requests at once; further requests wait in
		// the pool's queue.
		ExecutorService pool = Executors.newFixedThreadPool(4);

		client.setThreadPool(pool);
	}

	public HttpUtil(Handler mainHandler) {
		// The store is installed on the static client, so it applies to every later request, not
		// only to this instance's; a null store leaves the current one in place.
		this.mainHandler = mainHandler;
		PersistentCookieStore myCookieStore = MyApplication.getInstance().myCookieStore;
		if (myCookieStore != null) {
			client.setCookieStore(myCookieStore);
		}
	}

	/**
	 * Sends one async GET or POST and, on success, posts message 6 whose Bundle holds the body
	 * under "result", the url under "url", and the body again keyed by the url itself. On failure
	 * only a log line is written, so the handler receives no message.
	 */
	public void executeHttpWithRetry(final int getOrPost, final String url, String[] argsname, String[] args) {
		RequestParams params = makeParams(argsname, args);
		AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				String resultStr = null;
				try {
					resultStr = new String(response, "UTF-8");
				} catch (UnsupportedEncodingException e2) {
					e2.printStackTrace();
				}
				Message m = new Message();
				Bundle b = new Bundle();
				b.putString(url, resultStr);
				b.putString("url", url);
				b.putString("result", resultStr);
				m.setData(b);
				m.what = 6;// interfcae 6 net success
				// sendMessage queues the message on the handler's looper, so the receiver runs on
				// that thread rather than on a pool thread.
				mainHandler.sendMessage(m);

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
				try {
					MyDebugUtils.e(TAG, "all retries failes statusCode=" + statusCode + "\n"
							+ (errorResponse != null ? new String(errorResponse, "UTF-8") : "<response is empty>"));
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}

			}
		};
		// An unsupported method value throws here, after the response handler is built but before
		// anything is sent.
		if (getOrPost == GET) {
			client.get(url, params, responseHandler);
		} else if (getOrPost == POST) {
			client.post(url, params, responseHandler);
		} else {
			throw new IllegalArgumentException("getOrPost must equals GET or POST");
		}
	}

	/**
	 * Pairs names and values by index; args needs at least as many entries as argsname, and any
	 * extra values are ignored.
	 */
	private RequestParams makeParams(String[] argsname, String[] args) {
		RequestParams params = new RequestParams();
		for (int k = 0; k < argsname.length; k++) {
			params.put(argsname[k], args[k]);
		}
		return params;
	}

	/**
	 * Runs toUploadFile on a new thread and posts the result as message 6, with the same Bundle
	 * keys as executeHttpWithRetry. A null or missing file returns at once with no message, and an
	 * exception from the upload is only printed, again with no message.
	 */
	@Deprecated
	public void uploadFile(final File file, final String fileKey, final String RequestURL, final String[] argsname,
			final String[] args) {
		if (null == file || !file.exists()) {
			return;
		}
		Runnable uploadRunnable = new Runnable() {
			@Override
			public void run() {
				try {
					String result = toUploadFile(file, fileKey, RequestURL, argsname, args);
					Message m = mainHandler.obtainMessage();
					Bundle b = new Bundle();
					// RequestURL is the address this upload was sent to.
					b.putString(RequestURL, result);
					b.putString("url", RequestURL);
					b.putString("result", result);
					m.setData(b);
					m.what = 6;
					mainHandler.sendMessage(m);
				} catch (Exception e) {

					e.printStackTrace();
				}
			}

		};
		new Thread(uploadRunnable, "uploadFile").start();
	}

	private static final String BOUNDARY;// 边界标识
	private static final String PREFIX = "--";
	private static final String LINE_END = "\r\n";
	private static final String CONTENT_TYPE = "multipart/form-data";
	private static final String CHARSET = "utf-8";

	static {
		// Generated once per process, so every upload shares the same boundary; a random UUID
		// makes it unlikely to appear inside the file bytes.
		BOUNDARY = UUID.randomUUID().toString();
	}

	/**
	 * 上传文件
	 * 
	 * @param file 上传的文件
	 * @param fileKey 上传的文件key
	 * @param RequestURL
	 *            请求地址
	 * @param argsname 参数名称
	 * @param args 参数值
	 * @return 服务器返回的内容，失败时为 "error"
	 */
	private String toUploadFile(File file, String fileKey, String RequestURL, String[] argsname, String[] args)
			throws Exception {
		// Builds a multipart/form-data POST by hand: one part per name/value pair, then the file
		// part, then the closing boundary. It returns the body on 200, follows a single 302 by
		// hand, and returns "error" for any other status or for URL and I/O failures. Other
		// exceptions, such as a count mismatch, propagate to the caller.
		String redirectRes = "error";
		long startTime = System.currentTimeMillis();
		String result;
		HttpURLConnection conn = null;
		HttpURLConnection redirectHttpUrl = null;
		try {
			URL url = new URL(RequestURL);
			String netType = PubUtil.isNetType();
			if (null != netType && netType.equals("cmwap")) {

				conn = (HttpURLConnection) url.openConnection(
						new Proxy(Proxy.Type.HTTP, new InetSocketAddress(android.net.Proxy.getDefaultHost(),
								android.net.Proxy.getDefaultPort())));
			} else {

				conn = (HttpURLConnection) url.openConnection();
			}
			// Network types 4 and 5 from PubUtil.checkNetworkType connect through the system
			// default HTTP proxy; any other value connects directly.
			if (PubUtil.checkNetworkType() == 5
					|| PubUtil.checkNetworkType() == 4) {
				// net|wap
				conn = (HttpURLConnection) url.openConnection(
						new Proxy(Proxy.Type.HTTP, new InetSocketAddress(android.net.Proxy.getDefaultHost(),
								android.net.Proxy.getDefaultPort())));
			} else { // net
				conn = (HttpURLConnection) url.openConnection();
			}
			conn.setReadTimeout(readTimeOut);
			conn.setConnectTimeout(connectTimeout);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false); // 不允许使用缓存
			conn.setRequestMethod("POST"); // 请求方式
			conn.setRequestProperty("Charset", CHARSET);// 设置编码
			conn.setRequestProperty("connection", "keep-alive");
			conn.setRequestProperty("user-agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");
			// The boundary in this header must match the one written between the parts below, or
			// the server cannot split the body.
			conn.setRequestProperty("Content-Type", CONTENT_TYPE + ";boundary=" + BOUNDARY);

			DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
			/**
			 * 这里重点注意： name里面的值为服务器端需要key 只有这个key 才可以得到对应的文件 filename是文件的名字，包含后缀名的
			 * 比如:abc.png
			 */
			StringBuffer paramsBuffer = null;
			// Parameter parts are written only when both arrays are non-null, and a length
			// mismatch throws before any part is written.
			if ((null != argsname) && (null != args)) {
				if (args.length != argsname.length) {
					throw new Exception("参数值和参数名个数不统一");
				}

				for (int i = 0; i < args.length; i++) {
					paramsBuffer = new StringBuffer();
					String pName = argsname[i];
					String pValue = args[i];
					// Each part is the boundary line, the disposition header, a blank line, then
					// the value and CRLF; for example, uid=7 becomes
					// --<boundary>\r\nContent-Disposition: form-data; name="uid"\r\n\r\n7\r\n.
					paramsBuffer.append(PREFIX).append(BOUNDARY).append(LINE_END);
					paramsBuffer.append("Content-Disposition: form-data; name=\"").append(pName).append("\"")
							.append(LINE_END).append(LINE_END);
					paramsBuffer.append(pValue).append(LINE_END);
					String paramsStr = paramsBuffer.toString();
					MyDebugUtils.i(TAG, pName + "=" + paramsStr + "##");
					dos.write(paramsStr.getBytes());
					MyDebugUtils.i("第一次传上去的参数", paramsBuffer.toString());

				}
				MyDebugUtils.i("HttpUtil拼接的参数", String.valueOf(paramsBuffer));
			}

			StringBuffer fileSb = new StringBuffer();
			fileSb.append(PREFIX).append(BOUNDARY).append(LINE_END);
			fileSb.append("Content-Disposition:form-data; name=\"" + fileKey + "\"; filename=\"" + file.getName() + "\""
					+ LINE_END);
			// The file part is always labelled image/pjpeg whatever the file's real type, and the
			// filename sent is the local file's name.
			fileSb.append("Content-Type:image/pjpeg" + LINE_END);
			fileSb.append(LINE_END);
			MyDebugUtils.i("第二次传上去的参数", fileSb.toString());
			dos.write(fileSb.toString().getBytes());
			InputStream is = new FileInputStream(file);
			byte[] bytes = new byte[1024];
			int len = 0;
			int curLen = 0;
			try {
				// The file is streamed into the request body in 1 KB chunks.
				while ((len = is.read(bytes)) != -1) {
					curLen += len;
					dos.write(bytes, 0, len);
				}
			} finally {
				is.close();
			}
			// The CRLF ends the file part, and the boundary followed by -- marks the end of the
			// whole body.
			dos.write(LINE_END.getBytes());
			byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINE_END).getBytes();
			dos.write(end_data);// 结束标记
			dos.flush();
			dos.close();

			/**
			 * 获取响应码 200=成功 当响应成功，获取响应的流
			 */

			int res = conn.getResponseCode();

			// Read only in the 302 branch, where it holds the redirect target.
			String locationUrl = conn.getHeaderField("Location");// 跳转的地址


			long uploadMinPer = (System.currentTimeMillis() - startTime) / 1000;
			MyDebugUtils.e(TAG, "response code:" + res);
			if (res == 200) {
				MyDebugUtils.i(TAG, "request success");
				// The body is collected as bytes and decoded in one step, so multi-byte characters
				// are not split across the 512-byte reads.
				InputStream input = conn.getInputStream();
				StringBuffer sb1 = new StringBuffer();
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				int ss;
				byte[] input_bytes = new byte[512];
				while ((ss = input.read(input_bytes, 0, 512)) != -1) {
					bos.write(input_bytes, 0, ss);
				}
				sb1.append(bos.toString());

				result = sb1.toString();
				MyDebugUtils.i(TAG, "result : " + result);
				return result;

			} else if (res == 302) {
				MyDebugUtils.i(TAG, "relocation" + locationUrl);
				// The redirect gets a new connection with default settings, a plain GET without
				// the form body; only a 200 reply returns a body, and any other status returns
				// "error".
				URL redirectUrl = new URL(locationUrl);
				redirectHttpUrl = (HttpURLConnection) redirectUrl.openConnection();
				if (redirectHttpUrl.getResponseCode() == 200) {
					MyDebugUtils.e(TAG, "request success");
					InputStream input = redirectHttpUrl.getInputStream();
					StringBuffer sb1 = new StringBuffer();
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					int ss;
					byte[] input_bytes = new byte[512];
					while ((ss = input.read(input_bytes, 0, 512)) != -1) {
						bos.write(input_bytes, 0, ss);
					}
					sb1.append(bos.toString());
					redirectRes = sb1.toString();
					MyDebugUtils.e(TAG, "result : " + redirectRes);
					return redirectRes;
				}
				return redirectRes;

			} else {

				MyDebugUtils.e(TAG, "request error");
				return redirectRes;
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
			result = "error";
		} catch (IOException e) {
			e.printStackTrace();
			result = "error";
		} finally {
			// The finally block also runs on each return above, so both connections are released
			// whichever branch ended the method.
			if (conn != null) {
				conn.disconnect();
			}
			if (redirectHttpUrl != null) {
				redirectHttpUrl.disconnect();
			}
		}

		// Reached only after a MalformedURLException or IOException, so the value here is always
		// "error".
		return result;
	}

	/**
	 * 使用Handler异步请求服务器
	 */
	public static void get(String url, AsyncHttpResponseHandler responseHandler) {
		// The static helpers share the instance methods' client, pool and cookie store, but send
		// responses to the given handler rather than as a Handler message.
		HttpUtil.client.get(url, responseHandler);
	}

	public static void get(String url, RequestParams params, JsonHttpResponseHandler responseHandler) {
		// The params are appended to the URL as a query string so the full request URL can be
		// logged; the request then goes out with no separate params.
		String requestUrl = AsyncHttpClient.getUrlWithQueryString(false, url, params);
		MyDebugUtils.d("url", requestUrl);
		HttpUtil.client.get(requestUrl, responseHandler);

	}

	/**
	 * Returns the RequestHandle so the caller can cancel the request; flag is not read and only
	 * tells this overload apart from the others.
	 */
	public static RequestHandle get(String url, AsyncHttpResponseHandler responseHandler, boolean flag) {

		return HttpUtil.client.get(url, responseHandler);

	}

	public static void get(String url, BinaryHttpResponseHandler responseHandler) {
		HttpUtil.client.get(url, responseHandler);
	}
	
	public static AsyncHttpClient getClient(){
		// Unlike the constructor, this initializes the application's cookie store when it is
		// missing, then installs whatever store the application holds on the shared client before
		// returning it.
		PersistentCookieStore cookieStore =MyApplication.getInstance().myCookieStore;
		if( cookieStore!=null ){
			client.setCookieStore(cookieStore);
		}
		else{
			MyApplication.getInstance().initCookieStore();
			cookieStore =MyApplication.getInstance().myCookieStore;
			client.setCookieStore(cookieStore);
		}
		return client;
	}
	
	/**
	 * 使用接口回调的方式进行异步请求
	 * @param address
	 * @param listener
	 */
	public static void sendHttpRequest(final String address,final HttpCallBackListener listener){
		// Starts one thread per call, named after the address. Lines are joined without their
		// terminators. A bad address and other I/O errors, including HTTP error statuses raised
		// by getInputStream, reach the listener's onError.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				HttpURLConnection connection = null;
				try{
					URL url = new URL(address);
					connection = (HttpURLConnection) url.openConnection();
					connection.setRequestMethod("GET");
					connection.setConnectTimeout(8000);
					connection.setReadTimeout(8000);
					InputStream in = connection.getInputStream();
					BufferedReader reader = new BufferedReader(new InputStreamReader(in));
					StringBuilder response = new StringBuilder();
					String line;
					while((line = reader.readLine()) != null){
						response.append(line);
					}
					// The callbacks run on this worker thread, not the main thread, so listeners
					// must hand UI work over themselves; with a null listener the result is simply
					// discarded.
					if(listener != null){
						listener.onFinish(response.toString());
					}
				} catch (MalformedURLException e) {
					if(listener != null){
						listener.onError(e);
					}
					e.printStackTrace();
				} catch (IOException e) {
					if(listener != null){
						listener.onError(e);
					}
					e.printStackTrace();
				} finally {
					if (connection != null) {
						connection.disconnect();
					}
				}
			}
		},address).start();
	}
}
