/*
 * Binds each institution Services entry's name and URL into two text views of the row layout
 * passed to EasyAdapter.
 */
package cn.torritra.plotwiki.ui.adapter;

import android.content.Context;

import cn.torritra.plotwiki.R;
import cn.torritra.plotwiki.domain.services.institution.Services;
import cn.torritra.plotwiki.ui.base.EasyAdapter;
import cn.torritra.plotwiki.ui.base.EasyViewHolder;

import java.util.List;

public class ServicesListAdapter extends EasyAdapter<Services> {

	public ServicesListAdapter(Context context, List<Services> data,
			int itemLayoutId) {
		super(context, data, itemLayoutId);
	}

	@Override
	public void convert(EasyViewHolder holder, Services services) {
		
		// The URL is shown as plain text and is not opened or loaded here.
		holder.setTextViewText(R.id.tv_instituion_service_name, services.getName());
		holder.setTextViewText(R.id.tv_instituion_service_url, services.getUrl());
		
	}

}
