package cn.torritra.plotwiki.ui.adapter;

import android.content.Context;

import cn.torritra.plotwiki.R;
import cn.torritra.plotwiki.db.GetSiteAddressDao;
import cn.torritra.plotwiki.domain.neighborhood.home.Site;

import java.util.List;

/**
 * 场所列表适配器
 * 
 */
public class SiteListAdapter extends BaseViewAdapter<Site> {
	private GetSiteAddressDao getSiteAddressDao;
	/** item布局id */
	private int mitemLayoutId;
	private Context context;
	
	public SiteListAdapter(Context context, List<Site> data, int itemLayoutId) {
		super(context, data, itemLayoutId);

		this.mitemLayoutId = itemLayoutId;
		this.context = context;
	}

	@Override
	public void convert(BaseViewHolder holder, Site e) {

		// 设置场所名称
		holder.setTextViewText(R.id.item_site_name, e.getSite_name());
		// 设置场所地址
		String zoning_code = e.getZoning_code();
		// A new DAO is created on every bind. When the zoning code is null or empty, the address
		// view is cleared so a recycled row does not keep the previous site's address.
		if(zoning_code != null && !zoning_code.equals("")){
			getSiteAddressDao = new GetSiteAddressDao(context,zoning_code);
			holder.setTextViewText(R.id.item_site_address, getSiteAddressDao.getData());
		} else {
			holder.setTextViewText(R.id.item_site_address, "");
		}

	}

}
