/*
 * Hosts the help topics page by running WebViewActivity inside the fragment through a
 * LocalActivityManager and adding that activity's window decor view to the inflated layout.
 * onCreateView starts the embedded activity under the id "ll" with a URL built from
 * UserSelectedAddress. Each onStart rebuilds that URL from the current static values and hands the
 * running activity the URL, two javascript: URLs and an initUser call. The remaining callbacks
 * forward resume, pause and destroy to the manager.
 */
package cn.torritra.plotwiki.ui.fragment.Neighborhood.webview;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import cn.torritra.plotwiki.R;
import cn.torritra.plotwiki.bean.ChannelItem;
import cn.torritra.plotwiki.domain.user.UserSelectedAddress;
import cn.torritra.plotwiki.ui.activity.other.WebViewActivity;
import cn.torritra.plotwiki.ui.base.BaseFragment;
import cn.torritra.plotwiki.utils.MyDebugUtils;

import java.util.ArrayList;

/**
 * Description ： 邻里互助
 * 
 */
public class NeighborhoodWebViewHelpFragment extends BaseFragment {

	private static final String TAG = NeighborhoodWebViewHelpFragment.class
			.getSimpleName();
	private View contentView;
	private ChannelItem onclickChannelItem;
	private ArrayList<ChannelItem> userChannels;
	private static final String CHANNEL_TAB = "path:///topics_help.html";// 欲修改的ID

	public static NeighborhoodWebViewHelpFragment newInstance() {
		NeighborhoodWebViewHelpFragment newInstance = new NeighborhoodWebViewHelpFragment();
		return newInstance;
	}

	public NeighborhoodWebViewHelpFragment() {
		// Setting the ID in the no-argument constructor rather than in newInstance means an
		// instance the framework recreates through it gets the same ID.
		this.setID(CHANNEL_TAB);
	}

	private Window w;

	/**
	 * This runs after onCreateView, so lm is already set.
	 */
	@Override
	public void onStart() {
		super.onStart();
		// 更新页面信息
		MyDebugUtils.i("更新页面", "更新页面 onStart");

		// This is the same URL as the Intent extra in onCreateView, so the two change together;
		// with siteid 12 and plotid 34 it reads
		// ...topics.html?siteId=12&plotId=34&type=help&area=home. Each following call looks the
		// activity up by "ll", which gives null if nothing was started under that id. The cast
		// holds because the Intent targets WebViewActivity.
		String url = "file:///android_asset/ssll-web/topics.html?siteId="
				+ UserSelectedAddress.siteid + "&plotId="
				+ UserSelectedAddress.plotid + "&type=help&area=home";

		((WebViewActivity) lm.getActivity("ll")).loadURL(url);
		((WebViewActivity) lm.getActivity("ll"))
				.loadURL("javascript:ggm.pulldownRefresh()");// 刷新一下当前帖子列表
		((WebViewActivity) lm.getActivity("ll")).initUser();// 初始化用户信息
		((WebViewActivity) lm.getActivity("ll"))
				.loadURL("javascript:pulldownRefresh()");
	}

	ViewGroup group;
	LocalActivityManager lm;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		group = (ViewGroup) LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_neighbor__web_view, null);
		// A new manager for each created view; true selects single mode, in which one embedded
		// activity runs at a time.
		lm = new LocalActivityManager(getActivity(), true);
		lm.dispatchCreate(savedInstanceState);

		initView();
		userChannels = new ArrayList<ChannelItem>();

		Intent selectIntent = new Intent();
		selectIntent.setClass(getActivity(), WebViewActivity.class);
		selectIntent.putExtra("url",
				"file:///android_asset/ssll-web/topics.html?siteId="
						+ UserSelectedAddress.siteid + "&plotId="
						+ UserSelectedAddress.plotid + "&type=help&area=home");

		MyDebugUtils.i(TAG, "互助id" + UserSelectedAddress.plotid);
		selectIntent.putExtra("title", "互助");
		selectIntent.putExtra("jump", false);
		selectIntent.putExtra("ref", "entry");
		// "ll" is the key onStart uses to find this activity again.
		w = lm.startActivity("ll", selectIntent);
		contentView = w.getDecorView();

		contentView = w.getDecorView();
		ViewGroup noListView = (ViewGroup) contentView.getParent();
		if (noListView != null) { // 此container由LocalActivityManager管理,必须移除,否则会引发异常
			noListView.removeView(contentView);
		}
		group.addView(contentView);
		return group;
	}

	@Override
	public void onResume() {
		super.onResume();
		lm.dispatchResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		// The embedded activity is reported as finishing only when the host activity finishes.
		lm.dispatchPause(getActivity().isFinishing());
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Destroys this view's embedded activity as finishing, so the next onCreateView starts
		// afresh.
		lm.dispatchDestroy(true);
	}

	private void initView() {

	}
}
