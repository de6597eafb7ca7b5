/*
 * Fills product grid cells from MallProduct items and forwards add-to-cart taps to an optional
 * callback. The constructor computes one square LayoutParams that every cell's image shares.
 * convert binds the name, description, prices and a sale-type badge. The add-cart click reads the
 * AddToCart field only at tap time, so setAddToCart may be called before or after rows are bound.
 */
package cn.torritra.plotwiki.ui.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.torritra.plotwiki.MyApplication;
import cn.torritra.plotwiki.R;
import cn.torritra.plotwiki.domain.services.shopMail.MallProduct;
import cn.torritra.plotwiki.utils.DisplayUtil;
import cn.torritra.plotwiki.utils.ImageUtils;

import java.util.List;

/**
 * @Description 商城购买商品适配器
 */

public class MallProductAdapter extends BaseViewAdapter<MallProduct> {

    /**
     * Null until setAddToCart is called; taps on add-cart are ignored while it is null.
     */
    AddToCart addToCart;

    private LinearLayout.LayoutParams params;

    public MallProductAdapter(Context context, List<MallProduct> datas, int layoutId) {
        super(context, datas, layoutId);

        // Half of the screen width minus 12dp, so two square cells fit in a row; e.g. a 1080px
        // screen where 12dp converts to 36px gives (1080 - 36) / 2 = 522.
        int width = (MyApplication.width - DisplayUtil.dip2px(MyApplication.getInstance(), 12.0F)) / 2;
        params = new LinearLayout.LayoutParams(width, width);

    }

    @Override
    public void convert(final BaseViewHolder holder, final MallProduct item) {

        ImageView image = (ImageView) holder.getView(R.id.image);
        ImageUtils.displayImage(item.getProimg(), image, ImageUtils.COMPRESS.LQUALITY, 100);
        image.setLayoutParams(params);

        TextView product_name = (TextView) holder.getView(R.id.product_name);
        product_name.setText(item.getProname());

        ImageView discount_shop = (ImageView) holder.getView(R.id.discount_shop);
        ImageView featured_shop = (ImageView) holder.getView(R.id.featured_shop);
        TextView univalence = (TextView) holder.getView(R.id.univalence);
        TextView price = (TextView) holder.getView(R.id.price);
        TextView old_price = (TextView) holder.getView(R.id.old_price);
        View add_cart = holder.getView(R.id.add_cart);

        // OR-ing in the strike-through flag keeps the paint's other flags, and repeating it on a
        // rebind changes nothing.
        old_price.getPaint().setFlags(old_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        // Both badges start hidden so that the branch below leaves exactly one of them visible.
        discount_shop.setVisibility(View.GONE);
        featured_shop.setVisibility(View.GONE);

        univalence.setText(item.getDesc());
        old_price.setText("￥" + item.getMark_price());

        // Discount and promotion items show the unit price with the discount badge; any other
        // sales type, including null, shows the mark price in both fields with the featured badge.
        if ("discount".equals(item.getSales_type()) || "promotion".equals(item.getSales_type())) {
            price.setText("￥" + item.getUnitprice());
            discount_shop.setVisibility(View.VISIBLE);
        } else {
            price.setText("￥" + item.getMark_price());
            featured_shop.setVisibility(View.VISIBLE);
        }

        // The listener is replaced on every bind, and it captures this holder and item so the
        // callback gets the row view and the product that was tapped.
        add_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (addToCart != null) {
                    addToCart.addToCart(view, holder.getConvertView(), item);
                }
            }
        });

    }

    public AddToCart getAddToCart() {
        return addToCart;
    }

    public void setAddToCart(AddToCart addToCart) {
        this.addToCart = addToCart;
    }

    public interface AddToCart {
        void addToCart(View view, View convertView, MallProduct mallProduct);
    }
}
