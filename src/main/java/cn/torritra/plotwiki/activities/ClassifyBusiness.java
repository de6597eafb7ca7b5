/*
 * Lets the user pick a main business category from a two-level list: top-level names in the first
 * list and their subcategories in the second. The top list comes from a request for "全部", or from
 * the copy cached under "classify" when offline, with "热门分类" inserted first. Tapping a top entry
 * reloads the second list for that entry's name; position 0 shows the built-in hot list instead.
 * listLevel is shared state that tells the parse step which list a response fills. Picking a
 * subcategory either opens the merchant list or returns the choice to the caller, depending on the
 * intent's type.
 */
package cn.torritra.plotwiki.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.torritra.adapter.CategoryAdapter;
import cn.torritra.adapter.SubCategoryAdapter;
import cn.torritra.cache.DataCache;
import cn.torritra.config.Constants;
import cn.torritra.net.HttpManager;
import cn.torritra.net.NetworkUtils;
import cn.torritra.plotwiki.BaseActivity;
import cn.torritra.plotwiki.MerchantsSecondaryActivity;
import cn.torritra.plotwiki.R;
import cn.torritra.widget.HeaderBar;

import com.a.a.a.g;
import com.a.a.a.r;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择主营业务分类<br>
 * 根据进入类型，选择子分类后打开商家列表或返回选中的主营业务<br>
 * 
 */
public class ClassifyBusiness extends BaseActivity {

	private int categoryCount = 0;
	private List categoryNames; // 从服务器请求到的所有父项名字，不包括热门分类
	private List categories = new ArrayList(); // 所有分类名字，包括热门分类
	private List subCategories = new ArrayList();
	private JSONObject cachedData;
	/**
	 * Which list the next parsed data fills: 1 for the top list, 2 for the subcategory list. It is
	 * set before a load starts because the callback reads it later.
	 */
	private int listLevel = 0;
	private String selectedSubCategory = ""; // 选择的子分类名称
	private int launchType = 0; // 进入类型，1：选择后打开商家列表，2：选择后返回主营业务

	// 以下是UI控件
	private ListView categoryListView = null; // 显示分类一级目录
	private ListView subCategoryListView = null; // 二级目录
	private HeaderBar headerBar = null;
	private ProgressBar progressBar;

	// 以下是列表辅助工具
	private CategoryAdapter categoryAdapter;
	private SubCategoryAdapter subCategoryAdapter;

