/*
 * Binds DiscountCountryListItem rows for EasyAdapter. The constructor passes context, data and
 * layout resource to the base class, and convert, given a holder and an item, puts the item's logo
 * into the logo image view and its discount title into the title text view.
 */
package cn.torritra.plotwiki.ui.adapter;

import android.content.Context;

import cn.torritra.plotwiki.R;
import cn.torritra.plotwiki.domain.services.coupon.DiscountCountryListItem;
import cn.torritra.plotwiki.ui.base.EasyAdapter;
import cn.torritra.plotwiki.ui.base.EasyViewHolder;

import java.util.List;

public class DiscountCountryListAdapter extends EasyAdapter<DiscountCountryListItem> {

    public DiscountCountryListAdapter(Context context, List<DiscountCountryListItem> dataList, int res) {
        super(context, dataList, res);
    }

    @Override
    public void convert(EasyViewHolder holder, DiscountCountryListItem o) {
        holder.setImageViewImage(R.id.item_discount_country_business_logo_iv,o.getLogo());
        holder.setTextViewText(R.id.item_discount_country_coupon_title,o.getDiscount_title());
    }

}
