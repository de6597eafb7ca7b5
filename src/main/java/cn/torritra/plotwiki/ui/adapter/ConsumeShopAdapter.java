/*
 * Fills a shopping-mall grid that shows either consumption merchants or consumption products,
 * chosen by the TAB field. getCount caps the shown items at four merchants or nine products, and
 * getItem maps a position to the active list or to null. getView inflates the matching cell layout
 * and reuses a recycled view only when its tag holds the holder type for the active tab. Image
 * sizes are derived once from the screen width in the constructor and applied to each cell's image
 * when its holder is created.
 */
package cn.torritra.plotwiki.ui.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.torritra.plotwiki.MyApplication;
import cn.torritra.plotwiki.R;
import cn.torritra.plotwiki.domain.services.shopMail.Product;
import cn.torritra.plotwiki.domain.services.shopMail.Shop;
import cn.torritra.plotwiki.ui.fragment.shopmail.ShoppingMallHomeFragment;
import cn.torritra.plotwiki.utils.ImageUtils;

import java.util.List;

public class ConsumeShopAdapter extends BaseAdapter {
	private static final String TAG = ConsumeShopAdapter.class.getSimpleName();
	private List<Shop> consumeMerchantList;
	private List<Product> consumeCommodityList;
	/**
	 * Compared against the fragment's merchant constant, and any other value selects the product
	 * list. The constructor starts it on the merchant tab.
	 */
	private int TAB;//默认是商家消费
	//商家显示两行两列
	private static final int MERCHANT_DEFAULT_NUM = 4;
	//商品显示三行三列
	private static final int COMMODITY_DEFAULT_NUM = 9;
	//商家图片和商品图片的布局参数
	private LinearLayout.LayoutParams imageParamsMerchant, imageParamsCommodity;

	public ConsumeShopAdapter(List<Shop> consumeMerchant,
			List<Product> consumeCommodity) {
		this.consumeMerchantList = consumeMerchant;
		this.consumeCommodityList = consumeCommodity;
		TAB = ShoppingMallHomeFragment.CONSUME_MERCHANT;
		//因为是根据屏幕宽度来自适应显示GridItem的，所以要调用以下方法，获取屏幕的一些信息
		int width = MyApplication.width;
		// Spacing dimensions come from resources in pixels and are truncated to int for the size
		// arithmetic below.
		int space = (int) MyApplication.getInstance().getResources().getDimension(R.dimen.default_gridview_space);
		int h_space = (int) MyApplication.getInstance().getResources().getDimension(R.dimen.default_gridview_h_space);
		//item里的商家图片的大小是：（width - h_space*3）/2
		int imageSize = (width - h_space * 3) / 2;
		// With a width of 1080 and h_space 20, merchant images are (1080 - 60) / 2 = 510 square.
		// With space 10, products get (1080 - 40) / 3 = 346, and the remainder is dropped by
		// integer division.
		imageParamsMerchant = new LinearLayout.LayoutParams(imageSize,
				imageSize);
		//item里商品图片的大小：（width - space*4）/3
		imageSize = (width - space * 4) / 3;
		//设置每个商品图片显示的大小
		imageParamsCommodity = new LinearLayout.LayoutParams(imageSize,
				imageSize);
	}

	/**
	 * 得到当前显示的item的数量，本函数返回值有四个：
	 * 1、商家个数
	 * 2、MERCHANT_DEFAULT_NUM（默认为4）个item
	 * 3、商品个数
	 * 4、COMMODITY_DEFAULT_NUM（默认为9）个item
	 */
	@Override
	public int getCount() {
		//得到gridview的adapter里元素的个数，如果元素比较少，则返回元素的个数，如果元素多于规定的个数，则只显示规定的个数
		return TAB == ShoppingMallHomeFragment.CONSUME_MERCHANT.intValue() ? consumeMerchantList
				.size() > MERCHANT_DEFAULT_NUM ? MERCHANT_DEFAULT_NUM
						: consumeMerchantList.size()
						: consumeCommodityList.size() > COMMODITY_DEFAULT_NUM ? COMMODITY_DEFAULT_NUM
								: consumeCommodityList.size();
	}

