/*
 * Shows a paged list of neighbourhood news for the user's selected plot. On the first onCreateView
 * the fragment inflates and caches its root view, builds a list with a hidden footer, creates
 * HotPointHandler and calls loadData, which sends a GET request with plotid and currentPage.
 * DataHandler parses the JSON reply with Gson and posts message 22 (the parsed response), 23
 * (failure) or 24 (request finished) to HotPointHandler. That handler appends items to list_data,
 * advances currentPage, toggles the footer and ends the pull-to-refresh state. list_data,
 * currentPage and footerView are created in initView and changed afterwards only by the handler.
 */
package cn.torritra.plotwiki.ui.fragment.Neighborhood.webview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.torritra.plotwiki.R;
import cn.torritra.plotwiki.config.ApiUrls;
import cn.torritra.plotwiki.domain.discover.NeighbourNews;
import cn.torritra.plotwiki.domain.discover.NeighbourNewsResponse;
import cn.torritra.plotwiki.domain.user.UserSelectedAddress;
import cn.torritra.plotwiki.engine.handler.BaseJsonHandler;
import cn.torritra.plotwiki.ui.base.BaseFragment;
import cn.torritra.plotwiki.ui.base.EasyAdapter;
import cn.torritra.plotwiki.ui.base.EasyViewHolder;
import cn.torritra.plotwiki.ui.view.pulltorefresh.PullToRefreshListView;
import cn.torritra.plotwiki.utils.CommonUtils;
import cn.torritra.plotwiki.utils.HttpUtil;
import cn.torritra.plotwiki.utils.MyDebugUtils;
import cn.torritra.plotwiki.utils.Tos;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 邻里界面 新鲜事
 */
public class NeighborhoodNoveltyFragment extends BaseFragment {
	public static NeighborhoodNoveltyFragment newInstance() {
		return new NeighborhoodNoveltyFragment();
	}

	public static final String TAG = "NeighborhoodAnotherFragment";

	private final static Integer CHANNEL_TAB = 3;

	private final static int REQUEST_CODE_CHECK = 1;

	private final static int REQUEST_CODE_CHECK_MARK = 2;

	private MyAdapter myAdapter;
	private View footerView;
	private List<NeighbourNews> list_data;

	private boolean onLoadData = false;
	private boolean onFreshData = false;

	private Handler mHandler;

	/**
	 * 当前页码
	 */
	private int currentPage = 1;

	private int CHECK_TYPE = 1;
	private final int CHECK_TYPE_BUSINESS = 1;
	private final int CHECK_TYPE_MAEK = 2;

	private PullToRefreshListView lv_container;
	private ListView lv_content;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept for onCreateView, which inflates with this inflater rather than its own parameter.
		mInflater = getActivity().getLayoutInflater();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// rootView survives view recreation, so initView, handler creation and the first load run
		// once; later calls return the same view and list.
		if (rootView == null) {
			rootView = mInflater.inflate(R.layout.fragment_neighborhood_novelty, container, false);

			initView();

			MyDebugUtils.i(TAG, "onCtreate");
			// Must exist before loadData, because every DataHandler callback posts to mHandler.
			mHandler = new HotPointHandler(this);

			loadData();

		}
		// 缓存的rootView需要判断是否已经被加过parent，
		// 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void initView(){
		lv_container = (PullToRefreshListView) rootView.findViewById(R.id.lv_neighborhood_novelty);
		lv_content = lv_container.getRefreshableView();

		footerView = LayoutInflater.from(getActivity()).inflate(R.layout.custom_lv_footer, null);
		footerView.setVisibility(View.GONE);
		// The footer is not selectable. It starts hidden and is shown after a failure, an
		// unsuccessful reply or an empty page.
		lv_content.addFooterView(footerView, null, false);

