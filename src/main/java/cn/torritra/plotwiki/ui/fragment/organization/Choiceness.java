/*
 * Shows a pull-to-refresh list of organizations, topped by focus pictures and shortcut buttons,
 * ten organizations per page. loadData turns the request parameters into a URL that is also the
 * ACache key. A cached JSON is parsed and posted to OrganizationDataHandler; otherwise HttpUtil
 * fetches the URL and a BaseDataHandler reports to that same handler. The handler appends results
 * to three lists shared by reference with the adapter, and it saves the first domain's location
 * into SharedPreferences. The isRefresh flag stops refresh and load-more requests from
 * overlapping; the handler clears it when a message arrives.
 */
package cn.torritra.plotwiki.ui.fragment.organization;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.torritra.plotwiki.R;
import cn.torritra.plotwiki.config.ApiUrls;
import cn.torritra.plotwiki.config.Constants;
import cn.torritra.plotwiki.db.ACache;
import cn.torritra.plotwiki.domain.common.AppButtonCustom;
import cn.torritra.plotwiki.domain.organization.AppFocusPicture;
import cn.torritra.plotwiki.domain.organization.Domain;
import cn.torritra.plotwiki.domain.organization.Organization;
import cn.torritra.plotwiki.domain.organization.OrganizationEntityFive;
import cn.torritra.plotwiki.domain.user.UserSelectedAddress;
import cn.torritra.plotwiki.engine.handler.BaseDataHandler;
import cn.torritra.plotwiki.ui.adapter.OrganizationChoicenessAdapter;
import cn.torritra.plotwiki.ui.base.BaseFragment;
import cn.torritra.plotwiki.ui.view.CustomProgress;
import cn.torritra.plotwiki.ui.view.pulltorefresh.PullToRefreshBase;
import cn.torritra.plotwiki.ui.view.pulltorefresh.PullToRefreshListView;
import cn.torritra.plotwiki.utils.DialogUtils;
import cn.torritra.plotwiki.utils.HttpUtil;
import cn.torritra.plotwiki.utils.MyDebugUtils;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 精选机构主界面
 */
public class Choiceness extends BaseFragment {
	private static final String TAG = "Choiceness";
	/**
	 * Cleared in onDestroy only when it still points to the instance being destroyed.
	 */
	private static Choiceness sChoiceness;

	/**
	 * Returns the same instance until it is destroyed, so rootView, the lists and the adapter
	 * persist across uses.
	 */
	public static Choiceness newInstance() {
		if (sChoiceness == null) {
			sChoiceness = new Choiceness();
		}
		return sChoiceness;
	}

	private PullToRefreshListView pullToRefreshListView;// 下拉刷新
	private ListView listView;// 列表
	private ACache mACache;// 缓存对象
	private CustomProgress dialog_loading;// 等待框
	private List<AppFocusPicture> focusPictures = new ArrayList<AppFocusPicture>();
	private List<AppButtonCustom> organizationButtons = new ArrayList<AppButtonCustom>();
	private List<Organization> organizations = new ArrayList<Organization>();
	private OrganizationChoicenessAdapter organizationChoicenessAdapter;
	private SharedPreferences domainSP;// 进入机构机型城市查询
	/**
	 * Created as a field with no Looper given, so it is bound to the Looper of the thread that
	 * builds the fragment.
	 */
	private OrganizationDataHandler organizationDataHandler = new OrganizationDataHandler();
	/**
	 * One-based page number: firstLoad resets it to 1 and each load-more adds one.
	 */
	private int currentPage = 1;
	/**
	 * Set when a refresh or load-more starts and cleared by the handler after its message, so a
	 * second gesture meanwhile is ignored.
	 */
	private volatile boolean isRefresh;
	
	RequestParams params;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mInflater = getActivity().getLayoutInflater();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (sChoiceness == this) {
			sChoiceness = null;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated once per instance and kept hidden until processOrganizationData has filled the
		// lists.
		if (rootView == null) {
			rootView = mInflater.inflate(R.layout.organization_choiceness, container, false);
			rootView.setVisibility(View.GONE);
		}
		
		//缓存rootView，已有parent时先从parent中移除
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	

		// Order matters: initView needs rootView, loadData needs the mACache set by initData, and
		// initAdapter needs the listView found by initView.
		initView();
		initData();// 加载缓存
		initAdapter();
	}
	
	/**
	 * initView sets this to true, so the first onStart after the view is set up loads page 1;
	 * after loading it is reset to false.
	 */
	public static boolean isBackRefresh = false;
	@Override
	public void onStart() {
		super.onStart();
		if(isBackRefresh){
			firstLoad();
			loadData();
			isBackRefresh = false;			
		}
		
	}
	
	
	/**
	 * 初始值
	 */
	void firstLoad(){
		// The lists are cleared in place rather than replaced, because the adapter holds these
		// same list objects.
		currentPage = 1;
		organizationButtons.clear();
		focusPictures.clear();
		organizations.clear();
	}
	
	
	/**
	 * 初始缓存
	 */
	private void initData() {
		mACache = ACache.get(getActivity());
		
		
	}

	/**
	 * 初始适配器
	 */
	private void initAdapter() {
		organizationChoicenessAdapter = new OrganizationChoicenessAdapter(getActivity(),getActivity().getWindowManager(),organizationButtons, focusPictures, organizations);
		listView.setAdapter(organizationChoicenessAdapter);
	}

