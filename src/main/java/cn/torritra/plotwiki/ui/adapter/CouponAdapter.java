/*
 * Binds a list of Coupon objects to list rows, choosing one of two row layouts by the inHorizontal
 * flag and sizing the logo from dimensions computed once in the constructor. getView inflates or
 * reuses a row and caches its child views in a Holder tag. It then fills in the logo, shop name,
 * title and a validity range, and enables the collect button only when the coupon's currency is 0.
 * Taps on the collect and look buttons both go to one Click callback, which gets the bound coupon
 * and the tapped view.
 */
package cn.torritra.plotwiki.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.torritra.plotwiki.MyApplication;
import cn.torritra.plotwiki.R;
import cn.torritra.plotwiki.domain.services.shopMail.Coupon;
import cn.torritra.plotwiki.utils.DateUtils;
import cn.torritra.plotwiki.utils.DisplayUtil;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Function： 优惠券的适配器
 */
public class CouponAdapter extends BaseAdapter {
    /**
     * The initial empty list is replaced by the constructor argument, which is stored by
     * reference, so getCount and getItem read the caller's list directly.
     */
    private List<Coupon> listCoupon = new ArrayList<Coupon>();
    /**
     * Read when a row is inflated and again when the logo size is applied; set it before the list
     * first draws, because recycled rows keep the layout they were inflated with.
     */
    private boolean inHorizontal = false;
    private AbsListView.LayoutParams itemParams;
    private FrameLayout.LayoutParams layoutParams;
    private FrameLayout.LayoutParams layoutParamsHorizontal;
    Click click;
    int spaceHDp;

    public CouponAdapter(List<Coupon> listCoupon) {
        this.listCoupon = listCoupon;

        int viewHeight = DisplayUtil.dip2px(MyApplication.getInstance(),168);
        itemParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, viewHeight);

        spaceHDp = (int) MyApplication.getInstance().getResources().getDimension(R.dimen.coupon_spance);
        
        int imgWidth = DisplayUtil.dip2px(MyApplication.getInstance(),141);
        // In horizontal mode the logo height leaves spaceHDp above and below within the 168 row:
        // e.g. with viewHeight 504 and spaceHDp 30 the logo is 141-converted wide and 444 tall.
        layoutParams = new FrameLayout.LayoutParams(imgWidth, viewHeight - spaceHDp*2);
        // Square logo, 141 converted on both sides, used in the vertical layout.
        layoutParamsHorizontal = new FrameLayout.LayoutParams(imgWidth,imgWidth);
    }

    @Override
    public int getCount() {
        return listCoupon.size();
    }

    @Override
    public Object getItem(int position) {
        return listCoupon.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            if (inHorizontal){
                convertView = LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.coupon_item_inhorizontal, null);
            }else {
                convertView = LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.coupon_item, null);
            }
            holder.couponLogo = (ImageView) convertView.findViewById(R.id.iv_pic);
            holder.couponTitle = (TextView) convertView.findViewById(R.id.tv_coupon_title);
            holder.couponContent = (TextView) convertView.findViewById(R.id.tv_coupon_content);
            holder.couponTime = (TextView) convertView.findViewById(R.id.tv_coupon_time);
            holder.getCoupon = (TextView) convertView.findViewById(R.id.tv_coupon_rollcollar);
            holder.lookShop = (TextView) convertView.findViewById(R.id.tv_coupon_look);
            convertView.setTag(holder);
        }else {
            holder = (Holder) convertView.getTag();
        }

        // Captured as final so the click listeners below report the coupon for this position, even
        // after the row is recycled for another one.
        final Object obj = getItem(position);
        if (obj instanceof Coupon){
            Coupon coupon = (Coupon) obj;
            ImageLoader.getInstance().displayImage(coupon.getLogo(), holder.couponLogo);
            holder.couponTitle.setText(coupon.getBusiness_name());
            holder.couponContent.setText(coupon.getTitle());

            // Each end is parsed and reformatted through DateUtils; if either end is null the time
            // line is cleared rather than showing half a range.
            String timeS,timeE;
            timeS = coupon.getStart_date();
            if (timeS!=null){
                timeS = (DateUtils.formatMonth(DateUtils.parseTimeS(timeS)));
            }
            timeE = coupon.getExpired_date();
            if (timeE != null){
                timeE = DateUtils.formatMonth(DateUtils.parseTimeS(timeE));
            }
            if (timeS == null || timeE == null){
                holder.couponTime.setText("");
            }else {
                holder.couponTime.setText(timeS + "至" + timeE + "有效");
            }
            holder.couponContent.setVisibility(View.VISIBLE);
            holder.couponTime.setVisibility(View.VISIBLE);
            // Currency 0 is the only value that enables the collect button; any other value
            // disables it and greys its text. Both branches set background, enabled state and
            // colour, so a recycled row carries none of them over.
            if (coupon.getCurrency() == 0){
                holder.getCoupon.setBackgroundResource(R.color.button1);
                holder.getCoupon.setEnabled(true);
                holder.getCoupon.setTextColor(parent.getContext().getResources().getColor(R.color.white));
            }else {
                holder.getCoupon.setBackgroundResource(R.drawable.shape_no_enable);
                holder.getCoupon.setEnabled(false);
                holder.getCoupon.setTextColor(parent.getContext().getResources().getColor(R.color.not_important_txt));
            }
        }

        // Listeners are reassigned on every bind. Both buttons call the same callback, so the
        // receiver tells them apart by the view passed in; nothing happens while no Click is set.
        holder.getCoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (click != null){
                    click.click(obj,v);
                }
            }
        });
        holder.lookShop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (click != null){
                    click.click(obj,v);
                }
            }
        });

        // Horizontal rows get the row-height-minus-spacing logo and a fixed 168 row height;
        // otherwise the logo is the 141 square and the row keeps its layout's own height.
        if (inHorizontal){
            holder.couponLogo.setLayoutParams(layoutParams); // 设置logo的大小
            convertView.setLayoutParams(itemParams);  // 设置每个item的大小
        }else {
            holder.couponLogo.setLayoutParams(layoutParamsHorizontal);
        }
        return convertView;
    }


    public void setInHorizontal(boolean inHorizontal) {
        this.inHorizontal = inHorizontal;
    }


    private class Holder{
        private ImageView couponLogo;
        private TextView couponTitle;
        private TextView couponContent;
        private TextView couponTime;
        private TextView getCoupon;
        private TextView lookShop;
    }


    public void setClick(Click click){
        this.click = click;
    }

    /**
     * Callback shared by both row buttons: receives the item at the bound position and the view
     * that was tapped.
     */
    public interface Click{
        void click(Object object,View view);
    }

}
