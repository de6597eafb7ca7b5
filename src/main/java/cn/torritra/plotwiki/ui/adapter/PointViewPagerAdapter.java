/*
 * Lays out categories as a paged grid of icon cells, up to four cells per row and two rows per
 * page, and calls a listener when a cell is tapped. getCount works out the number of pages and
 * leaves a row count in showRowCount, which instantiateItem then reads when it builds a page. Each
 * page fills its rows through inflateView, and getView builds each cell from one Category.
 * notifyDataSetChanged also tells an optional DataChange listener.
 */
package cn.torritra.plotwiki.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.torritra.plotwiki.MyApplication;
import cn.torritra.plotwiki.R;
import cn.torritra.plotwiki.config.UserHashMap;
import cn.torritra.plotwiki.domain.services.shopMail.Category;
import cn.torritra.plotwiki.domain.user.UserSelectedAddress;
import cn.torritra.plotwiki.utils.MyDebugUtils;

import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class PointViewPagerAdapter extends PagerAdapter {
	
	private static final String TAG =PointViewPagerAdapter.class.getSimpleName();

	private static final int ROWCOUNT = 2;// 默认显示2行数据
	private static final int DEFAULT_ROWCOUNT = 4;// 默认显示每行个数
	
	/**
	 * Written by getCount and read by instantiateItem, so it holds whatever the most recent
	 * getCount call set.
	 */
	private int showRowCount = ROWCOUNT;

	private LayoutInflater inflater;
	private List<Category> categoryList;
	private LinearLayout.LayoutParams params;

	private int[] gridItemIconback = { R.drawable.iconbj_1, R.drawable.iconbj_2,
			R.drawable.iconbj_3, R.drawable.iconbj_4, R.drawable.iconbj_5 };

	public PointViewPagerAdapter(List<Category> categoryList) {
		this.categoryList = categoryList;
		inflater = LayoutInflater.from(MyApplication.getInstance());
		// Width 0 with weight 1 gives each of a row's four cells an equal share of the row width.
		params = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.MATCH_PARENT,1.0f);
	}

	@Override
	public int getCount() {
		
		int pageSize = 0;

		if (categoryList != null) {
			if (categoryList.size() > 0) {

				// Example: 10 categories make ceil(10/4) = 3 rows, which is at least 2, so there
				// are ceil(10/8) = 2 pages. Example: 3 categories make 1 row, so there is 1 page
				// showing one row. A null list leaves the page count at 0 and keeps the previous
				// showRowCount.
				if ((int) Math.ceil(categoryList.size()
						/ (double) DEFAULT_ROWCOUNT) >= ROWCOUNT) {
					pageSize = (int) Math.ceil(categoryList.size()
							/ (double) (DEFAULT_ROWCOUNT * ROWCOUNT));
					showRowCount = DEFAULT_ROWCOUNT;
				} else {
					pageSize = 1;
					showRowCount = 1;
				}
			}else{
				pageSize = 0;
				showRowCount = 0;
			}
		}
		
		MyDebugUtils.i(TAG, "默认显示的页数为："+pageSize+"默认显示的行数："+showRowCount);
		
		return pageSize;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// instantiateItem returns the page view itself as the key, so an identity check is enough.
		return arg0 == arg1;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		View convertView = inflater.inflate(
				R.layout.item_shopmail_function_recommend_content, null);

		// Only i of 0 and 1 match a case, so at most the top and bottom rows are made visible and
		// filled, even when showRowCount is 4.
		for (int i = 0; i < showRowCount; i++) {
			switch (i) {
			case 0:
				LinearLayout linearLayout1 = (LinearLayout) convertView
						.findViewById(R.id.itemm_layout_top);
				linearLayout1.setVisibility(View.VISIBLE);
				inflateView(linearLayout1, i, position);
				break;
			case 1:
				LinearLayout linearLayout2 = (LinearLayout) convertView
						.findViewById(R.id.itemm_layout_bottom);
				linearLayout2.setVisibility(View.VISIBLE);
				inflateView(linearLayout2, i, position);
				break;
			}
		}

		container.addView(convertView);
		return convertView;
	}

	void inflateView(ViewGroup linearLayout, int i, int position) {
		for (int k = 0; k < DEFAULT_ROWCOUNT; k++) {
			// The flat index is page times 8, plus row times 4, plus column. Example: page 1, row
			// 1, column 2 gives 8 + 4 + 2 = 14.
			int index = position * (DEFAULT_ROWCOUNT * ROWCOUNT) + i
					* DEFAULT_ROWCOUNT + k;
			if (index < categoryList.size()) {
				linearLayout.addView(getView(categoryList.get(index), index));
			} else {
				// An index past the end of the list still adds a cell, passing a null Category, so
				// every row keeps four equal slots.
				linearLayout.addView(getView(null, index));
			}
		}
	}

	/**
	 * Any exception while filling a cell is printed, logged and reported to MobclickAgent. The
	 * cell is still returned with the shared layout params.
	 */
	private View getView(final Category entity, int position) {

		View view = inflater.inflate(R.layout.item_shopmail_function_recommend_item, null);
		TextView tv_name = (TextView) view
				.findViewById(R.id.tv_main_services_itemname);
		ImageView iview_icon = (ImageView) view
				.findViewById(R.id.img_main_services_icon);
		ImageView iview_iconback = (ImageView) view
				.findViewById(R.id.img_main_services_iconbcak);

		
		if (entity != null) {
			try {
				// 获得分类名称
				String name = entity.getCategory_name();
				
				if(name.equals("邻活动")){
					// A category whose name matches this literal sets a static flag on
					// UserSelectedAddress as a side effect of building its cell.
					UserSelectedAddress.hasActivity = true;
				}
				// 获得分类图标
				int icon;
				// A category name with no entry in bticonMap falls back to the icon stored under
				// the fallback key.
				if(UserHashMap.bticonMap.get(name) != null){
					icon = UserHashMap.bticonMap.get(name);
				}else{
					icon = UserHashMap.bticonMap.get("未开放");
				}
				// 获得服务名称
				String servicesName = entity.getName();
				
				// 设置item背景图片
				if (gridItemIconback[position % gridItemIconback.length] != 0) {
					// The cell index modulo 5 cycles through the background drawables. Example:
					// index 7 gives 7 % 5 = 2, which is iconbj_3.
					iview_iconback
							.setImageResource(gridItemIconback[position
									% gridItemIconback.length]);
				}
				if (icon != 0) {
					iview_icon.setImageResource(icon);
				}
				if (servicesName != null) {
					tv_name.setText(servicesName);
				}
				view.setVisibility(View.VISIBLE);
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (PointViewClickListener != null)
							PointViewClickListener.click(entity);
					}
				});

			} catch (Exception e) {
				e.printStackTrace();
				MyDebugUtils.e(TAG, e.toString());
				MobclickAgent.reportError(MyApplication.getInstance(), e);
			}
		} else {
			// INVISIBLE, not GONE, so an empty cell keeps its weighted space and the filled cells
			// keep their alignment.
			view.setVisibility(View.INVISIBLE);
		}

		view.setLayoutParams(params);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public void notifyDataSetChanged() {
		// The listener runs after the pager has been told to refresh.
		super.notifyDataSetChanged();
		if (dataChange != null) {
			dataChange.onDataChangeed();
		}
	}

	DataChange dataChange;

	public void setDataChange(DataChange dataChange) {
		this.dataChange = dataChange;
	}

	public interface DataChange {
		public void onDataChangeed();
	}

	/**
	 * Optional. When it is null, taps on a cell do nothing.
	 */
	PointViewClick PointViewClickListener;

	public void setPointViewClickListener(PointViewClick radioBtnClick) {
		this.PointViewClickListener = radioBtnClick;
	}

	public interface PointViewClick {
		public void click(Category entity);
	}

}