	/**
	 * Returns null for an empty active list and for any position past its end. Since getCount
	 * never exceeds the list size, positions the grid asks for yield an item.
	 */
	@Override
	public Object getItem(int position) {
		if (TAB == ShoppingMallHomeFragment.CONSUME_MERCHANT) {
			if (consumeMerchantList.size() == 0) {
				return null;
			}
			if (position < consumeMerchantList.size()) {
				return consumeMerchantList.get(position);
			} else {
				return null;
			}
		} else {
			if (consumeCommodityList.size() == 0) {
				return null;
			}
			if (position < consumeCommodityList.size()) {
				return consumeCommodityList.get(position);
			} else {
				return null;
			}
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View views = convertView;
		if (TAB == ShoppingMallHomeFragment.CONSUME_MERCHANT.intValue()) {
			MerchantHolder merchantHolder;
			if (views == null) {
				merchantHolder = new MerchantHolder();
				views = LayoutInflater.from(MyApplication.getInstance())
						.inflate(R.layout.item_shopmail_unify_merchant, null);
				//定义merchantHolder里的内容，包括缓存布局，并设置了merchantHolder.merchantLogo图片的大小
				//和convertView的tag里的值，
				createMerchantHolder(views, merchantHolder);
			} else {
				// After a tab switch, a recycled view may carry a CommodityHolder whose layout
				// lacks the merchant views, so a merchant layout is inflated instead.
				if (views.getTag() instanceof MerchantHolder) {
					merchantHolder = (MerchantHolder) views.getTag();
				} else {
					merchantHolder = new MerchantHolder();
					views = LayoutInflater.from(MyApplication.getInstance())
							.inflate(R.layout.item_shopmail_unify_merchant,
									null);
					createMerchantHolder(views, merchantHolder);
				}
			}
			Object obj = getItem(position);

			if (obj != null) {
				Shop merchant = (Shop) obj;
				ImageUtils.displayImage(merchant.getLogo(), merchantHolder.merchantLogo);
				merchantHolder.merchantName.setText(merchant.getName());
				merchantHolder.Describe.setText(merchant.getPreferential_info());
			}
		} else {
			CommodityHolder commodityHolder;
			if (views == null) {
				commodityHolder = new CommodityHolder();
				views = LayoutInflater.from(MyApplication.getInstance())
						.inflate(R.layout.item_shopmail_unify_commodity, null);

				createCommodityHolder(views, commodityHolder);
			} else {
				// The mirror of the merchant branch: a view tagged with a MerchantHolder is
				// dropped and a product layout is inflated.
				if (views.getTag() instanceof CommodityHolder) {
					commodityHolder = (CommodityHolder) views.getTag();
				} else {
					commodityHolder = new CommodityHolder();
					views = LayoutInflater.from(MyApplication.getInstance())
							.inflate(R.layout.item_shopmail_unify_commodity,
									null);
					createCommodityHolder(views, commodityHolder);
				}
			}
			Object obj = getItem(position);
			if (obj != null) {
				Product commodity = (Product) obj;
				ImageUtils.displayImage(commodity.getPhoto(), commodityHolder.commodityLogo);
				commodityHolder.commodityName.setText(commodity.getName());
				commodityHolder.commodityPrice.setText("￥"
						+ commodity.getUnitprice());
			}
			//根据item的位置决定分隔线的显示
			if (position % 3 == 2) {
				//每行第三列的元素隐藏竖线
				commodityHolder.vertical_line.setVisibility(View.GONE);
			} else {
				// Positions 0, 1, 3, 4, 6 and 7 keep the vertical divider. Setting VISIBLE
				// explicitly matters because a recycled cell may have hidden it while at a
				// third-column position.
				commodityHolder.vertical_line.setVisibility(View.VISIBLE);
			}
			// Count is rounded down to whole rows of 3. With 8 products the bound is 6, so
			// positions 6 and 7 lose their horizontal line.
			if (position >= getCount() / 3 * 3) {
				//位置超出完整行的元素隐藏横线
				commodityHolder.standard_line.setVisibility(View.GONE);
			} else {
				// Set explicitly so that a cell recycled from the partial last row gets its
				// horizontal line back.
				commodityHolder.standard_line.setVisibility(View.VISIBLE);
			}

		}
		// The listener only logs and returns false, so the touch is not consumed and the grid's
		// own click and scroll handling still runs.
		views.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Log.i(TAG, "convertView的onTouch");
				return false;
			}
		});
		return views;
	}

	/**
	 * @param convertView
	 * @param merchantHolder 初始化merchantHolder里的各个参数，包括设置缓存布局，设置图片在每一个GridviewItem中的大小
	 */
	void createMerchantHolder(View convertView, MerchantHolder merchantHolder) {
		// Fills every view reference, applies the width-derived merchant image size and stores the
		// holder in the tag, so later calls can recycle the view.
		merchantHolder.merchantLogo = (ImageView) convertView
				.findViewById(R.id.merchant_logo);
		merchantHolder.merchantLogo.setLayoutParams(imageParamsMerchant);
		merchantHolder.merchantName = (TextView) convertView
				.findViewById(R.id.merchant_name);
		merchantHolder.Describe = (TextView) convertView
				.findViewById(R.id.card_describe);
		convertView.setTag(merchantHolder);
	}

	/**
	 * @param convertView
	 * @param commodityHolder
	 * 初始化commodityHolder里的各个参数，包括设置缓存布局，设置图片在每一个GridviewItem中的大小
	 */
	void createCommodityHolder(View convertView, CommodityHolder commodityHolder) {
		commodityHolder.commodityLogo = (ImageView) convertView
				.findViewById(R.id.commodity_logo);
		commodityHolder.commodityLogo.setLayoutParams(imageParamsCommodity);
		commodityHolder.commodityName = (TextView) convertView
				.findViewById(R.id.commodity_name);
		commodityHolder.commodityPrice = (TextView) convertView
				.findViewById(R.id.commodity_price);
		commodityHolder.vertical_line = convertView
				.findViewById(R.id.vertical_line);
		commodityHolder.standard_line = convertView
				.findViewById(R.id.standard_line);
		convertView.setTag(commodityHolder);
	}

	/**
	 * @param TAB
	 * 设置TAB项，根据此项来确定显示商品还是商家
	 */
	public void setTAB(int TAB) {
		// Only stores the value. Nothing here refreshes the grid, so the new tab appears only once
		// the grid is redrawn.
		this.TAB = TAB;
	}

	/**
	 * 记录商家属性对象
	 *
	 */
	private class MerchantHolder {
		ImageView merchantLogo;
		TextView merchantName, Describe;
	}

	/**
	 * 记录商品属性对象
	 *
	 */
	private class CommodityHolder {
		ImageView commodityLogo;
		TextView commodityName, commodityPrice;
		/**
		 * Divider views looked up per cell, whose visibility getView sets from the cell's row and
		 * column.
		 */
		View vertical_line, standard_line;
	}
}
