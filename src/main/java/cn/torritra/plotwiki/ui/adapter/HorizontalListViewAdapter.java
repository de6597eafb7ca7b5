/*
 * Binds coupon entities into rows of a horizontal list. A coupon's expiry flag decides whether its
 * claim button is enabled. The "look" and claim buttons both pass the coupon and the tapped view
 * to the Click callback set through setClick. If no Click is set, taps do nothing.
 */
package cn.torritra.plotwiki.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.torritra.plotwiki.MyApplication;
import cn.torritra.plotwiki.R;
import cn.torritra.plotwiki.domain.neighborhood.home.CouponListEntity;
import cn.torritra.plotwiki.domain.services.homepage.BusinessEntity;
import cn.torritra.plotwiki.utils.ImageUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 小区 水平listview adapter 优惠卷
 */
public class HorizontalListViewAdapter extends BaseAdapter {

    private LayoutInflater mInflater = LayoutInflater.from(MyApplication.getInstance());
    private List<CouponListEntity> mDatas;
    private static ImageLoader imageLoader = ImageLoader.getInstance();
    private View.OnClickListener listener;
    private LayoutInflater inflater;
    private Context context;
    private Click click;

    /**
     * Receives the bound item and the tapped view from either row button.
     */
    public static interface Click {
        public void click(Object t, View view);
    }

    public void setListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    public HorizontalListViewAdapter(List<CouponListEntity> mDatas) {

        this.mDatas = mDatas;
    }

    @Override
    public int getCount() {
        // One row per coupon in the list.
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions at or past the end give null rather than throwing; an empty list gives null
        // for every position.
        return mDatas.size() == 0 ? null : (position < mDatas.size() ? mDatas.get(position) : null);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Object obj = getItem(position);
        // When no coupon sits at this position, the row is returned without any binding.
        if (obj instanceof CouponListEntity) {
            CouponListEntity activitysEntityList = (CouponListEntity) obj;
            Holder holder;
            if (convertView == null) {
                holder = new Holder();
                // Inflated from the application context, not the parent's.
                convertView = LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.horizontallistview_item, null);
                holder.im = (ImageView) convertView.findViewById(R.id.iv_pic);
                holder.tv_coupon_title = (TextView) convertView.findViewById(R.id.tv_coupon_title);
                holder.tv_coupon_content = (TextView) convertView.findViewById(R.id.tv_coupon_content);
                holder.tv_coupon_time = (TextView) convertView.findViewById(R.id.tv_coupon_time);
                holder.tv_coupon_timeend = (TextView) convertView.findViewById(R.id.tv_coupon_timeend);
                holder.tv_coupon_rollcollar = (TextView) convertView.findViewById(R.id.tv_coupon_rollcollar);
                holder.tv_coupon_look = (TextView) convertView.findViewById(R.id.tv_coupon_look);



                // Lets a recycled convertView return its Holder, so views are looked up only once
                // per inflated row.
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            // "0" enables the claim button with the highlight colour; any other value greys it
            // out and disables it. This styling runs on every bind.
            if (activitysEntityList.getIsexpired().equals("0")) {
                holder.tv_coupon_rollcollar.setBackgroundResource(R.color.button1);
                holder.tv_coupon_rollcollar.setEnabled(true);
                holder.tv_coupon_rollcollar.setTextColor(parent.getContext().getResources().getColor(R.color.white));
            } else {
                holder.tv_coupon_rollcollar.setBackgroundResource(R.drawable.shape_no_enable);
                holder.tv_coupon_rollcollar.setEnabled(false);
                holder.tv_coupon_rollcollar.setTextColor(parent.getContext().getResources().getColor(R.color.not_important_txt));
            }

            if (activitysEntityList != null) {
                holder.tv_coupon_content.setText(activitysEntityList.getTitle());
                holder.tv_coupon_title.setText(activitysEntityList.getBusiness_name());
                holder.tv_coupon_time.setText(activitysEntityList.getStartTime());
                holder.tv_coupon_timeend.setText(activitysEntityList.getEndTime());
                // Loads the logo through ImageUtils at the MQUALITY compression level, with 50 as
                // its last argument.
                ImageUtils.displayImage(activitysEntityList.getLogo(), holder.im, ImageUtils.COMPRESS.MQUALITY, 50);
            }
            // Listeners are replaced on every bind so a recycled row reports its current coupon,
            // not the one it showed before.
            holder.tv_coupon_look.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View clickedView) {
                    // The callback is read at tap time, so one set after binding still receives
                    // taps.
                    if (click != null) {

                        click.click(obj, clickedView);

                    }

                }
            });

            // Shares the same callback as the look button, so the receiver tells the two apart by
            // the view it is passed.
            holder.tv_coupon_rollcollar.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View clickedView) {
                    if (click != null) {

                        click.click(obj, clickedView);

                    }
                }
            });

        }
        return convertView;

    }

    /**
     * View references looked up once per inflated row.
     */
    private class Holder {
        private TextView tv_coupon_rollcollar, tv_coupon_content, tv_coupon_title, tv_coupon_time, tv_coupon_timeend, tv_coupon_look;
        private ImageView im;


    }

    public void setClick(Click click) {

        this.click = click;

    }

    public interface Cou {
        void let(CouponListEntity coupon, View view);
    }

    private Cou couponCallback;

    public void setCouponCallback(Cou couponCallback) {
        this.couponCallback = couponCallback;
    }

    public interface Bus {
        void let(BusinessEntity business);
    }
}
