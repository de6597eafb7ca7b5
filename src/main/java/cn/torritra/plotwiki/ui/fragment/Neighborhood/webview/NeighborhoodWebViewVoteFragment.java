/*
 * Shows the vote topics page by running WebViewActivity inside the fragment through a
 * LocalActivityManager and adding its decor view to the inflated layout. onCreateView starts the
 * embedded activity under "ll" with a URL built from the plot and site ids in UserSelectedAddress.
 * Each onStart rebuilds that URL and drives the running activity with it, two javascript: URLs and
 * initUser. The other lifecycle callbacks forward resume, pause and destroy to the manager.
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
 * Description ： 小区帖子的webview
 */
public class NeighborhoodWebViewVoteFragment extends BaseFragment {

	private static final String CHANNEL_TAB = "path:///topic_votes.html";// 欲修改的ID
	
	public static NeighborhoodWebViewVoteFragment newInstance() {
		NeighborhoodWebViewVoteFragment NeighborhoodWebViewVoteFragment = new NeighborhoodWebViewVoteFragment();
		return NeighborhoodWebViewVoteFragment;
	}

	public NeighborhoodWebViewVoteFragment() {
		// The ID is set in the no-argument constructor, so instances the framework recreates carry
		// it as well as those from newInstance.
		this.setID(CHANNEL_TAB);
	}

	ViewGroup group;
	LocalActivityManager lm;
	private ChannelItem onclickChannelItem;
	private ArrayList<ChannelItem> userChannels;
	private Window w;
	private View contentView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		group = (ViewGroup) LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_neighbor__web_view, null);
		// A new manager for every created view; the true argument is single mode, with one
		// embedded activity at a time.
		lm = new LocalActivityManager(getActivity(), true);
		lm.dispatchCreate(savedInstanceState);

		initView();
		userChannels = new ArrayList<ChannelItem>();

		Intent selectIntent = new Intent();
		selectIntent.setClass(getActivity(), WebViewActivity.class);
		// With plotid 34 and siteid 12 the URL reads ...topics.html?plotId=34&siteId=12&type=vote,
		// with plotId ahead of siteId, the reverse of the help page's order.
		selectIntent
				.putExtra(
						"url",
						"file:///android_asset/ssll-web/topics.html?plotId="
								+ UserSelectedAddress.plotid + "&siteId="
								+ UserSelectedAddress.siteid + "&type=vote");

		selectIntent.putExtra("title", "投票");
		selectIntent.putExtra("jump", false);
		selectIntent.putExtra("ref", "entry");
		w = lm.startActivity("ll", selectIntent);
		contentView = w.getDecorView();

		ViewGroup noListView = (ViewGroup) contentView.getParent();
		if (noListView != null) { // 此container由LocalActivityManager管理,必须移除,否则会引发异常
			noListView.removeView(contentView);
		}
		group.addView(contentView);
		return group;
	}

	

	@Override
	public void onStart() {
		super.onStart();
		// 更新页面信息
		MyDebugUtils.i("更新页面", "更新页面 onStart");

		// This matches the Intent URL in onCreateView, so the two change together.
		String url = "file:///android_asset/ssll-web/topics.html?plotId=" + UserSelectedAddress.plotid + "&siteId="
				+ UserSelectedAddress.siteid + "&type=vote";

		// The activity is looked up once by the id given to startActivity and reused; getActivity
		// would return null for an unknown id, and the cast relies on the Intent targeting
		// WebViewActivity.
		WebViewActivity webViewActivity = (WebViewActivity) lm.getActivity("ll");
		webViewActivity.loadURL(url);
		// The calls run in a fixed order: the page URL, a script refresh, initUser, then a second
		// script refresh.
		webViewActivity.loadURL("javascript:ggm.pulldownRefresh()");// 刷新一下当前帖子列表
		webViewActivity.initUser();// 初始化用户信息
		webViewActivity.loadURL("javascript:pulldownRefresh()");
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
		// Destroys, as finishing, the embedded activity started for this view, so the next
		// onCreateView starts a fresh one.
		lm.dispatchDestroy(true);
	}

	private void initView() {

	}
}
