/*
 * Binds DiscountWebListItem rows for EasyAdapter. Context, data and layout resource go to the base
 * class, and convert, given a holder and an item, sets the business logo image and the discount
 * title text for that row.
 */
package cn.torritra.plotwiki.ui.adapter;

import android.content.Context;

import cn.torritra.plotwiki.R;
import cn.torritra.plotwiki.domain.services.coupon.DiscountWebListItem;
import cn.torritra.plotwiki.ui.base.EasyAdapter;
import cn.torritra.plotwiki.ui.base.EasyViewHolder;

import java.util.List;

public class DiscountWebListAdapter extends EasyAdapter<DiscountWebListItem> {

    public DiscountWebListAdapter(Context context, List<DiscountWebListItem> dataList, int res) {
        super(context, dataList, res);
    }

    @Override
    public void convert(EasyViewHolder holder, DiscountWebListItem o) {
        holder.setImageViewImage(R.id.item_discount_web_business_logo_iv,o.getLogo());
        holder.setTextViewText(R.id.item_discount_web_coupon_title,o.getDiscount_title());
    }

}
