/*
 * Test screen that shows one full-screen TextView and fills it with the result of a single API
 * request. It sends a commonRequestParam through client type 1, then writes the user's text on
 * success or the error message on failure.
 */
package cn.torritra.basicframe.http;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.torritra.basicframe.http.httpapi.request.test.commonRequestParam;
import cn.torritra.basicframe.http.httpapi.resonpon.APIResponseHandler;
import cn.torritra.basicframe.http.httpapi.resonpon.test.CommonResonponse;

public class HttpTestActivity extends Activity {
	private TextView textView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		textView = new TextView(HttpTestActivity.this);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		textView.setLayoutParams(layoutParams);
		setContentView(textView);
		loadData();
		
	}

	private void loadData() {
		// client type 1: plain HTTP client
		new commonRequestParam("1234", "普通网络请求").request(1, this, new APIResponseHandler<CommonResonponse>() {
			
			@Override
			public void onSuccess(CommonResonponse response) {
				if(HttpTestActivity.this != null) {
					textView.setText(response.getUser().toString());
				}
			}
			
			@Override
			public void onFailure(String errCode, String errMsg) {
				if(HttpTestActivity.this != null) {
					textView.setText(errMsg);
				}
			}
		});
	}

}
