/*
 * Lets the user drill down through a category tree fetched from the server and return the chosen
 * category. A tap on a category that has children calls loadCategoryData with that category's id.
 * The response arrives as a message to GetCategoryHandler, which replaces the contents of
 * categoryList and refreshes categoryAdapter. The save button shows only when the loaded level's
 * first item has no children. Tapping save reads the adapter's states map to find the checked
 * entry and hands it to setResult. onCreate must run initData before loadCategoryData, because the
 * request hands getCategoryHandler to BaseDataHandler.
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

import butterknife.BindView;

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
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 店铺选择分类
 */
public class ShopInputSelectCategoryActivity extends BaseActivity implements View.OnClickListener {
    private final String TAG = this.getClass().getSimpleName();
    private ImageView iv_return;
    private Handler getCategoryHandler;

    /**
     * Backing list shared with categoryAdapter; the handler clears and refills it in place, so the
     * adapter shows the new level after notifyDataSetChanged.
     */
    private List<Category> categoryList = new ArrayList<Category>();
    private CategoryListAdapter categoryAdapter;

    /**
     * Launches with plain startActivity, so the caller gets no onActivityResult callback for the
     * category that the save button sets.
     */
    public static void activityStart(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, ShopInputSelectCategoryActivity.class);
        context.startActivity(intent);
    }

    @BindView(R.id.shopinput_selectcategory_choose_tv)
    TextView shopinputSelectcategoryChooseTv;
    @BindView(R.id.shopinput_selectcategory_list_lv)
    ListView shopinputSelectcategoryListLv;
    @BindView(R.id.shopinput_selectcategory_save_tv)
    TextView shopinputSelectcategorySaveTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyDebugUtils.i(TAG, "onCreate()");
        setContentView(R.layout.activity_shopinput_select_category);
        // Order matters: initData creates getCategoryHandler and initListener creates
        // categoryAdapter, and the response handler uses both. 0 is the parent id sent for the
        // first level requested.
        initData();
        initView();
        initListener();
        loadCategoryData(0);
    }

    private void initData() {
        getCategoryHandler = new GetCategoryHandler(this);
    }


    private void initView() {
        iv_return = (ImageView) findViewById(R.id.header_iv_return);

        shopinputSelectcategoryChooseTv = (TextView) findViewById(R.id.shopinput_selectcategory_choose_tv);
        shopinputSelectcategoryListLv = (ListView) findViewById(R.id.shopinput_selectcategory_list_lv);
        shopinputSelectcategorySaveTv = (TextView) findViewById(R.id.shopinput_selectcategory_save_tv);
    }

    private void initListener() {
        iv_return.setOnClickListener(this);
        shopinputSelectcategorySaveTv.setOnClickListener(this);

        // The adapter is given categoryList, which GetCategoryHandler later clears and refills
        // before calling notifyDataSetChanged.
        categoryAdapter = new CategoryListAdapter(this, categoryList, R.layout.adapter_item_category);
        shopinputSelectcategoryListLv.setAdapter(categoryAdapter);
        shopinputSelectcategoryListLv.setOnItemClickListener(new SelectCategoryItemClickListener());
    }

    /**
     * LIST中的item项点击监听
     */
    private class SelectCategoryItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Reads the item from the adapter, so the position maps to the same entry that the row
            // shows.
            Category category = (Category) parent.getAdapter().getItem(position);
            MyDebugUtils.i("SelectCategoryItemClickListener", "Category:" + category.getCategory_name());
            // The chosen-category label is made visible on any tap, but its text changes only when
            // the tapped category has children. Taps on leaf categories do nothing more in this
            // listener.
            shopinputSelectcategoryChooseTv.setVisibility(View.VISIBLE);

            // Drilling down reuses the same list, and the next response replaces the current
            // level. For example, tapping a category with id 12 requests parent_id=12 and sets the
            // label to that category's name.
            if (category.isCategory_hasChildren()) {
                int category_parentid = category.getCategory_id();
                loadCategoryData(category_parentid);
                shopinputSelectcategoryChooseTv.setText(category.getCategory_name());
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_iv_return:
                finish();
                break;
            case R.id.shopinput_selectcategory_save_tv:
                // Stays an empty Category when no entry in states is true, so the result still
                // carries a category extra.
                Category category_now = new Category();
                //获取Map,循环判断哪一个被选中
                Iterator iter = categoryAdapter.states.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry entry = (Map.Entry) iter.next();
                    Integer key = (Integer) entry.getKey();
                    Boolean val = (Boolean) entry.getValue();
                    if (val) {
                        category_now = categoryList.get(key);
                        break;
                    }
                }
                //将选中项返回
                Intent intentSave = new Intent();
                intentSave.putExtra("category", category_now);
                // RESULT_OK is set whether or not any entry was selected.
                setResult(RESULT_OK, intentSave);
                finish();
                break;
        }
    }


    /**
     * 加载分类数据
     *
     * @param category_id 分类id
     */
    private void loadCategoryData(int category_id) {
        RequestParams params = new RequestParams();
        params.put("parent_id", category_id);

        // Builds the GET URL with parent_id in the query string; the same URL is logged and then
        // requested.
        String uri = AsyncHttpClient.getUrlWithQueryString(false, ApiUrls.BUSINESS.GETCATEGORY, params);
        MyDebugUtils.i(TAG, "请求分类信息" + uri);
        // The result reaches GetCategoryHandler as a message. Its handleMessage expects
        // LOAD_DATA_SUCCESS with a SelectCategoryResponse in obj, or LOAD_DATA_FAILED.
        HttpUtil.get(uri, new BaseDataHandler(this, getCategoryHandler, SelectCategoryResponse.class));
    }

    /**
     * 获取数据的回调
     */
    private static class GetCategoryHandler extends Handler {
        /**
         * Held weakly so that a pending response does not keep a finished activity alive. Messages
         * that arrive after the activity is collected are ignored.
         */
        private final WeakReference<ShopInputSelectCategoryActivity> weakReference;

        public GetCategoryHandler(ShopInputSelectCategoryActivity weakReference) {
            this.weakReference = new WeakReference<ShopInputSelectCategoryActivity>(weakReference);
        }

        @Override
        public void handleMessage(Message msg) {
            ShopInputSelectCategoryActivity activity = weakReference.get();
            if (activity != null) {
                switch (msg.what) {
                    case Constants.LOAD_DATA_SUCCESS:
                        MyDebugUtils.i("GetCategoryHandler", "LOAD_DATA_SUCCESS");
                        SelectCategoryResponse response = (SelectCategoryResponse) msg.obj;
                        if (response != null) {
                            // isSuccess is compared with the string "1". Any other value logs the
                            // server's errorMessage and leaves the current list unchanged.
                            if (response.getIsSuccess().equals("1")) {
                                //清空原先获取到的,防止向下钻的时候重复
                                activity.categoryList.clear();
                                List<Category> list = response.getCategoryList();
                                // An empty level clears the list but leaves the save button as it
                                // was, since visibility is only decided for a non-empty list.
                                if (list.size() > 0) {
                                    // Only the first item is checked, so a level is treated as all
                                    // parents or all leaves. Save is hidden while further drilling
                                    // is possible and shown on a leaf level.
                                    if (list.get(0).isCategory_hasChildren()) {
                                        activity.shopinputSelectcategorySaveTv.setVisibility(View.GONE);
                                    } else {
                                        activity.shopinputSelectcategorySaveTv.setVisibility(View.VISIBLE);
                                    }
                                    for (Category category : list) {
                                        activity.categoryList.add(category);
                                    }
                                }

                                // Runs even when the level came back empty, so the ListView is
                                // emptied as well.
                                activity.categoryAdapter.notifyDataSetChanged();
                            } else {
                                MyDebugUtils.e(activity.TAG, response.getErrorMessage());
                            }
                        } else {
                            MyDebugUtils.e(activity.TAG, "SelectSiteResponse为空");
                        }
                        break;
                    // Failures are only logged, and the list keeps showing the previous level.
                    case Constants.LOAD_DATA_FAILED:
                        MyDebugUtils.e("GetCategoryHandler", "LOAD_DATA_FAILED");
                        break;
                }
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops messages already queued for this handler, so none is handled after the activity is
        // destroyed.
        if (getCategoryHandler != null){
            getCategoryHandler.removeCallbacksAndMessages(null);
        }
    }
}
