/*
 * Binds a BusinessSimple to a business list row: name, address, main business, rounded logo, star
 * rating, a formatted distance and a set of status icons. Every icon gets its fixed drawable again
 * on each bind, and its visibility is then chosen from the entity's flags. Each branch sets every
 * icon it covers to either VISIBLE or GONE, so a recycled row is fully reset.
 */
package cn.torritra.plotwiki.ui.adapter;

import android.content.Context;
import android.view.View;

import cn.torritra.plotwiki.R;
import cn.torritra.plotwiki.domain.services.business.BusinessSimple;
import cn.torritra.plotwiki.ui.base.EasyAdapter;
import cn.torritra.plotwiki.ui.base.EasyViewHolder;

import java.text.NumberFormat;
import java.util.List;


public class BusinessesListAdapter extends EasyAdapter<BusinessSimple> {

    public BusinessesListAdapter(Context context, List<BusinessSimple> dates, int layouId) {
        super(context, dates, layouId);
    }

    @Override
    public void convert(EasyViewHolder holder, BusinessSimple entity) {
        holder.setTextViewText(R.id.item_business_name, entity.getBusiness_name());
        holder.setTextViewText(R.id.item_business_addr, entity.getAddress());
        holder.setTextViewText(R.id.item_business_tag, entity.getMajorbusiness());
        holder.setRoundedImageViewImage(R.id.item_business_img, entity.getLogo());

        holder.setImageViewImageResource(R.id.iv_icon_league, R.drawable.card);
        holder.setImageViewImageResource(R.id.iv_icon_vip, R.drawable.vip);
        holder.setImageViewImageResource(R.id.iv_icon_takeout, R.drawable.takeout);
        holder.setImageViewImageResource(R.id.iv_icon_delivery, R.drawable.delivery);
        holder.setImageViewImageResource(R.id.iv_icon_appointment, R.drawable.appointment);

        // The score is scaled by 10 and truncated, e.g. 4.57 becomes 45.7 and then 45.
        holder.setPoiStar(R.id.star_b, Double.valueOf(entity.getScore_summary() * 10).intValue());

        double distance = entity.getDistance();
        String displayDc = "";
        // Distance is shown in metres below 1000 and in kilometres from 1000 up: 57 gives "<
        // 100m", 356.8 gives "356m" because the cast truncates, and 1234 gives "1.2km".
        if (distance < 100.0) {
            displayDc = "< 100m";
        } else if (distance < 1000.0) {
            displayDc = String.valueOf((int) distance) + "m";
        } else {
            // NumberFormat follows the default locale, so the decimal separator and any grouping
            // vary. It rounds to one fraction digit: 12345 gives "12.3km" in a locale that uses a
            // dot for decimals.
            NumberFormat df = NumberFormat.getNumberInstance();
            df.setMaximumFractionDigits(1);
            displayDc = df.format(distance / 1000.0) + "km";
        }

        holder.setTextViewText(R.id.tv_distance, displayDc);

        // Only a value of exactly 1 shows the league or VIP icon; any other value hides it.
        if (entity.getIs_league() == 1) {
            holder.getView(R.id.iv_icon_league).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.iv_icon_league).setVisibility(View.GONE);
        }

        if (entity.getIs_vip() == 1) {
            holder.getView(R.id.iv_icon_vip).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.iv_icon_vip).setVisibility(View.GONE);
        }

        // A null sub_title is mapped to an empty string here, so the null check below always
        // passes and the equals calls cannot throw.
        String shopStatus = entity.getSub_title() == null ? "" : entity.getSub_title();
        if (shopStatus != null) {
            // Exactly one service icon matches sub_title, and the other two are hidden. An empty
            // string, null or any other value hides all three.
            if (shopStatus.equals("外卖送餐")) {
                holder.getView(R.id.iv_icon_takeout).setVisibility(View.VISIBLE);
                holder.getView(R.id.iv_icon_delivery).setVisibility(View.GONE);
                holder.getView(R.id.iv_icon_appointment).setVisibility(View.GONE);
            } else if (shopStatus.equals("送货上门")) {
                holder.getView(R.id.iv_icon_delivery).setVisibility(View.VISIBLE);
                holder.getView(R.id.iv_icon_takeout).setVisibility(View.GONE);
                holder.getView(R.id.iv_icon_appointment).setVisibility(View.GONE);
            } else if (shopStatus.equals("在线预约")) {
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
