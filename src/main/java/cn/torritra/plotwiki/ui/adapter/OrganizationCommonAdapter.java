/*
 * Wraps a list of shops in a one-row adapter: the single row is a view inflated in the constructor
 * that contains a ListView driven by OrganizationListAdapter. getView attaches the inner adapter
 * and click listener on its first call and afterwards only refreshes it, as update does. A row
 * click opens the business screen for that shop's id.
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

public class OrganizationCommonAdapter extends BaseAdapter {
    /** {@inheritDoc} */
    @Override
    public int getCount() {
        return 1;
    }

    /** {@inheritDoc} */
    @Override
    public Object getItem(int position) {
        return contentView;
    }

    /** {@inheritDoc} */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    /** {@inheritDoc} */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // contentView is returned on every call regardless of convertView, so this setup runs
        // once, guarded by organizationListLoadFirst.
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

    private ListView organizationListView; // 商家列表显示
    private List<Shop> businessList = new ArrayList<>();// 商家列表
    private View contentView; // 用来放置布局信息的布局对象
    private OrganizationListAdapter organizationListAdapter;
    private boolean organizationListLoadFirst = true;
    private Context context;
    /**
     * The shop list is kept by reference and shared with the inner adapter, so callers edit it in
     * place and then call update.
     */
    public OrganizationCommonAdapter(Context context,List<Shop> organizationList) {
        this.context = context;
        businessList = organizationList;
        organizationListAdapter = new OrganizationListAdapter(businessList,context);
        contentView = View.inflate(context, R.layout.organization_common_list, null);
    }
    public void update() {
        organizationListAdapter.notifyDataSetChanged();
    }

    /**
     * 用来处理listview的点击事件
     */
    private class OrganizationListClick implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent();
            // NEW_TASK lets the activity start when context is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClass(context, BusinessesActivity.class);
            // The position indexes businessList, the same list the inner adapter displays.
            intent.putExtra("business_id", Long.valueOf(businessList.get(position).getId()));
            context.startActivity(intent);
        }
    }
}