		list_data = new ArrayList<>();
		myAdapter = new MyAdapter(getActivity(), list_data, R.layout.frg_neighborhood_novelty_item);
		lv_content.setAdapter(myAdapter);
		lv_content.setDivider(getResources().getDrawable(R.color.transparent));
		// Eighteen pixels of transparent gap between items.
		lv_content.setDividerHeight(18);

	}

	/**
	 * 加载发现 数据
	 */
	private void loadData() {

		// getPlotId gives 0 when no plot is chosen, so no request is sent and the list stays
		// empty.
		if (getPlotId() == 0) {
			Tos.show("您还未选择小区,请先选择");
		}else {

			RequestParams params = new RequestParams();
			params.put("plotid",getPlotId());
			// currentPage starts at 1 and is raised only by a non-empty page, so a failed or empty
			// page is asked for again with the same number.
			params.put("page", currentPage + "");
			// The full URL is built only for the debug log; the request below passes the base URL
			// and params separately.
			MyDebugUtils.i(TAG, "请求:发现 热点-->"
					+ AsyncHttpClient.getUrlWithQueryString(false,
					ApiUrls.System.GET_NEIGHBOUR_NEWS_HISTORY, params));
			HttpUtil.getClient().get(ApiUrls.System.GET_NEIGHBOUR_NEWS_HISTORY, params,
					new DataHandler());

		}

	}

	/**
	 * 处理请求结果并刷新列表
	 */
	private static class HotPointHandler extends Handler {

		/**
		 * Weak, so a queued message does not keep a destroyed fragment alive; if it has been
		 * collected, the message is logged and dropped.
		 */
		WeakReference<NeighborhoodNoveltyFragment> fragmentRef;

		public HotPointHandler(NeighborhoodNoveltyFragment fragment) {
			fragmentRef = new WeakReference<>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {

			NeighborhoodNoveltyFragment fragment = fragmentRef.get();
			if (fragment == null) {
				MyDebugUtils.e(TAG, "fragment不存在");
			} else {
				switch (msg.what) {
					case 22:
						NeighbourNewsResponse response = (NeighbourNewsResponse) msg.obj;
						// A null response or any isSuccess other than exactly "1" counts as
						// failure: the list is redrawn unchanged and the footer is shown.
						if (response == null || "1".equals(response.getIsSuccess()) == false) {
							fragment.myAdapter.notifyDataSetChanged();
							fragment.footerView.setVisibility(View.VISIBLE);
						} else {
							List<NeighbourNews> info = response.getMessages();
							// Example: a first page of 10 items raises currentPage from 1 to 2,
							// grows list_data to 10 and hides the footer.
							if (info.size() > 0) {
								fragment.currentPage++;
								for (NeighbourNews news : info) {
									fragment.list_data.add(news);
								}
								fragment.myAdapter.notifyDataSetChanged();
								fragment.footerView.setVisibility(View.GONE);
							} else {
								fragment.myAdapter.notifyDataSetChanged();
								fragment.footerView.setVisibility(View.VISIBLE);
							}
						}

						break;
					case 23:
						fragment.myAdapter.notifyDataSetChanged();
						fragment.footerView.setVisibility(View.VISIBLE);
						break;
					// Sent from onFinish after success or failure; it only stops the refresh
					// indicator.
					case 24:
						fragment.lv_container.onRefreshComplete();
						break;
					default:
						break;
				}
			}
		}
	}

	private class MyAdapter extends EasyAdapter<NeighbourNews> {

		public MyAdapter(Context context, List<NeighbourNews> list, int itemLayoutRes) {
			super(context, list, itemLayoutRes);
		}

		@Override
		public void convert(EasyViewHolder holder, NeighbourNews item) {
			// The content slot is filled with the item's creation time.
			holder.setTextViewText(R.id.novelty_item_txt_title, item.getTitle());
			holder.setTextViewText(R.id.novelty_item_txt_content, item.getCreate_time());
			holder.setImageViewImage(R.id.novelty_item_img, item.getLogo());
		}
	}

	private class DataHandler extends BaseJsonHandler {

		@Override
		public void onFinish() {
			super.onFinish();
			// Runs whether the request succeeded or failed, so the refresh indicator is always
			// released.
			mHandler.sendEmptyMessage(24);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
			MyDebugUtils.e(TAG, errorResponse + "", throwable);
			// errorResponse may be null here; the string concatenation still logs it as text.
			mHandler.sendEmptyMessage(23);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
							  JSONObject response) {
			// 解析数据
			Gson gson = new Gson();
			NeighbourNewsResponse object = gson.fromJson(response.toString(), NeighbourNewsResponse.class);
			// 更新显示发现热点
			Message msg = new Message();
			msg.what = 22;
			msg.obj = object;
			// Parsing happens here, but list changes wait for HotPointHandler, so list_data and
			// the adapter are only touched from the handler.
			mHandler.sendMessage(msg);
		}
	}

	public int getPlotId(){
		// Empty or missing plotid maps to 0; otherwise it is parsed, e.g. "1024" gives 1024, and
		// non-numeric text throws NumberFormatException.
		return CommonUtils.isStrEmpty(UserSelectedAddress.plotid)
				? 0 : Integer.parseInt(UserSelectedAddress.plotid);
	}

}
