/*
 * Binds MallShop items to shop list rows: logo, name, address, a distance label and a set of
 * service badges. All six badges are hidden first, and each is then shown only when its matching
 * item flag equals 1. The first child of the category layout also has its left margin set to zero.
 */
package cn.torritra.plotwiki.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.torritra.plotwiki.R;
import cn.torritra.plotwiki.domain.services.shopMail.MallShop;
import cn.torritra.plotwiki.utils.ImageUtils;

import java.util.List;

/**
 * @Description 商城商家列表适配器
 */

public class MallShopAdapter extends BaseViewAdapter<MallShop> {

    public MallShopAdapter(Context context, List<MallShop> datas, int itemLayoutId) {
        super(context, datas, itemLayoutId);
    }


    @Override
    public void convert(BaseViewHolder holder, MallShop item) {
        ImageView image = (ImageView) holder.getView(R.id.image);
        // Shop logos load at medium quality, while the other mall adapters here load at low
        // quality.
        ImageUtils.displayImage(item.getLogo(), image, ImageUtils.COMPRESS.MQUALITY, 100);

        TextView business_name = (TextView) holder.getView(R.id.business_name);
        business_name.setText(item.getBusiness_name());


        ImageView take_out_logo = (ImageView) holder.getView(R.id.take_out_logo);
        ImageView delivery_logo = (ImageView) holder.getView(R.id.delivery_logo);
        ImageView card_logo = (ImageView) holder.getView(R.id.card_logo);
        ImageView group_logo = (ImageView) holder.getView(R.id.group_logo);
        ImageView appointment_logo = (ImageView) holder.getView(R.id.appointment_logo);
        ImageView vip_logo = (ImageView) holder.getView(R.id.vip_logo);


        take_out_logo.setVisibility(View.GONE);
        delivery_logo.setVisibility(View.GONE);
        card_logo.setVisibility(View.GONE);
        group_logo.setVisibility(View.GONE);
        appointment_logo.setVisibility(View.GONE);
        vip_logo.setVisibility(View.GONE);

        // Flags do not all match badges by name: is_league shows card_logo, allow_ondoor shows
        // delivery_logo, isTakeOut shows take_out_logo and allow_reserve shows appointment_logo.
        if (1 == item.getIs_vip()) {
            vip_logo.setVisibility(View.VISIBLE);
        }
        if (1 == item.getIs_league()) {
            card_logo.setVisibility(View.VISIBLE);
        }
        if (1 == item.getIs_group()) {
            group_logo.setVisibility(View.VISIBLE);
        }
        if (1 == item.getIsTakeOut()) {
            take_out_logo.setVisibility(View.VISIBLE);
        }
        if (1 == item.getAllow_reserve()) {
            appointment_logo.setVisibility(View.VISIBLE);
        }
        if (1 == item.getAllow_ondoor()) {
            delivery_logo.setVisibility(View.VISIBLE);
        }

        LinearLayout shop_category_layout = (LinearLayout) holder.getView(R.id.shop_category_layout);
        // Runs only when the layout already has children, since getChildAt(0) would otherwise
        // return null; the cast needs that child's params to be LinearLayout.LayoutParams.
        if (shop_category_layout.getChildCount() != 0) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) shop_category_layout.getChildAt(0).getLayoutParams();
            params.leftMargin = 0;
            shop_category_layout.getChildAt(0).setLayoutParams(params);
        }

        TextView distance = (TextView) holder.getView(R.id.distance);

        double mDistance = item.getDistance();
        // Distances above 1000 are divided and rounded to whole kilometres, e.g. 1499 gives 1KM
        // and 1500 gives 2KM; 1000 and below keep the raw double, so 850 shows as 850.0M.
        if (mDistance > 1000) {
            distance.setText(Math.round(mDistance / 1000) + "KM");
        } else {
            distance.setText(mDistance + "M");
        }

        TextView description = (TextView) holder.getView(R.id.description);
        description.setText(item.getAddress());
    }
}
