/*
 * Shows a two-level category picker: a list of top-level categories beside a grid of subcategories
 * with icons. On start it requests the top-level list from the category endpoint. When that list
 * arrives, the first entry is checked and its subcategories are requested; each later tap on a
 * top-level row requests that row's subcategories. The fields type and acacheKey are shared state:
 * type picks which list the next parsed reply fills, and acacheKey tags each request so only the
 * reply for the current key is shown. Tapping a subcategory acts according to the "type" extra the
 * activity was started with, either returning a result or opening SelectBusinessesActivity.
 */
package cn.torritra.plotwiki.ui.activity.services.business;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.torritra.plotwiki.MyApplication;
import cn.torritra.plotwiki.R;
import cn.torritra.plotwiki.config.ApiUrls;
import cn.torritra.plotwiki.db.ACache;
import cn.torritra.plotwiki.engine.handler.BaseJsonHandler;
import cn.torritra.plotwiki.ui.base.BaseActivity;
import cn.torritra.plotwiki.ui.fragment.shopmail.SearchActivity;
import cn.torritra.plotwiki.ui.view.HeaderBar;
import cn.torritra.plotwiki.utils.DisplayUtil;
import cn.torritra.plotwiki.utils.HttpUtil;
import cn.torritra.plotwiki.utils.ImageUtils;
import cn.torritra.plotwiki.utils.MyDebugUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类别列表
 */
