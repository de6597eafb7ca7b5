/*
 * Embeds WebViewActivity in the fragment through a LocalActivityManager and points it at a fixed
 * events URL that does not depend on the selected plot. onCreateView creates the manager, starts
 * the activity under the id "ll" and adds that activity's decor view to the inflated layout.
 * onResume, onPause and onDestroyView pass each lifecycle step on to the hosted activity, so the
 * manager must exist before them.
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
import cn.torritra.plotwiki.ui.activity.other.WebViewActivity;
import cn.torritra.plotwiki.ui.base.BaseFragment;

import java.util.ArrayList;

/**
 * 邻里界面 活动
 */
public class NeighborhoodWebViewActivityFragment extends BaseFragment {
	public static NeighborhoodWebViewActivityFragment newInstance() {
		return new NeighborhoodWebViewActivityFragment();
	}

	private final static String CHANNEL_TAB = "http://events.community.example/";

	/**
	 * UI属性
	 */
	ViewGroup group;

	LocalActivityManager lm ;

	private ArrayList<ChannelItem> userChannels;

	/**
	 * 当前选择的栏目
	 */
	private ChannelItem onclickChannelItem;

	public NeighborhoodWebViewActivityFragment() {
		// Passes the events address to the base class as this fragment's ID.
		setID(CHANNEL_TAB);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		group=(ViewGroup)LayoutInflater.from(getActivity()).inflate(R.layout.fragment_neighbor__web_view, null);
		// Single mode, so the manager runs one hosted activity at a time; dispatchCreate restores
		// its state from the saved bundle.
		lm = new LocalActivityManager(getActivity(), true);
		lm.dispatchCreate(savedInstanceState);

		initView();
		userChannels = new ArrayList<ChannelItem>();

		String ref;
		String url="http://events.community.example/";
		ref="entry";
		Intent intent = new Intent();
		intent.setClass(getActivity(), WebViewActivity.class);
		intent.putExtra("url",url);
		intent.putExtra("title", "活动");
		intent.putExtra("jump",false);
		intent.putExtra("ref", ref);

		// The activity is registered as "ll", and its window supplies the view shown in this
		// fragment.
		Window window = lm.startActivity("ll", intent);
		View chapterView = window.getDecorView();
		// 清除 ParentView
		ViewGroup parent = (ViewGroup) chapterView.getParent();
		// addView throws IllegalStateException if the decor view still has a parent, so it is
		// detached first.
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
		// The hosted activity is paused together with the fragment. The host's finishing state
		// is passed as the finishing flag.
		lm.dispatchPause(getActivity().isFinishing());
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Destroys the hosted activity with the view; the next onCreateView builds a new manager
		// and starts it again.
		lm.dispatchDestroy(true);
	}
}
