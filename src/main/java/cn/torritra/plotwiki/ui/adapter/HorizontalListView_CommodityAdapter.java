/*
 * Binds best-selling product entities into cells of a horizontal list. Each cell shows a square
 * image, a star rating, the name, the unit price and at most one tag badge. The image size is
 * worked out once in the constructor from the screen width. That single LayoutParams is then
 * applied to every newly inflated cell. Out-of-range positions give a null item, and the cell is
 * returned unbound.
 */
package cn.torritra.plotwiki.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.torritra.plotwiki.MyApplication;
import cn.torritra.plotwiki.R;
import cn.torritra.plotwiki.domain.neighborhood.home.ProsListEntity;
import cn.torritra.plotwiki.ui.view.PoiStar;
import cn.torritra.plotwiki.utils.DisplayUtil;
import cn.torritra.plotwiki.utils.ImageUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 小区 水平 通用listview adapter 热销商品
 */
public class HorizontalListView_CommodityAdapter extends BaseAdapter {

    private LayoutInflater mInflater = LayoutInflater.from(MyApplication.getInstance());
    private List<ProsListEntity> prosListEntities;
    private static ImageLoader imageLoader = ImageLoader.getInstance();
    private View.OnClickListener listener;
    private LayoutInflater inflater;
    private Context context;
    private RelativeLayout.LayoutParams imageParams;

    public HorizontalListView_CommodityAdapter(Context context, List<ProsListEntity> prosList) {

        this.prosListEntities = prosList;

        inflater = LayoutInflater.from(context);
        this.context = context;

        // E.g. if MyApplication.width minus dip2px(…, 30) comes to 990, the width is 330 and each
        // image is 330×330.
        int width = MyApplication.width - DisplayUtil.dip2px(MyApplication.getInstance(), 30);
        width = width / 3;
        // One LayoutParams instance is shared by all cells; changing it would resize every image
        // at once.
        imageParams = new RelativeLayout.LayoutParams(width, width);
    }

    @Override
    public int getCount() {
        return prosListEntities.size();
    }

    @Override
    public Object getItem(int position) {
        // Null for an empty list or a position at or past the end, so the binding block below is
        // skipped.
        return prosListEntities.size() == 0 ? null : (position < prosListEntities.size() ? prosListEntities.get(position) : null);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.horizontallistview_commodty_item, null);
            holder.h_commody_log = (ImageView) convertView.findViewById(R.id.h_commody_log);
            // Set only at inflation, because a recycled cell already carries these params.
            holder.h_commody_log.setLayoutParams(imageParams);
            holder.h_commody_promotion = (ImageView) convertView.findViewById(R.id.h_commody_promotion);
            holder.h_commody_card = (ImageView) convertView.findViewById(R.id.h_commody_card);
            holder.h_commody_title = (TextView) convertView.findViewById(R.id.h_commody_title);
            holder.h_price = (TextView) convertView.findViewById(R.id.h_price);
            holder.h_commody_coupon = (ImageView) convertView.findViewById(R.id.h_commody_coupon);
            holder.h_comment_poistar = (PoiStar) convertView.findViewById(R.id.h_comment_poistar);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        Object obj = getItem(position);

        if (obj != null) {
            ProsListEntity entity = (ProsListEntity) obj;
            // The entity score is multiplied by ten before it reaches the star view, so a score of
            // 4 becomes 40.
            int score = entity.getScore() * 10;
            holder.h_comment_poistar.setStar(score);
            holder.h_commody_title.setText(entity.getProname());
            // Concatenating with "" turns the price into its string form. Passing a number
            // directly to setText would be read as a resource id.
            holder.h_price.setText("" + entity.getUnitprice());
            // Loads the image through ImageUtils at the LQUALITY level, with 35 as its last
            // argument.
            ImageUtils.displayImage(entity.getProimg(), holder.h_commody_log, ImageUtils.COMPRESS.LQUALITY, 35);
            // "促" shows the promotion badge and "折" the coupon badge; other tags or null show
            // neither badge.
            holder.h_commody_promotion.setVisibility(View.GONE);
            // Both badges are hidden first so a recycled cell does not keep the previous product's
            // badge.
            holder.h_commody_coupon.setVisibility(View.GONE);
            if (entity.getTag_text() != null && entity.getTag_text().equals("促")) {
                holder.h_commody_promotion.setVisibility(View.VISIBLE);
            } else if ("折".equals(entity.getTag_text())) {
                holder.h_commody_coupon.setVisibility(View.VISIBLE);
            }

        }


        return convertView;
    }

    /**
     * View references cached on the cell as its tag.
     */
    private class Holder {
        PoiStar h_comment_poistar;
        ImageView h_commody_coupon, h_commody_log, h_commody_promotion, h_commody_card;
        TextView h_price, h_commody_title;


    }
}
