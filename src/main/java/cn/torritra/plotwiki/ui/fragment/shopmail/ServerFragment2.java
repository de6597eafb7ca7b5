/*
 * Shows another screen as a tab by running SelectBusinessesActivity inside a LocalActivityManager
 * and placing that activity's decor view in its own content layout. initView starts the activity
 * with fixed extras under a key, and onStart uses that key to fetch it and call onRefresh. The
 * fragment's resume, pause, stop and destroy callbacks are passed on to the manager so the hosted
 * activity follows the fragment's lifecycle.
 */
package cn.torritra.plotwiki.ui.fragment.shopmail;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.torritra.plotwiki.R;
import cn.torritra.plotwiki.ui.activity.services.business.SelectBusinessesActivity;
import cn.torritra.plotwiki.ui.base.BaseFragment;
import cn.torritra.plotwiki.utils.MyDebugUtils;

public class ServerFragment2 extends BaseFragment {

	private static final String	TAG				= ServerFragment2.class.getSimpleName();
	/**
	 * Passed to setID; ShoppingMailFragment shows this page only when a tab's module key equals
	 * this value.
	 */
	public static final String	CHANNEL_TAB		= "server";

	protected LayoutInflater	mInflater;
	protected View				rootView;
	private LinearLayout		content_layout;
	private LocalActivityManager	manager;
	private View				contentView;

	public ServerFragment2() {
		setID(CHANNEL_TAB);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		manager = new LocalActivityManager(getActivity(), true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view and its hosted activity are built once per instance and reused when the view is
		// recreated.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.frg_content, null);
			initView(savedInstanceState);
		}
		// 缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	void initView(Bundle savedInstanceState) {
		try {
			manager = new LocalActivityManager(getActivity(), true);
			// LocalActivityManager refuses startActivity with an IllegalStateException until
			// dispatchCreate has been called, so this call must come first.
			manager.dispatchCreate(savedInstanceState);
			Intent intent = new Intent();
			intent.setClass(getActivity(), SelectBusinessesActivity.class);
			intent.putExtra("dataType", 4);
			intent.putExtra("urltype", "nine");
			intent.putExtra("cat", "便民服务");
			intent.putExtra("notShowProduct", false);
			intent.putExtra("pt", "3");
			// The same key string is used by onStart to look the hosted activity up again.
			contentView = manager.startActivity("SelectBusinessesActivity5", intent).getDecorView();
			contentView.findViewById(R.id.default_headerbar).setVisibility(View.GONE);

			// A view that already has a parent cannot be added elsewhere, so the decor view is
			// detached first.
			ViewGroup parent = (ViewGroup) contentView.getParent();
			if (parent != null) {
				parent.removeView(contentView);
			}
			content_layout = (LinearLayout) rootView.findViewById(R.id.content_layout);
			content_layout.addView(contentView);
		} catch (Exception e) {
			MyDebugUtils.e(TAG, Log.getStackTraceString(e));
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// The hosted SelectBusinessesActivity, returned by the manager by its key, is refreshed on
		// every start; if initView failed to start it, there is none to refresh.
		SelectBusinessesActivity neighborSpecialsService = ((SelectBusinessesActivity) (manager.getActivity("SelectBusinessesActivity5")));
		if (neighborSpecialsService != null)
			neighborSpecialsService.onRefresh();
	}

	@Override
	public void onResume() {
		super.onResume();
		manager.dispatchResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		// false tells the manager the hosted activity is pausing, not finishing.
		manager.dispatchPause(false);
	}

	@Override
	public void onStop() {
		super.onStop();
		manager.dispatchStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// true finishes and destroys the hosted activity together with the fragment.
		manager.dispatchDestroy(true);
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

}
