/*
 * Fills each business-category row with the category image, loaded through ImageUtils, and the
 * category name in R.id.description.
 */
package cn.torritra.plotwiki.ui.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import cn.torritra.plotwiki.R;
import cn.torritra.plotwiki.domain.services.shopMail.BusinessCategory;
import cn.torritra.plotwiki.utils.ImageUtils;

import java.util.List;


public class BusinessCategoryAdapter extends BaseViewAdapter<BusinessCategory> {


    public BusinessCategoryAdapter(Context context, List<BusinessCategory> dates, int layouId) {
        super(context, dates, layouId);

    }

    @Override
    public void convert(BaseViewHolder holder, BusinessCategory entity) {

        ImageView image = holder.getView(R.id.image);

        ImageUtils.displayImage(entity.getImg(), image, ImageUtils.COMPRESS.LQUALITY, 100);

        // Both views come from the holder's per-id cache, so only the first bind of a row searches
        // the layout.
        TextView tv = holder.getView(R.id.description);
        tv.setText(entity.getCategory_name());

    }
}
