/*
 * Binds each BusinessInfo to a list row built by BaseViewAdapter: convert fills a logo image, a
 * title and an HTML-rendered body from the item's fields.
 */
package cn.torritra.plotwiki.ui.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import cn.torritra.plotwiki.R;
import cn.torritra.plotwiki.domain.services.shopMail.BusinessInfo;
import cn.torritra.plotwiki.utils.ImageUtils;

import java.util.List;

/**
 * @Description 商城商家公告列表适配器
 */

public class MallInfoAdapter extends BaseViewAdapter<BusinessInfo> {

    /**
     * Context, items and row layout id go straight to BaseViewAdapter, which calls convert for
     * each row.
     */
    public MallInfoAdapter(Context context, List<BusinessInfo> datas, int itemLayoutId) {
        super(context, datas, itemLayoutId);
    }


    @Override
    public void convert(BaseViewHolder holder, BusinessInfo item) {
        ImageView logo = (ImageView) holder.getView(R.id.logo);

        TextView title = (TextView) holder.getView(R.id.title);
        TextView content = (TextView) holder.getView(R.id.content);

        // The logo is loaded from the item's content field at low quality; the 100 is passed to
        // ImageUtils unchanged.
        ImageUtils.displayImage(item.getContent(), logo, ImageUtils.COMPRESS.LQUALITY, 100);

        title.setText(item.getSubject());
        // Html.fromHtml runs only for a non-empty body; otherwise the content view is cleared.
        if (!TextUtils.isEmpty(item.getBody()))
            content.setText(Html.fromHtml(item.getBody()));
        else
            content.setText("");

    }
}
