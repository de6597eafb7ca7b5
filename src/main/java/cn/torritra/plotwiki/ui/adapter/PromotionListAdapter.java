/*
 * Fills the home page rows for merchant promotions, binding each PreferentialListEntity's name,
 * offer text and logo into the row layout supplied to EasyAdapter. convert also decides which
 * badge icons are visible: the league and VIP badges come from integer flags, and at most one of
 * three service icons comes from the sub-title text.
 */
package cn.torritra.plotwiki.ui.adapter;

import android.content.Context;
import android.view.View;

import cn.torritra.plotwiki.R;
import cn.torritra.plotwiki.domain.services.homepage.PreferentialListEntity;
import cn.torritra.plotwiki.ui.base.EasyAdapter;
import cn.torritra.plotwiki.ui.base.EasyViewHolder;

import java.util.List;

/**
 * 首页商家促销列表适配器
 * 
 */
public class PromotionListAdapter extends EasyAdapter<PreferentialListEntity> {

	public PromotionListAdapter(Context context, List<PreferentialListEntity> data, int itemLayoutId) {
		super(context, data, itemLayoutId);
	}

	/**
	 * Every visibility is set explicitly on each call, whichever branch runs, so a recycled row
	 * never keeps badges from the item it showed before.
	 */
	@Override
	public void convert(EasyViewHolder holder, PreferentialListEntity e) {

		// 设置优惠商家名称
		holder.setTextViewText(R.id.item_business_name, e.getBusiness_name());

		// 设置优惠商家内容
		holder.setTextViewText(R.id.business_discount_info, e.getContent());

		// 设置商家图标
		holder.setImageViewImage(R.id.item_business_img, e.getLogo());

		// 设置加盟图标是否显示
		holder.setImageViewImageResource(R.id.iv_icon_league, R.drawable.card);
		// The drawables are set again on every bind, and only the visibility decides whether each
		// badge appears.
		holder.setImageViewImageResource(R.id.iv_icon_vip, R.drawable.vip);
		holder.setImageViewImageResource(R.id.iv_icon_takeout, R.drawable.takeout);
		holder.setImageViewImageResource(R.id.iv_icon_delivery, R.drawable.delivery);
		holder.setImageViewImageResource(R.id.iv_icon_appointment, R.drawable.appointment);
		// Only the value 1 shows the league badge, and 0 or any other number hides it. The VIP
		// check below follows the same rule.
		if (e.getIs_league() == 1) {
			holder.getView(R.id.iv_icon_league).setVisibility(View.VISIBLE);
		} else {
			holder.getView(R.id.iv_icon_league).setVisibility(View.GONE);
		}

		if (e.getIs_vip() == 1) {
			holder.getView(R.id.iv_icon_vip).setVisibility(View.VISIBLE);
		} else {
			holder.getView(R.id.iv_icon_vip).setVisibility(View.GONE);
		}
		// 设置商家特色服务
		String service = e.getSub_title() == null ? "" : e.getSub_title();
		// A null sub_title or any value not matched below hides all three service icons,
		// so a recycled row does not keep the previous item's state.
		if (service != null) {
			// The match is exact and case-sensitive, so a sub-title with extra words or spaces
			// falls through to the branch that hides all icons.
			if (service.equals("外卖送餐")) {
				holder.getView(R.id.iv_icon_takeout).setVisibility(View.VISIBLE);
				holder.getView(R.id.iv_icon_delivery).setVisibility(View.GONE);
				holder.getView(R.id.iv_icon_appointment).setVisibility(View.GONE);
			} else if (service.equals("送货上门")) {
				holder.getView(R.id.iv_icon_delivery).setVisibility(View.VISIBLE);
				holder.getView(R.id.iv_icon_takeout).setVisibility(View.GONE);
				holder.getView(R.id.iv_icon_appointment).setVisibility(View.GONE);
			} else if (service.equals("在线预约")) {
				holder.getView(R.id.iv_icon_appointment).setVisibility(View.VISIBLE);
				holder.getView(R.id.iv_icon_takeout).setVisibility(View.GONE);
				holder.getView(R.id.iv_icon_delivery).setVisibility(View.GONE);
			} else {
				holder.getView(R.id.iv_icon_takeout).setVisibility(View.GONE);
				holder.getView(R.id.iv_icon_delivery).setVisibility(View.GONE);
				holder.getView(R.id.iv_icon_appointment).setVisibility(View.GONE);
			}
		}
	}

}
