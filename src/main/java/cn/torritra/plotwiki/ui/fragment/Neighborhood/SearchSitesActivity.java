/*
 * Searches sites by name and lists the results, with a history of earlier queries. A query comes
 * from the text field (search button) or from a tapped history row; it is stored in `condition`,
 * sent by `loadDataFromService` with `page` and the user id, and the JSON reply's `data.siteList`
 * is parsed with Gson into `searchSiteLists`, which backs the result list. History is one
 * comma-joined string under key "searchItem2" in the "search" preferences, copied into
 * `conditions` whenever the field gains focus and shown by `SearchItemAdapter`, whose first row is
 * a clear button. Tapping a result opens `Site_listActivity` with that site's id.
 */
package cn.torritra.plotwiki.ui.fragment.Neighborhood;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.torritra.plotwiki.R;
import cn.torritra.plotwiki.config.ApiUrls;
import cn.torritra.plotwiki.db.ACache;
import cn.torritra.plotwiki.domain.neighborhood.home.SearchSiteList;
import cn.torritra.plotwiki.domain.user.UserLoginInfo;
import cn.torritra.plotwiki.engine.handler.BaseJsonHandler;
import cn.torritra.plotwiki.ui.view.pulltorefresh.PullToRefreshListView;
import cn.torritra.plotwiki.utils.HttpUtil;
import cn.torritra.plotwiki.utils.MyDebugUtils;
import cn.torritra.plotwiki.utils.PubUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.util.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchSitesActivity extends Activity implements View.OnClickListener {
    private static final String TAG = SearchSitesActivity.class.getSimpleName();
    private EditText search_ambitus;
    private ListView search_list;
    private RelativeLayout search;
    private Editable name;
    /**
     * Current query text, read by `loadDataFromService` as the "name" parameter; it must be set
     * before `loadCategory` is called.
     */
    private String condition;
    private ImageView back;

    private SearchSitesAdapter searchSitesAdapter;

    private PullToRefreshListView shopmail_content_list;
    private ListView contentList;
    public int type = 0;
    private int activityType = 0;
    private ACache mCache;
    private JSONObject acacheObj;
    private String acacheKey;// 缓存key
    /**
     * Sent as the "page" parameter; each new search resets it to 1.
     */
    private int page = 1;
    private boolean isFirst = true;

    /**
     * The same list instance is handed to `searchSitesAdapter`, so it is refilled in place rather
     * than replaced.
     */
    private List<SearchSiteList> searchSiteLists = new ArrayList<SearchSiteList>();

    /**
     * History entries in stored order; the history adapter shows them shifted down by one row to
     * make room for the clear row.
     */
    private List<String> conditions = new ArrayList<String>();
    SearchItemAdapter searchItemAdapter;
    private SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_neighbor_search);
        // 搜索记录
        search_list = (ListView) findViewById(R.id.search_list2);
        searchItemAdapter = new SearchItemAdapter();
        search_list.setAdapter(searchItemAdapter);
        search_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row n maps to `conditions.get(n - 1)`; e.g. tapping row 2 with history
                // "park,lake" fills in "lake".
                if (position != 0) {// 首项是清除项，所以排除掉
                    search_ambitus.setText(conditions.get(position - 1));
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    search_list.setVisibility(View.GONE);
                    // Dropping focus also triggers the focus listener, which hides the history
                    // list.
                    search_ambitus.clearFocus();

                    Editable editable = search_ambitus.getText();
                    if (!TextUtils.isEmpty(editable)) {
                        condition = editable.toString();
                        editor = sharedPreferences.edit();
                        String search = sharedPreferences.getString("searchItem2", null);
                        // Adds the query only if it is not already stored: with "park,lake"
                        // stored, "lake" leaves it unchanged and "mall" gives "park,lake,mall".
                        if (!TextUtils.isBlank(search)) {
                            String[] searchs = search.split(",");
                            boolean flag = true;
                            for (String s : searchs) {
                                if (s.equals(condition)) {
                                    flag = false;
                                    break;
                                }
                            }
                            if (flag)
                                editor.putString("searchItem2", search + "," + condition);
                            else
                                editor.putString("searchItem2", search);
                        } else {
                            editor.putString("searchItem2", condition);
                        }
                        editor.commit();
                    }

                    page = 1;
                    loadCategory();
                }
            }
        });
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Must be set before any click or focus callback fires, since all of them read or write
        // the history through it.
        sharedPreferences = getSharedPreferences("search", MODE_PRIVATE);

        search_ambitus = (EditText) findViewById(R.id.search_ambitus2);
        search = (RelativeLayout) findViewById(R.id.search2);
        search.setOnClickListener(this);

        /**
         * 搜索相关
         */
        // 历史记录
        search_ambitus.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // If the stored history is blank, `conditions` is not cleared and keeps whatever
                // it held before.
                if (hasFocus) {// 获得焦点时刷新并显示历史记录

                    String search = sharedPreferences.getString("searchItem2", null);
                    if (!TextUtils.isBlank(search)) {
                        String[] searchs = search.split(",");
                        conditions.clear();
                        ArrayList<String> arrayList = new ArrayList<String>(
                                Arrays.asList(searchs));
                        conditions.addAll(arrayList);
                        searchItemAdapter.notifyDataSetChanged();
                    }
                    search_list.setVisibility(View.VISIBLE);
                } else {
                    search_list.setVisibility(View.GONE);
                }
            }
        });


        shopmail_content_list = (PullToRefreshListView) findViewById(R.id.shopmail_content_list2);

        contentList = shopmail_content_list.getRefreshableView();

        contentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 进入站点列表
                SearchSiteList item = (SearchSiteList) parent.getAdapter().getItem(position);
                Site_listActivity.actionStart(SearchSitesActivity.this,
                        item.getSite_id(),null);


            }
        });

        {
            // 参数
            activityType = 3;
            type = 1;
            acacheKey = "Classify";
            // 缓存初始化
            mCache = ACache.get(SearchSitesActivity.this);
            // The adapter is attached once here; later searches only change `searchSiteLists` and
            // notify it.
            searchSitesAdapter = new SearchSitesAdapter(SearchSitesActivity.this, searchSiteLists);
            contentList.setAdapter(searchSitesAdapter);


        }

    }

    // **************
    // 方法 分类加载
    // ***************

    private void loadCategory() {
        try {
            MyDebugUtils.i(TAG, "key = " + acacheKey + " : " + acacheObj);
        } catch (Exception e) {
            MyDebugUtils.i(TAG, "loadCategory Exception " + e);
            e.printStackTrace();
        }

        // Goes to the server when there is no cached JSON object, when its text is empty, or when
        // the key reads "null"; otherwise it parses the cached object directly.
        if (acacheObj == null || acacheObj.toString().equals("") || acacheKey.toString().equals("null")) {
            loadDataFromService();
        } else {
            if (acacheObj != null) {
                parseCategoryJson(acacheObj);
            }
        }
    }

    /**
     * 从服务器搜索站点列表
     */
    private void loadDataFromService() {
        String userId = PubUtil.getUserID();
        RequestParams params = new RequestParams();
        params.put("page", page);
        params.put("name", condition);
        // A logged-out user is sent an empty userId instead of omitting the parameter.
        if (!UserLoginInfo.isLoginState) {
            params.put("userId", "");
        } else {
            params.put("userId", userId);
        }
        HttpUtil.getClient().get(ApiUrls.SEARCHSITELISTBYNAME, params, new GetCategoryHandler());
        // Logs the full request URL with its query string, built from the same parameters as the
        // request.
        MyDebugUtils.i(TAG, "搜索站点列表" + AsyncHttpClient.getUrlWithQueryString(false, ApiUrls.SEARCHSITELISTBYNAME, params));
    }

    private class GetCategoryHandler extends BaseJsonHandler {

        public GetCategoryHandler() {
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {// 获取失败
            Toast.makeText(SearchSitesActivity.this, "当前网络状态不好，请检查后再试", Toast.LENGTH_SHORT).show();
            MyDebugUtils.i(TAG, errorResponse + "", throwable);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
            try {
                // A reply missing either "isSuccess" or "errorMessage" is ignored without a
                // message; a present but false "isSuccess" shows a toast.
                if (jsonObject.has("isSuccess") && jsonObject.has("errorMessage")) {
                    if (jsonObject.getBoolean("isSuccess")) {
                        // 请求服务器成功
                        MyDebugUtils.i(TAG, "请求分类返回数据：" + jsonObject);
                        // Caches the whole reply under `acacheKey` for 86400 seconds (one day)
                        // before showing it.
                        mCache.put(acacheKey, jsonObject, 86400);
                        parseCategoryJson(jsonObject);
                    } else {
                        Toast.makeText(SearchSitesActivity.this, "当前网络不好,请检查后再试", Toast.LENGTH_LONG).show();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFinish() {
            super.onFinish();
        }
    }

    private void parseCategoryJson(JSONObject jsonObject) {
        try {
            // Expects the shape {"data": {"siteList": [...]}}; a missing key raises
            // `JSONException`, which is logged and leaves the list unchanged.
            JSONObject jsonObject2 = (JSONObject) jsonObject.get("data");
            JSONArray jsonArray = (JSONArray) jsonObject2.get("siteList");
            MyDebugUtils.i(TAG, "缓存取得分类 " + jsonArray.toString());
            Gson gson = new Gson();
            // The anonymous `TypeToken` subclass keeps the generic element type, so Gson builds
            // `SearchSiteList` objects instead of maps.
            List<SearchSiteList> dataList = gson.fromJson(jsonArray.toString(),
                    new TypeToken<List<SearchSiteList>>() {
                    }.getType());
            setDateToView(dataList, type);
        } catch (JSONException e) {
            MyDebugUtils.e(TAG, "parseCategoryJson JSONException :" + e);
            e.printStackTrace();
        }
    }

    /**
     * 设置数据
     */
    private void setDateToView(List<SearchSiteList> dataList, int type) {
        //设置数据
        searchSiteLists.clear();
        // A null list from Gson still clears the old results, so an empty reply shows an empty
        // list.
        if (dataList != null) {
            searchSiteLists.addAll(dataList);
        }
        searchSitesAdapter.notifyDataSetChanged();
    }

    /**
     * 触发点击事件
     */
    @Override
    public void onClick(View v) {
        SharedPreferences.Editor editor;
        switch (v.getId()) {
            // No break: after wiping every key in the "search" preferences and emptying the shown
            // history, control falls through to run the search as well.
            case R.id.clean:// 清除搜索记录，随后继续执行搜索
                editor = sharedPreferences.edit();
                editor.clear();
                editor.commit();
                conditions.clear();
                searchItemAdapter.notifyDataSetChanged();
            case R.id.search2:
                // Runs a first search with the raw field text before the history is updated.
                name = search_ambitus.getText();
                condition = name.toString();
                loadCategory();
                search_list.setVisibility(View.GONE);
                search_ambitus.clearFocus();

                // Reset so that an empty field leaves `condition` null for the second
                // `loadCategory` call below.
                condition = null;
                Editable editable = search_ambitus.getText();
                if (!TextUtils.isEmpty(editable)) {
                    condition = editable.toString();
                    editor = sharedPreferences.edit();
                    String search = sharedPreferences.getString("searchItem2", null);
                    // Same duplicate check as the history-row click: the query is appended only if
                    // no stored entry equals it exactly.
                    if (!TextUtils.isBlank(search)) {
                        String[] searchs = search.split(",");
                        boolean flag = true;
                        for (String s : searchs) {
                            if (s.equals(condition)) {
                                flag = false;
                                break;
                            }
                        }
                        if (flag)
                            editor.putString("searchItem2", search + "," + condition);
                        else
                            editor.putString("searchItem2", search);
                    } else {
                        editor.putString("searchItem2", condition);
                    }
                    editor.commit();
                }
                // Starts the second load from the first page with the query just saved.
                page = 1;
                loadCategory();
            // Reached by falling through from the search case; it only ends the switch.
            default:
                break;
        }
    }

    /**
     * 点击历史查询的adapter
     */
    class SearchItemAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // One extra row in front for the clear button, so an empty history still shows that
            // row.
            return conditions.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            // Position 0 is the clear row and has no history value; callers treat null as that
            // row.
            if (position == 0) {
                return null;
            } else {
                return conditions.get(position - 1);
            }
        }

        @Override
        public long getItemId(int position) {
            // The id is the row position itself, so it is offset by one from the index into
            // `conditions`.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Standard view-holder reuse: a recycled row keeps its holder in its tag so the child
            // views are looked up only once.
            ConditionHolder holder = null;
            if (convertView == null) {
                holder = new ConditionHolder();
                convertView = LayoutInflater.from(SearchSitesActivity.this).inflate(R.layout.activity_shopmail_search_item, null);
                holder.conditionText = (TextView) convertView.findViewById(R.id.search_condition);
                holder.cleanText = (TextView) convertView.findViewById(R.id.clean);
                convertView.setTag(holder);
            } else {
                holder = (ConditionHolder) convertView.getTag();
            }
            Object o = getItem(position);
            // Hidden by default because a recycled view may have been the clear row earlier.
            holder.cleanText.setVisibility(View.GONE);
            if (o == null) {
                holder.conditionText.setText("");
                holder.cleanText.setVisibility(View.VISIBLE);
                // The clear row's view has id `R.id.clean`, so the activity's `onClick` takes the
                // clear-then-search branch.
                holder.cleanText.setOnClickListener(SearchSitesActivity.this);
            } else {
                holder.conditionText.setText(o.toString());
            }
            return convertView;
        }

        class ConditionHolder {
            TextView conditionText;
            TextView cleanText;
        }

    }
}
