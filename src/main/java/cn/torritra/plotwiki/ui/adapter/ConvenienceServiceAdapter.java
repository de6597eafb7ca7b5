/*
 * Fills a convenience-service grid with either merchants or products, depending on the TAB field
 * that setTAB changes. getCount limits the grid to four merchants or nine products. getItem
 * returns the element at a position from the active list, or null, and getView binds it into a
 * cell layout of the matching type. Recycled views are reused only when their tag holds the holder
 * for the active tab. Image sizes are computed once in the constructor from the screen width, and
 * the holder creators apply them to each newly inflated cell.
 */
package cn.torritra.plotwiki.ui.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.torritra.plotwiki.MyApplication;
import cn.torritra.plotwiki.R;
import cn.torritra.plotwiki.domain.services.shopMail.Product;
import cn.torritra.plotwiki.domain.services.shopMail.Shop;
import cn.torritra.plotwiki.ui.fragment.shopmail.ShoppingMallHomeFragment;
import cn.torritra.plotwiki.utils.ImageUtils;

import java.util.List;

public class ConvenienceServiceAdapter extends BaseAdapter {

    /**
     * Tag
     **/
    private static final String TAG = RepastTakeOutAdapter.class.getSimpleName();

    /**
     * Both lists are kept by reference as passed in. The active one is picked on each call by
     * comparing TAB with the fragment's convenience merchant constant.
     */
    private List<Shop> convenienceMerchantList;
    private List<Product> convenienceCommodityList;
    /**
     * Any value other than the merchant constant makes every method use the product list.
     */
    private int TAB;//默认是商家

    //商家显示两行两列
    private static final int MERCHANT_DEFAULT_NUM = 4;
    //商品显示三行三列
    private static final int COMMODITY_DEFAULT_NUM = 9;


    //商家图片和商品图片的布局参数
    private LinearLayout.LayoutParams imageParamsMerchant, imageParamsCommodity;


    public ConvenienceServiceAdapter(List<Shop> convenienceMerchantList,
                                     List<Product> convenienceCommodityList) {
        super();
        this.convenienceMerchantList = convenienceMerchantList;
        this.convenienceCommodityList = convenienceCommodityList;
        // The adapter starts on the merchant tab until setTAB is called.
        TAB = ShoppingMallHomeFragment.CONVENIENCE_MERCHANT;
        //因为是根据屏幕宽度来自适应显示GridItem的，所以要调用以下方法，获取屏幕的一些信息
        int width = MyApplication.width;
        // Spacings are read as pixel dimensions and truncated to int, so fractional pixels are
        // dropped before the sizes are computed.
        int space = (int) MyApplication.getInstance().getResources().getDimension(R.dimen.default_gridview_space);
        int h_space = (int) MyApplication.getInstance().getResources().getDimension(R.dimen.default_gridview_h_space);
        //item里的商家图片的大小是：（width - h_space*3）/2
        int imageSize = (width - h_space * 3) / 2;
        // On a 720-wide screen with h_space 16, merchant images are (720 - 48) / 2 = 336 square,
        // two per row. With space 8, product images are (720 - 32) / 3 = 229, since integer
        // division drops the remainder.
        imageParamsMerchant = new LinearLayout.LayoutParams(imageSize,
                imageSize);
        //item里商品图片的大小：（width - space*4）/3
        imageSize = (width - space * 4) / 3;
        //设置每个商品图片显示的大小
        imageParamsCommodity = new LinearLayout.LayoutParams(imageSize,
                imageSize);
    }


    /**
     * Returns the smaller of the active list's size and its cap. Six merchants give 4, and five
     * products give 5.
     */
    @Override
    public int getCount() {
        return TAB == ShoppingMallHomeFragment.CONVENIENCE_MERCHANT.intValue() ? convenienceMerchantList
                .size() > MERCHANT_DEFAULT_NUM ? MERCHANT_DEFAULT_NUM
                : convenienceMerchantList.size()
                : convenienceCommodityList.size() > COMMODITY_DEFAULT_NUM ? COMMODITY_DEFAULT_NUM
                : convenienceCommodityList.size();
    }

