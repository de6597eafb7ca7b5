package cn.torritra.plotwiki.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import cn.torritra.plotwiki.R;
import cn.torritra.plotwiki.domain.services.coupon.BusinessCouponListItem;
import cn.torritra.plotwiki.ui.base.EasyAdapter;
import cn.torritra.plotwiki.ui.base.EasyViewHolder;

import java.util.List;

/**
 * Coupon list row with a title and a receive button.
 */
public class BusinessCouponListAdapter extends EasyAdapter<BusinessCouponListItem> {
    public BusinessCouponListAdapter(Context context, List<BusinessCouponListItem> dates, int layouId) {
        super(context, dates, layouId);
    }

    @Override
    public void convert(EasyViewHolder holder, BusinessCouponListItem entity) {
        holder.setTextViewText(R.id.item_business_coupon_title, entity.getTitle());
        // getIs_receive() must not be null. Any value other than "领取" restyles the button grey
        // with the "领取" label; "领取" gives the layout's plain button back to a reused row.
        if (!entity.getIs_receive().equals("领取")){
            holder.setButtonParam(R.id.item_business_coupon_receive,"领取",R.color.gray_pressed,R.drawable.selector_grey);
        } else {
            holder.setButtonParam(R.id.item_business_coupon_receive,"领取",Color.BLACK,android.R.drawable.btn_default);
        }
        // A coupon id of 0 hides the receive button.
        holder.setButtonVisibility(R.id.item_business_coupon_receive,entity.getCoupon_id()==0 ? View.GONE : View.VISIBLE);

    }
}
