/*
 * Binds organizations to rows showing logo, name, address, distance and a five-star score. Rows
 * keep a ViewHolder in their tag, so recycled views skip the lookups, and each bind rewrites every
 * field from the item at that position. The list is held by reference, so whoever owns it
 * refreshes this adapter with notifyDataSetChanged after changing it.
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
import cn.torritra.plotwiki.domain.organization.Organization;
import cn.torritra.plotwiki.tool.ScoreStarProcess;
import cn.torritra.plotwiki.utils.ImageUtils;
import cn.torritra.plotwiki.utils.MyDebugUtils;

import java.util.List;

public class OrganizationIndexListAdapter extends BaseAdapter {
    private Context context;
    private List<Organization> organizationList;
    private LayoutInflater inflater;

    public OrganizationIndexListAdapter(List<Organization> list, Context context) {
        this.context = context;
        this.organizationList = list;
    }

    @Override
    public int getCount() {
        return organizationList.size();
    }

    @Override
    public Object getItem(int position) {
        return organizationList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("null")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row is inflated without a parent and its child views cached in a ViewHolder set as
        // its tag; a recycled row takes the cached holder back.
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
        Organization organization = (Organization) getItem(position);
        MyDebugUtils.i("OrgIndAdap", "position=" + position + " org=" + organization + " view=" + convertView);
        // A null item leaves the row as it is, so a recycled view keeps whatever it last showed.
        if (organization != null) {
            viewHolder.organization_img.setTag(organization.getId());
            ImageUtils.setListenerOnShow(organization.getLogo(),viewHolder.organization_img);
            viewHolder.organization_name.setText(organization.getName());
            viewHolder.organization_address.setText(organization.getAddress());
            viewHolder.organization_distance.setText(distanceRound(organization.getDistance()));
            ScoreStarProcess.scoreProcess(organization.getScore_summary(), viewHolder.score_star1,viewHolder.score_star2,viewHolder.score_star3, viewHolder.score_star4, viewHolder.score_star5);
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

    /**
     * Formats metres: below 1000 as whole metres, below 1,000,000 as whole kilometres, otherwise
     * the fixed >1000km label. The cast applies before the division, so kilometres come from
     * integer division and are truncated: 1999.9 becomes 1999 / 1000 = 1km, and 999.9 gives 999m.
     */
    public String distanceRound(double distance) {
        int num = 0;
        if (distance < 1000) {
            num = (int) distance;
            return num + "m";
        } else if (distance < 1000000) {
            num = (int) distance / 1000;
            return num + "km";
        } else {
            return ">1000km";
        }
    }
}
