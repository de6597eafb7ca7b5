/*
 * Shows a two-pane category picker. The left list holds top-level categories and the right list
 * holds the sub-categories of the one tapped; tapping a sub-category returns its name to the
 * caller or opens a business list. Category lists come from a per-key disk cache when present, and
 * otherwise from the category API. A successful API reply is cached under the key that was current
 * when the request started. The shared fields type and acacheKey decide which list a parsed reply
 * fills, so they must be set before each load begins.
 */
package cn.torritra.plotwiki.ui.activity.services.business;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.torritra.plotwiki.R;
import cn.torritra.plotwiki.config.ApiUrls;
import cn.torritra.plotwiki.config.Constants;
import cn.torritra.plotwiki.db.ACache;
import cn.torritra.plotwiki.engine.handler.BaseJsonHandler;
import cn.torritra.plotwiki.ui.adapter.ClassifyAdapter;
import cn.torritra.plotwiki.ui.adapter.SubseriesAdapter;
import cn.torritra.plotwiki.ui.base.BaseActivity;
import cn.torritra.plotwiki.ui.view.HeaderBar;
import cn.torritra.plotwiki.utils.HttpUtil;
import cn.torritra.plotwiki.utils.MyDebugUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分类业务页
 */
public class ClassifyBusinessActivity extends BaseActivity {
	private static final String TAG = "ClassifyBusinessActivity";
	private ListView lv_classify = null;
	private ListView lv_subseries = null;
	private HeaderBar bar = null;
	private ProgressBar progressBar;
	// 分类列表
	private List<String> categoryList = new ArrayList<String>();
	// 子分类列表
	private List<String> subseriesList = new ArrayList<String>();
	private ClassifyAdapter classifyAdapter;
	private SubseriesAdapter subseriesAdapter;
	// 用来记录点击事件是一级分类还是二级分类
	private int type = 0;
	private ACache mCache;
	/**
	 * Cache key of the current load: "Classify" for the top-level list, otherwise the tapped
	 * category's name. Replies for any other key are cached but not shown.
	 */
	private String acacheKey;
	private JSONObject acacheObj;
	//记录跳转activity
	private int activityType = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_classify_business);
		// initData must run before loadCategory, which reads acacheKey and mCache. initView must
		// also run first, because parsing writes through the adapters it creates.
		initData();
		initView();
		loadCategory("全部");
	}

	private void initData() {
		// The caller's "type" extra: 1, 2 and 3 pick how a sub-category tap leaves the page, and
		// any other value makes such taps do nothing.
		activityType = getIntent().getExtras().getInt("type");
		type = 1;
		acacheKey = "Classify";
		mCache = ACache.get(this);
	}

	private void initView() {
		bar = (HeaderBar) findViewById(R.id.hb_classify);
		bar.setTitle("选择分类");
		progressBar = (ProgressBar) findViewById(R.id.pb_load);
		classifyAdapter = new ClassifyAdapter(this, categoryList);
		lv_classify = (ListView) findViewById(R.id.lv_classify);
		lv_classify.setAdapter(classifyAdapter);
		lv_classify.setOnItemClickListener(new classifyItemOnClick());
		subseriesAdapter = new SubseriesAdapter(this, subseriesList);
		lv_subseries = (ListView) findViewById(R.id.lv_subseries);
		lv_subseries.setAdapter(subseriesAdapter);
		lv_subseries.setOnItemClickListener(new subseriesItemOnClick());
		// Fills the right-hand list with the local hot list before any category is loaded; passing
		// 2 targets that list whatever the type field holds.
		setDateToView(Constants.hot, 2);
	}

	private class subseriesItemOnClick implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
			// position indexes subseriesList, which backs lv_subseries's adapter, so both stay in
			// step.
			String businessName = subseriesList.get(position);
			MyDebugUtils.i(TAG, businessName);
			switch (activityType) {
			case 1:
				showMerchantsSecondary(businessName);
				break;
			case 2:
				showLablePerfect(businessName);
				break;
			case 3:
				toSelectBusiness(businessName);
				break;
			default:
				break;
			}
		}
	}

	//跳转到添加标签页
	private void showLablePerfect(String businessName) {
		// Hands the chosen name back as "mainbusiness" with type 7, added to the launching intent
		// so its other extras return too.
		Bundle data = new Bundle();
		data.putInt("type",7);
		data.putString("mainbusiness",businessName);
		 setResult(RESULT_OK, getIntent().putExtras(data));
		MyDebugUtils.d(TAG, businessName);
		finish();
	}
	//跳转到商家二级分类列表页
	private void showMerchantsSecondary(String businessName) {
		Intent intent = new Intent();
		intent.putExtra("dataType", 4);
		intent.putExtra("cat", businessName);
		intent.putExtra("urltype", "all");
		// The class set here is not started; the intent only goes back through setResult, leaving
		// the caller to act on dataType 4 and cat.
		intent.setClass(this, SelectBusinessesActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		setResult(RESULT_OK, intent);
		finish();
	}

	private void toSelectBusiness(String businessName) {
		Intent intent = new Intent();
		intent.putExtra("dataType", 4);
		intent.putExtra("cat", businessName);
		intent.putExtra("urltype", "all");
		intent.setClass(this, SelectBusinessesActivity.class);
		// Unlike case 1, this opens the business list itself and then closes the picker.
		startActivity(intent);
		finish();
	}

	public class classifyItemOnClick implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
			// Any left-hand tap switches loads to filling the sub-category list.
			type = 2;
			// Row 0 is the "热门分类" header added in setDateToView, so it shows the local hot list
			// without loading. Other rows use their name both as cache key and as request name.
			if (position == 0) {
				setDateToView(Constants.hot, type);
				classifyAdapter.notifyDataSetChanged();
			} else {
				acacheKey = categoryList.get(position);
				loadCategory(acacheKey);
				classifyAdapter.notifyDataSetChanged();
			}
		}
	}
	/**
	 * 访问缓存或网络
	 */
	private void loadCategory(String name) {
		try {
			acacheObj = mCache.getAsJSONObject(acacheKey);
			MyDebugUtils.i(TAG, "key = " + acacheKey + " : " + acacheObj);
		} catch (Exception e1) {
			MyDebugUtils.i(TAG, "loadCategory Exception " + e1);
			e1.printStackTrace();
		}
		// Cached data is used only if its text is non-empty and the key's text is not "null";
		// otherwise the server is asked with name. On the first load the key is "Classify" but the
		// requested name is "全部".
		if (acacheObj != null && !acacheObj.toString().equals("")
				&& !acacheKey.toString().equals("null")) {
			if (acacheObj != null) {
				// The key, not the click, decides which list cached data fills.
				if (acacheKey.equals("Classify")) {
					type = 1;
				} else {
					type = 2;
				}
				parseCategoryJson(acacheObj);
			}
		} else {
			loadDataFromService(name);
		}
	}

	/**
	 * 访问分类网络数据
	 */
	private void loadDataFromService(String name) {
		RequestParams params = new RequestParams();
		// The server is queried by name, while GetCategoryHandler stores the reply under the key
		// captured when it was created.
		params.put("name", name);
		MyDebugUtils.i(TAG, "访问类别"+AsyncHttpClient.getUrlWithQueryString(false,ApiUrls.CATEGORY.GET_CATEGORY,params));
		HttpUtil.getClient().get(ApiUrls.CATEGORY.GET_CATEGORY, params, new GetCategoryHandler());
	}

	/**
	 * 分类信息回调处理
	 * 缓存并执行解析json
	 */
	private class GetCategoryHandler extends BaseJsonHandler {
		// 发起请求时的缓存键
		private final String requestKey = ClassifyBusinessActivity.this.acacheKey;

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
			try {
				// Only a reply whose isSuccess equals "1" is cached and shown; any other reply
				// shows a network toast.
				if(response.get("isSuccess").equals("1")){
					MyDebugUtils.i(TAG, "请求分类返回数据："+ response);
					// 缓存一天
					mCache.put(requestKey, response, 86400);
					// If the user tapped another category while this request was pending,
					// acacheKey has moved on, so this older reply is cached but not displayed.
					if (requestKey.equals(ClassifyBusinessActivity.this.acacheKey)) {
						parseCategoryJson(response);
					}
				}else {
					Toast.makeText(getApplicationContext(),"当前网络不好,请检查后再试", Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, JSONObject errorResponse) {
			Toast.makeText(getApplicationContext(), "当前网络状态不好，请检查后再试",
					Toast.LENGTH_SHORT).show();
			MyDebugUtils.i(TAG, "" + errorResponse, throwable);
		}

		/*
		 * 请求完成
		 */
		@Override
		public void onFinish() {
			super.onFinish();
		};
	}

	/**
	 * 解析分类Json
	 */
	private void parseCategoryJson(JSONObject jsonObject) {
		// Hidden before parsing, so the spinner also goes away when the reply has no "category"
		// array.
		progressBar.setVisibility(View.GONE);
		try {
			JSONArray jsonArray = (JSONArray) jsonObject.get("category");
			MyDebugUtils.i(TAG, "缓存取得分类 "+ jsonArray.toString());
			int number = jsonArray.length();
			List<String> data = new ArrayList<String>();
			for (int i = 0; i < number; i++) {
				// Each element is read as a string, keeping the server's order.
				data.add(jsonArray.getString(i));
			}
			// The type field, set by initData, a click or loadCategory, picks the target list.
			setDateToView(data, type);
		} catch (JSONException e) {
			MyDebugUtils.i(TAG, "parseCategoryJson JSONException :" + e);
			e.printStackTrace();
		}
	}

	private void setDateToView(List<String> data, int myType) {
		switch (myType) {
		case 1:
			categoryList.clear();
			// Index 0 always holds the header, so server categories start at position 1; a reply
			// of two names gives three rows.
			categoryList.add(0, "热门分类");
			for (String cat : data) {
				categoryList.add(cat);
			}
			classifyAdapter.notifyDataSetChanged();
			break;
		case 2:
			subseriesList.clear();
			for (String cat : data) {
				subseriesList.add(cat);
			}
			subseriesAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

}