    /**
     * Gives null for an empty active list or a position past its end. Positions below getCount are
     * always below the list size, so the grid itself gets real items.
     */
    @Override
    public Object getItem(int position) {
        if (TAB == ShoppingMallHomeFragment.CONVENIENCE_MERCHANT.intValue()) {
            if (convenienceMerchantList.size() == 0) {
                return null;
            }
            if (position < convenienceMerchantList.size()) {
                return convenienceMerchantList.get(position);
            } else {
                return null;
            }
        } else {
            if (convenienceCommodityList.size() == 0) {
                return null;
            }
            if (position < convenienceCommodityList.size()) {
                return convenienceCommodityList.get(position);
            } else {
                return null;
            }
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View views = convertView;
        // The branch is chosen again on every call, so after a tab change each redrawn cell
        // switches to the other layout.
        if (TAB == ShoppingMallHomeFragment.CONVENIENCE_MERCHANT.intValue()) {
            MerchantHolder merchantHolder;
            if (views == null) {
                merchantHolder = new MerchantHolder();
                views = LayoutInflater.from(MyApplication.getInstance())
                        .inflate(R.layout.item_shopmail_unify_merchant, null);
                createMerchantHolder(views, merchantHolder);
            } else {
                // A view recycled from the product tab carries a CommodityHolder and lacks the
                // merchant views, so it is replaced by a new merchant layout.
                if (views.getTag() instanceof MerchantHolder) {
                    merchantHolder = (MerchantHolder) views.getTag();
                } else {
                    merchantHolder = new MerchantHolder();
                    views = LayoutInflater.from(MyApplication.getInstance())
                            .inflate(R.layout.item_shopmail_unify_merchant,
                                    null);
                    createMerchantHolder(views, merchantHolder);
                }
            }
            Object obj = getItem(position);

            // Binding is skipped when getItem yields null.
            if (obj != null) {
                Shop merchant = (Shop) obj;
                ImageUtils.displayImage(merchant.getLogo(), merchantHolder.merchantLogo);
                merchantHolder.merchantName.setText(merchant.getName());
                merchantHolder.Describe.setText(merchant.getPreferential_info());
            }
        } else {
            CommodityHolder commodityHolder;
            if (views == null) {
                commodityHolder = new CommodityHolder();
                views = LayoutInflater.from(MyApplication.getInstance())
                        .inflate(R.layout.item_shopmail_unify_commodity, null);

                createCommodityHolder(views, commodityHolder);
            } else {
                // A view tagged with a MerchantHolder cannot show products, so a product layout is
                // inflated in its place.
                if (views.getTag() instanceof CommodityHolder) {
                    commodityHolder = (CommodityHolder) views.getTag();
                } else {
                    commodityHolder = new CommodityHolder();
                    views = LayoutInflater.from(MyApplication.getInstance())
                            .inflate(R.layout.item_shopmail_unify_commodity,
                                    null);
                    createCommodityHolder(views, commodityHolder);
                }
            }
            Object obj = getItem(position);
            if (obj != null) {
                Product commodity = (Product) obj;
                ImageUtils.displayImage(commodity.getPhoto(), commodityHolder.commodityLogo);
                commodityHolder.commodityName.setText(commodity.getName());
                commodityHolder.commodityPrice.setText("￥"
                        + commodity.getUnitprice());
            }
            //根据item的位置决定分隔线的显示
            if (position % 3 == 2) {
                //每行第三列的元素隐藏竖线
                commodityHolder.vertical_line.setVisibility(View.GONE);
            } else {
                // Columns 0 and 1 of each row keep the vertical divider. Restoring it here matters
                // for cells recycled from column 2, where it was hidden.
                commodityHolder.vertical_line.setVisibility(View.VISIBLE);
            }
            // Count rounded down to full rows of 3. With 7 products the bound is 6, so position 6
            // sits in the incomplete row and hides its horizontal line.
            if (position >= getCount() / 3 * 3) {
                //位置超出完整行的元素隐藏横线
                commodityHolder.standard_line.setVisibility(View.GONE);
            } else {
                // Cells in complete rows show the horizontal line again, undoing a hide left from
                // a recycled cell of the partial row.
                commodityHolder.standard_line.setVisibility(View.VISIBLE);
            }

        }
        // A new listener is set on each bind. It only logs and returns false, leaving the touch to
        // the grid's own handling.
        views.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.i(TAG, "convertView的onTouch");
                return false;
            }
        });
        return views;
    }

    /**
     * Must run on each freshly inflated merchant cell before binding. It caches the views, applies
     * the merchant image size and stores the holder in the tag for recycling.
     */
    void createMerchantHolder(View convertView, MerchantHolder merchantHolder) {
        merchantHolder.merchantLogo = (ImageView) convertView
                .findViewById(R.id.merchant_logo);
        merchantHolder.merchantLogo.setLayoutParams(imageParamsMerchant);
        merchantHolder.merchantName = (TextView) convertView
                .findViewById(R.id.merchant_name);
        merchantHolder.Describe = (TextView) convertView
                .findViewById(R.id.card_describe);
        convertView.setTag(merchantHolder);
    }

    /**
     * Does the same for product cells, including both divider views that getView toggles by
     * position.
     */
    void createCommodityHolder(View convertView, CommodityHolder commodityHolder) {
        commodityHolder.commodityLogo = (ImageView) convertView
                .findViewById(R.id.commodity_logo);
        commodityHolder.commodityLogo.setLayoutParams(imageParamsCommodity);
        commodityHolder.commodityName = (TextView) convertView
                .findViewById(R.id.commodity_name);
        commodityHolder.commodityPrice = (TextView) convertView
                .findViewById(R.id.commodity_price);
        commodityHolder.vertical_line = convertView
                .findViewById(R.id.vertical_line);
        commodityHolder.standard_line = convertView
                .findViewById(R.id.standard_line);
        convertView.setTag(commodityHolder);
    }

    /**
     * @param TAB
     *            设置TAB项，根据此项来确定显示商品还是商家
     */
    public void setTAB(int TAB) {
        // Only stores the value, without calling notifyDataSetChanged. The grid reflects the new
        // tab once it is redrawn.
        this.TAB = TAB;
    }

    /**
     * Views found once per inflated merchant cell, so recycled cells skip findViewById.
     */
    private class MerchantHolder {
        ImageView merchantLogo;
        TextView merchantName, Describe;

    }

    /**
     * 记录商品属性对象
     *
     */
    private class CommodityHolder {
        ImageView commodityLogo;
        TextView commodityName, commodityPrice;
        View vertical_line, standard_line;
    }
}
