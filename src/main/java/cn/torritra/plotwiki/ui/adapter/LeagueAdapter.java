/*
 * Binds shop entries into list rows with logo, name, phone, address and notice text. Up to three
 * badge icons appear, one each for the vip, group and league flags. Rows are inflated with the
 * Context passed to the constructor, and view lookups are cached in a Holder tag.
 */
package cn.torritra.plotwiki.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.torritra.plotwiki.R;
import cn.torritra.plotwiki.domain.services.shopMail.League;
import cn.torritra.plotwiki.utils.ImageUtils;

import java.util.List;

public class LeagueAdapter extends BaseAdapter {
	private Context context;
	private List<League> shops;
	public LeagueAdapter(Context context, List<League> shops) {
		this.shops = shops;
		this.context = context;
	}
	@Override
	public int getCount() {
		return shops.size();
	}
	@Override
	public Object getItem(int position) {
		// Returns null for negative positions and for positions at or past the end of the list.
		return position >= 0 && position < shops.size() ? shops.get(position) : null;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_league, null);
			holder.shop_logo = (ImageView) convertView.findViewById(R.id.shop_logo);
			holder.shop_name = (TextView) convertView.findViewById(R.id.shop_name);
			holder.shop_phone = (TextView) convertView.findViewById(R.id.shop_phone);
			holder.shop_address = (TextView) convertView.findViewById(R.id.shop_address);
			holder.shop_content = (TextView) convertView.findViewById(R.id.shop_content);
			holder.vip_logo = (ImageView) convertView.findViewById(R.id.vip_logo);
			holder.group_logo = (ImageView) convertView.findViewById(R.id.group_logo);
			holder.league_logo = (ImageView) convertView.findViewById(R.id.league_logo);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		League shop = (League) getItem(position);
		ImageUtils.displayImage(shop.getLogo(), holder.shop_logo);

		// All badges are hidden first so a recycled row does not keep badges from the shop it
		// showed before.
		holder.vip_logo.setVisibility(View.GONE);
		holder.group_logo.setVisibility(View.GONE);
		holder.league_logo.setVisibility(View.GONE);
		// The null check comes before the == 1 comparison, which unboxes the flag and would throw
		// on null; a badge shows only when its flag is exactly 1.
		if (shop.getIs_vip() != null && shop.getIs_vip() == 1) {
			holder.vip_logo.setVisibility(View.VISIBLE);
		}
		if (shop.getIs_group() != null && shop.getIs_group() == 1) {
			holder.group_logo.setVisibility(View.VISIBLE);
		}
		if (shop.getIs_league() != null && shop.getIs_league() == 1) {
			holder.league_logo.setVisibility(View.VISIBLE);
		}
		holder.shop_name.setText(shop.getBusiness_name());
		holder.shop_phone.setText(shop.getPhone_number());
		holder.shop_address.setText(shop.getAddress());
		holder.shop_content.setText(shop.getLeague_notice());

		return convertView;
	}

	class Holder {
		ImageView shop_logo;
		TextView shop_name;
		TextView shop_phone;
		TextView shop_address;
		TextView shop_content;
		ImageView vip_logo;
		ImageView group_logo;
		ImageView league_logo;
	}
}
