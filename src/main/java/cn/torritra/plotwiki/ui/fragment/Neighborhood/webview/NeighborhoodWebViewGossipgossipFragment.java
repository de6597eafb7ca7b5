/*
 * Hosts one forum channel page by running WebViewActivity inside the fragment through a
 * LocalActivityManager and adding that activity's window decor view to the inflated layout.
 * onCreateView builds the page URL from UserSelectedAddress and starts the embedded activity.
 * onResume, onPause and onDestroyView then pass the fragment's lifecycle on to the manager.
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
import cn.torritra.plotwiki.domain.user.UserSelectedAddress;
import cn.torritra.plotwiki.ui.activity.other.WebViewActivity;
import cn.torritra.plotwiki.ui.base.BaseFragment;

/**
 * Description ： 邻里闲谈――杂谈八卦
 */
public class NeighborhoodWebViewGossipgossipFragment extends BaseFragment {
	private static final String CHANNEL_TAB = "path:///topics.html?forumCode=0010000200000000";// 欲修改的ID

	public static NeighborhoodWebViewGossipgossipFragment newInstance() {
		NeighborhoodWebViewGossipgossipFragment neighborhoodWebViewGossipgossipFragment = new NeighborhoodWebViewGossipgossipFragment();
		return neighborhoodWebViewGossipgossipFragment;
	}

	public NeighborhoodWebViewGossipgossipFragment() {
		// The ID is set in the no-argument constructor rather than in newInstance, so an instance
		// the framework recreates through this constructor carries the same ID.
		this.setID(CHANNEL_TAB);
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
		// A fresh manager is made for each created view; the true argument selects single mode, in
		// which one embedded activity runs at a time.
		lm = new LocalActivityManager(getActivity(), true);
		lm.dispatchCreate(savedInstanceState);
		initView();

		Intent selectIntent = new Intent();
		selectIntent.setClass(getActivity(), WebViewActivity.class);
		// With siteid 12 and plotid 34 the URL reads
		// ...topics.html?siteId=12&plotId=34&forumCode=0010000200000000; both values are read from
		// the static fields at this moment.
		selectIntent
				.putExtra(
						"url",
						"file:///android_asset/ssll-web/topics.html?siteId="
								+ UserSelectedAddress.siteid + "&plotId="
								+ UserSelectedAddress.plotid
								+ "&forumCode=0010000200000000");
		selectIntent.putExtra("title", "杂谈八卦");
		selectIntent.putExtra("jump", false);
		selectIntent.putExtra("ref", "entry");
		Window w = lm.startActivity("ll", selectIntent);
		View contentView = w.getDecorView();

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
		// Destroys, as finishing, the embedded activity of the manager made for this view, so the
		// next onCreateView starts a new one.
		lm.dispatchDestroy(true);
	}

	private void initView() {

	}
}
