/*
 * Backs a grid that shows either up to four restaurant shops or up to nine food products,
 * switching between the two lists according to TAB. TAB starts as the merchant tab and changes
 * through setTAB; getCount, getItem and getView all read it, so one adapter serves both tabs.
 * getView reuses a recycled row only when its tag holds the holder type of the current tab, and
 * otherwise inflates the matching layout. Image sizes are computed once in the constructor, from
 * the screen width and the grid spacing dimensions.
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

public class RepastTakeOutAdapter extends BaseAdapter {
	private static final String TAG = RepastTakeOutAdapter.class.getSimpleName();
	private static final int MERCHANT_DEFAULT_NUM = 4;
	private static final int COMMODITY_DEFAULT_NUM = 9;

	private List<Shop> repastMerchantList;
	private List<Product> repastCommodityList;
	private int TAB;
	private LinearLayout.LayoutParams imageParamsMerchant,imageParamsCommodity;

	public RepastTakeOutAdapter(List<Shop> repastMerchantList, List<Product> repastCommodityList) {
		this.repastMerchantList = repastMerchantList;
		this.repastCommodityList = repastCommodityList;
		TAB = ShoppingMallHomeFragment.REPAST_MERCHANT;
		
		int screenWidth = MyApplication.width;
		int space =  (int) MyApplication.getInstance().getResources().getDimension(R.dimen.default_gridview_space);
		int h_space  =  (int) MyApplication.getInstance().getResources().getDimension(R.dimen.default_gridview_h_space);
		// Two columns with three horizontal gaps. Example: a 1080px screen with a 10px gap gives
		// (1080 - 30) / 2 = 525px square logos.
		int imageWidthMerchant = (screenWidth - h_space * 3) / 2;
		imageParamsMerchant = new LinearLayout.LayoutParams(imageWidthMerchant,imageWidthMerchant);
		
		// Three columns with four gaps. Example: 1080px with a 10px space gives (1080 - 40) / 3 =
		// 346px, since integer division drops the remainder.
		int imageWidthCommodity = (screenWidth -  space * 4) / 3;
		imageParamsCommodity = new LinearLayout.LayoutParams(imageWidthCommodity,imageWidthCommodity);

	}

	@Override
	public int getCount() {
		int count;
		// Each tab's count is capped. Example: 7 shops show as 4, and 5 products show as 5.
		if (TAB == ShoppingMallHomeFragment.REPAST_MERCHANT) {
			if (repastMerchantList.size() > MERCHANT_DEFAULT_NUM) {
				count = MERCHANT_DEFAULT_NUM;
			} else {
				count = repastMerchantList.size();
			}
		} else {
			if (repastCommodityList.size() > COMMODITY_DEFAULT_NUM) {
				count = COMMODITY_DEFAULT_NUM;
			} else {
				count = repastCommodityList.size();
			}
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		if (TAB == ShoppingMallHomeFragment.REPAST_MERCHANT) {
			// Returns null for a position beyond the current tab's list, and getView then skips
			// binding that row.
			if (repastMerchantList.size() != 0 && position < repastMerchantList.size()) {
				return repastMerchantList.get(position);
			}
		} else {
			if (repastCommodityList.size() != 0 && position < repastCommodityList.size()) {
				return repastCommodityList.get(position);
			}
		}

		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MerchantHolder holderMerchant;
		CommodityHolder holderCommodity;
		//复用的view类型不符时重新创建，避免类型转换错误
		if (TAB == ShoppingMallHomeFragment.REPAST_MERCHANT) {
			if(convertView == null){
				holderMerchant = new MerchantHolder();
				convertView = LayoutInflater.from(MyApplication.getInstance()).inflate(
						R.layout.item_shopmail_unify_merchant, null);
				createMerchantHolder(convertView, holderMerchant);
			}else{
				
				// After a tab switch, a recycled row may hold the other holder type, so the tag is
				// checked before casting.
				if(convertView.getTag() instanceof MerchantHolder){
					holderMerchant = (MerchantHolder) convertView.getTag();
				}else{
					holderMerchant = new MerchantHolder();
					convertView = LayoutInflater.from(MyApplication.getInstance()).inflate(
							R.layout.item_shopmail_unify_merchant, null);
					createMerchantHolder(convertView, holderMerchant);
				}
			}
			
			Object shopMerchant = getItem(position);
			if (shopMerchant != null) {
				Shop shop = (Shop) shopMerchant;
				ImageUtils.displayImage(shop.getLogo(),holderMerchant.merchantLogo);
				holderMerchant.merchantName.setText(shop.getName());
				holderMerchant.Describe.setText(shop.getPreferential_info());
			}
			
		} else {
			if(convertView == null){
				holderCommodity = new CommodityHolder();
				convertView = LayoutInflater.from(MyApplication.getInstance()).inflate(
						R.layout.item_shopmail_unify_commodity, null);
				createCommodityHolder(convertView, holderCommodity);
			}else{
				if(convertView.getTag() instanceof CommodityHolder){
					holderCommodity = (CommodityHolder) convertView.getTag();
				}else{
					holderCommodity = new CommodityHolder();
					convertView = LayoutInflater.from(MyApplication.getInstance()).inflate(
							R.layout.item_shopmail_unify_commodity, null);
					createCommodityHolder(convertView, holderCommodity);
				}
			}
			
			Object commodityStr = getItem(position);
			if (commodityStr != null) {
				Product product = (Product) commodityStr;
				ImageUtils.displayImage(product.getPhoto(),holderCommodity.commodityLogo);
				holderCommodity.commodityName.setText(product.getName());
				holderCommodity.commodityPrice.setText("￥" + product.getUnitprice());
			}
			
			// Position % 3 == 2 is the third column of a three-column row, which has no divider on
			// its right.
			if (position % 3 == 2) {
				holderCommodity.vertical_line.setVisibility(View.GONE);
			} else {
				holderCommodity.vertical_line.setVisibility(View.VISIBLE);
			}
			
			// Example: a count of 8 gives (8 / 3) * 3 = 6, so only position 7 hides its bottom
			// line. A count of 9 gives 9, so no position hides it.
			if(position > (getCount()/3)*3){
				holderCommodity.standard_line.setVisibility(View.GONE);
			}else{
				holderCommodity.standard_line.setVisibility(View.VISIBLE);
			}
		}
		// Returning false leaves the touch unconsumed, so the list's normal click and scroll
		// handling still runs after the log line.
		convertView.setOnTouchListener(new View.OnTouchListener() {
	           @Override
	           public boolean onTouch(View v, MotionEvent event) {
	        	   Log.i(TAG, "convertView的onTouch");
	               return false;
	           }
	       });
		return convertView;

	}

	/**
	 * Storing the holder as the tag is what the instanceof checks in getView rely on to recognise
	 * a merchant row.
	 */
	void createMerchantHolder(View convertView, MerchantHolder holder) {

		holder.merchantLogo = (ImageView) convertView.findViewById(R.id.merchant_logo);
		holder.merchantLogo.setLayoutParams(imageParamsMerchant);
		
		holder.merchantName = (TextView) convertView.findViewById(R.id.merchant_name);
		holder.Describe = (TextView) convertView.findViewById(R.id.card_describe);
		convertView.setTag(holder);
	}

	void createCommodityHolder(View convertView, CommodityHolder holder) {

		holder.commodityLogo = (ImageView) convertView.findViewById(R.id.commodity_logo);
		// Applies the square size computed in the constructor to every product image.
		holder.commodityLogo.setLayoutParams(imageParamsCommodity);
		
		holder.commodityName = (TextView) convertView.findViewById(R.id.commodity_name);
		holder.commodityPrice = (TextView) convertView.findViewById(R.id.commodity_price);
		holder.vertical_line = convertView.findViewById(R.id.vertical_line);
		holder.standard_line = convertView.findViewById(R.id.standard_line);
		convertView.setTag(holder);
	}

	private class MerchantHolder {

		ImageView merchantLogo;
		TextView merchantName;
		TextView Describe;
	}

	private class CommodityHolder {

		ImageView commodityLogo;
		TextView commodityName;
		TextView commodityPrice;
		View vertical_line;
		View standard_line;
	}
	
	/**
	 * Changing the tab changes what the next getCount, getItem and getView calls return.
	 */
	public void setTAB(int tAB){
		TAB = tAB;
	}
	
	/**
	 * Adds the full sizes of both lists without the display caps. Example: 6 shops and 12 products
	 * give 18, while getCount returns at most 4 or 9.
	 */
	public int getDataCount(){
		return repastMerchantList.size() + repastCommodityList.size();
	}
}
