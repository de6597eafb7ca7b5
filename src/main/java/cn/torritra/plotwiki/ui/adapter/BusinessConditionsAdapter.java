/*
 * List adapter for VisitShop posts; each row shows up to two images, a subject line and optional
 * body text. getView inflates item_hot_recommend once per new row and keeps its child views in a
 * Holder tag. Every bind then sets visibility on both images and on the content view, so a
 * recycled row never shows leftovers from the shop it showed before.
 */
package cn.torritra.plotwiki.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.torritra.plotwiki.R;
import cn.torritra.plotwiki.domain.services.shopMail.VisitShop;
import cn.torritra.plotwiki.utils.ImageUtils;

import cz.msebera.android.httpclient.util.TextUtils;

import java.util.List;


public class BusinessConditionsAdapter extends BaseAdapter {
    List<VisitShop> businessConditionsList;


    public BusinessConditionsAdapter(List<VisitShop> businessConditionsList) {
        this.businessConditionsList = businessConditionsList;

    }


    @Override
    public int getCount() {
        return businessConditionsList.size();
    }

    @Override
    public Object getItem(int position) {
        // No bounds check: position must be below getCount().
        return businessConditionsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Holder holder = null;
        if (convertView == null) {
            holder = new Holder();
            // Inflated without a parent, so the root's layout params from the XML are not applied.
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_hot_recommend, null);

            holder.imageLayoutView = convertView.findViewById(R.id.image_layout);
            holder.ivLvHomeIcoView = (ImageView) convertView
                    .findViewById(R.id.topic_img1);
            holder.ivLvHomeIcoTwoView = (ImageView) convertView
                    .findViewById(R.id.topic_img2);
            holder.ivLvHomeIcothreeView = (ImageView) convertView
                    .findViewById(R.id.topic_img3);
            holder.tvLvHomeTitleView = (TextView) convertView
                    .findViewById(R.id.topic_title);
            holder.tvLvHomeContentView = (TextView) convertView
                    .findViewById(R.id.tv_lv_home_content);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();

        }
        VisitShop entity = (VisitShop) getItem(position);

        // TextUtils.isBlank treats null, empty and whitespace-only strings as blank, so such an
        // image URL hides the view with GONE and frees its space.
        if (!TextUtils.isBlank(entity.getImage())) {
            holder.ivLvHomeIcoView.setVisibility(View.VISIBLE);
            ImageUtils.displayImage(entity.getImage(), holder.ivLvHomeIcoView);

        } else {
            holder.ivLvHomeIcoView.setVisibility(View.GONE);

        }
        if (!TextUtils.isBlank(entity.getImage2())) {
            holder.ivLvHomeIcoTwoView.setVisibility(View.VISIBLE);

            ImageUtils.displayImage(entity.getImage2(), holder.ivLvHomeIcoTwoView);

        } else {
            holder.ivLvHomeIcoTwoView.setVisibility(View.GONE);

        }


        // The subject is always set, even when it is empty, so it overwrites any text left from a
        // recycled row.
        holder.tvLvHomeTitleView.setText(entity.getSubject());


        // Content follows the same rule as the images: blank text hides the view.
        if (!TextUtils.isBlank(entity.getContent())) {
            holder.tvLvHomeContentView.setVisibility(View.VISIBLE);
            holder.tvLvHomeContentView.setText(entity.getContent());
        } else holder.tvLvHomeContentView.setVisibility(View.GONE);
        return convertView;
    }

    /**
     * Child views found once per inflated row and reused through the view tag.
     */
    class Holder {
        private View imageLayoutView;
        private ImageView ivLvHomeIcoView;
        private ImageView ivLvHomeIcoTwoView;
        private ImageView ivLvHomeIcothreeView;
        private TextView tvLvHomeTitleView;
        private TextView tvLvHomeContentView;

    }


}
