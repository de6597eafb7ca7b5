/*
 * Feeds a list view with either merchants or products, switched by the TAB field: 1 selects the
 * Frg_Business list and the merchant layout, any other value the Frg_Product list and the
 * commodity layout. getCount, getItem and getView all read TAB, so rows already on screen keep the
 * old layout until the list asks the adapter again after setTAB. getView reuses a recycled row
 * only when its tag holds the holder for the current mode, and otherwise inflates the right
 * layout. createMerchantHolder and createCommodityHolder look up the child views once and store
 * the holder as the row tag. Merchant rows also show the distance from the user's stored location
 * to the shop.
 */
package cn.torritra.plotwiki.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.torritra.plotwiki.MyApplication;
import cn.torritra.plotwiki.R;
import cn.torritra.plotwiki.domain.services.shopMail.Frg_Business;
import cn.torritra.plotwiki.domain.services.shopMail.Frg_Product;
import cn.torritra.plotwiki.domain.user.UserLocationInfo;
import cn.torritra.plotwiki.ui.view.PoiStar;
import cn.torritra.plotwiki.utils.DisplayUtil;
import cn.torritra.plotwiki.utils.ImageUtils;
import cn.torritra.plotwiki.utils.SystemUtils;

import java.text.NumberFormat;
import java.util.List;

/**<br>
 * 描述： 外卖选项卡中外卖商家列表的适配器<br>
 */
public class TakeOutAdapter extends BaseAdapter {

    private List<Frg_Business> shops;

    private List<Frg_Product> products;

    private Context context;

    /**
     * Display mode; set to 1 (merchants) in the constructor and changed only through setTAB.
     */
    private int TAB;

    private static final String TAG = TakeOutAdapter.class.getSimpleName();

    /**
     * Square size for product images, computed once in the constructor and applied to each
     * commodity logo.
     */
    LinearLayout.LayoutParams params;

    AbsListView.LayoutParams itemParams;

    public TakeOutAdapter(Context ctx, List<Frg_Business> shops,
                          List<Frg_Product> products) {
        this.context = ctx;
        this.shops = shops;
        this.products = products;
        TAB = 1;

        // Half the screen width after removing 45dp, e.g. a 1080px screen at density 3 gives about
        // (1080 - 135) / 2 = 472px per side.
        int imageWidth = (MyApplication.width - DisplayUtil.dip2px(
                MyApplication.getInstance(), 45)) / 2;

        params = new LinearLayout.LayoutParams(imageWidth, imageWidth);
    }

    @Override
    public int getCount() {

        return TAB == 1 ? shops.size() : products.size();
    }

