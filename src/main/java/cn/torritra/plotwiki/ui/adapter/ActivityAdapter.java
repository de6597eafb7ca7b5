/*
 * Binds each Activity item's recommendation image into the row's R.id.image view through
 * ImageUtils.
 */
package cn.torritra.plotwiki.ui.adapter;

import android.content.Context;
import android.widget.ImageView;

import cn.torritra.plotwiki.R;
import cn.torritra.plotwiki.domain.services.shopMail.Activity;
import cn.torritra.plotwiki.utils.ImageUtils;

import java.util.List;



public class ActivityAdapter extends BaseViewAdapter<Activity> {


    public ActivityAdapter(Context context, List<Activity> dates, int layouId) {
        super(context, dates, layouId);
    }

    @Override
    public void convert(BaseViewHolder holder, Activity entity) {

        // BaseViewHolder caches this lookup by id, so rebinding a recycled row skips findViewById.
        ImageView image = holder.getView(R.id.image);
        ImageUtils.displayImage(entity.getReco_img(), image, ImageUtils.COMPRESS.LQUALITY, 100);
    }
}
