/*
 * Shows collected products in a grid, one cell per item, reusing recycled cells through a holder
 * kept in the view tag. Each bind fills the logo image, name and price from the product at that
 * position.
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
import cn.torritra.plotwiki.domain.services.product.CollectProduct;
import cn.torritra.plotwiki.utils.ImageUtils;

import java.util.List;

public class CollectionProductAdapter extends BaseAdapter {

	/**
	 * Kept by reference as given, so changes to the caller's list show after the grid refreshes.
	 */
	private List<CollectProduct> mDatas;

	private LayoutInflater mInflater;

	public CollectionProductAdapter(Context context,
			List<CollectProduct> datas) {

		mInflater = LayoutInflater.from(context);
		mDatas = datas;

	}

	public int getCount() {

		return mDatas.size();
	}

	public CollectProduct getItem(int position) {

		return mDatas.get(position);

	}

	public long getItemId(int position) {

		return position;

	}

	public View getView(int position, View convertView, ViewGroup parent) {

		ViewProductHolder holder;
		// Only a missing convertView triggers inflation and view lookup. Recycled cells reuse the
		// cached holder.
		if (convertView == null) {

			convertView = mInflater.inflate(R.layout.item_gridview_collect_product, null);

			holder = new ViewProductHolder();
			holder.img_logo = (ImageView) convertView.findViewById(R.id.collect_productimage);
			holder.product_name = (TextView) convertView.findViewById(R.id.collcet_product_name);
			holder.product_price = (TextView) convertView.findViewById(R.id.collect_product_price);

			convertView.setTag(holder);

		} else {

			holder = (ViewProductHolder) convertView.getTag();

		}

		CollectProduct product = mDatas.get(position);

		ImageUtils.displayImage(product.getLogo(), holder.img_logo);

		// Prepending an empty string turns the numeric price into text. A bare int passed to
		// setText would be taken as a string resource id.
		holder.product_price.setText("" + product.getNew_price());

		holder.product_name.setText(product.getProduct_name());

		return convertView;

	}

	private class ViewProductHolder {

		TextView product_name, product_price;

		ImageView img_logo;

	}
}