    @Override
    public Object getItem(int position) {

        // The position must lie within the list for the current mode; it is not range-checked
        // here.
        return TAB == 1 ? shops.get(position) : products.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (TAB == 1) {

            MerchantHolder holder;

            if (convertView == null) {

                holder = new MerchantHolder();
                convertView = LayoutInflater.from(MyApplication.getInstance())
                        .inflate(R.layout.item_shopmail_takeout_merchant, null);

                createMerchantHolder(convertView, holder);
            } else {

                // BaseAdapter reports a single view type by default, so the list can hand back a
                // row inflated for the other mode; the tag's type tells which layout it is.
                if (convertView.getTag() instanceof MerchantHolder) {
                    holder = (MerchantHolder) convertView.getTag();
                } else {
                    holder = new MerchantHolder();
                    convertView = LayoutInflater.from(
                            MyApplication.getInstance()).inflate(
                            R.layout.item_shopmail_takeout_merchant, null);

                    createMerchantHolder(convertView, holder);
                }
            }

            Object item = getItem(position);

            if (item != null) {
                Frg_Business business = (Frg_Business) item;

                ImageUtils.displayImage(business.getLogo(), holder.merchantLogo);

                holder.merchantName.setText(business.getName());

                // Scales the score to tenths for the star widget, e.g. 4.5 becomes 45; the cast
                // truncates, so 4.57 also becomes 45.
                int score = (int) (business.getScore_summary() * 10);
                holder.grade.setStar(score);

                // All badges are hidden first because the row may be recycled from another
                // merchant; only the flags found in auth are shown again below.
                holder.vipLogo.setVisibility(View.GONE);
                holder.groupLogo.setVisibility(View.GONE);
                holder.takeOutLogo.setVisibility(View.GONE);
                holder.cardLogo.setVisibility(View.GONE);

                // Each badge depends only on whether its constant appears in this list; a null
                // list would fail at the first contains call.
                List<Long> auth = business.getAuth();

                if (auth.contains(Frg_Business.VIP)) {
                    holder.vipLogo.setVisibility(View.VISIBLE);
                }
                if (auth.contains(Frg_Business.GROUP)) {
                    holder.groupLogo.setVisibility(View.VISIBLE);
                }
                if (auth.contains(Frg_Business.ALLOWONDOOR)) {
                    holder.takeOutLogo.setVisibility(View.VISIBLE);
                }
                if (auth.contains(Frg_Business.LEAGUE)) {
                    holder.cardLogo.setVisibility(View.VISIBLE);
                }

                // Drops the first and last characters and turns each comma into two spaces; for a
                // standard list string, "[a, b]" becomes "a   b".
                String tempStr = business.getCategory().toString();
                String temp = tempStr.substring(1, tempStr.length() - 1)
                        .replaceAll(",", "  ");
                holder.category.setText(temp);

                holder.place.setText(business.getAddress());

                // The store string needs at least two comma-separated parts; part 1 goes in the
                // longitude slot and part 0 in the latitude slot, matching the order of the user's
                // coordinates.
                String[] storesStr = business.getStore().split(",");
                double dis = SystemUtils.GetShortDistance(
                        UserLocationInfo.myLongitude,
                        UserLocationInfo.myLatitude, storesStr[1], storesStr[0]);

                // Under 100 shows a fixed label; under 1000 the value is truncated to whole
                // metres, e.g. 523.7 shows "523m"; otherwise it is shown in kilometres with at
                // most one decimal, e.g. 1534 shows "1.5km".
                if (dis < 100) {
                    holder.distance.setText("< 100m");
                } else if (dis < 1000) {
                    holder.distance.setText((int) dis + "m");
                } else {
                    // The format follows the device's default locale, so the decimal separator can
                    // differ from a dot.
                    NumberFormat numberFormat = NumberFormat
                            .getNumberInstance();
                    numberFormat.setMaximumFractionDigits(1);
                    holder.distance.setText(numberFormat.format(dis / 1000)
                            + "km");
                }

                // The promotion, coupon, league and group-buy sections are hidden and emptied on
                // every bind, so recycled rows never show text left from another merchant.
                holder.promotionLayout.setVisibility(View.GONE);
                holder.promotionMessage.setText("");
                holder.couponLayout.setVisibility(View.GONE);
                holder.couponMessage.setText("");
                holder.leaguesLayout.setVisibility(View.GONE);
                holder.leaguesMessage.setText("");
                holder.groupBuyLayout.setVisibility(View.GONE);
                holder.groupBuyMessage.setText("");
            }

        } else {

            CommodityHolder holder;

            if (convertView == null) {

                holder = new CommodityHolder();
                convertView = LayoutInflater.from(MyApplication.getInstance())
                        .inflate(R.layout.item_shopmail_takeout_commodity, null);

                createCommodityHolder(convertView, holder);
            } else {

                if (convertView.getTag() instanceof CommodityHolder) {
                    holder = (CommodityHolder) convertView.getTag();
                } else {
                    holder = new CommodityHolder();

                    convertView = LayoutInflater.from(
                            MyApplication.getInstance()).inflate(
                            R.layout.item_shopmail_takeout_commodity, null);

                    createCommodityHolder(convertView, holder);
                }
            }

            Object item = getItem(position);

            if (item != null) {
                Frg_Product product = (Frg_Product) item;

                // Reapplied on every bind so each product image gets the square size computed in
                // the constructor.
                holder.commodityLogo.setLayoutParams(params);
                ImageUtils.displayImage(product.getPhoto(),
                        holder.commodityLogo);

                int score = (int) (product.getMarkscore() * 10);
                holder.grade.setStar(score);

                holder.commodityName.setText(product.getName());
                // The price is prefixed with the yuan sign.
                holder.commodityPrice.setText("￥" + product.getPrice());
            }
        }

        return convertView;
    }

