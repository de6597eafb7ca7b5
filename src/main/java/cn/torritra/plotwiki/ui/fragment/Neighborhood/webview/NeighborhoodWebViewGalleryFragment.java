/*
 * Shows the neighbourhood picture gallery in an embedded WebViewActivity loaded from a local asset
 * page with the gallery type. onCreateView takes siteid and plotid from UserSelectedAddress,
 * builds the first URL and starts the activity under the id "ll". onStart follows onCreateView and
 * loads the page again from the live UserSelectedAddress values, then calls initUser and the
 * page's refresh script. Resume, pause and destroy are passed on to the hosted activity through
 * lm, which must be set by onCreateView first.
 */
package cn.torritra.plotwiki.ui.fragment.Neighborhood.webview;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import cn.torritra.plotwiki.MyApplication;
import cn.torritra.plotwiki.R;
import cn.torritra.plotwiki.bean.ChannelItem;
import cn.torritra.plotwiki.db.ACache;
import cn.torritra.plotwiki.domain.user.UserSelectedAddress;
import cn.torritra.plotwiki.ui.activity.other.WebViewActivity;
import cn.torritra.plotwiki.ui.base.BaseFragment;
import cn.torritra.plotwiki.utils.MyDebugUtils;

import java.util.ArrayList;

/**
 * 邻里界面 图秀
 */
public class NeighborhoodWebViewGalleryFragment extends BaseFragment {
	public static NeighborhoodWebViewGalleryFragment newInstance() {
		return new NeighborhoodWebViewGalleryFragment();
	}

	/**
	 * Passed to the base class as this fragment's ID.
	 */
	private final static String CHANNEL_TAB = "path:///topics_gallery.html";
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
	private String plotid;
	/**
	 * siteId and plotid are copied when the view is created and feed only the first URL; onStart
	 * reads UserSelectedAddress directly.
	 */
	private int siteId;
	private ACache acache;
	private View contentView;
	private Window window;
	private final static String TAG = NeighborhoodWebViewGalleryFragment.class
			.getSimpleName();

	public SharedPreferences userInfoSP;

	public NeighborhoodWebViewGalleryFragment() {
		setID(CHANNEL_TAB);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		userInfoSP = MyApplication.getInstance().getUserinfoSharedPreferences();
		siteId = UserSelectedAddress.siteid;
		plotid = UserSelectedAddress.plotid;

		group = (ViewGroup) LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_neighbor__web_view, null);
		// Single-mode manager, restored from savedInstanceState before the activity starts.
		lm = new LocalActivityManager(getActivity(), true);
		lm.dispatchCreate(savedInstanceState);

		acache = ACache.get(getActivity());

		Intent intent = new Intent();
		intent.setClass(getActivity(), WebViewActivity.class);
		String url;

		// Example: siteId 3 and plotid "12" give ?siteId=3&plotId=12&type=gallery. A null plotid
		// is appended as the text "null".
		url = "?siteId=" + siteId + "&plotId=" + plotid + "&type=gallery";


		intent.putExtra("url",
				"file:///android_asset/ssll-web/topics.html" + url);

		intent.putExtra("title", "图秀");
		intent.putExtra("jump", false);
		intent.putExtra("ref", "entry");
		// The window is started under the id "ll", which onStart uses to reach the activity.
		window = lm.startActivity("ll", intent);
		contentView = window.getDecorView();
		// 清除 ParentView
		ViewGroup parent = (ViewGroup) contentView.getParent();
		// addView throws if the view still has a parent, so the decor view is detached first.
		if (parent != null) {
			parent.removeView(contentView);
		}
		group.addView(contentView);

		return group;
	}

	@Override
	public void onStart() {
		super.onStart();
		MyDebugUtils.i("更新页面","更新页面 onStart");
		// The URL is rebuilt from UserSelectedAddress rather than from the cached siteId and
		// plotid, so a plot chosen while the fragment was stopped takes effect.
		String url="?siteId=" + UserSelectedAddress.siteid + "&plotId="+UserSelectedAddress.plotid+"&type=gallery" ;
		((WebViewActivity) lm.getActivity("ll")).loadURL("file:///android_asset/ssll-web/topics.html"+url);
		// These logs show the live siteid and the query just loaded, which can differ from the
		// values copied in onCreateView.
		MyDebugUtils.i(TAG, "图秀的siteid：" + UserSelectedAddress.siteid);
		MyDebugUtils.i(TAG, "图秀的url：" + url);
		((WebViewActivity) lm.getActivity("ll")).initUser();
		((WebViewActivity) lm.getActivity("ll")).loadURL(  "javascript:pulldownRefresh()");
	}

	@Override
	public void onResume() {
		super.onResume();
		// Resumes the hosted activity so the gallery page keeps running while visible.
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
		// Finishes the hosted activity; the next onCreateView creates a new manager and activity.
		lm.dispatchDestroy(true);
	}

}
