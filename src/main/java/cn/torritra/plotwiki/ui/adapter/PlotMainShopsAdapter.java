/*
 * Shows nearby shops in a grid as square icons with names. The constructor computes one square
 * size from the screen width, and every icon shares it; getView recycles rows through a tagged
 * holder and binds the picture and name for each position.
 */
package cn.torritra.plotwiki.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.torritra.plotwiki.MyApplication;
import cn.torritra.plotwiki.R;
import cn.torritra.plotwiki.domain.plot.NearbyShop;
import cn.torritra.plotwiki.utils.DisplayUtil;
import cn.torritra.plotwiki.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页商铺
 * */
public class PlotMainShopsAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Kept as the caller's list, so changes made there show once the grid redraws.
	 */
	List<NearbyShop> shopList = new ArrayList<NearbyShop>();// 商铺

	private LinearLayout.LayoutParams imageParams; // 图片的布局

	public PlotMainShopsAdapter(Context context,List<NearbyShop> shopList) {
		this.context = context;
		this.shopList = shopList;

		// The icon side is the screen width less dip2px of 60, split three ways; e.g. if that
		// gives 1080 less 180, the 900 left makes icons 300 by 300.
		int widthSpace = MyApplication.width
				- DisplayUtil.dip2px(MyApplication.getInstance(), 60.0F);
		int widthSpaceHalf = widthSpace / 3;
		imageParams = new LinearLayout.LayoutParams(widthSpaceHalf,
				widthSpaceHalf);

	}

	@Override
	public int getCount() {
		return shopList.size();
	}

	@Override
	public Object getItem(int position) {
		return shopList.get(position);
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

			convertView = LayoutInflater.from(context).inflate(R.layout.item_home_neighborhood, null);

			holder.iv_home_icon = (ImageView) convertView
					.findViewById(R.id.iv_home_icon);
			// Set once when the row is created; recycled rows keep the square size.
			holder.iv_home_icon.setLayoutParams(imageParams);// 设置iv_home_icon 的宽高一致
			holder.tv_home_name = (TextView) convertView
					.findViewById(R.id.tv_home_name);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		Object object = getItem(position);

		if (object != null) {
			NearbyShop nearbyShop = (NearbyShop) object;
			ImageUtils.setListenerOnShow(nearbyShop.getPicture(), holder.iv_home_icon);
			holder.tv_home_name.setText(nearbyShop.getName());
		}

		return convertView;
	}

	private class Holder {
		ImageView iv_home_icon;
		TextView tv_home_name;
	}

}
