/*
 * Shows at most three recommendation entries from a shared list, each as a logo image and a
 * caption, for a ListView. getView takes each row through getItem and fills a recycled Holder
 * according to whether the entry is a SpecialProduct or a SpecialRecommend. getDataCount reports
 * the full list size, beside the capped count from getCount. The recommendProduct list must be
 * assigned before the view asks for its count.
 */
package cn.torritra.plotwiki.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.torritra.plotwiki.MyApplication;
import cn.torritra.plotwiki.R;
import cn.torritra.plotwiki.domain.services.shopMail.SpecialProduct;
import cn.torritra.plotwiki.domain.services.shopMail.SpecialRecommend;
import cn.torritra.plotwiki.utils.ImageUtils;

import java.util.List;

/**<br>
 * 描述： 特色推荐ListView的适配器<br>
 */
public class SpeciaRecommendAdapter extends BaseAdapter {

	private static final String TAG = SpeciaRecommendAdapter.class
			.getSimpleName();

	private LinearLayout.LayoutParams imageParams;

	/**
	 * Upper bound on shown rows: a list of five entries shows three, and a list of two shows two.
	 */
	private static final int DEFAULT_NUM = 3;

	/**
	 * May hold SpecialProduct and SpecialRecommend objects mixed together; entries of any other
	 * type bind nothing in getView.
	 */
	List<Object> recommendProduct;

	@Override
	public int getCount() {

		if (recommendProduct.size() <= DEFAULT_NUM) {

			return recommendProduct.size();
		}
		return DEFAULT_NUM;
	}

	@Override
	public Object getItem(int position) {

		// Returns null instead of throwing for an empty list or a position past the end, and
		// getView checks for that before binding.
		if (recommendProduct.size() == 0 || position >= recommendProduct.size()) {

			return null;
		}

		return recommendProduct.get(position);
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
			convertView = LayoutInflater.from(MyApplication.getInstance()).inflate(
					R.layout.item_shopmail_product_info, null);

			holder.productLogo = (ImageView) convertView.findViewById(R.id.product_logo);
			// Replaces the logo's layout only when params have been set, otherwise the inflated
			// size is kept; this runs only at inflation, so a recycled row keeps the size it got
			// then.
			if (imageParams != null) {
				holder.productLogo.setLayoutParams(imageParams);
			}
			holder.productName = (TextView) convertView.findViewById(R.id.product_name);

			convertView.setTag(holder);
		} else {

			holder = (Holder) convertView.getTag();
		}

		Object item = getItem(position);
		if (item != null) {
			// An entry matching neither type leaves a recycled row showing its previous image and
			// caption.
			if (item instanceof SpecialProduct) {
				SpecialProduct product = (SpecialProduct) item;

				ImageUtils
						.displayImage(product.getAppimage(), holder.productLogo);
				holder.productName.setText(product.getSubject());
			}
			if (item instanceof SpecialRecommend) {
				SpecialRecommend recommend = (SpecialRecommend) item;

				ImageUtils
						.displayImage(recommend.getPhoto(), holder.productLogo);
				holder.productName.setText(recommend.getName());
			}

		}
		return convertView;

	}

	private class Holder {

		private TextView productName;

		private ImageView productLogo;
	}

	/**
	 * Unlike getCount this is not capped at three, so a caller can tell whether more entries exist
	 * than are shown.
	 */
	public int getDataCount() {
		return recommendProduct.size();
	}
}
