/*
 * Shows nearby coupons in a paged pull-to-refresh list. Each start or pull refresh requests page 1
 * for the user's selected coordinates and site, and each load-more requests the next page. Results
 * return as messages to an inner Handler, which fills the list shared with the adapter. The
 * isFresh and isLoadMore flags block a second request of the same kind until the handler sees the
 * list stop refreshing. Tapping a row's look button opens the business; tapping anything else in
 * the row opens the coupon detail.
 */
package cn.torritra.plotwiki.ui.fragment;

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
import cn.torritra.plotwiki.domain.services.coupon.AroundCouponListResponse;
import cn.torritra.plotwiki.domain.services.shopMail.Coupon;
import cn.torritra.plotwiki.domain.user.UserSelectedAddress;
import cn.torritra.plotwiki.engine.handler.BaseDataHandler;
import cn.torritra.plotwiki.ui.activity.services.business.BusinessesActivity;
import cn.torritra.plotwiki.ui.activity.services.coupon.CouponDetailActivity;
import cn.torritra.plotwiki.ui.adapter.CouponAdapter;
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
 * 描述：相关的优惠信息 <br>
 */
public class DiscountAroundFragment extends BaseFragment implements PullToRefreshBase.OnLoadMoreListener,
    PullToRefreshBase.OnRefreshListener {

  private static final String TAG = DiscountAroundFragment.class.getName();

  /**
   * Set only in onCreateView; the handler calls isRefreshing and onRefreshComplete on it to end
   * the pull state.
   */
  PullToRefreshListView ptlvAround;

  /**
   * The adapter is built over this same list, so every clear or add here must be followed by
   * notifyDataSetChanged for the rows on screen to match.
   */
  private List<Coupon> listCouponData = new ArrayList<Coupon>();

  private ListView list;

  /**
   * Created together with the fragment so the response handler passed in loadDate always exists;
   * it keeps the fragment in a WeakReference.
   */
  private AroundCouponLoadHandler aroundCouponLoadHandler = new AroundCouponLoadHandler(this);

  private CouponAdapter aroundCouponListAdapter = null;

  /**
   * One-based page for the next request: set to 1 by onStart and onRefresh, raised by one in
   * onLoadMore, and never changed by the handler.
   */
  private int page = 1;

  /**
   * True from the start of a pull refresh until the handler sees the list stop refreshing; while
   * it is true, further refresh pulls are ignored.
   */
  private boolean isFresh = false;

  /**
   * Guards load-more the same way isFresh guards refresh, so page is not raised twice for one
   * pending request.
   */
  private boolean isLoadMore = false;

  public static DiscountAroundFragment newInstance() {
    DiscountAroundFragment fragment = new DiscountAroundFragment();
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
    // The adapter exists here because Android runs onCreateView before onStart. Every start
    // empties the list and reloads from page 1.
    listCouponData.clear();
    aroundCouponListAdapter.notifyDataSetChanged();
    page = 1;
    loadDate();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflation and wiring happen only on the first call; later calls reuse the cached view with
    // its listeners and adapter.
    if (rootView == null) {
      rootView = mInflater.inflate(R.layout.frg_discount_around, container, false);
      ptlvAround = (PullToRefreshListView) rootView.findViewById(R.id.ptlv_around);
      ptlvAround.setOnRefreshListener(this);
      ptlvAround.setLoadMore(true);
      ptlvAround.setOnLoadMoreListener(this);
      list = ptlvAround.getRefreshableView();
      // Image loading continues during normal scrolling and pauses only while the list is flung.
      list.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true));
      aroundCouponListAdapter = new CouponAdapter(listCouponData);
      list.setAdapter(aroundCouponListAdapter);
      aroundCouponListAdapter.setClick(new CouponAdapter.Click() {
        @Override
        public void click(Object data, View v) {
          Coupon coupon = (Coupon) data;
          // The look button opens the coupon's business by business id; any other clicked view
          // opens the coupon detail by coupon id.
          if (v.getId() == R.id.tv_coupon_look) {
            BusinessesActivity.actionStart(getActivity(), coupon.getBusiness_id());
          } else {
            CouponDetailActivity.actionStart(getActivity(), coupon.getCoupon_id());
          }
        }
      });
    }

    // The cached view may still be attached from an earlier view creation, and a view that already
    // has a parent cannot be added again, so it is detached first.
    ViewGroup parent = (ViewGroup) rootView.getParent();
    if (parent != null) {
      parent.removeView(rootView);
    }
    return rootView;
  }

  @Override
  public void onLoadMore() {
    // Example: after onStart, page is 1; a load-more sets it to 2 and requests page 2, and another
    // pull before the handler clears the flag does nothing.
    if (!isLoadMore) {
      isLoadMore = true;
      page++;
      loadDate();
    }
  }

  @Override
  public void onRefresh() {
    // The old rows stay until the response arrives; the handler clears them only if page 1 comes
    // back with at least one coupon.
    if (!isFresh) {
      isFresh = true;
      page = 1;
      loadDate();
    }
  }

  private void loadDate() {
    RequestParams params = new RequestParams();
    // Longitude, latitude and site id are read from shared UserSelectedAddress state when the call
    // is made, not when the fragment is created.
    params.put("lng", "" + UserSelectedAddress.myLongitude);
    params.put("lat", "" + UserSelectedAddress.myLatitude);
    params.put("page", page);
    params.put("site_id", UserSelectedAddress.siteid);
    String absolutelyURL = AsyncHttpClient.getUrlWithQueryString(false, ApiUrls.Coupon.GET_COUPONLIST, params);
    MyDebugUtils.i(TAG, absolutelyURL);
    // The handler casts msg.obj to the response class given here on LOAD_DATA_SUCCESS, so the two
    // must match.
    HttpUtil.get(absolutelyURL, new BaseDataHandler(getActivity(), aroundCouponLoadHandler, AroundCouponListResponse.class));
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Drops every queued message and callback, so a result already posted is not processed after
    // the view is torn down.
    aroundCouponLoadHandler.removeCallbacksAndMessages(null);
  }

  private class AroundCouponLoadHandler extends Handler {
    private final WeakReference<DiscountAroundFragment> mfrg;

    public AroundCouponLoadHandler(DiscountAroundFragment fragment) {
      mfrg = new WeakReference<DiscountAroundFragment>(fragment);
    }

    @Override
    public void handleMessage(Message msg) {
      DiscountAroundFragment fragment = this.mfrg.get();
      if (fragment != null) {
        switch (msg.what) {
          case Constants.LOAD_DATA_SUCCESS:
            MyDebugUtils.i(TAG, "LOAD_DATA_SUCCESS");
            AroundCouponListResponse bannerResponse = (AroundCouponListResponse) msg.obj;
            List<Coupon> msgList = bannerResponse.getCouponList();
            // A null or empty result leaves both the rows and page as they were and only shows a
            // toast; a non-empty page 1 replaces the rows, and later pages append.
            if (msgList != null && msgList.size() > 0) {
              if (page == 1) {
                listCouponData.clear();
              }
              for (Coupon Coupon : msgList) {
                fragment.listCouponData.add(Coupon);
              }
              fragment.aroundCouponListAdapter.notifyDataSetChanged();
            } else {
              MyDebugUtils.toast(getActivity(), "暂无更多数据");
            }
            break;
          default:
            break;
        }
        // Every message except LOAD_DATA_FINISH may end the refresh state. The flags are cleared only while
        // the list shows it is refreshing.
        if (Constants.LOAD_DATA_FINISH != msg.what) {
          if (ptlvAround.isRefreshing()) {
            if (isLoadMore) {
              isLoadMore = false;
            }
            if (isFresh) {
              isFresh = false;
            }
            ptlvAround.onRefreshComplete();
          }
        }
      } else {
        MyDebugUtils.e(TAG, "DiscountAroundFragment 已经被回收");
      }

    }
  }

  private class ListViewItemClickListener implements AdapterView.OnItemClickListener {
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
      Coupon Coupon = (Coupon) adapterView.getAdapter().getItem(position);
      MyDebugUtils.i(TAG, "listview中选取的商户id值：" + Coupon.getCoupon_id());
      CouponDetailActivity.actionStart(getActivity(), Coupon.getCoupon_id());
    }
  }
}
