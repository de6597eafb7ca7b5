/*
 * Lists online discount entries one page at a time and opens a tapped entry's URL in
 * WebViewActivity. onStart clears the rows and requests page 1. Each pull refresh asks for the
 * next page and appends it to the list shared with the adapter. A static Handler subclass holds
 * the fragment in a WeakReference. It applies results on success and moves the page counter back
 * on failure, so a failed page is asked for again on the next pull.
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
import cn.torritra.plotwiki.domain.services.coupon.DiscountWebListItem;
import cn.torritra.plotwiki.domain.services.coupon.DiscountWebListResponse;
import cn.torritra.plotwiki.engine.handler.BaseDataHandler;
import cn.torritra.plotwiki.ui.activity.other.WebViewActivity;
import cn.torritra.plotwiki.ui.adapter.DiscountWebListAdapter;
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
 * 描述：线上优惠列表，点击条目在网页中打开 <br>
 */
public class DiscountWebFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener {

  private static final String TAG = DiscountWebFragment.class.getName();

  /**
   * Assigned only in onCreateView; the handler checks it for null before ending the refresh
   * indicator.
   */
  PullToRefreshListView ptlvWeb;

  private ListView list;

  /**
   * The adapter is built over this list, so every change must be followed by notifyDataSetChanged.
   */
  private List<DiscountWebListItem> listCouponData = new ArrayList<DiscountWebListItem>();

  private DiscountWebHandler discountWebLoadHandler = new DiscountWebHandler(this);

  private DiscountWebListAdapter discountWebListAdapter = null;

  /**
   * The page last requested: raised in onRefresh, reset to 1 in onStart, and lowered by the
   * handler after a failure, never below 1.
   */
  private int page = 1;

  public static DiscountWebFragment newInstance() {
    DiscountWebFragment fragment = new DiscountWebFragment();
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
    listCouponData.clear();
    page = 1;
    // The adapter exists because onCreateView runs before onStart. Each start empties the list and
    // requests the first page again.
    discountWebListAdapter.notifyDataSetChanged();
    loadDate();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Built once; later calls return the same view with its listeners and adapter.
    if (rootView == null) {
      rootView = mInflater.inflate(R.layout.frg_discount_web, container, false);
      ptlvWeb = (PullToRefreshListView) rootView.findViewById(R.id.ptlv_web);
      ptlvWeb.setOnRefreshListener(this);
      list = ptlvWeb.getRefreshableView();
      // A one-pixel divider in the gray_normal color.
      list.setDivider(getResources().getDrawable(R.color.gray_normal));
      list.setDividerHeight(1);
      list.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true));
      list.setOnItemClickListener(new ListViewItemClickListener());
      discountWebListAdapter = new DiscountWebListAdapter(getActivity(), listCouponData,
          R.layout.item_discount_web);
      list.setAdapter(discountWebListAdapter);
    }

    // The cached view is detached from any earlier parent, because a view cannot be added to two
    // parents.
    ViewGroup parent = (ViewGroup) rootView.getParent();
    if (parent != null) {
      parent.removeView(rootView);
    }
    return rootView;
  }

  @Override
  public void onRefresh() {
    // Example: with page 1 loaded, a pull requests page 2 and appends it; a failure sets page back
    // to 1 so the next pull retries page 2.
    page++;
    loadDate();
  }

  private void loadDate() {
    RequestParams params = new RequestParams();
    params.put("page", page);
    String absolutelyURL = AsyncHttpClient.getUrlWithQueryString(false, ApiUrls.Coupon.GET_ONLINELIST, params);
    MyDebugUtils.i(TAG, absolutelyURL);
    // The handler casts msg.obj to this response class on LOAD_DATA_SUCCESS, so the two must
    // match.
    HttpUtil.get(absolutelyURL, new BaseDataHandler(getActivity(), discountWebLoadHandler,
        DiscountWebListResponse.class));
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Removes all pending messages so results posted before teardown are never applied.
    discountWebLoadHandler.removeCallbacksAndMessages(null);
  }

  /**
   * Static, so it holds no hidden reference to the fragment and reaches its fields only through
   * mfrg.
   */
  private static class DiscountWebHandler extends Handler {
    private final WeakReference<DiscountWebFragment> mfrg;

    public DiscountWebHandler(DiscountWebFragment fragment) {
      mfrg = new WeakReference<DiscountWebFragment>(fragment);
    }

    @Override
    public void handleMessage(Message msg) {
      DiscountWebFragment fragment = mfrg.get();
      if (fragment != null) {
        switch (msg.what) {
          case Constants.LOAD_DATA_SUCCESS:
            MyDebugUtils.i(TAG, "LOAD_DATA_SUCCESS");
            // Ends the pull indicator first, whatever the response holds.
            if (fragment.ptlvWeb != null) {
              fragment.ptlvWeb.onRefreshComplete();
            }
            DiscountWebListResponse bannerResponse = (DiscountWebListResponse) msg.obj;
            List<DiscountWebListItem> msgList = bannerResponse.getCouponList();
            // Only null is skipped: an empty list adds nothing, the adapter is still notified, and
            // page stays raised.
            if (msgList != null) {
              for (DiscountWebListItem Coupon : msgList) {
                fragment.listCouponData.add(Coupon);
              }
            }
            fragment.discountWebListAdapter.notifyDataSetChanged();
            break;
          case Constants.LOAD_DATA_FAILED:
          case Constants.LOAD_DATA_FAILED_TIMEOUT:
            if (fragment.ptlvWeb != null) {
              fragment.ptlvWeb.onRefreshComplete();
            }
            // Reverses the increment from onRefresh so the failed page is requested again; 1 is
            // the floor, because onStart also uses page 1.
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
      // Looks up the tapped row through the list view's own adapter.
      DiscountWebListItem item = (DiscountWebListItem) adapterView.getAdapter().getItem(position);
      MyDebugUtils.i(TAG, "listview中选取的商户id值：" + item.getDiscount_id());
      Intent intent = new Intent();
      intent.setClass(getActivity(), WebViewActivity.class);
      // Opens the item's URL in the web screen with a fixed title, jump set to false and ref set
      // to entry.
      intent.putExtra("url", item.getDiscount_url());
      intent.putExtra("title", "优惠精选");
      intent.putExtra("jump", false);
      intent.putExtra("ref", "entry");
      startActivity(intent);
    }
  }
}
