/*
 * Lets the user walk down a server-side category tree, starting at parent id 0, and hand the
 * chosen category back to the caller. onCreate binds the views, then wires the adapter over
 * categoryList, then requests the root level. Tapping a category that has children requests that
 * category's children. GetCategoryHandler replaces categoryList with each successful reply and
 * refreshes the adapter. The save button returns the entry marked true in the adapter's states map
 * as the "category" extra with RESULT_OK. The handler holds the activity only weakly, and its
 * queued messages are dropped in onDestroy.
 */
package cn.torritra.plotwiki.ui.activity.shopmail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.torritra.plotwiki.R;
import cn.torritra.plotwiki.config.ApiUrls;
import cn.torritra.plotwiki.config.Constants;
import cn.torritra.plotwiki.domain.neighborhood.home.Category;
import cn.torritra.plotwiki.domain.neighborhood.home.SelectCategoryResponse;
import cn.torritra.plotwiki.engine.handler.BaseDataHandler;
import cn.torritra.plotwiki.ui.adapter.CategoryListAdapter;
import cn.torritra.plotwiki.ui.base.BaseActivity;
import cn.torritra.plotwiki.utils.HttpUtil;
import cn.torritra.plotwiki.utils.MyDebugUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class JoinShopSelectCategoryActivity extends BaseActivity implements
		View.OnClickListener {

	private final String TAG = getClass().getSimpleName();
	private ImageView iv_return;
	TextView joinShopSelectCategoryChooseTv;
	ListView joinShopSelectCategoryListLv;
	TextView joinShopSelectCategorySaveTv;
	/**
	 * The same instance is passed to the adapter in initListener; the handler clears and refills
	 * it rather than assigning a new list.
	 */
	private List<Category> categoryList = new ArrayList<Category>();
	private CategoryListAdapter categoryAdapter;
	private Handler getCategoryHandler;

	/**
	 * Static, with a WeakReference, so that a queued reply does not keep a finished activity
	 * reachable.
	 */
	private static class GetCategoryHandler extends Handler {
		private final WeakReference<JoinShopSelectCategoryActivity> weakReference;

		public GetCategoryHandler(JoinShopSelectCategoryActivity shopSelectCategoryActivity) {
			weakReference = new WeakReference<JoinShopSelectCategoryActivity>(shopSelectCategoryActivity);
		}

		@Override
		public void handleMessage(Message msg) {
			JoinShopSelectCategoryActivity categoryActivity = weakReference.get();
			// If the activity has already been collected, the message is ignored.
			if (categoryActivity != null) {
				switch (msg.what) {
				// load succeeded
				case Constants.LOAD_DATA_SUCCESS:
					MyDebugUtils.i("GetCategoryHandler", "LOAD_DATA_SUCCESS");
					SelectCategoryResponse responseObject = (SelectCategoryResponse) msg.obj;
					if (responseObject != null) {
						if (responseObject.getIsSuccess().equals("1")) {
							categoryActivity.categoryList.clear();
							List<Category> list = responseObject.getCategoryList();
							// An empty reply leaves categoryList empty and leaves the save button
							// as the previous level set it.
							if (list.size() > 0) {
								// Only the first entry decides the save button for the whole
								// level: if it has children, save is hidden even when later
								// entries are leaves.
								if (list.get(0).isCategory_hasChildren()) {
									categoryActivity.joinShopSelectCategorySaveTv.setVisibility(View.GONE);
								} else {
									categoryActivity.joinShopSelectCategorySaveTv.setVisibility(View.VISIBLE);
								}
								for (Category category : list) {
									categoryActivity.categoryList.add(category);
								}
							}
							// This is called even for an empty reply, so the list view also
							// clears.
							categoryActivity.categoryAdapter.notifyDataSetChanged();
						} else {
							MyDebugUtils.e(categoryActivity.TAG, responseObject.getErrorMessage());
						}
					} else {
						MyDebugUtils.e(categoryActivity.TAG, "SelectSiteResponse为空");
					}
					break;
				// load failed
				case Constants.LOAD_DATA_FAILED:
					MyDebugUtils.e("GetCategoryHandler", "LOAD_DATA_FAILED");
					break;
				}
			}
		}
		
	};

	/**
	 * Starts the screen with a plain startActivity; the result set on save reaches only callers
	 * that start it for a result.
	 */
	public static void activityStart(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, JoinShopSelectCategoryActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyDebugUtils.i(TAG, "onCreate()");
		setContentView(R.layout.activity_joinshop_select_category);
		initView();
		initData();
		// initListener needs the views from initView, and it builds categoryAdapter before the
		// first request is sent.
		initListener();
		loadCategoryData(0);
	}

	private void initData() {

	}

	private void initView() {
		iv_return = (ImageView) findViewById(R.id.header_iv_return);
		joinShopSelectCategoryChooseTv = (TextView) findViewById(R.id.joinshop_selectcategory_choose_tv);
		joinShopSelectCategoryListLv = (ListView) findViewById(R.id.joinshop_selectcategory_list_lv);
		joinShopSelectCategorySaveTv = (TextView) findViewById(R.id.joinshop_selectcategory_save_tv);
	}

	private void initListener() {
		iv_return.setOnClickListener(this);
		joinShopSelectCategorySaveTv.setOnClickListener(this);
		categoryAdapter = new CategoryListAdapter(this, categoryList,
				R.layout.adapter_item_category);
		joinShopSelectCategoryListLv.setAdapter(categoryAdapter);
		joinShopSelectCategoryListLv.setOnItemClickListener(new SelectCategoryItemClickListener());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_iv_return:
			finish();
			break;
		case R.id.joinshop_selectcategory_save_tv:
			// If no entry is marked true, this empty Category is what gets returned.
			Category category = new Category();
			// Each key is used as an index into categoryList, and the first entry found with the
			// value true wins.
			for (Map.Entry<Integer, Boolean> cBoolean : categoryAdapter.states.entrySet()) {
				if (cBoolean.getValue()) {
					category = categoryList.get(cBoolean.getKey());
					break;
				}
			}
			Intent data = new Intent();
			data.putExtra("category", category);
			setResult(RESULT_OK, data);
			finish();
			break;
		}
	}
	
	/**
	 * 配置列表请求参数
	 */
	private void loadCategoryData(int parent_id) {
		RequestParams params = new RequestParams();
		params.put("parent_id", parent_id);
		String getSiteUrl = AsyncHttpClient.getUrlWithQueryString(false,
				ApiUrls.BUSINESS.GETCATEGORY, params);
		MyDebugUtils.i(TAG, "请求分类信息" + getSiteUrl);
		// The handler is created once and reused for every level's request, so onDestroy has only
		// one handler to clear.
		if (getCategoryHandler == null) {
			getCategoryHandler = new GetCategoryHandler(this);
		}
		// The handler casts msg.obj to SelectCategoryResponse, the class passed here.
		HttpUtil.get(getSiteUrl, new BaseDataHandler(this,
				getCategoryHandler, SelectCategoryResponse.class));
	}

	/**
	 * 分类ListView点击监听
	 */
	private class SelectCategoryItemClickListener implements
			AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> adapter, View arg1, int position,
				long arg3) {
			Category category = (Category) adapter.getAdapter().getItem(position);
			MyDebugUtils.i("SelectCategoryItemClickListener", "Category:"
					+ category.getCategory_name());
			// The label is shown on any tap, but its text changes only for a category with
			// children. A leaf tap neither reloads nor returns; only save returns a result.
			joinShopSelectCategoryChooseTv.setVisibility(View.VISIBLE);
			if (category.isCategory_hasChildren()) {
				// For example, tapping a category with id 12 sends parent_id=12, and the list is
				// replaced by that category's children when the reply arrives.
				int parent_id = category.getCategory_id();
				loadCategoryData(parent_id);
				joinShopSelectCategoryChooseTv.setText(category.getCategory_name());
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (getCategoryHandler != null) {
			getCategoryHandler.removeCallbacksAndMessages(null);
		}
	}

}
