/*
 * Shows the starred forum topics for the selected site inside an embedded WebViewActivity.
 * onCreateView starts the activity under the id "ll" with a local asset page keyed by siteid only,
 * without plotId. Every onStart reaches that activity through the manager to reload the page, call
 * initUser and run the page's refresh scripts. Resume, pause and destroy are passed on to the
 * hosted activity, and onStart and those methods rely on lm set in onCreateView.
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
 * 邻里界面 论坛
 */
public class NeighborhoodWebViewFragment extends BaseFragment {
	public static NeighborhoodWebViewFragment newInstance() {
		return new NeighborhoodWebViewFragment();
	}

	/**
	 * Passed to the base class as this fragment's ID.
	 */
	private final static String CHANNEL_TAB = "path:///topics.html?star=true";

	/**
	 * UI属性
	 */
	ViewGroup group;

	String order;
	String order1;
	String order2;
	LocalActivityManager lm ;

	private ArrayList<ChannelItem> userChannels;

	/**
	 * 当前选择的栏目
	 */
	private ChannelItem onclickChannelItem;
	private View contentView;

	private Window window;

	public NeighborhoodWebViewFragment() {
		setID(CHANNEL_TAB);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Inflated against the container without attaching it, so the container's layout
		// parameters apply.
		group = (ViewGroup) inflater.inflate(R.layout.fragment_neighbor__web_view, container, false);
		lm = new LocalActivityManager(getActivity(), true);
		lm.dispatchCreate(savedInstanceState);

		initView();
		userChannels = new ArrayList<ChannelItem>();
		Intent intent = new Intent();
		intent.setClass(getActivity(), WebViewActivity.class);
		// Example: siteid 3 gives topics.html?siteId=3&type=star.
		String url = "?siteId=" + UserSelectedAddress.siteid + "&type=star";

		intent.putExtra("url", "file:///android_asset/ssll-web/topics.html" + url);
		MyDebugUtils.i("图秀url", url);
		intent.putExtra("title", "论坛");
		intent.putExtra("jump", false);
		intent.putExtra("ref", "entry");
		// Kept in a field; onStart reaches the activity through lm under the id "ll".
		window = lm.startActivity("ll", intent);
		// contentView and chapterView are the same decor view.
		contentView = window.getDecorView();
		View chapterView = window.getDecorView();
		// 清除 ParentView
		ViewGroup parent = (ViewGroup) chapterView.getParent();
		if (parent != null) {
			parent.removeView(chapterView);
		}

		// The decor view was detached from any previous parent above, since addView would
		// otherwise throw.
		group.addView(chapterView);

		return group;
	}


	@Override
	public void onStart() {
		super.onStart();
		// Every start reloads the page with the current siteid, then calls initUser and both
		// refresh scripts. A site changed while away therefore shows up when the fragment returns.
		// onCreateView must have run first, or lm is null.
		MyDebugUtils.i("更新页面","更新页面 onStart");
		((WebViewActivity) lm.getActivity("ll")).loadURL(  "file:///android_asset/ssll-web/topics.html?siteId=" + UserSelectedAddress.siteid +"&type=star");
		((WebViewActivity) lm.getActivity("ll")).initUser();
		((WebViewActivity) lm.getActivity("ll")).loadURL(  "javascript:ggm.pulldownRefresh()");

		((WebViewActivity) lm.getActivity("ll")).loadURL(  "javascript:pulldownRefresh()");

	}


	private void initView() {
	}

	@Override
	public void onResume() {
		super.onResume();
		// Resumes the hosted activity so its page keeps running while the tab is visible.
		lm.dispatchResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pauses the hosted activity, finishing it only when the host activity finishes.
		lm.dispatchPause(getActivity().isFinishing());
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Finishes the hosted activity; onCreateView builds a new manager and starts it again.
		lm.dispatchDestroy(true);
	}

}
