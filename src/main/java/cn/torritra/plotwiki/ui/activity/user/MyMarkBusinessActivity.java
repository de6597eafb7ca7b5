/*
 * Shows a paged, pull-to-refresh list of marked businesses fetched from the SECURITY_GET_MYBIAOZHU
 * endpoint. onCreate builds the header, list and loading dialog, then requests page currentPage;
 * MyMarkBusinessHandler receives the JSON and passes it to handlerData, which turns the "business"
 * array into string maps appended to listLabel, the list CollectionAdapter draws. Pull-down resets
 * to page 1 and clears the rows, pull-up advances the page, and each empty or failed response
 * above page 1 steps currentPage back. Tapping a row opens MarkBusinessResultActivity with that
 * row's ids, the row's phone icon dials its stored number, and the header's settings icon opens
 * ToggleQREntryActivity.
 */
package cn.torritra.plotwiki.ui.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.torritra.plotwiki.MyApplication;
import cn.torritra.plotwiki.R;
import cn.torritra.plotwiki.config.ApiUrls;
import cn.torritra.plotwiki.config.Constants;
import cn.torritra.plotwiki.db.ACache;
import cn.torritra.plotwiki.engine.handler.BaseJsonHandler;
import cn.torritra.plotwiki.ui.activity.services.newservice.MarkBusinessResultActivity;
import cn.torritra.plotwiki.ui.activity.services.newservice.ToggleQREntryActivity;
import cn.torritra.plotwiki.ui.base.BaseActivity;
import cn.torritra.plotwiki.ui.view.CustomProgress;
import cn.torritra.plotwiki.ui.view.HeaderBar;
import cn.torritra.plotwiki.ui.view.pulltorefresh.PullToRefreshBase;
import cn.torritra.plotwiki.ui.view.pulltorefresh.PullToRefreshListView;
import cn.torritra.plotwiki.utils.HttpUtil;
import cn.torritra.plotwiki.utils.ImageUtils;
import cn.torritra.plotwiki.utils.MyDebugUtils;
import cn.torritra.plotwiki.utils.PubUtil;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyMarkBusinessActivity extends BaseActivity {

    private static final String TAG = "MyMarkBusinessActivity";
    /**
     * Message view saying there are no marks; it is inflated once and attached to the list only
     * while no rows are loaded.
     */
    private View footer;
    private HeaderBar headerbar;
    private PullToRefreshListView mPullRefreshListView;
    public boolean isFirstCreate = true;
    String userid="";
    private ListView list=null;
    private CustomProgress dialog_loading;
    /**
     * Rows shown by the list; the adapter is built on this same instance, so every add or clear
     * here must be followed by notifyDataSetChanged.
     */
    private List<Map<String, String>> listLabel = new ArrayList<Map<String, String>>();
    /**
     * Scratch buffer holding only the rows parsed from the latest response before they are
     * appended to listLabel.
     */
    private List<Map<String, String>> templabel = new ArrayList<Map<String, String>>();
    private BaseAdapter resultAdapter;
    /**
     * One-based page number sent with each request; pull-up raises it before the call and failures
     * lower it again.
     */
    private int currentPage = 1;
    private String key;
    private ACache cacheManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mymark);
        userid = MyApplication.getInstance().getUserinfoSharedPreferences().getString("userid", "");
        MyDebugUtils.i(TAG,"onCreate userid:"+userid);
        // Order matters: initView assigns list, mPullRefreshListView and dialog_loading, which
        // initAdapter, initListener and loadDataFromService all dereference.
        initView();
        initAdapter();
        initListener();
        loadDataFromService();
    }

    private void initListener() {
        list.setOnItemClickListener(new MyItemClickListener());
        mPullRefreshListView
                .setOnRefreshListener(mOnrefreshListener);
    }

    private void initAdapter() {
        resultAdapter = new CollectionAdapter(this, listLabel);
        list.setAdapter(resultAdapter);
    }

    /**
     * 加载数据
     */
    private void loadDataFromService() {
        // Shown for every request; onSuccess, both onFailure overloads and onFinish dismiss it.
        dialog_loading.show();
        RequestParams params = new RequestParams();
        // The page travels as a string request parameter; no other parameter is sent.
        params.put("page", currentPage + "");
        if(isFirstCreate){
            isFirstCreate=false;
        }
        MyDebugUtils.i(TAG, "获取用户标注:" + AsyncHttpClient.getUrlWithQueryString(false, ApiUrls.USER.SECURITY_GET_MYBIAOZHU, params));
        HttpUtil.getClient().get(ApiUrls.USER.SECURITY_GET_MYBIAOZHU,
                params,new MyMarkBusinessHandler());
    }

    private void initView() {
        headerbar = (HeaderBar) findViewById(R.id.mainpage_header_title);
        headerbar.setTitle("我的标注");
        headerbar.setOtherimgVisible();
        headerbar.setOtherimgDrawable(R.drawable.settings_normal);
        headerbar.setOtherimgClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MyMarkBusinessActivity.this, ToggleQREntryActivity.class));

            }
        });

        LayoutInflater inflater = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
         // Inflated without a parent so it can later be passed to addFooterView or
         // removeFooterView.
         footer = inflater.inflate(R.layout.custom_lv_footer,null);
        TextView tv=(TextView) footer.findViewById(R.id.tv_footForListView);
        tv.setText("没有标注信息");
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.collectlist);
        list = mPullRefreshListView.getRefreshableView();
        dialog_loading = CustomProgress.createAndShow(MyMarkBusinessActivity.this,"", true, null);
    }

    /**
     * 分析返回的数据
     *
     * @param rs
     */
    private void handlerData(JSONObject rs) {
        try {
            // Parses one response: a success flag of "1" either carries the "no marks" message or
            // a business array, and any other flag is shown as an error toast.
            String isSuccess = (String) rs.get("isSuccess");
            // Cleared first so rows from an earlier page are never appended twice.
            templabel.clear();
            if (isSuccess.equals("1")) {
                // The server reports an empty result through errorMessage inside a successful
                // response, so this text is checked before reading the array.
                if (rs.getString("errorMessage").equals("暂无标注")) {
                    // The message footer is added only when nothing is loaded and the list has
                    // exactly one footer, so repeated empty responses never add it twice.
                    if (listLabel.size() == 0 && list.getFooterViewsCount()==1) {
                        list.addFooterView(footer);
                    }
                    Toast.makeText(getApplicationContext(), "没有标注信息",
                            Toast.LENGTH_SHORT).show();
                    // Undoes the pull-up increment: asking for page 4 and getting no marks leaves
                    // currentPage at 3, so the next pull-up asks for 4 again.
                    if (currentPage > 1) currentPage--;
                } else {
                    // Each element needs every key read below; if one is missing, getString
                    // throws, the loop stops, and none of this page's rows reach listLabel because
                    // the append comes after the loop.
                    JSONArray array = (JSONArray) rs.get("business");
                    JSONObject o;
                    Map<String, String> map;
                    for (int i = 0; i < array.length(); i++) {
                        o = array.getJSONObject(i);
                        map = new HashMap<String, String>();
                        map.put("business_name", o.getString("business_name"));
                        map.put("phone_number",o.getString("phone_number"));
                        map.put("last_comment", o.getString("last_comment"));
                        // Stored under "bid", which the click listener parses as the business id.
                        map.put("bid", o.getString("business_id"));
                        map.put("sub_title", o.getString("sub_title"));
                        map.put("ischecked", o.getString("ischecked"));
                        map.put("logo", o.getString("logo"));
                        templabel.add(map);
                    }
                    // An empty array on a later page means the end of the data, so the page
                    // counter is rolled back as in the "no marks" case.
                    if (templabel.size() == 0 && currentPage > 1) {
                        Toast.makeText(getApplicationContext(), "没有更多数据了",Toast.LENGTH_SHORT).show();
                        currentPage--;
                    }
                    for (Map<String, String> map2 : templabel) {
                        listLabel.add(map2);
                    }
                    // Once rows exist and the list holds more than one footer, the message footer
                    // is taken off again.
                    if (listLabel.size() != 0 && list.getFooterViewsCount()>1) {
                        list.removeFooterView(footer);
                    }
                    resultAdapter.notifyDataSetChanged();
                }
            } else {
                // Any flag other than "1" shows the server's errorMessage, rolls the page back and
                // shows the empty footer if nothing is loaded.
                Toast.makeText(getApplicationContext(), rs.getString("errorMessage"),
                        Toast.LENGTH_SHORT).show();
                if (currentPage > 1) currentPage--;
                if(listLabel.size()==0 && list.getFooterViewsCount()==1){
                    list.addFooterView(footer);
                }
            }

        } catch (JSONException e) {
            // A parse failure only prints the stack trace; listLabel and currentPage stay as they
            // were.
            e.printStackTrace();
        }

    }

    class MyItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            MyDebugUtils.i(TAG,"listview--OnItemClickListener->postition:"
                    +position+"list是否为空:"+listLabel.size()
                    +"list的数量"+list.getCount());
            // Clicks are ignored while no rows are loaded.
            if (listLabel.size() == 0) {
            } else {
                // The row is read through the view's own adapter rather than listLabel, so header
                // or footer views wrapping the adapter are counted in position.
                Map<String, String> item = (Map<String, String>) parent
                        .getAdapter().getItem(position);
                // Both "bid" and "ischecked" must be numeric strings; a non-numeric value throws
                // NumberFormatException here.
                int bid = Integer
                        .parseInt(item.get("bid"));
                int ischecked = Integer.parseInt(item
                        .get("ischecked"));
                MarkBusinessResultActivity.actionStart(MyMarkBusinessActivity.this, Constants.FLAG_FROM_MYLABEL,ischecked,bid);

            }
        }
    }

    /**
     * Renders listLabel rows with a recycled ViewHolder; each row shows name, last comment and
     * logo, plus a phone icon.
     */
    public class CollectionAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private List<Map<String, String>> mData;
        private Map<String, String> mMap;

        public CollectionAdapter(Context context, List<Map<String, String>> l) {
            this.mInflater = LayoutInflater.from(context);
            this.mData = l;
        }

        @Override
        public int getCount() {
            // Counts listLabel directly; mData refers to that same list, so both stay in step.
            return listLabel.size();
        }

        @Override
        public Map<String, String> getItem(int position) {
            return listLabel.get(position);

        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            ViewHolder holder = null;
            // A fresh row is inflated only when there is no view to reuse; its child views are
            // looked up once and cached in the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(
                        R.layout.item_listview_collect_business, null);
                // The star icon is hidden at inflation, and recycled rows keep it hidden because
                // they are only rebound below.
                convertView.findViewById(R.id.star_b).setVisibility(
                        View.GONE);
                holder.mIV = (ImageView) convertView.findViewById(
                        R.id.business_call);
                holder.tv_name = (TextView) convertView.findViewById(R.id.item_business_name);
                holder.img = (ImageView) convertView.findViewById(R.id.item_business_img);
                holder.tv_comment = (TextView) convertView.findViewById(R.id.business_comment);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            mMap = mData.get(position);
            holder.tv_name.setText(mMap.get("business_name"));
            holder.mIV.setId(position);
            String s=mMap.get("last_comment");
            // A null or empty last comment falls back to a "no comment yet" text.
            if (s!=null&&s.length()>0) {
                holder.tv_comment.setText(s);
            }else {
                holder.tv_comment.setText("暂无评论");
            }

            ImageUtils.displayImage(mMap.get("logo"), holder.img);

            // the row's own item, not the last one bound
            final Map<String, String> rowMap = mMap;
            holder.mIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