public class ClassifyActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "ClassfyActivity";
	/**
	 * Key of the current request: "Classify" for the top-level list, otherwise the name of the
	 * selected top-level category. A successful reply is also cached in ACache under this key.
	 */
	private String acacheKey;
	// 缓存
	private ACache mCache;
	private ListView lv_classify = null;
	/**
	 * 一级类别
	 */
	private List<Classify> categoryList = new ArrayList<Classify>();
	/**
	 * 子类别
	 */
	private List<Classify> subseriesList = new ArrayList<Classify>();

	private ClassifyAdapter classifyAdapter;

	private GridView lvSubseriesView;

	private ItemAdapter itemAdapter;

	private ProgressBar progressBar;

	private View search_layout;

	private HeaderBar mainpage_header_title;

	private LinearLayout.LayoutParams imageParams;

	/**
	 * 1 means the next parsed reply fills the top-level list, 2 means it fills the subcategory
	 * grid. parseCategoryJson reads it when the reply arrives, not when the request is sent.
	 */
	private int type = 0;
	/**
	 * Only read in loadCategory and never assigned in this class, so it stays null and
	 * loadCategory always goes to the server.
	 */
	private JSONObject acacheObj;
	/**
	 * 0新建商品类型未点击
	 * 1 三级分类
	 * 2 完善档案类型
	 * 3 点击选择行业类型
	 */
	private int activityType = 0;

	/**
	 * True until the first top-level list is shown, so setDateToView auto-selects the first
	 * category only once.
	 */
	private boolean isFirst = true;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_classfy);

		// initData must run before loadCategory because it sets acacheKey and mCache. initView
		// must also run before it, because the reply handler uses progressBar and both adapters.
		initData();
		initView();
		loadCategory("全部");//第一次启动访问一级类别,子类为全部
        
	}

	private void initData() {
		// Bundle.getInt returns 0 when the key is absent, and 0 matches no case in onClick or
		// ItemOnclick, so subcategory taps then do nothing.
		activityType = getIntent().getExtras().getInt("type");
			// 访问的是一级标签
			type = 1;
			// Tags the first request as the top-level list, so its reply is cached under
			// "Classify" and shown as type 1.
			acacheKey = "Classify";
		mCache = ACache.get(this);
	}

	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	void initView() {
		progressBar = (ProgressBar) findViewById(R.id.pb_load);
		classifyAdapter = new ClassifyAdapter(this, categoryList);
		lv_classify = (ListView) findViewById(R.id.lv_classify);
		lv_classify.setOnItemClickListener(new classifyItemOnClick());
		lv_classify.setAdapter(classifyAdapter);
		lvSubseriesView = (GridView) findViewById(R.id.lv_subseries);
		itemAdapter = new ItemAdapter();
		lvSubseriesView.setAdapter(itemAdapter);
		lvSubseriesView.setOnItemClickListener(new ItemOnclick());
		search_layout = findViewById(R.id.search_layout);
		mainpage_header_title = (HeaderBar) findViewById(R.id.mainpage_header_title);
		search_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(ClassifyActivity.this,
						SearchActivity.class);
                ClassifyActivity.this.startActivity(intent);
            }
        });

		// 获取按钮的实际宽度
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) lvSubseriesView
				.getLayoutParams();
		int leftMargin = layoutParams.leftMargin;
		int rightMargin = layoutParams.rightMargin;
		int verticalSpacing = lvSubseriesView.getVerticalSpacing();
		int numColumns = lvSubseriesView.getNumColumns();
		// The grid width is split evenly between columns after margins and gaps. For example, a
		// width of 720 with margins of 10 and 10, 3 columns and a spacing of 10 gives (720 - 20 -
		// 20) / 3 = 226.
		int itemWidth = (MyApplication.width - leftMargin - rightMargin
				- (numColumns - 1) * verticalSpacing)
				/ numColumns;
		imageParams = new LinearLayout.LayoutParams(itemWidth, itemWidth);
		mainpage_header_title.setTitle("全部分类");

	}

	/**
	 * 子标签点击
	 */
	@Override
	public void onClick(View v) {
		// Values 1 and 2 return a result and close this screen; 3 opens another screen; any other
		// value ignores the tap.
		switch (activityType) {
		case 1://三级分类标签
			showMerchantsSecondary(((TextView)v).getText().toString());
			break;
		case 2://完善档案
			showLablePerfect(((TextView)v).getText().toString());
			break;
		case 3://点击选择
			toSelectBusiness(((TextView)v).getText().toString());
			break;
		}
	}
	/**
	 * 完善档案选择标签
	 * @param business
	 */
	private void showLablePerfect(String business) {
		Bundle bundle = new Bundle();
		bundle.putInt("type", 7);
		bundle.putString("mainbusiness", business);
		// Hands back the incoming intent with type 7 and the chosen name added, so the caller
		// receives its own extras together with the selection.
		setResult(Activity.RESULT_OK, getIntent().putExtras(bundle));
		MyDebugUtils.d(TAG, business);
		finish();
	}
	/**
	 * 选择商品分类标签
	 */
	private void showMerchantsSecondary(String cat) {
		Intent toSelectBusinesses = new Intent();
		toSelectBusinesses.putExtra("dataType", 4);
		toSelectBusinesses.putExtra("cat", cat);
		toSelectBusinesses.putExtra("urltype", "all");
		toSelectBusinesses.setClass(ClassifyActivity.this, SelectBusinessesActivity.class);
		toSelectBusinesses.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		// The intent is returned as the result, not started. The caller receives dataType 4, the
		// category name and urltype "all" and decides what to open.
		setResult(Activity.RESULT_OK, toSelectBusinesses);
		finish();
	}

	/**
	 * 进入选择商户
	 * 
	 */
	private void toSelectBusiness(String cat) {
		Intent toSelectBusiness = new Intent();
		toSelectBusiness.putExtra("dataType", 4);
		toSelectBusiness.putExtra("cat", cat);
		toSelectBusiness.putExtra("urltype", "all");
		toSelectBusiness.setClass(ClassifyActivity.this, SelectBusinessesActivity.class);

		// Unlike the other two actions, this starts the screen directly and keeps this activity
		// open underneath it.
		startActivity(toSelectBusiness);
	}
	/**
	 * 改变一级列表选中
	 * @param position
	 */
	void changeStyle(int position) {

		Classify categary = categoryList.get(position);// 获得当前项
		for (Classify category : categoryList) {
			// Classify does not override equals, so this compares references. Two categories with
			// the same name therefore still leave only the tapped one checked.
			if (categary.equals(category)) {
				category.setChecked(true);
			} else {
				category.setChecked(false);
			}
		}
	}
	/**
	 * 有缓存的分类JSON时直接解析,否则从服务器获取
	 */
	private void loadCategory(String acacheKey) {
        try {           
            MyDebugUtils.i(TAG, "key = " + this.acacheKey + " : " + this.acacheObj);
        } catch (Exception e) {
            MyDebugUtils.i(TAG, "loadCategory Exception " + e);
            e.printStackTrace();
        }
		// The parameter acacheKey is the name sent to the server, while this.acacheKey is the
		// field that tags the reply. For example, the first call sends "全部" but tags the request
		// with "Classify".
		if (this.acacheObj == null || this.acacheObj.toString().equals("") || this.acacheKey.toString().equals("null")) {
			loadDataFromService(acacheKey);
	
		} else if (acacheObj != null) {
            // Only the top-level key "Classify" is parsed as type 1; any other key is parsed as
            // the subcategory grid.
            if (this.acacheKey.equals("Classify")) {
				type = 1;
				parseCategoryJson(acacheObj);
			}else{
			type = 2;
			parseCategoryJson(acacheObj);
			}
		}
	}

	private void parseCategoryJson(JSONObject data) {
		// Hidden before parsing, so the spinner also disappears when the JSON turns out to be
		// malformed.
		progressBar.setVisibility(View.GONE);
		try {
			// Expects the shape {"data":{"category":[...]}}. Gson maps each element onto Classify
			// by field name, for example "parent_id" to parent_id and "icon" to icon.
			JSONObject objdata = (JSONObject) data.get("data");
			JSONArray jsonArray = (JSONArray) objdata.get("category");
			MyDebugUtils.i(TAG, "缓存取得分类 " + jsonArray.toString());
			Gson gson = new Gson();
			List<Classify> classifies = gson.fromJson(jsonArray.toString(),
					new TypeToken<List<Classify>>() {
					}.getType());
			// Passes the current value of the type field, so the reply fills whichever list the
			// most recent tap or auto-select chose.
			setDateToView(classifies, type);
		} catch (JSONException e) {
			MyDebugUtils.e(TAG, "parseCategoryJson JSONException :" + e);
			e.printStackTrace();
		}
	}

	/**
	 * 从服务器获取类别信息
	 */
	private void loadDataFromService(String acacheKey) {
		RequestParams requestParams = new RequestParams();
		requestParams.put("name",acacheKey);
		requestParams.put("system_version", 5.0);
		MyDebugUtils.i(TAG, "访问类别" + AsyncHttpClient.getUrlWithQueryString(false,ApiUrls.CATEGORY.GET_CATEGORY, 
				requestParams));
		HttpUtil.getClient().get(
				ApiUrls.CATEGORY.GET_CATEGORY,
				requestParams, new GetCategoryHandler(this.acacheKey));
	}
	/**
	 *更新一级二级列表信息
	 *
	 * @param list
	 * @param type
	 */
	private void setDateToView(List<Classify> list, int type) {
		switch (type) {
		case 1:
			// Clearing and refilling keeps the same list instance that classifyAdapter holds, so
			// notifyDataSetChanged is enough to refresh the view.
			categoryList.clear();

			if (list != null) {
				categoryList.addAll(list);
			}
			classifyAdapter.notifyDataSetChanged();
			
			// Suppose the first reply is [A, B]. Then A is checked, type becomes 2, acacheKey
			// becomes "A" and A's subcategories are requested. Later top-level replies skip this
			// block.
			if (isFirst) {
				isFirst = false;
				Classify category = null;
				if (classifyAdapter.getCount() != 0) {
					category = (Classify) classifyAdapter.getItem(0);
				}
				if (category != null) {
					category.setChecked(true);
					this.type = 2;
					this.acacheKey = category.getName();
					loadCategory(acacheKey);//直接加载一级类别第一条的子类
					classifyAdapter.notifyDataSetChanged();
				}
			}
			
			break;
		case 2:

			// ItemAdapter reads this same list directly, so refilling it in place and notifying is
			// enough.
			subseriesList.clear();
			if (list != null) {
				subseriesList.addAll(list);
			}
			itemAdapter.notifyDataSetChanged();
			break;
		}
	}

	/**
	 * Gson fills these fields by name from each JSON element. isChecked is UI selection state that
	 * starts false and is toggled by changeStyle and the first-load auto-select.
	 */
	class Classify {
		private Long id;
		private String icon;
		private String name;
		private String code;
		private String remarks;
		private String relation_code;
		private Long scope;
		private Long parent_id;
		private Long businessescount;
		private String pinyin;
		private boolean state;

		private boolean isChecked;

		public Classify(String name, boolean tag) {
			this.name = name;
			this.state = tag;
		}

		public Long getId() {
			return id;
		}

		public void setId(Long id) {
			this.id = id;
		}

		public String getIcon() {
			return icon;
		}

		public void setIcon(String icon) {
			this.icon = icon;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getCode() {
			return code;
		}

		public void setCode(String code) {
			this.code = code;
		}

		public boolean isState() {
			return state;
		}

		public void setState(boolean state) {
			this.state = state;
		}

		public boolean isChecked() {
			return isChecked;
		}

		public void setChecked(boolean isChecked) {
			this.isChecked = isChecked;
		}

	}

	private class GetCategoryHandler extends BaseJsonHandler {
		private final String requestKey;

		GetCategoryHandler(String requestKey) {
			this.requestKey = requestKey;
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, JSONObject errorResponse) {
			Toast.makeText(ClassifyActivity.this.getApplicationContext(),
					"当前网络状态不好，请检查后再试", Toast.LENGTH_SHORT).show();
			MyDebugUtils.i(TAG, errorResponse + "",
					throwable);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {

			MyDebugUtils.i(TAG, "ClassifymCache：" + mCache);
			try {
				// A reply missing either key is ignored silently: it is neither cached, parsed nor
				// reported with a toast.
				if (response.has("isSuccess") && response.has("errorMessage")) {
					Boolean judge = response.getBoolean("isSuccess");
					
					if (judge == true) {
						// On success the response is cached for 24 * 60 * 60 = 86400 seconds under
						// the acacheKey field's value when the request was made, not under the name
						// sent. Callers therefore set the field before each request. A response for
						// a key that is no longer current is cached but not shown.
						MyDebugUtils.i(TAG, "请求分类返回数据：" + response);
						// 缓存一天
						mCache.put(requestKey, response,
								24 * 60 * 60);
						if (requestKey != null && requestKey.equals(acacheKey)) {
							parseCategoryJson(response);
						}
					} else {
						Toast.makeText(ClassifyActivity.this
								.getApplicationContext(), "当前网络不好,请检查后再试",
								Toast.LENGTH_LONG).show();

					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFinish() {
			super.onFinish();
			// Runs after both success and failure, so the spinner is hidden either way.
			progressBar.setVisibility(View.GONE);
		}

	}

	class ItemOnclick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The position indexes subseriesList directly, the same list ItemAdapter renders, so
			// grid positions and list entries match.
			String cat = subseriesList.get(position).getName();
			MyDebugUtils.i(TAG,cat);
			switch (activityType) {
			case 1://三级分类标签
				showMerchantsSecondary(cat);
				break;
			case 2://完善档案
				showLablePerfect(cat);
				break;
			case 3://点击选择
				toSelectBusiness(cat);
				break;
			}
		
		}
	}

	public class ClassifyAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<Classify> list;
		private AbsListView.LayoutParams params;

		public ClassifyAdapter(Context context, List<Classify> list) {
			inflater = LayoutInflater.from(context);
			this.list = list;
			// 每一项的高度
			int heigth = DisplayUtil.dip2px(MyApplication.getInstance(),
					43);
			params = new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, heigth);

		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			CalssifyViewHolder holder;
			if (view == null) {
				view = inflater.inflate(R.layout.edition5_classfy_item, null);
				holder = new CalssifyViewHolder();
				// The inflated root is cast directly, so the root of edition5_classfy_item must be
				// a CheckedTextView.
				holder.tv_classify = (CheckedTextView) view;
				holder.tv_classify.setGravity(Gravity.CENTER);
				view.setTag(holder);
			} else {
				holder = (CalssifyViewHolder) view.getTag();
			}
			Classify category = list.get(position);
			holder.tv_classify.setText(category.getName());
			// The checked state comes from the model on each bind, so a recycled row does not keep
			// the previous row's check mark.
			holder.tv_classify.setChecked(category.isChecked());
			view.setLayoutParams(params);

			return view;
		}

		private class CalssifyViewHolder {
			public CheckedTextView tv_classify;
		}

	}

	public class classifyItemOnClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// changeStyle updates the checks first; notifyDataSetChanged below then redraws them.
			changeStyle(position);
			type = 2;
			// The field is set before loadCategory, so the new request is tagged with this name. A
			// late reply for a previously tapped category then fails the key match in onSuccess
			// and is cached but not shown.
			acacheKey = categoryList.get(position).getName();
			ClassifyActivity.this.loadCategory(acacheKey);
			classifyAdapter.notifyDataSetChanged();
		}
	}

	public class ItemAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return subseriesList.size();
		}

		@Override
		public Object getItem(int position) {
			// Reads the activity's live list without copying it, so it always reflects the latest
			// setDateToView.
			return ClassifyActivity.this.subseriesList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View item = convertView;
			Holder holder ;
			if (convertView == null) {
				holder = new Holder();
				item = LayoutInflater.from(ClassifyActivity.this).inflate(
						R.layout.item_classfy4, null);
				holder.nameView = (TextView) item.findViewById(R.id.name);
				holder.logoView = (ImageView) item.findViewById(R.id.logo);

				item.setTag(holder);
			} else {

				holder = (Holder) convertView.getTag();
			}

			Classify classify = (Classify) getItem(position);
			holder.nameView.setText(classify.getName());
			// Passes the icon value exactly as the server returned it for this subcategory.
			ImageUtils.displayImage(classify.getIcon(),
					holder.logoView);
			return item;
		}

		class Holder {
			TextView nameView;
			ImageView logoView;
		}

	}

	/**
	 * 添加子标签
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	void addChildViews(List<String> subseries) {
		ViewGroup.MarginLayoutParams mlp = new ViewGroup.MarginLayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// These margins are raw pixel values, not converted from dp.
		mlp.leftMargin = 12;
		mlp.rightMargin = 5;
		mlp.topMargin = 5;
		mlp.bottomMargin = 5;
		for (int i = 0; i < subseries.size(); i++) {
			TextView child = new TextView(ClassifyActivity.this);
			child.setText(subseries.get(i));
			child.setTextColor(getResources().getColor(R.color.blue_txt));
			child.setBackground(getResources().getDrawable(
					R.drawable.textview_bg));
			// Uses this activity as the listener, so taps go to onClick, which reads the tapped
			// TextView's text as the category name.
			child.setOnClickListener(this);
			lvSubseriesView.addView(child, mlp);
		}
	}
}
