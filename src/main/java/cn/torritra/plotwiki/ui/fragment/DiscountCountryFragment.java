/*
 * Lists discount entries fetched page by page and opens a tapped entry's URL in WebViewActivity.
 * onStart empties the list and requests page 1. Each pull refresh requests the next page and
 * appends it rather than reloading. Responses go to a static Handler subclass that reaches the
 * fragment through a WeakReference. On success it appends to the list shared with the adapter; on
 * failure it steps the page counter back.
 */
package cn.torritra.plotwiki.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.torritra.plotwiki.R;
import cn.torritra.plotwiki.config.ApiUrls;
import cn.torritra.plotwiki.config.Constants;
import cn.torritra.plotwiki.domain.services.coupon.DiscountCountryListItem;
import cn.torritra.plotwiki.domain.services.coupon.DiscountCountryListResponse;
import cn.torritra.plotwiki.engine.handler.BaseDataHandler;
import cn.torritra.plotwiki.ui.activity.other.WebViewActivity;
import cn.torritra.plotwiki.ui.adapter.DiscountCountryListAdapter;
import cn.torritra.plotwiki.ui.base.BaseFragment;
import cn.torritra.plotwiki.ui.view.pulltorefresh.PullToRefreshBase;
import cn.torritra.plotwiki.ui.view.pulltorefresh.PullToRefreshListView;
import cn.torritra.plotwiki.utils.HttpUtil;
import cn.torritra.plotwiki.utils.MyDebugUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述：优惠列表，点击条目在网页中打开 <br>
 */
public class DiscountCountryFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener {

  private static final String TAG = DiscountCountryFragment.class.getName();

  /**
   * Null until onCreateView runs, which is why the handler checks it before ending the refresh
   * indicator.
   */
  PullToRefreshListView ptlvCountry;

  private ListView list;

  /**
   * The adapter is built over this list, so it must be notified after every clear or append.
   */
  private List<DiscountCountryListItem> listCountryData = new ArrayList<DiscountCountryListItem>();

  private DiscountCountryLoadHandler discountCountryLoadHandler = new DiscountCountryLoadHandler(this);

  private DiscountCountryListAdapter discountCountryListAdapter = null;

  /**
   * The page last requested: onRefresh raises it before the request, and the handler lowers it
   * again on failure, never below 1.
   */
  private int page = 1;

  public static DiscountCountryFragment newInstance() {
    DiscountCountryFragment fragment = new DiscountCountryFragment();
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mInflater = getActivity().getLayoutInflater();
    MyDebugUtils.d(TAG, "onCreate");
  }