	/**
	 * 初始view
	 */
	private void initView() {
		isBackRefresh = true;
		pullToRefreshListView = (PullToRefreshListView) rootView
				.findViewById(R.id.organization_content_list);
		listView = pullToRefreshListView.getRefreshableView();
		// 刷新加载更多设置
		pullToRefreshListView.setLoadMore(true);
		pullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
					@Override
					public void onRefresh() {
						if (!isRefresh) {
							isRefresh = true;
							//获取当前最新数据
							firstLoad();
							loadData();
						}
					}
				});
		pullToRefreshListView
				.setOnLoadMoreListener(new PullToRefreshBase.OnLoadMoreListener() {
					@Override
					public void onLoadMore() {
						if (!isRefresh) {
							isRefresh = true;
							currentPage++;
							// Each page's response carries the pictures and buttons again, so only
							// those are cleared; organizations keep growing, e.g. 10 on page 1
							// become 20 after page 2.
							focusPictures.clear();
							organizationButtons.clear();	
							loadData();
							// Runs right after the request is issued, before any response has
							// arrived.
							organizationChoicenessAdapter.loadMore();
						}
					}
				});
	}

	private void loadData() {
		params = new RequestParams();
		params.put("site_id",UserSelectedAddress.siteid);
		params.put("lng",UserSelectedAddress.myLongitude);
		params.put("lat",UserSelectedAddress.myLatitude);
		params.put("organization_btn_num","50");
		params.put("organization_currentpage",currentPage);
		params.put("organization_pagenum","10");

		// currentPage is part of the query, so each page is cached under its own key.
		String url = AsyncHttpClient.getUrlWithQueryString(false, ApiUrls.ORGANISATION.GETORGANIZATIONINDEX,
				params);
		JSONObject json = mACache.getAsJSONObject(url);
		// The dialog is shown on both paths and dismissed by the handler on success, failure or
		// finish.
		dialog_loading = CustomProgress.createAndShow(getActivity(), "加载中...", true, null);
		// The cache is skipped while the list is pull-refreshing, so a pull always asks the
		// network.
		if (!pullToRefreshListView.isRefreshing() && json != null
				&& !"".equals(json.toString())) {
			// 加载缓存
			String sJson = json.toString();
			OrganizationEntityFive organizationEntityFive = new Gson().fromJson(sJson,
					OrganizationEntityFive.class);
			// Even cached data goes through the handler, so it is handled on the handler's Looper,
			// just like network data.
			Message msg = organizationDataHandler.obtainMessage();
			msg.obj = organizationEntityFive;
			msg.what = Constants.LOAD_DATA_SUCCESS;
			organizationDataHandler.sendMessage(msg);
		} else {
			// 发起请求
			MyDebugUtils.i(TAG, "无缓存时请求:" + url);
			HttpUtil.get( url, new BaseDataHandler(
					getActivity(), organizationDataHandler,
					OrganizationEntityFive.class, url));
		}
	}

	private class OrganizationDataHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constants.LOAD_DATA_SUCCESS:
				DialogUtils.dialogDismiss(dialog_loading);
				MyDebugUtils.i("TAG", "LOAD_DATA_SUCCESS");
				OrganizationEntityFive organizationEntityFive = (OrganizationEntityFive) msg.obj;
				// A null result is logged and the method returns right away.
				if (organizationEntityFive == null) {
					MyDebugUtils.e("TAG", "organizationEntityFive 为空");
					return;
				} else {
					try {
						processOrganizationData(organizationEntityFive);
						// The adapter is told the new button count after the lists are filled.
						organizationChoicenessAdapter.update(organizationButtons.size());
					} catch (Exception ex) {
						ex.printStackTrace();
						MyDebugUtils.e("TAG", "加载机构数据 出错");
					}
				}
				break;

			case Constants.LOAD_DATA_FAILED:
				DialogUtils.dialogDismiss(dialog_loading);
				break;
			case Constants.LOAD_DATA_FINISHED:
				DialogUtils.dialogDismiss(dialog_loading);
				break;
			}
			// Runs for every message type that reaches this point, ending the refresh animation
			// and allowing the next request.
			if (isRefresh) {
				isRefresh = false;
				pullToRefreshListView.onRefreshComplete();
			}
		}
	}

	private void processOrganizationData(OrganizationEntityFive organizationEntityFive) {
		// 隐藏view
		rootView.setVisibility(View.GONE);
		// 取出数据
		List<AppFocusPicture> appFocusPictures = organizationEntityFive.getAppFocusPictures();// 焦点图
		List<AppButtonCustom> appButtonCustoms = organizationEntityFive.getAppButtonCustoms();//快捷按钮
		List<Organization> organization = organizationEntityFive.getOrganizations();// 机构
		List<Domain> domain = organizationEntityFive.getDomains();// 区域
		// 存入数据
		if (appFocusPictures != null && appFocusPictures.size() > 0) {
			focusPictures.addAll(appFocusPictures);
		}
		if (appButtonCustoms != null && appButtonCustoms.size() > 0) {

			organizationButtons.addAll(appButtonCustoms);
		}
		if (organization != null && organization.size() > 0) {
			organizations.addAll(organization);
			MyDebugUtils.i(TAG, "organizations:" + organizations.size());
		}
		// Only the first domain is stored, in the "organizationJoinInitData" preferences; apply
		// writes them asynchronously.
		if (domain != null && domain.size() > 0) {
			domainSP = getActivity()
					.getSharedPreferences("organizationJoinInitData",
							FragmentActivity.MODE_PRIVATE);
			SharedPreferences.Editor editor = domainSP.edit();
			editor.putString("zoning_code", domain.get(0).getZoning_code());
			MyDebugUtils.i("city", domain.get(0).getZoning_code());
			editor.putString("area", domain.get(0).getArea());
			editor.putString("city", domain.get(0).getCity());
			editor.putString("province", domain.get(0).getProvince());
			editor.apply();
		}

		// 显示view
		rootView.setVisibility(View.VISIBLE);

	}

	

}