    /**
     * Fills the merchant holder from the inflated row and stores it as the row tag, which getView
     * later checks to decide whether a recycled row can be reused in merchant mode.
     */
    void createMerchantHolder(View view, MerchantHolder holder) {
        holder.merchantLogo = (ImageView) view.findViewById(R.id.merchant_logo);
        holder.merchantName = (TextView) view.findViewById(R.id.merchant_name);
        holder.grade = (PoiStar) view.findViewById(R.id.grade);
        holder.groupLogo = (ImageView) view.findViewById(R.id.group_logo);
        holder.vipLogo = (ImageView) view.findViewById(R.id.vip_logo);
        holder.takeOutLogo = (ImageView) view.findViewById(R.id.take_out_logo);
        holder.cardLogo = (ImageView) view.findViewById(R.id.card_logo);
        holder.category = (TextView) view.findViewById(R.id.category);
        holder.place = (TextView) view.findViewById(R.id.place);
        holder.distance = (TextView) view.findViewById(R.id.distance);
        holder.promotionLayout = view.findViewById(R.id.promotion_layout);
        holder.couponLayout = view.findViewById(R.id.coupon_layout);
        holder.promotionMessage = (TextView) view
                .findViewById(R.id.promotion_message);
        holder.couponMessage = (TextView) view.findViewById(R.id.coupon_message);
        holder.leaguesLayout = view.findViewById(R.id.leagues_layout);
        holder.groupBuyLayout = view.findViewById(R.id.group_buy_layout);
        holder.leaguesMessage = (TextView) view
                .findViewById(R.id.leagues_message);
        holder.groupBuyMessage = (TextView) view
                .findViewById(R.id.group_buy_message);

        view.setTag(holder);
    }

    /**
     * Fills the commodity holder and tags the row with it, so getView can tell this layout from
     * the merchant one when rows are recycled.
     */
    void createCommodityHolder(View view, CommodityHolder holder) {
        holder.commodityLogo = (ImageView) view.findViewById(R.id.commodity_logo);
        holder.grade = (PoiStar) view.findViewById(R.id.grade);
        holder.commodityName = (TextView) view.findViewById(R.id.commodity_name);
        holder.commodityPrice = (TextView) view
                .findViewById(R.id.commodity_price);

        view.setTag(holder);
    }

    private class MerchantHolder {

        ImageView merchantLogo;
        TextView merchantName;
        PoiStar grade;

        ImageView groupLogo;
        ImageView vipLogo;
        ImageView takeOutLogo;
        ImageView cardLogo;

        TextView category;
        TextView place;
        TextView distance;

        View promotionLayout;
        View couponLayout;
        TextView promotionMessage;
        TextView couponMessage;
        View leaguesLayout;
        View groupBuyLayout;
        TextView leaguesMessage;
        TextView groupBuyMessage;
    }

    private class CommodityHolder {

        ImageView commodityLogo;
        PoiStar grade;
        TextView commodityName;
        TextView commodityPrice;
    }

    /**
     * Only switches which list and layout the adapter uses; it does not itself refresh the list.
     */
    public void setTAB(int TAB) {
        this.TAB = TAB;
    }

}
