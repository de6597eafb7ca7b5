/*
 * Loads one notice by id and shows its title, creation time, optional logo and HTML body. onCreate
 * reads message_id from the intent, sends the GET request through the HttpUtil client and then
 * binds the views. NoticeResponseHandler fills those views when the reply arrives, or shows an
 * error text in the web view when it fails. The progress dialog opened in initViews is closed in
 * onFinish, whatever the outcome.
 */
package cn.torritra.plotwiki.ui.activity.discovery;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.torritra.plotwiki.R;
import cn.torritra.plotwiki.config.ApiUrls;
import cn.torritra.plotwiki.domain.AppMessage;
import cn.torritra.plotwiki.engine.handler.BaseJsonHandler;
import cn.torritra.plotwiki.ui.base.BaseActivity;
import cn.torritra.plotwiki.ui.view.HeaderBar;
import cn.torritra.plotwiki.utils.HtmlUtil;
import cn.torritra.plotwiki.utils.HttpUtil;
import cn.torritra.plotwiki.utils.MyDebugUtils;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公告详情页
 * 
 * 
 */
public class NoticeDetailActivity extends BaseActivity{

	private final String TAG = "发现->公告通知->公告详细页： NoticeDetailActivity";

	private TextView tv_title;// 标题
	private TextView tv_create_time;// 创建时间
	private WebView webView;// 活动内容
	private AppMessage appmessage;
	private ImageView img;
	private ProgressDialog progressdialog;
	private int message_id;

	/**
	 * The long id is cast to int to match the getIntExtra read in onCreate.
	 */
	public static void actionStart(Context context, long messageId) {
		Intent it = new Intent();
		it.setClass(context, NoticeDetailActivity.class);
		it.putExtra("message_id", (int) messageId);
		context.startActivity(it);
		System.out.println(it.toUri(0));

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice_detail);
		Intent intent = getIntent();
		// Defaults to 0 when the intent has no message_id extra, and the request then goes out
		// with id 0.
		message_id = intent.getIntExtra("message_id", 0);
		// The request is sent before initViews binds the views, and its callbacks write to those
		// views, so they rely on initViews having run before a reply is handled.
		initViewData();
		MyDebugUtils.d(TAG, "onCreate");
		initViews();
	}

	private void initViews() {
		HeaderBar headerBar = (HeaderBar) findViewById(R.id.headerbar);
		headerBar.setTitle("公告详情");
		progressdialog = new ProgressDialog(this);
		progressdialog.setMessage("玩命儿加载中，请稍候");
		progressdialog.show();
		tv_title = (TextView) findViewById(R.id.notice_tv_title);
		tv_create_time = (TextView) findViewById(R.id.notice_tv_create_time);
		img = (ImageView) findViewById(R.id.notice_detail_pic);
		webView = (WebView) findViewById(R.id.webView_detail);
		webView.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

	}

	/**
	 * 发送获取公告详情请求
	 */
	private void initViewData() {
		RequestParams params = new RequestParams();
		// Sent as the query parameter id; the log below prints the full GET url built from the
		// same params.
		params.put("id", message_id);
		MyDebugUtils.i("id", message_id + "");
		MyDebugUtils.i("发起请求id",
				AsyncHttpClient.getUrlWithQueryString(false, ApiUrls.NOTICE.GET_ONE_NOTICE, params));
		HttpUtil.getClient().get(ApiUrls.NOTICE.GET_ONE_NOTICE, params,
				new NoticeResponseHandler());

	}

	/**
	 * 获取网络数据后回调函数
	 *
	 */
	private class NoticeResponseHandler extends BaseJsonHandler
	{

		/**
		 * 获取发送请求对错，并显示对应信息
		 */
		@Override
		public void onSuccess(int statusCode, Header[] headers,
									JSONObject response)
		{
			JSONObject jsonObject;
			try
			{
				MyDebugUtils.i("message", response + "");
				// Only the string 1 counts as success, and any other value goes to error(). A
				// missing isSuccess key or appmessage object raises JSONException, which also ends
				// in error().
				String isSuccess = (String) response.get("isSuccess");
				if (isSuccess.equals("1"))
				{
					jsonObject = response.getJSONObject("appmessage");
					Gson gson = new Gson();
					appmessage = gson.fromJson(jsonObject.toString(),
							AppMessage.class);
					progressdialog.dismiss();
					tv_title.setText(appmessage.getTitle());
					tv_create_time.setText(appmessage.getCreate_time());
					MyDebugUtils.d("html", appmessage.getMessage());
					// The message body is HTML and is passed through HtmlUtil.changeImgWidth
					// before being loaded with no base URL.
					String html = HtmlUtil.changeImgWidth(appmessage.getMessage());
					webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
					// A blank or whitespace-only logo hides the image view; otherwise ImageLoader
					// loads the logo into it.
					if (appmessage.getLogo().trim().equals(""))
					{
						img.setVisibility(View.GONE);
					} else {
						ImageLoader.getInstance().displayImage(appmessage.getLogo(), img);
					}

				} else {
					error();// 发送请求失败
				}

			} catch (JSONException e) {
				error();// 发送请求失败

			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, JSONArray errorResponse) {
			MyDebugUtils.e("onFailure", errorResponse.toString(), throwable);
			progressdialog.dismiss();
			error();
		}

		@Override
		public void onFinish() {
			// onFinish follows both the success and the failure callbacks, so the dialog is closed
			// here even when onSuccess took the error path.
			super.onFinish();
			progressdialog.dismiss();
			MyDebugUtils.e("onFinish", "onFinish");
		}
		
		/**
		 * Shows a toast and replaces the web view content with a fixed message; the title, time
		 * and logo views keep whatever they held.
		 */
		private void error() {
			Toast.makeText(NoticeDetailActivity.this, "网络状态异常，请检查网络后再试",
					Toast.LENGTH_SHORT).show();
			webView.loadData("服务器未响应，请稍后再试~", "text/html", "utf-8");
		}
	}
}
