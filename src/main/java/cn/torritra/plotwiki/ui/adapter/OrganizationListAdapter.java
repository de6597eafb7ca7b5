/*
 * Binds shops to the row layout used for organizations: logo, name, address, distance and a
 * five-star score, with a ViewHolder kept in each row's tag for recycling. The list is held by
 * reference, so a wrapping adapter refreshes it after editing it in place. Its static distance
 * formatter differs from the organization list's: kilometres are rounded to tenths and then
 * truncated.
 */
package cn.torritra.plotwiki.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.torritra.plotwiki.R;
import cn.torritra.plotwiki.domain.plot.Shop;
import cn.torritra.plotwiki.tool.ScoreStarProcess;
import cn.torritra.plotwiki.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class OrganizationListAdapter extends BaseAdapter {
    private Context context;
    private List<Shop> businessList = new ArrayList<>();

    public OrganizationListAdapter(List<Shop> list, Context context) {
        this.context = context;
        this.businessList = list;
    }

    @Override
    public int getCount() {
        return businessList.size();
    }

    @Override
    public Object getItem(int position) {
        return businessList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("null")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // New rows are inflated without a parent and their child views cached in the holder set as
        // the tag; recycled rows reuse that holder.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.organization_item, null);
            viewHolder = new ViewHolder();
            viewHolder.organization_img = (ImageView) convertView.findViewById(R.id.organization_img);
            viewHolder.organization_name = (TextView) convertView.findViewById(R.id.organization_name);
            viewHolder.score_star1 = (ImageView) convertView.findViewById(R.id.score_star_1);
            viewHolder.score_star2 = (ImageView) convertView.findViewById(R.id.score_star_2);
            viewHolder.score_star3 = (ImageView) convertView.findViewById(R.id.score_star_3);
            viewHolder.score_star4 = (ImageView) convertView.findViewById(R.id.score_star_4);
            viewHolder.score_star5 = (ImageView) convertView.findViewById(R.id.score_star_5);
            viewHolder.organization_address = (TextView) convertView.findViewById(R.id.organization_address);
            viewHolder.organization_distance = (TextView) convertView.findViewById(R.id.organization_distance);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Shop shop = (Shop) getItem(position);
        // A null shop leaves the row untouched, so a recycled view keeps its previous content.
        if (shop != null) {
            ImageUtils.displayImage(shop.getLogo(), viewHolder.organization_img);
            viewHolder.organization_name.setText(shop.getName());
            viewHolder.organization_address.setText(shop.getAddress());
            // Distance comes from the shop's lldistance value and is formatted by distanceRound
            // below.
            viewHolder.organization_distance.setText(distanceRound(shop.getLldistance()));
            ScoreStarProcess.scoreProcess(shop.getScore_summary(), viewHolder.score_star1,viewHolder.score_star2,viewHolder.score_star3, viewHolder.score_star4, viewHolder.score_star5);
        }
        return convertView;
    }

    public class ViewHolder {
        ImageView organization_img;
        TextView organization_name;
        ImageView score_star1;
        ImageView score_star2;
        ImageView score_star3;
        ImageView score_star4;
        ImageView score_star5;
        TextView organization_address;
        TextView organization_distance;
    }

    //距离显示的处理：a < 1000 显示m；否则显示km
    public static String distanceRound(double distance) {
        int num = 0;
        if (distance >= 1000) {
            num = (int) (Math.round(distance / 100) / 10.0);
            return num + "km";
        } else {
            num = (int) distance;
            return num + "m";
        }
    }
}
