/*
 * Hosts WebViewActivity inside this fragment through a LocalActivityManager, showing a local HTML
 * asset for the current plot without its bar. onCreateView starts the activity under the id "11"
 * and places its window's decor view in the inflated layout. onStart looks up the same id to run a
 * script in the page, and onDestroyView destroys the hosted activity.
 */
package cn.torritra.plotwiki.ui.fragment.plot;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;

import cn.torritra.plotwiki.R;
import cn.torritra.plotwiki.domain.user.UserSelectedAddress;
import cn.torritra.plotwiki.ui.activity.other.WebViewActivity;
import cn.torritra.plotwiki.ui.base.BaseFragment;

/**
 * 小区电话
 */
public class Phone extends BaseFragment {

	private LocalActivityManager mLocalActivityManager;
	private ViewGroup mViewGroup;
	private View contentView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mInflater = getActivity().getLayoutInflater();
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		mViewGroup = (ViewGroup) LayoutInflater.from(getActivity())
				.inflate(R.layout.fragment_neighbor__web_view, null);
		// The true argument puts the manager in single mode, so only one hosted activity is active
		// at a time.
		mLocalActivityManager = new LocalActivityManager(getActivity(), true);
		mLocalActivityManager.dispatchCreate(savedInstanceState);
		Intent intent = new Intent();
		intent.setClass(getActivity(), WebViewActivity.class);
		intent.putExtra("url",
				"file:///android_asset/ssll-web/sp_tel.html?" + "plotId="
						+ UserSelectedAddress.plotid);
		intent.putExtra("isShowBar", false);
		Window window = mLocalActivityManager.startActivity("11", intent);
		contentView = window.getDecorView();
		View decorView = window.getDecorView();
		// A view can have only one parent, so the decor view is detached from any previous one
		// before addView, which would otherwise throw.
		final ViewParent parent = decorView.getParent();
		if (parent != null) {
			((ViewGroup) parent).removeView(decorView);
		}
		mViewGroup.addView(decorView);
		return mViewGroup;
	}

	@Override
	public void onStart() {
		// On every start, the hosted page is told to call its ggm.pulldownRefresh function through
		// a javascript: URL. The cast requires the activity under "11" to be a WebViewActivity.
		super.onStart();
		((WebViewActivity) mLocalActivityManager.getActivity("11")).loadURL("javascript:ggm.pulldownRefresh()");
	}

	@Override
	public void onDestroyView() {
		// Passing true finishes the hosted activity, so the next onCreateView starts a new one.
		mLocalActivityManager.dispatchDestroy(true);
		super.onDestroyView();
	}

}
