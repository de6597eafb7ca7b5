/*
 * Hosts SelectBusinessesActivity inside a fragment through a LocalActivityManager. The activity is
 * started with fixed extras, and its decor view, with the header bar hidden, is placed in
 * content_layout of frg_content. The fragment's resume, pause, stop and destroy callbacks are
 * forwarded to the manager, and onStart asks the hosted activity to refresh. The root view is
 * inflated once and reused, so later onCreateView calls only detach it from a previous parent.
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

/**
 * 描述：消费 fragment
 *
 */
public class ConsumeFragment2 extends BaseFragment {
	private static final String TAG = ConsumeFragment2.class.getSimpleName();
	/**
	 * Public tab id, registered through setID in the constructor.
	 */
	public static final String CHANNEL_TAB = "buy";
	protected LayoutInflater mInflater;
	protected View          rootView;
	private View contentView ;
	private LocalActivityManager manager;
	private LinearLayout content_layout;

	public ConsumeFragment2() {
		setID(CHANNEL_TAB);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		// Gives the lifecycle forwards a manager from the start; initView later assigns a new one
		// before it starts the hosted activity.
		manager = new LocalActivityManager(this.getActivity(), true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// rootView outlives the fragment's view, so the layout and the hosted activity are built
		// only on the first call and reused after that.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.frg_content, null);
			initView(savedInstanceState);
		}
		// A reused rootView may still be attached to an earlier container, and a view can have
		// only one parent, so it is removed first.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null)
			parent.removeView(rootView);
		return rootView;
	}


	/**
	 * Builds the hosted activity's view. Any exception is caught and logged, which leaves
	 * content_layout empty while frg_content is still shown.
	 */
	void initView(Bundle savedInstanceState){
		try {
			manager = new LocalActivityManager(this.getActivity(), true);
			// dispatchCreate must run before startActivity so the manager is initialized, or
			// restored from savedInstanceState, before it holds any activity.
			manager.dispatchCreate(savedInstanceState);

			Intent intent_s = new Intent();
			intent_s.setClass(getActivity(), SelectBusinessesActivity.class);
			intent_s.putExtra("dataType", 4);
			intent_s.putExtra("urltype", "nine");
			intent_s.putExtra("cat", "本地购物");
			intent_s.putExtra("notShowProduct", false);
			intent_s.putExtra("pt", "74");
			// This key is the one onStart passes to manager.getActivity to find the same activity
			// again.
			contentView = manager.startActivity("SelectBusinessesActivity5",
					intent_s).getDecorView();

			// Hides the hosted activity's own header bar, so only its content appears inside the
			// fragment.
			contentView.findViewById(R.id.default_headerbar).setVisibility(
					View.GONE);
			// addView throws for a view that already has a parent, so the decor view is detached
			// first.
			ViewGroup parent = (ViewGroup) contentView.getParent();
			if (parent != null)
				parent.removeView(contentView);
			content_layout = (LinearLayout) rootView.findViewById(R.id.content_layout);
			content_layout.addView(contentView);
		} catch (Exception e) {
			MyDebugUtils.e(TAG, Log.getStackTraceString(e));
		}
	}




	@Override
	public void onStart() {
		super.onStart();
		// The embedded activity is taken from the manager by its key (the decor view's context is
		// not the activity), so it is refreshed every time the fragment starts.
		SelectBusinessesActivity select = (SelectBusinessesActivity) manager.getActivity("SelectBusinessesActivity5");

		if (select != null)
			select.onRefresh();


	}


	@Override
	public void onResume() {
		super.onResume();
		manager.dispatchResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		// false tells the manager that the hosted activity is not finishing.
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
		// true marks the hosted activity as finishing while it is destroyed.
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
