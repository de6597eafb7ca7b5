/*
 * Embeds a WebViewActivity in this fragment through a LocalActivityManager, loading a bundled HTML
 * page. The page's query string joins the selected site and plot ids with the query part of the
 * "TAB" argument. onCreate must read "TAB" before onCreateView, which starts the activity under id
 * "ll" and attaches its decor view. onStart looks that activity up by the same id, reloads the
 * page, runs the page's JavaScript refresh functions and calls initUser. The fragment's lifecycle
 * callbacks pass resume, pause and destroy on to the manager.
 */
package cn.torritra.plotwiki.ui.fragment.Neighborhood.webview;

import android.annotation.SuppressLint;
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

public class OtherWebViewFragment extends BaseFragment {
	private static final String TAG = OtherWebViewFragment.class.getSimpleName();
	private String CHANNEL_TAB;
	ViewGroup group;
	private View contentView;
	LocalActivityManager lm;
	private ArrayList<ChannelItem> userChannels;
	private ChannelItem onclickChannelItem;
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	public static OtherWebViewFragment newInstance() {
		OtherWebViewFragment fgZt = new OtherWebViewFragment();
		return fgZt;
	}
	private Window w;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		group = (ViewGroup)inflater.inflate(R.layout.fragment_neighbor__web_view, container,false);
	
		// The manager is created in single-activity mode, and dispatchCreate hands it the saved
		// state before any activity is started.
		lm = new LocalActivityManager (getActivity (),true);
        lm.dispatchCreate(savedInstanceState);
        initView();
		userChannels = new ArrayList<ChannelItem>();
		// 加载web
		Intent intent = new Intent();
		intent.setClass(getActivity (), WebViewActivity.class);
		StringBuffer sb = new StringBuffer();
		sb.append("?siteId=");
		sb.append(UserSelectedAddress.siteid);
		sb.append("&plotId=");
		sb.append(UserSelectedAddress.plotid);
		sb.append("&");
		// Keeps only the text after the last "?", so "list?type=3" gives "type=3". If there is no
		// "?", lastIndexOf returns -1, the substring starts at 0 and the whole TAB value is
		// appended.
		sb.append(CHANNEL_TAB.substring(CHANNEL_TAB.lastIndexOf("?")+1));
		intent.putExtra("url", "file:///android_asset/ssll-web/topics.html"
				+ sb.toString());
		MyDebugUtils.i(TAG,"测试web："+sb.toString());
		intent.putExtra("title", "新闻邻播");
		intent.putExtra("jump", false);
		intent.putExtra("ref", "entry");
        // The id "ll" is the key onStart later passes to getActivity, so the two must match.
        Window window = lm.startActivity ("ll", intent);
		contentView = window.getDecorView();
		View v = window.getDecorView ();
		// A decor view from an earlier onCreateView can still have a parent, and adding a view
		// that has a parent throws an IllegalStateException, so it is detached first.
		ViewGroup parent = (ViewGroup)(v.getParent ());
		if(parent != null){
			parent.removeView (v);
		}
		group.addView (v);
		
		return group;
	}
	@Override
	public void onStart() {
		super.onStart();
		MyDebugUtils.i("更新页面", "更新页面 onStart");
		//加载web
		StringBuffer sb = new StringBuffer();
		sb.append("?siteId=");
		sb.append(UserSelectedAddress.siteid);
		sb.append("&plotId=");
		sb.append(UserSelectedAddress.plotid);
		sb.append("&");
		// The URL is rebuilt on every start, so changes to UserSelectedAddress made since the view
		// was created reach the page.
		sb.append(CHANNEL_TAB.substring(CHANNEL_TAB.lastIndexOf("?")+1));
		//加载web
		((WebViewActivity) lm.getActivity("ll"))
		.loadURL("file:///android_asset/ssll-web/topics.html" + sb.toString());
		MyDebugUtils.i(TAG,"测试web："+sb.toString());
		//刷新
		((WebViewActivity) lm.getActivity("ll"))
		.loadURL("javascript:ggm.pulldownRefresh()");
		//登陆信息
		((WebViewActivity) lm.getActivity("ll")).initUser();

		//刷新
		((WebViewActivity) lm.getActivity("ll"))
		.loadURL("javascript:pulldownRefresh()");
	
	}
	
	
	
	@Override
	public void onResume() {
		super.onResume();
		lm.dispatchResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		
		// Passes whether the host activity is finishing, so the embedded activity can tell a final
		// pause from a temporary one.
		lm.dispatchPause(getActivity().isFinishing());
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Passing true finishes the embedded activity along with the fragment's view.
		lm.dispatchDestroy(true);
	}

	public OtherWebViewFragment() {
	};
	
	/**
	 * This constructor only sets the ID; onCreate still reads "TAB" from the arguments, so
	 * arguments must be supplied separately.
	 */
	@SuppressLint("ValidFragment")
	public OtherWebViewFragment(String path) {
		setID(path);
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		// Replaces any ID set by the constructor with the TAB value.
		CHANNEL_TAB = args.getString("TAB");
		setID(CHANNEL_TAB);
	}
	private void initView() {
		

	}

}
