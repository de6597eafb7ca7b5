/*
 * Wraps a whole shop list in a single row. One layout holding a ListView is inflated in the
 * constructor and returned for every call to getView. The first getView attaches
 * OrganizationListAdapter and a click listener to that ListView; later calls and update only tell
 * the inner adapter to redraw. Tapping a shop opens its business page.
 */
package cn.torritra.plotwiki.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import cn.torritra.plotwiki.R;
import cn.torritra.plotwiki.domain.plot.Shop;
import cn.torritra.plotwiki.ui.activity.services.business.BusinessesActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 周边商铺
 * */
public class PlotNearbyShopAdapter extends BaseAdapter {

	private Context context;

	private List<Shop> businessList = new ArrayList<Shop>();

	private View contentView;
	private OrganizationListAdapter organizationListAdapter;
	private ListView organizationListView;

	/**
	 * True until the first getView wires up the inner ListView.
	 */
	private boolean organizationListLoadFirst = true;

	public PlotNearbyShopAdapter(Context context, List<Shop> businessList) {
		this.context = context;
		this.businessList = businessList;

		organizationListAdapter = new OrganizationListAdapter(businessList,
				context);

		contentView = View.inflate(context,
				R.layout.organization_common_list, null);

	}

	@Override
	public int getCount() {
		// Always one row, the shared content view.
		return 1;
	}

	@Override
	public Object getItem(int position) {
		return contentView;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// convertView is ignored, and the same view is returned every time.
		if (organizationListLoadFirst) {

			organizationListView = (ListView) contentView.findViewById(R.id.organization_common_item);
			organizationListView.setAdapter(organizationListAdapter);
			organizationListView.setOnItemClickListener(new OrganizationListClick());
			organizationListLoadFirst = false;
		} else {
			organizationListAdapter.notifyDataSetChanged();
		}

		return contentView;
	}
	/**
	 * 周边商铺列表的内部类
	 * */
	private class OrganizationListClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
			Intent intent = new Intent();
			// Needed because startActivity is called on the stored context, which may not be an
			// Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setClass(context, BusinessesActivity.class);
			// Reads businessList, the list the inner adapter was also given, at the clicked
			// position.
			intent.putExtra("business_id", Long.valueOf(businessList.get(position).getId()));
			context.startActivity(intent);
		}
	}

	public void update() {
		organizationListAdapter.notifyDataSetChanged();
	}
}
