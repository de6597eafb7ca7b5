/*
 * Embeds TopDiscountActivity in the coupon tab through a LocalActivityManager. Its decor view,
 * with discountheader hidden, goes into content_layout of frg_shopmail_coupon. A click on
 * search_layout opens SearchActivity. The manager is created only in initView, which runs on the
 * first onCreateView, so the resume, pause, stop and destroy forwards rely on that view having
 * been built.
 */
package cn.torritra.plotwiki.ui.fragment.shopmail;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.torritra.plotwiki.R;
import cn.torritra.plotwiki.ui.activity.services.coupon.TopDiscountActivity;
import cn.torritra.plotwiki.ui.base.BaseFragment;

/**
 * 描述：优惠券 fragment
 *
 */
public class CouponFragment extends BaseFragment implements View.OnClickListener {
	private static final String CHANNEL_TAB = "coupon";
	private LocalActivityManager manager;
	private LinearLayout content_layout;
	private View couponView;
	private View searchLayout;

	public CouponFragment() {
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
		manager.dispatchPause(false);
	}

	@Override
	public void onStop() {
		super.onStop();
		manager.dispatchStop();
	}

	@Override
	public void onDestroy() {
		// The hosted activity is destroyed before the fragment's own onDestroy runs.
		manager.dispatchDestroy(true);
		super.onDestroy();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Built once. Later calls reuse rootView and the running hosted activity, and only detach
		// the view from its old parent.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.frg_shopmail_coupon, null);
			initView(savedInstanceState);
			initListener();
		}
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null)
			parent.removeView(rootView);
		return rootView;
	}


	void initView(Bundle savedInstanceState){

		manager = new LocalActivityManager(this.getActivity(), true);
		// Initializes the manager, or restores it from savedInstanceState, before any activity is
		// started in it.
		manager.dispatchCreate(savedInstanceState);
		// 开启优惠券的子Activity
		Intent intent_c = new Intent();
		intent_c.setClass(getActivity(), TopDiscountActivity.class);
		// The key identifies the hosted activity within this manager.
		couponView = manager.startActivity("TopDiscountActivity", intent_c).getDecorView();

		searchLayout = rootView.findViewById(R.id.search_layout);
		content_layout = (LinearLayout)rootView.findViewById(R.id.content_layout);
		couponView.findViewById(R.id.discountheader).setVisibility(View.GONE);
		content_layout.addView(couponView);
	}


	void initListener(){
		searchLayout.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		// Every click opens SearchActivity, and v is not checked, because search_layout is the
		// only view registered with this listener.
		Intent intent=new Intent(getActivity(),SearchActivity.class);
		startActivity(intent);
	}
}
