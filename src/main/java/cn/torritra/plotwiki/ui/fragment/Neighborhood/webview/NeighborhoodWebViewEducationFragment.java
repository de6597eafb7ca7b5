/*
 * Shows the education forum by embedding WebViewActivity, which is pointed at a local asset page
 * for a single forum code. siteid and plotid are read from UserSelectedAddress once, when the view
 * is created, and are not reloaded afterwards. A LocalActivityManager hosts the activity under the
 * id "ll", and this fragment passes its resume, pause and destroy steps on to it.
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

import java.util.ArrayList;

/**
 * 邻里界面 教育
 */
public class NeighborhoodWebViewEducationFragment extends BaseFragment {
	public static NeighborhoodWebViewEducationFragment newInstance() {
		return new NeighborhoodWebViewEducationFragment();
	}

	/**
	 * The ID carries the same forum code as the page below.
	 */
	private final static String CHANNEL_TAB = "path:///topics.html?forumCode=0020000600000000";

	/**
	 * UI属性
	 */
	ViewGroup group;
	LocalActivityManager lm;

	private ArrayList<ChannelItem> userChannels;
	/**
	 * 当前选择的栏目
	 */
	private ChannelItem onclickChannelItem;

	public NeighborhoodWebViewEducationFragment() {
		setID(CHANNEL_TAB);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		group = (ViewGroup) LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_neighbor__web_view, null);
		// Single-mode manager, restored from savedInstanceState before any activity is started.
		lm = new LocalActivityManager(getActivity(), true);
		lm.dispatchCreate(savedInstanceState);

		initView();
		userChannels = new ArrayList<ChannelItem>();


		String command;
		String ref;
		String cmdd = "file:///android_asset/ssll-web/topics.html";
		cmdd = cmdd + "?siteId=" + UserSelectedAddress.siteid + "&plotId="
				+ UserSelectedAddress.plotid+ "&forumCode=0020000600000000";
		command=cmdd;
		ref = "entry";
		Intent intent = new Intent();
		intent.setClass(getActivity(), WebViewActivity.class);

		intent.putExtra("url", command);
		intent.putExtra("title", "教育");
		intent.putExtra("jump", false);
		intent.putExtra("ref", ref);

		// The hosted activity is registered as "ll", and its decor view becomes this fragment's
		// content.
		Window window = lm.startActivity("ll", intent);
		View chapterView = window.getDecorView();
		// 清除 ParentView
		ViewGroup parent = (ViewGroup) chapterView.getParent();
		// addView rejects a view that already has a parent, so any old parent is removed first.
		if (parent != null) {
			parent.removeView(chapterView);
		}
		group.addView(chapterView);
		return group;

	}

	private void initView() {

	}

	@Override
	public void onResume() {
		super.onResume();
		lm.dispatchResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		// The embedded activity is paused along with this fragment, finishing only when the host activity is.
		lm.dispatchPause(getActivity().isFinishing());
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Ends the hosted activity together with the view; onCreateView starts a fresh one.
		lm.dispatchDestroy(true);
	}

}
