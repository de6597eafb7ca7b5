/*
 * Shows GroupAllInfoActivity inside the group-buy tab. It starts the activity in a
 * LocalActivityManager and adds the activity's decor view to content_layout of
 * frg_shopmail_groupbuy. Before the view is added, the first child of the pull-to-refresh list's
 * parent is removed, and a header is removed from the underlying ListView. The resume, pause, stop
 * and destroy callbacks are forwarded to the manager, which is created only in initView on the
 * first onCreateView.
 */
package cn.torritra.plotwiki.ui.fragment.shopmail;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.torritra.plotwiki.R;
import cn.torritra.plotwiki.ui.activity.services.groupbuy.GroupAllInfoActivity;
import cn.torritra.plotwiki.ui.base.BaseFragment;
import cn.torritra.plotwiki.ui.view.pulltorefresh.PullToRefreshListView;
import cn.torritra.plotwiki.utils.MyDebugUtils;

/**
 * 描述：团购 fragment
 *
 */
public class GroupBuyFragment extends BaseFragment {

	private static final String TAG = GroupBuyFragment.class.getSimpleName();
	private LocalActivityManager manager;
	private LinearLayout content_layout;
	private View couponView;
	public static  final String CHANNEL_TAB = "groupbuy";

	public GroupBuyFragment() {
		setID(CHANNEL_TAB);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		manager.dispatchResume();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onPause() {
		super.onPause();
		// false tells the manager that the hosted activity is not finishing when it pauses.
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
		manager.dispatchDestroy(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Built once and reused. Later calls only detach rootView from its previous parent.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.frg_shopmail_groupbuy, null);
			initView(savedInstanceState);
		}
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null)
			parent.removeView(rootView);
		return rootView;
	}

	void initView(Bundle savedInstanceState){

		// All setup is in one try block. An exception at any step is logged, and content_layout is
		// left without the hosted view.
		try {
			manager = new LocalActivityManager(this.getActivity(), true);
			// The manager must be created before startActivity, so it is initialized, or restored
			// from savedInstanceState, first.
			manager.dispatchCreate(savedInstanceState);

			Intent intent = new Intent();
			intent.setClass(getActivity(), GroupAllInfoActivity.class);
			// The key identifies the hosted activity within this manager.
			couponView = manager.startActivity("GroupAllInfoActivity", intent).getDecorView();
			PullToRefreshListView listView = (PullToRefreshListView) couponView
                        .findViewById(R.id.groupbuy_list);
			((ViewGroup) listView.getParent()).removeViewAt(0);
			ListView listViewReal = listView.getRefreshableView();
			listViewReal.removeHeaderView(listViewReal.getAdapter().getView(0, null, listViewReal));
			listViewReal.getHeaderViewsCount();
			// addView throws for a view that already has a parent, so the decor view is detached
			// first.
			ViewGroup parent = (ViewGroup) couponView.getParent();
			if (parent != null)
				parent.removeView(couponView);
			content_layout = (LinearLayout) rootView
					.findViewById(R.id.content_layout);
			content_layout.addView(couponView);
		} catch (Exception e) {
			MyDebugUtils.e(TAG, android.util.Log.getStackTraceString(e));
		}


	}
}
