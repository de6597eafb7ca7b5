/*
 * Lets the user pick a site, either near the stored user coordinates or by keyword search, and
 * return it to the caller. onCreate binds the views and an adapter over sitList, creates
 * GetSiteHandler, wires the listeners, then loads nearby sites. Pressing done, send or next in the
 * search field reruns the request with the typed keyword and then clears the field. GetSiteHandler
 * replaces sitList with each successful reply and refreshes the adapter. Tapping a row returns
 * that Site as the "site" extra with RESULT_OK and finishes. The handler holds the activity weakly
 * and is cleared in onDestroy.
 */
package cn.torritra.plotwiki.ui.activity.shopmail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.torritra.plotwiki.R;
import cn.torritra.plotwiki.config.ApiUrls;
import cn.torritra.plotwiki.config.Constants;
import cn.torritra.plotwiki.domain.neighborhood.home.SelectSiteResponse;
import cn.torritra.plotwiki.domain.neighborhood.home.Site;
import cn.torritra.plotwiki.domain.user.UserSelectedAddress;
import cn.torritra.plotwiki.engine.handler.BaseDataHandler;
import cn.torritra.plotwiki.ui.adapter.SiteListAdapter;
import cn.torritra.plotwiki.ui.base.BaseActivity;
import cn.torritra.plotwiki.utils.HttpUtil;
import cn.torritra.plotwiki.utils.MyDebugUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class JoinShopSelectSiteActivity extends BaseActivity implements
		View.OnClickListener {

	private final String TAG = getClass().getSimpleName();
	private ImageView iv_return;
	EditText joinshopSelectsiteSearchEt;
	ListView joinshopSelectsiteNearsiteLv;
	private BaseAdapter siteAdapter;
	private Handler getSiteHandler;
	/**
	 * Shared with siteAdapter; the handler clears and refills this instance rather than replacing
	 * it.
	 */
	private List<Site> sitList = new ArrayList<Site>();

	private static class GetSiteHandler extends Handler {
		private final WeakReference<JoinShopSelectSiteActivity> weakReference;

		public GetSiteHandler(JoinShopSelectSiteActivity selectSiteActivity) {
			weakReference = new WeakReference<JoinShopSelectSiteActivity>(selectSiteActivity);
		}

		@Override
		public void handleMessage(Message msg) {
			JoinShopSelectSiteActivity selectSiteActivity = weakReference.get();
			if (selectSiteActivity != null) {
				switch (msg.what) {
				// load succeeded
				case Constants.LOAD_DATA_SUCCESS:
					MyDebugUtils.i("GetSiteHandler", "LOAD_DATA_SUCCESS");
					SelectSiteResponse responseObject = (SelectSiteResponse) msg.obj;
					if (responseObject != null) {
						if (responseObject.getIsSuccess().equals("1")) {
							selectSiteActivity.sitList.clear();
							List<Site> list = responseObject.getSiteList();
							// An empty reply leaves sitList empty; the notify below still runs, so
							// the view clears.
							if (list.size() > 0) {
								for (Site site : list) {
									selectSiteActivity.sitList.add(site);
								}
							}
							selectSiteActivity.siteAdapter.notifyDataSetChanged();
						} else {
							MyDebugUtils.e(selectSiteActivity.TAG, responseObject.getErrorMessage());
						}
					} else {
						MyDebugUtils.e(selectSiteActivity.TAG, "SelectSiteResponse为空");
					}
					break;
				// load failed
				case Constants.LOAD_DATA_FAILED:
					// A failure is only logged, and the previous results stay on screen.
					MyDebugUtils.e("GetSiteHandler", "LOAD_DATA_FAILED");
					break;
				}
			}
		}
	}

	public static void activityStart(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, JoinShopSelectSiteActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyDebugUtils.i(TAG, "onCreate()");
		setContentView(R.layout.activity_joinshop_select_site);
		initView();
		// initData must run before loadSiteData, because it creates the handler that the request
		// is given.
		initData();
		initListener();
		loadSiteData();
	}

	private void initData() {
		getSiteHandler = new GetSiteHandler(this);
	}

	private void initView() {
		iv_return = (ImageView) findViewById(R.id.header_iv_return);
		joinshopSelectsiteSearchEt = (EditText) findViewById(R.id.joinshop_selectsite_search_et);
		joinshopSelectsiteNearsiteLv = (ListView) findViewById(R.id.joinshop_selectsite_nearsite_lv);
		// Unlike the category screen, the adapter is built here in initView.
		siteAdapter = new SiteListAdapter(this, sitList, R.layout.adapter_item_site);
		joinshopSelectsiteNearsiteLv.setAdapter(siteAdapter);
	}

	

	private void initListener() {
		iv_return.setOnClickListener(this);
		//搜索框输入监听
		joinshopSelectsiteSearchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView arg0, int actionId, KeyEvent arg2) {
				// Only these three editor actions trigger a search. Returning false leaves the
				// default editor handling in place.
				if (actionId == EditorInfo.IME_ACTION_DONE
						|| actionId == EditorInfo.IME_ACTION_SEND
						|| actionId == EditorInfo.IME_ACTION_NEXT) {
					// The field is cleared only after loadSiteData has read it. Clearing it first
					// would send the nearby-coordinates query instead of the keyword.
					loadSiteData();
					joinshopSelectsiteSearchEt.setText("");
				}
				return false;
			}

		});
		joinshopSelectsiteNearsiteLv.setOnItemClickListener(new SeletSiteOnItemClickListener());
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.header_iv_return:
			finish();
			break;
		}
	}
	
	/**
	 * 初始化分站列表请求参数
	 */
	private void loadSiteData() {
		RequestParams params = new RequestParams();
		// The text is trimmed, so a field holding only spaces counts as empty and sends the nearby
		// query.
		String key_word = joinshopSelectsiteSearchEt.getText().toString().trim();
		//判断是否有筛选
		if (key_word.equals("")) {
			//附近分站
			params.put("lng", UserSelectedAddress.myLongitude);
			params.put("lat", UserSelectedAddress.myLatitude);
		}else {
			//搜索分站关键词
			params.put("search", key_word);
		}
		// Builds a GET URL with the chosen parameters appended as a query string.
		String getSiteUrl = AsyncHttpClient.getUrlWithQueryString(false, ApiUrls.BUSINESS.GETSITE,
				params);
		MyDebugUtils.i(TAG, "请求分站信息" + getSiteUrl);
		HttpUtil.get(getSiteUrl, new BaseDataHandler(this, getSiteHandler, SelectSiteResponse.class));
	}

	/**
	 * 分站ListView点击监听
	 */
	private class SeletSiteOnItemClickListener implements
			AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> adapter, View arg1, int position,
				long arg3) {
			// A single tap returns the site immediately; there is no separate confirm step.
			Site site = (Site) adapter.getAdapter().getItem(position);
			MyDebugUtils.i("SeletSiteOnItemClickListener", "Site:" + site.getSite_name());
			Intent data = new Intent();
			data.putExtra("site", site);
			setResult(RESULT_OK, data);
			finish();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (getSiteHandler != null) {
			// Removes every queued callback and message, so a reply already posted is not handled
			// after destroy.
			getSiteHandler.removeCallbacksAndMessages(null);
		}
	}

}