//            如果没有电话号码就显示
                    String phoneNum1 = rowMap.get("phone_number");
                    MyDebugUtils.i(TAG,"正在拨打的电话是："+phoneNum1);
                    // Both "暂无联系方式" and an empty string mean no number, and show a toast instead
                    // of dialling.
                    if (!phoneNum1.equals("暂无联系方式")&&!phoneNum1.equals("")) {
                        PubUtil.call(MyMarkBusinessActivity.this, phoneNum1);
                    } else {
                        Toast.makeText(getApplicationContext(),"该商家没有留下电话号码",Toast.LENGTH_SHORT).show();
                    }
                }
            });



            return convertView;
        }

    }

    private static class ViewHolder {
        ImageView img;
        TextView tv_name;
        TextView tv_comment;
        ImageView mIV;
    }

    /**
     * Receives the page request: onSuccess hands the JSON to handlerData, the failure overloads
     * show a network toast and roll the page back, and onFinish ends the pull animation.
     */
    private class MyMarkBusinessHandler extends BaseJsonHandler{

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            MyDebugUtils.e(TAG," onFailure"+errorResponse,throwable);
            dialog_loading.dismiss();
            Toast.makeText(getApplicationContext(),
                    "当前网络状态不好，请检查后再试", Toast.LENGTH_SHORT).show();
            // Same rollback as in handlerData: a failed pull-up for page 2 returns currentPage to
            // 1.
            if (currentPage > 1) currentPage--;
            if (listLabel.size()==0&&list.getFooterViewsCount()==1) {
                list.addFooterView(footer);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String rawJsonData, Throwable throwable) {
            // This overload also calls the base class's handling before its own toast and
            // rollback.
            super.onFailure(statusCode, headers, rawJsonData, throwable);
            dialog_loading.dismiss();
            MyDebugUtils.e(TAG," onFailure"+rawJsonData,throwable);
            Toast.makeText(getApplicationContext(),
                    "当前网络状态不好，请检查后再试", Toast.LENGTH_SHORT)
                    .show();
            if (currentPage > 1) currentPage--;
            if (listLabel.size()==0&&list.getFooterViewsCount()==1) {
                list.addFooterView(footer);
            }
        }

        @Override
        public void onFinish() {
            // Ends the pull-to-refresh animation so the list can be pulled again, whatever the
            // request's outcome.
            mPullRefreshListView.onRefreshComplete();
           dialog_loading.dismiss();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

           dialog_loading.dismiss();

            MyDebugUtils.i(TAG, "我的标注数据:" + response);
            try {
                // This block only logs; handlerData below runs whatever it finds.
                String isSuccess = response.getString("isSuccess");
                if (isSuccess.equals("1")) {
                    if(!response.getString("errorMessage").equals("暂无标注")){
                        if (currentPage == 1) {
                            MyDebugUtils.i(TAG, "缓存成功");
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                MyDebugUtils.e(TAG,"数据解析失败:"+response.toString());
            }catch (Exception e) {
                e.printStackTrace();
                MyDebugUtils.e(TAG,"无法获取用户id,缓存失败");
            }

            // Called even when the block above threw, so handlerData parses the response on its
            // own.
            handlerData(response);
        }
    }

    private PullToRefreshBase.OnRefreshListener mOnrefreshListener = new PullToRefreshBase.OnRefreshListener() {

        @Override
        public void onRefresh() {
            // Type 1 clears the loaded rows and reloads from the first page, so the response
            // replaces the list; type 2 keeps the rows, asks for the next page and handlerData
            // appends it.
            switch (mPullRefreshListView.getRefreshType()) {
                case 1:
                    MyDebugUtils.i(TAG, "下拉刷新");
                    currentPage = 1;
                    listLabel.clear();
                    // Notified right after clearing so the adapter never reports a count for rows
                    // that are gone while the reload runs.
                    resultAdapter.notifyDataSetChanged();
                    loadDataFromService();
                    break;
                case 2:
                    MyDebugUtils.i(TAG, "触发了上拉加载");
                    // Raised before the request; handlerData or the failure handlers lower it
                    // again if the page brings nothing.
                    currentPage++;
                    loadDataFromService();
                    break;
                default:
                    break;
            }
        }
    };
}
