/*
 * Binds group-buy items to list rows through EasyAdapter and lets each row add its item to the
 * shopping cart. convert fills the image, names, prices with a ￥ prefix, a distance in metres or
 * kilometres, an end date and a sold count, then wires the add-to-cart button. Without a login the
 * button opens the login screen. Otherwise it sends a GET request carrying the item id, quantity 1
 * and cart type 40, opens the shopping cart on success, and reports a failure as a toast or a
 * dialog.
 */
package cn.torritra.plotwiki.ui.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import cn.torritra.plotwiki.R;
import cn.torritra.plotwiki.config.ApiUrls;
import cn.torritra.plotwiki.domain.services.groupbuy.GroupBuyItem;
import cn.torritra.plotwiki.domain.user.UserLoginInfo;
import cn.torritra.plotwiki.engine.handler.AddShopCartResponseHandler;
import cn.torritra.plotwiki.ui.activity.services.order.ShoppingCartActivity;
import cn.torritra.plotwiki.ui.activity.user.LoginActivity;
import cn.torritra.plotwiki.ui.base.EasyAdapter;
import cn.torritra.plotwiki.ui.base.EasyViewHolder;
import cn.torritra.plotwiki.utils.HttpUtil;
import cn.torritra.plotwiki.utils.MyDebugUtils;
import cn.torritra.plotwiki.utils.Tos;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.text.NumberFormat;
import java.util.List;

/**
 * Function：团购的适配器
 */
public class GroupBuyListAdapter extends EasyAdapter<GroupBuyItem> {
    public GroupBuyListAdapter(Context context, List dataList, int res) {
        super(context, dataList, res);
    }

    @Override
    public long getItemId(int i) {
        // Row ids are the items' own ids rather than positions, so an id follows its item when the
        // order changes.
        return getItem(i).getId();
    }

    @Override
    public void convert(EasyViewHolder holder, final GroupBuyItem item) {
        holder.setImageViewImage(R.id.itemImg, item.getUrl());
        holder.setTextViewText(R.id.tv_itemName, item.getName());
        holder.setTextViewText(R.id.tv_businessName, item.getBusiness_name());

        TextView tvOriginPrice = (TextView) holder.getView(R.id.tv_originPrice);

        tvOriginPrice.setText("￥" + item.getOld_price());
        tvOriginPrice.getPaint().setFlags(tvOriginPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        holder.setTextViewText(R.id.tv_groupPrice, "￥" + item.getNew_price());

        // Below 1000 the raw value is shown with m, e.g. 850 gives 850m. From 1000 up it is
        // divided by 1000 and shown with at most one decimal in the default locale's format, e.g.
        // 1234 gives 1.2km and 3000 gives 3km.
        long dis = item.getDistance();
        if (dis < 1000) {
            holder.setTextViewText(R.id.tv_distance, dis + "m");
        } else {
            NumberFormat df = NumberFormat.getNumberInstance();
            df.setMaximumFractionDigits(1);
            holder.setTextViewText(R.id.tv_distance, df.format(dis / 1000.0) + "km");
        }

        // Takes characters 5 to 9 of the expired time, so that string must be at least 10
        // characters long or substring throws.
        holder.setTextViewText(R.id.tv_expired_time, item.getExpired_time().substring(5, 10) + "结束");
        holder.setTextViewText(R.id.tv_sale_count, item.getSold_count() + "人参团");
        holder.setViewOnClickListener(R.id.addToCart, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a login no request is sent: the user gets a prompt and the login screen
                // instead.
                if (!UserLoginInfo.isLoginState) {
                    Tos.loginFirst();
                    LoginActivity.actionStart(mContext);
                    return;
                }

                // The parameters are appended to the URL as a query string and sent with a GET
                // request.
                RequestParams params = new RequestParams();
                params.put("id", item.getId());
                params.put("quantity", 1);
                params.put("cart_type", 40);
                String url = AsyncHttpClient.getUrlWithQueryString(false, ApiUrls.ShoppingCart.SECURITY_ADD_SHOPPINGCART, params);
                MyDebugUtils.d("url", url);

                HttpUtil.get(url, new AddShopCartResponseHandler(new AddShopCartResponseHandler.AddShopCartCallBack() {
                    @Override
                    public void onSuccess() {
                        ShoppingCartActivity.actionStart(mContext);
                    }

                    @Override
                    public void onFail(String msg) {
                        // Messages shorter than 12 characters go to a toast; longer ones get a
                        // dialog with a single confirm button.
                        if (msg.length() < 12) {
                            Tos.show(msg);
                        } else {
                            new AlertDialog.Builder(mContext).setTitle("提示").setMessage(msg).setPositiveButton("确定", null).show();
                        }
                    }
                }));
            }
        });
    }
}
