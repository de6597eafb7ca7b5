/*
 * Shows the community affairs forum by embedding WebViewActivity, which is given a local asset
 * page filtered to a single forum code. The page address takes siteid and plotid from
 * UserSelectedAddress when the view is created, so a later change of plot appears only after the
 * view is rebuilt. A LocalActivityManager hosts the activity under the id "ll", and the fragment
 * passes its resume, pause and destroy steps on to that activity.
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
 * 邻里界面 社区民政
 */
public class NeighborhoodWebViewCommunityFragment extends BaseFragment {
	public static NeighborhoodWebViewCommunityFragment newInstance() {
		return new NeighborhoodWebViewCommunityFragment();
	}

	/**
	 * The ID shares the forum code with the loaded page but not its full address.
	 */
	private final static String CHANNEL_TAB = "path:///topics.html?forumCode=0010000400000000";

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

	public NeighborhoodWebViewCommunityFragment() {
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
		// Single-mode manager; state is restored from savedInstanceState before the activity
		// starts.
		lm = new LocalActivityManager(getActivity(), true);
		lm.dispatchCreate(savedInstanceState);

		initView();
		userChannels = new ArrayList<ChannelItem>();


		String command;
		String ref;
		String cmdd = "file:///android_asset/ssll-web/topics.html";
		// Example: siteid 5 and plotid "12" give
		// topics.html?siteId=5&plotId=12&forumCode=0010000400000000. A null plotid is appended as
		// the text "null".
		cmdd = cmdd + "?siteId=" + UserSelectedAddress.siteid + "&plotId="
				+ UserSelectedAddress.plotid+ "&forumCode=0010000400000000";
		command=cmdd;
		ref = "entry";

		Intent intent = new Intent();
		intent.setClass(getActivity(), WebViewActivity.class);

		intent.putExtra("url", command);
		intent.putExtra("title", "社区民政");
		intent.putExtra("jump", false);
		intent.putExtra("ref", ref);

		// The hosted activity is registered as "ll", and its decor view becomes this fragment's
		// content.
		Window window = lm.startActivity("ll", intent);
		View chapterView = window.getDecorView();

		// 清除 ParentView
		ViewGroup parent = (ViewGroup) chapterView.getParent();
		// Detaching is required because addView rejects a view that already has a parent.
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
		// Pauses the embedded activity with the fragment, finishing it only when the host activity finishes.
		lm.dispatchPause(getActivity().isFinishing());
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Finishes the hosted activity; a new manager and activity are created on the next
		// onCreateView.
		lm.dispatchDestroy(true);
	}
}