	// 以下是缓存，无可用网络时使用缓存数据
	private DataCache localCache;
	/**
	 * Key of the current load: "classify" for the top list, otherwise the name of the tapped
	 * top-level category.
	 */
	private String cacheKey;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.classify_business);
		initViews();
		loadCategories("全部"); // 首先加载全部
		// The hot list fills the second list at once, so it is visible before any top entry is
		// tapped.
		showList(Constants.HOT_CATEGORIES, 2);
	}// end of onCreate

	private void initViews() {
		headerBar = (HeaderBar) findViewById(R.id.hb_classify);
		headerBar.setTitle("选择主营业务");
		progressBar = (ProgressBar) findViewById(R.id.pb_load);
		categoryListView = (ListView) findViewById(R.id.lv_classify);
		subCategoryListView = (ListView) findViewById(R.id.lv_subseries);
		launchType = getTypeFromIntent(); // 获取进入类型，用于控制选择分类后的操作
		listLevel = 1;
		localCache = DataCache.getInstance(ClassifyBusiness.this);
		cacheKey = "classify";
	}

	/**
	 * 获取进入类型<br>
	 * 1表示选择后打开商家列表，2表示选择后返回主营业务<br>
	 */
	private int getTypeFromIntent() {
		// Needs extras on the launching intent. A missing "type" key reads as 0, and then a
		// subcategory tap only updates the highlight.
		return this.getIntent().getExtras().getInt("type");
	}

	/**
	 * 加载分类列表<br>
	 * 有可用网络时向服务器请求，否则使用缓存<br>
	 * Loading category
	 * 
	 */
	private void loadCategories(String cat) {
		// Read before the network check so the offline branch can use it.
		cachedData = localCache.getJson(cacheKey);
		if (NetworkUtils.isNetworkAvailable(this)) {
			// 有可用网络，向服务器请求并缓存数据
			r params = new r();
			params.a("name", cat);
			HttpManager.getInstance().sendRequest("http://server.example/api/m/p/category/get", params, new CategoryCallback());
		} else if (cachedData != null) {
			// 无可用网络，使用缓存
			if (cacheKey.equals("classify")) {
				// Offline, the level comes from the key, because only the top list is cached under
				// "classify".
				listLevel = 1;
			} else {
				listLevel = 2;
			}
			parseCategories(cachedData);
		} else if (cachedData == null) {
			// At level 1 this still shows one "热门分类" row, since showList inserts it.
			showList(new ArrayList(), listLevel);
		}
	} // end of loadCategories

	/**
	 * 从JSONObject中解析出分类
	 * 
	 * @param jObj
	 */
	private void parseCategories(JSONObject jObj) {
		progressBar.setVisibility(View.GONE);
		try {
			JSONArray jArr = (JSONArray) jObj.get("category");
			categoryCount = jArr.length();
			categoryNames = new ArrayList();
			for (int i = 0; i < categoryCount; i++) {
				String _category = jArr.getString(i);
				categoryNames.add(_category);
			} // end of for
			showList(categoryNames, listLevel);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}// end of parseCategories

	/**
	 * 按列表级别显示分类列表<br>
	 * 
	 * @param l
	 */
	private void showList(List l, int listLevel) {
		switch (listLevel) {
		case 1:
			categories = l;
			// Inserts into the passed list itself, so ["A","B"] becomes ["热门分类","A","B"]. A tap at
			// position 1 then means "A", which keeps categories positions aligned with the adapter
			// rows.
			categories.add(0, "热门分类");
			categoryAdapter = new CategoryAdapter(ClassifyBusiness.this, categories);
			categoryAdapter.notifyDataSetChanged();
			categoryListView.setAdapter(categoryAdapter);
			categoryListView.setOnItemClickListener(new CategoryClickListener());
			break;
		case 2:
			subCategories = l;
			subCategoryAdapter = new SubCategoryAdapter(ClassifyBusiness.this, subCategories);
			subCategoryAdapter.notifyDataSetChanged();
			subCategoryListView.setAdapter(subCategoryAdapter);
			subCategoryListView.setOnItemClickListener(new SubCategoryClickListener());
			break;
		default:
			break;
		}
	}// end of showList

	/**
	 * 返回已选中的主营业务
	 * 
	 * @param category
	 */
	private void returnMainBusiness(String category) {
		Bundle bundle = new Bundle();
		bundle.putInt("type", 3);
		bundle.putString("mainbusiness", category);
		// The result carries type 3 and the chosen name in the original intent's extras; the
		// activity then closes.
		setResult(RESULT_OK, getIntent().putExtras(bundle));
		ClassifyBusiness.this.finish();
	}

	/**
	 * 点击子分类后，打开商家列表
	 * 
	 * @param category
	 */
	private void openMerchantList(String category) {
		Intent intent = new Intent();
		// putExtra()方法用来传递额外信息，第一个参数是String类型，相当于key；第二个是传递的内容
		intent.putExtra("type", 4);
		intent.putExtra("cat", category);
		intent.putExtra("urltype", "all");
		intent.setClass(ClassifyBusiness.this, MerchantsSecondaryActivity.class);
		// This activity stays open underneath, so going back returns to the lists.
		startActivity(intent);
	}

	/* Inner class */
	private class CategoryCallback extends g {
		@Override
		public void a() {
			super.a();
		}

		@Override
		public void a(Throwable error, JSONObject content) {
			super.a(error, content);
			Toast.makeText(getApplicationContext(), "当前网络状态不好，请检查后再试", Toast.LENGTH_SHORT).show();
		}

		/**
		 * 请求成功，isSuccess为"1"时更新缓存并解析分类
		 * 
		 * @param statusCode
		 * @param response
		 */
		@Override
		public void a(int statusCode, JSONObject response) {
			super.a(statusCode, response);
			try {
				// Only a String "1" matches, since get returns the raw value and equals compares
				// types. Any other value shows the server error toast and leaves the lists
				// unchanged.
				if (response.get("isSuccess").equals("1")) {
					// 更新缓存
					localCache.putJson(cacheKey, response);
					parseCategories(response);
				} else {
					Toast.makeText(getApplicationContext(), "抱歉，服务器异常，请稍后重试", Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}// end of inner class

	public class CategoryClickListener implements AdapterView.OnItemClickListener {

		/* 点击后自动展开分类列表 */
		@Override
		public void onItemClick(AdapterView parent, View view, int position, long id) {
			// Set before loading so the pending response, or the cached copy, fills the second
			// list.
			listLevel = 2;
			if (position == 0) {
				showList(Constants.HOT_CATEGORIES, listLevel);
			} else {
				categoryAdapter.selectedPosition = position; // 点击后更新视图上的position
				categoryAdapter.notifyDataSetChanged();
				// Must be set before loadCategories, which reads the cache under this key.
				cacheKey = (String) categories.get(position);
				loadCategories((String) categories.get(position)); // 向服务器加载分类列表
			}
		}// end of onItemClick

	}// end of class

	/* 二级分类 */
	private class SubCategoryClickListener implements AdapterView.OnItemClickListener {

		/* 返回选择项 */
		@Override
		public void onItemClick(AdapterView parent, View view, int position, long id) {
			subCategoryAdapter.selectedPosition = position; // 点击后更新视图上的position
			selectedSubCategory = (String) subCategories.get(position);

			switch (launchType) {
			case 1:
				// 进入商家列表
				openMerchantList(selectedSubCategory);
				break;
			case 2:
				// 返回主营业务
				returnMainBusiness(selectedSubCategory);
				break;
			default:
				break;
			}// end of switch
			// Runs after the switch; for type 2 the activity is already finishing at this point.
			subCategoryAdapter.notifyDataSetChanged();
		}// end of onItemClick

	}// end of class

}