  @Override
  public void onStart() {
    super.onStart();
    listCountryData.clear();
    // The adapter exists because onCreateView runs before onStart. Each start empties the list and
    // requests the first page again.
    discountCountryListAdapter.notifyDataSetChanged();
    page = 1;
    loadDate();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflation and wiring run only once; later calls reuse the cached view, listeners and
    // adapter.
    if (rootView == null) {
      rootView = mInflater.inflate(R.layout.frg_discount_country, container, false);
      ptlvCountry = (PullToRefreshListView) rootView.findViewById(R.id.ptlv_country);
      ptlvCountry.setOnRefreshListener(this);
      list = ptlvCountry.getRefreshableView();
      // Uses the gray_normal color resource as a divider one pixel high.
      list.setDivider(getResources().getDrawable(R.color.gray_normal));
      list.setDividerHeight(1);
      list.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true));
      list.setOnItemClickListener(new ListViewItemClickListener());
      discountCountryListAdapter = new DiscountCountryListAdapter(getActivity(), listCountryData,
          R.layout.item_discount_country);
      list.setAdapter(discountCountryListAdapter);
    }

    // A view that still has a parent from an earlier creation cannot be added again, so it is
    // detached first.
    ViewGroup parent = (ViewGroup) rootView.getParent();
    if (parent != null) {
      parent.removeView(rootView);
    }
    return rootView;
  }

  @Override
  public void onRefresh() {
    // Example: after onStart loads page 1, a pull asks for page 2 and appends it; if that fails,
    // the handler sets page back to 1, so the next pull asks for page 2 again.
    page++;
    loadDate();
  }

  private void loadDate() {
    RequestParams params = new RequestParams();
    params.put("page", page);
    String absolutelyURL = AsyncHttpClient.getUrlWithQueryString(false, ApiUrls.Coupon.GET_DISCOUNTLIST, params);
    MyDebugUtils.i(TAG, absolutelyURL);
    // The handler casts msg.obj to the response class given here when the load succeeds.
    HttpUtil.get(absolutelyURL, new BaseDataHandler(getActivity(), discountCountryLoadHandler,
        DiscountCountryListResponse.class));
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Clears all pending messages so no posted result is handled after the view is destroyed.
    discountCountryLoadHandler.removeCallbacksAndMessages(null);
  }

  /**
   * Being static, it holds no hidden reference to the fragment; every field it touches is read
   * through mfrg.
   */
  private static class DiscountCountryLoadHandler extends Handler {
    private final WeakReference<DiscountCountryFragment> mfrg;

    public DiscountCountryLoadHandler(DiscountCountryFragment fragment) {
      mfrg = new WeakReference<DiscountCountryFragment>(fragment);
    }

    @Override
    public void handleMessage(Message msg) {
      DiscountCountryFragment fragment = mfrg.get();
      if (fragment != null) {
        switch (msg.what) {
          case Constants.LOAD_DATA_SUCCESS:
            // The indicator ends before the data is read, so it stops even when the response has
            // no items.
            if (fragment.ptlvCountry != null) {
              fragment.ptlvCountry.onRefreshComplete();
            }
            MyDebugUtils.i(TAG, "LOAD_DATA_SUCCESS");
            DiscountCountryListResponse areaGroundResponse = (DiscountCountryListResponse) msg.obj;
            List<DiscountCountryListItem> msgList = areaGroundResponse.getCouponList();
            // Items are only appended here; onStart is the only place the list is cleared. A
            // successful but empty page keeps page raised.
            if (msgList != null && msgList.size() > 0) {
              for (DiscountCountryListItem areaGroundItem : msgList) {
                fragment.listCountryData.add(areaGroundItem);
              }
            }
            fragment.discountCountryListAdapter.notifyDataSetChanged();
            break;
          case Constants.LOAD_DATA_FAILED:
          case Constants.LOAD_DATA_FAILED_TIMEOUT:
            if (fragment.ptlvCountry != null) {
              fragment.ptlvCountry.onRefreshComplete();
            }
            // Undoes the increment from onRefresh; page 1 is kept, since the onStart request
            // already used it and there is no lower page.
            if (fragment.page > 1) {
              fragment.page--;
            }
            break;
          default:
            break;
        }
      } else {
        MyDebugUtils.e(TAG, "DiscountAroundFragment 已经被回收");
      }

    }
  }

  private class ListViewItemClickListener implements AdapterView.OnItemClickListener {
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
      // The item is read through the list view's own adapter at the tapped position.
      DiscountCountryListItem areaGroundItem = (DiscountCountryListItem) adapterView.getAdapter().getItem(position);
      MyDebugUtils.i(TAG, "listview中选取的商户id值：" + areaGroundItem.getDiscount_id());
      Intent intent = new Intent();
      intent.setClass(getActivity(), WebViewActivity.class);
      // Passes the item's URL to the web screen with a fixed title, jump set to false and ref set
      // to entry.
      intent.putExtra("url", areaGroundItem.getDiscount_url());
      intent.putExtra("title", "优惠精选");
      intent.putExtra("jump", false);
      intent.putExtra("ref", "entry");
      startActivity(intent);
    }
  }
}
