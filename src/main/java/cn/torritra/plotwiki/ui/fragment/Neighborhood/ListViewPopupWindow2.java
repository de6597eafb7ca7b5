/*
 * Shows a district list as a popup under a NeighborSpinnerView and loads the sites for a tapped
 * district into a site list held by another screen. Nearly all state is static, so every instance
 * shares one district list, listener, context, adapters and site list, and the instance built last
 * wins. handOn must supply the site view and adapters before any load finishes, because the
 * response handler and setDateToView2 use them directly. A tap goes through loadCategory2, then
 * loadDataFromService2, then GetCategoryHandler2, then parseCategoryJson2, then setDateToView2.
 */
package cn.torritra.plotwiki.ui.fragment.Neighborhood;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import cn.torritra.plotwiki.R;
import cn.torritra.plotwiki.config.ApiUrls;
import cn.torritra.plotwiki.db.ACache;
import cn.torritra.plotwiki.domain.neighborhood.home.Districts;
import cn.torritra.plotwiki.domain.neighborhood.home.Sites;
import cn.torritra.plotwiki.domain.user.UserLoginInfo;
import cn.torritra.plotwiki.engine.handler.BaseJsonHandler;
import cn.torritra.plotwiki.ui.activity.Neigbor.SiteActivity;
import cn.torritra.plotwiki.ui.adapter.SpinnerViewAdapter;
import cn.torritra.plotwiki.ui.view.ItemAdapter;
import cn.torritra.plotwiki.ui.view.pulltorefresh.PullToRefreshListView;
import cn.torritra.plotwiki.utils.HttpUtil;
import cn.torritra.plotwiki.utils.MyDebugUtils;
import cn.torritra.plotwiki.utils.PubUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ListViewPopupWindow2 extends PopupWindow implements
        PopupWindow.OnDismissListener {
    private static final String TAG = ListViewPopupWindow2.class
            .getSimpleName();
    public static List<Districts> list;
    public static ListView listView;
    public static boolean clik =false;

    int viewHeight;
    private static Context context;
    private static NeighborSpinnerView spinnerView;
    public static String code;
    private static Button p_close;
    public static SpinnerViewAdapter adapter;
    private static PullToRefreshListView lvSubseriesView;
    private static ItemAdapter itemAdapter;
    public static String userid;
    private static ACache mCache;
    private static JSONObject acacheObj;
    private static String acacheKey;
    private static int page = 1;
    public static int type = 0;
    public static String cities;

    private static List<Sites> subseriesList = new ArrayList<Sites>();//小区

    private static Check check;

    /**
     * w and h set the popup size. initView runs while context is still the Activity, because it
     * casts context to Activity to read the screen size; the context is swapped for the
     * application context only after that.
     */
    public ListViewPopupWindow2(Context context, List<Districts> list,
                                List<Sites> plotList, NeighborSpinnerView spinnerView, final int w, final int h) {
        super(context);
        this.context = context;
        this.list = list;
        this.subseriesList = plotList;
        this.spinnerView = spinnerView;
        setWidth(w);
        setHeight(h);
        initView();
        this.setOnDismissListener(this);
        DisplayMetrics outMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay()
                .getMetrics(outMetrics);

        viewHeight = outMetrics.heightPixels * 2 / 3;
        // The static loaders and handler only need the application context.
        this.context = context.getApplicationContext();

    }

    @Override
    public void onDismiss() {
        // Flips the arrow back down, then the overridden update() recolours the spinner by whether
        // any district is still selected.
        spinnerView.setOpen(false);
        update();

    }

    /**
     * Builds the content view and wires the item clicks. It reads the static list, context and
     * spinnerView that the constructor has just set.
     */
    void initView() {
        mCache = ACache.get(context);
        acacheKey = "Classify";
        View view = View.inflate(context,
                R.layout.shopmail_takeout_popup2, null);
        final int h = view.getHeight();
        int w = viewHeight;
        listView = (ListView) view.findViewById(R.id.listview);
        // The cast holds only while the list view's parent in this layout is a LinearLayout. The
        // list is sized to two thirds of the screen height; a 1920 px screen gives 1280 px.
        LinearLayout.LayoutParams parames = (LinearLayout.LayoutParams) listView.getLayoutParams();
        DisplayMetrics outMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay()
                .getMetrics(outMetrics);
        int width = outMetrics.widthPixels;
        int height = outMetrics.heightPixels;
        parames.height = height * 2 / 3;
        listView.setLayoutParams(parames);
        p_close = (Button) view.findViewById(R.id.p_close);
        //关闭弹出窗口的按钮
        p_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        adapter = new SpinnerViewAdapter(context, list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The sites load on every tap. The selection, the callback and the dismiss run
                // only when a Check listener is set, so with no listener the popup stays open.
                clik = true;
                changeStyle(position);
                code = list.get(position).getCode();//当前点击的区域编码
                loadCategory2(code);
                if (check != null) {
                    Districts districts = list.get(position);
                    // Tapping a district that is already selected only closes the popup. A new
                    // choice renames the spinner, deselects every other district and passes the
                    // district's shop, auth and sort labels to the listener.
                    if (!districts.isSelected()) {
                        spinnerView.setText(districts.getName());
                        districts.setIsSelected(true);
                        clear(districts);
                        check.check(ListViewPopupWindow2.this,
                                districts.getShop_label(),
                                districts.getAuth_label(),
                                districts.getSort_label());//传递数据
                        dismiss();
                    } else {
                        dismiss();
                    }
                }
            }
        });
        this.setContentView(view);
        this.setFocusable(true);
        this.setTouchable(true);
        this.setOutsideTouchable(true);
        // On older platform versions a background drawable is needed for outside touches and the
        // back key to dismiss a PopupWindow.
        this.setBackgroundDrawable(new BitmapDrawable());
        adapter.notifyDataSetChanged();

    }

    /**
     * Marks as checked every district that equals the tapped one and unchecks the rest, so the
     * adapter can highlight the row.
     */
    void changeStyle(int position) {
        Districts districts = list.get(position);
        for (Districts d : list) {
            if (districts.equals(d)) {
                d.setIsChecked(true);
            } else {
                d.setIsChecked(false);
            }
        }
    }

    /**
     * The screen showing sites (SiteActivity, the channel manager) hands on its site list view, its
     * sites with their adapter and its district adapter, which the loaders below fill and refresh.
     */
    public static void handOn(PullToRefreshListView sitesView, List<Sites> sites, ItemAdapter sitesAdapter,
                              SpinnerViewAdapter districtsAdapter) {
        lvSubseriesView = sitesView;
        subseriesList = sites;
        itemAdapter = sitesAdapter;
        adapter = districtsAdapter;
    }

    /**
     * Fetches from the server with qw=c when no cached JSON is held or the code reads "null".
     * Otherwise it re-parses the cached JSON. acacheObj is only read here, not written.
     */
    public static void loadCategory2(String code) {
        try {
            mCache = ACache.get(context);
            acacheKey = "Classify";
            MyDebugUtils.i(TAG, "key = " + code + " : " + acacheObj);

        } catch (Exception e) {
            MyDebugUtils.i(TAG, "loadCategory Exception " + e);
            e.printStackTrace();
        }
        if (acacheObj == null || acacheObj.toString().equals("") || code.toString().equals("null")) {
            loadDataFromService2(code);//从服务器上获取站点数据
        } else {
            try {
                if (acacheObj != null) {
                    parseCategoryJson2(acacheObj);//设置解析后的数据
                }
            } catch (Exception e) {
                MyDebugUtils.i(TAG, "loadCategory Exception " + e);
                e.printStackTrace();
            }
        }
    }
    /**
     * Same as loadCategory2, except that a server fetch sends qw=p instead of qw=c.
     */
    public static void loadCategory3(String code) {
        try {
            mCache = ACache.get(context);
            acacheKey = "Classify";
            MyDebugUtils.i(TAG, "key = " + code + " : " + acacheObj);

        } catch (Exception e) {
            MyDebugUtils.i(TAG, "loadCategory Exception " + e);
            e.printStackTrace();
        }
        if (acacheObj == null || acacheObj.toString().equals("") || code.toString().equals("null")) {
            loadDataFromService3(code);//从服务器上获取站点数据
        } else {
            try {
                if (acacheObj!= null) {
                    parseCategoryJson2(acacheObj);//设置解析后的数据
                }
            } catch (Exception e) {
                MyDebugUtils.i(TAG, "loadCategory Exception " + e);
                e.printStackTrace();
            }
        }
    }
    /**
     * 从服务器上拿分类信息
     */
    private static void loadDataFromService2(String code) {
        // The page comes from SiteActivity.page, so page 1 replaces the site list and later pages
        // append to it in setDateToView2. A logged-out user sends an empty userId.
        userid = PubUtil.getUserID();
        RequestParams params = new RequestParams();
        params.put("page", SiteActivity.page);
        params.put("qw", "c");
        params.put("code", code);
        if (UserLoginInfo.isLoginState == false) {
            params.put("userId", "");
        } else {
            params.put("userId", userid);
        }
        HttpUtil.getClient().get(ApiUrls.SITES, params,
                new GetCategoryHandler2());
        MyDebugUtils.i(TAG,
                "站点列表c2"
                        + AsyncHttpClient
                        .getUrlWithQueryString(false, ApiUrls.SITES, params));

    }
    private static void loadDataFromService3(String code) {
        userid = PubUtil.getUserID();
        RequestParams params = new RequestParams();
        params.put("page", SiteActivity.page);
        params.put("qw", "p");
        params.put("code", code);
        if (UserLoginInfo.isLoginState == false) {
            params.put("userId", "");
        } else {
            params.put("userId", userid);
        }
        HttpUtil.getClient().get(ApiUrls.SITES, params,
                new GetCategoryHandler2());
        MyDebugUtils.i(TAG,
                "站点列表q2"
                        + AsyncHttpClient
                        .getUrlWithQueryString(false, ApiUrls.SITES, params));

    }

    /**
     * 解析分类json数据
     */
    private static void parseCategoryJson2(JSONObject result) {

        // Expects {"data":{"sites":[...],"citys":[...]}}. The city array is kept as its JSON text
        // in cities. Any missing key or bad element is only logged, and the site list stays as it
        // was.
        try {
            JSONArray data = result.getJSONObject("data").getJSONArray("sites");//获取站点列表
            cities = result.getJSONObject("data").getJSONArray("citys").toString();//获取城市列表
            MyDebugUtils.i(TAG, "缓存取得分类 " + data.toString());
            List<Sites> orderList = new Gson().fromJson(data.toString(),
                    new TypeToken<List<Sites>>() {
                    }.getType());
            setDateToView2(orderList, type);
        } catch (Exception e) {
            MyDebugUtils.e(TAG, "parseCategoryJson2 JSONException :" + e);
            e.printStackTrace();
        }

    }

    /**
     * Clears first only on page 1. For example, page 1 with 10 results shows those 10, and page 2
     * with 10 more shows 20. The list is changed in place, so both adapters must already be
     * attached to it through handOn.
     */
    private static void setDateToView2(List<Sites> orderList, int type) {
        if (SiteActivity.page == 1) {
            subseriesList.clear();
        }
        if (orderList != null) {
            subseriesList.addAll(orderList);
            itemAdapter.notifyDataSetChanged();
            adapter.notifyDataSetChanged();
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Compares by reference, so only the instance passed in keeps its selected flag.
     */
    void clear(Districts districts) {
        if (list != null) {
            for (Districts dis : list) {
                if (dis != districts) {
                    dis.setIsSelected(false);
                }
            }
        }
    }

    /**
     * Each show override turns the arrow up once the window is placed.
     */
    @Override
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);
        show();
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        super.showAsDropDown(anchor, xoff, yoff);
        show();
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        super.showAsDropDown(anchor, xoff, yoff, gravity);
        show();
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        show();
    }

    void show() {
        spinnerView.setOpen(true);
    }

    /**
     * Returns true if at least one district is selected; an empty list gives false.
     */
    boolean checkSelected() {
        boolean isSelected = false;
        for (Districts d : list) {
            if (d.isSelected()) {
                isSelected = true;
                break;
            }
        }
        return isSelected;
    }


    public Check getCheck() {
        return check;
    }

    public void setCheck(Check check) {
        this.check = check;
    }

    /**
     * Receives the chosen district's shop, auth and sort labels when a new district is picked.
     */
    public interface Check {
        void check(ListViewPopupWindow2 popupWindow, String shopName,
                   String authName, String sort);
    }

    /**
     * Does not call the PopupWindow implementation, so calling update() here only restyles the
     * spinner and never relayouts the popup.
     */
    @Override
    public void update() {
        if (checkSelected()) {
            spinnerView.setSelect(true);
        } else {
            spinnerView.setSelect(false);
        }
    }

    /**
     * Deselects every district and shows the first district's name; an empty list throws
     * IndexOutOfBoundsException.
     */
    public void clear() {
        for (Districts d : list) {
            d.setIsSelected(false);
        }
        Districts districts = list.get(0);
        spinnerView.setText(districts.getName());
    }

    /**
     * Both callbacks first end any pull-to-refresh and reset SiteActivity.isRefresh, so the list
     * never stays stuck in refreshing.
     */
    private static class GetCategoryHandler2 extends BaseJsonHandler {

        @Override
        public void onFailure(int statusCode, Header[] headers,
                              Throwable throwable, JSONObject errorResponse) {
            MyDebugUtils.i(TAG, "" + errorResponse, throwable);
            if (lvSubseriesView.isRefreshing()) {
                lvSubseriesView.onRefreshComplete();
            }
            if (SiteActivity.isRefresh) {
                SiteActivity.isRefresh = false;
                lvSubseriesView.onRefreshComplete();
            }
            Toast.makeText(context,
                    "当前网络状态不好，请检查后再试",
                    Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers,
                              JSONObject result) {

            if (lvSubseriesView.isRefreshing()) {
                lvSubseriesView.onRefreshComplete();
            }
            if (SiteActivity.isRefresh) {
                SiteActivity.isRefresh = false;
                lvSubseriesView.onRefreshComplete();
            }

            try {
                // A reply that lacks either isSuccess or errorMessage is ignored without any
                // message to the user; isSuccess false shows a toast.
                if (result.has("isSuccess") && result.has("errorMessage")) {
                    boolean isSuccess = result.getBoolean("isSuccess");
                    if (isSuccess) {
                        MyDebugUtils.i(TAG,
                                "请求分类返回数据：" + result);
                        parseCategoryJson2(result);
                    } else {
                        Toast.makeText(context, "当前网络不好,请检查后再试",
                                Toast.LENGTH_LONG).show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFinish() {
            super.onFinish();
        }
    }

}
