/*
 * Shows the user's shopping cart as an expandable list whose groups are ShoppingCart entries, each
 * with its bname and a cart-type logo, and whose children are that cart's ShoppingCartItem
 * products. Each onStart blanks the screen and asks ShoppingCartEngine for the cart, handing it
 * MyHandler, whose LOAD_DATA_SUCCESS branch passes the result to updateShoppingCart to refill
 * mList and refresh the adapter. Row controls delete an item after a confirmation dialog, send a
 * new quantity to the server and then reload, or open the product's detail page. A group's order
 * button checks phone binding and then the address book before OrderConfirmActivity. When the
 * phone or an address must be set first, the flow resumes through onActivityResult.
 */
package cn.torritra.plotwiki.ui.activity.services.order;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.torritra.plotwiki.R;
import cn.torritra.plotwiki.config.Constants;
import cn.torritra.plotwiki.domain.services.shoppingcart.ShoppingCart;
import cn.torritra.plotwiki.domain.services.shoppingcart.ShoppingCartItem;
import cn.torritra.plotwiki.domain.services.shoppingcart.ShoppingCartResponse;
import cn.torritra.plotwiki.domain.user.UserAddressResponse;
import cn.torritra.plotwiki.engine.ShoppingCartEngine;
import cn.torritra.plotwiki.engine.UserAddressEngine;
import cn.torritra.plotwiki.ui.activity.services.business.ProductActivity;
import cn.torritra.plotwiki.ui.activity.services.groupbuy.GroupBuyDetailActivity;
import cn.torritra.plotwiki.ui.activity.services.invoice.SetUserAddress;
import cn.torritra.plotwiki.ui.activity.user.ChangePhoneNumActivity;
import cn.torritra.plotwiki.ui.base.BaseActivity;
import cn.torritra.plotwiki.ui.view.HeaderBar5;
import cn.torritra.plotwiki.ui.view.NumericController;
import cn.torritra.plotwiki.utils.CommonUtils;
import cn.torritra.plotwiki.utils.DialogUtils;
import cn.torritra.plotwiki.utils.MyDebugUtils;
import cn.torritra.plotwiki.utils.Tos;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingCartActivity extends BaseActivity {
    private LinearLayout ll_empty_shoppingcart;//无数据图片

    private ExpandableListView lv_content;//shoppingcart展示

    private Dialog mDialog;//删除时弹窗

    private ProgressDialog pd;

    private MyHandler myHandler;

    private ShoppingCartAdapter myAdapter;

    private List<ShoppingCart> mList = new ArrayList<ShoppingCart>();

    /**
     * Item picked by a row's delete icon, set just before mDialog is shown and read by its confirm
     * button; success, failure, cancel and hideData all reset it to null.
     */
    private ShoppingCartItem toBeDelete;

    private ShoppingCart selectedCart;//下单时选中的分组
    /**
     * json开发包
     */
    private Gson mGson;

    private static final String TAG = ShoppingCartActivity.class.getSimpleName();

    /**
     * Written by getChildView on every child bind and by the order button listener, and reset to 0
     * by hideData; onActivityResult reads selectedCart instead of this value.
     */
    private int groupposition = 0;

    /**
     * Request code used when ChangePhoneNumActivity is opened from the order button;
     * onActivityResult maps it back to order confirmation.
     */
    private static final int flag_cpn = 1;

    /**
     * Request code used when SetUserAddress is opened because the address book is empty; handled
     * in onActivityResult exactly like flag_cpn.
     */
    private static final int flat_setAddr = 2;

    /**
     * Trailing zeros are dropped, so 12.5 prints as "12.5" and 12.0 as "12", unlike the "%.2f"
     * totals.
     */
    private DecimalFormat df = new DecimalFormat("#.##");//保留两位小数

    /**
     * Plain explicit intent with no extras; the cart is fetched in onStart rather than passed in.
     */
    public static void actionStart(Context context){
        Intent intent = new Intent();
        intent.setClass(context,ShoppingCartActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, otherwise Android throws when the
        // feature is requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_shoppingcart);
        // Handler and Gson are created before any request can be sent, so callbacks find them set.
        myHandler = new MyHandler(this);
        mGson = new Gson();
        initView();
        initDialog();

    }

    @Override
    protected void onStart() {
        // Runs on every return to this screen, so the cart is reloaded after product, address or
        // order screens finish; views, adapter and dialogs are rebuilt each time.
        super.onStart();
        initView();
        initDialog();
        // hideData touches lv_content and ll_empty_shoppingcart, so it must follow initView, which
        // looks them up.
        hideData();
        loadDataFromService(myHandler);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * 初始化加载框和删除确认弹窗
     */
    private void initDialog() {
        // Shown by loadDataFromService and by the order button; closed by MyHandler's
        // LOAD_DATA_FINISH branch or by the address request's finish callback.
        pd = new ProgressDialog(this);
        pd.setTitle("加载中...");

        // Confirm sends the delete for toBeDelete's cart_id; cancel only forgets the pending item.
        mDialog = DialogUtils.getDialog(this, "提示", "您确定要删除吗", "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ShoppingCartEngine.deleteShoppingCart(toBeDelete.getCart_id(), new ShoppingCartEngine.OnCallBack() {
                    @Override
                    public void success(JSONObject json) {
                        try {
                            // Only isSuccess "1" counts as deleted; any other value goes to failed
                            // with the server's errorMessage, which shows a toast.
                            if (json.getString("isSuccess").equals("1")) {
                                MyDebugUtils.i(TAG, "删除成功：" + json);
                                toBeDelete = null;
                                // After a delete the list is blanked, the views and adapter
                                // rebuilt, and the cart requested again with the progress dialog.
                                hideData();
                                ShoppingCartEngine.getShoppingcartList(myHandler);
                                initView();
                                loadDataFromService(myHandler);
                            } else {
                                failed(json.getString("errorMessage"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void failed(String msg) {
                        MyDebugUtils.i(TAG, "删除失败：" + msg);
                        Tos.show("删除失败");
                        toBeDelete = null;
                    }

                    @Override
                    public void finish() {

                    }
                });
            }
        }, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                toBeDelete = null;
            }
        }, null);
    }

    /**
     * Puts the screen into its empty state by dropping cached groups and any pending delete and
     * showing the placeholder. It does not notify the adapter; the next updateShoppingCart does
     * that.
     */
    public void hideData() {
        mList.clear();
        groupposition = 0;
        lv_content.setVisibility(View.GONE);
        toBeDelete = null;
        ll_empty_shoppingcart.setVisibility(View.VISIBLE);

    }



    /**
     * 从服务端拉取数据
     */
    private void loadDataFromService(Handler handler) {
        pd.show();

        ShoppingCartEngine.getShoppingcartList(handler);

    }

    /**
     * Same request without the progress dialog, used after a quantity change so the list refreshes
     * without blocking the screen.
     */
    private void loadDataFromService1(Handler handler) {

        ShoppingCartEngine.getShoppingcartList(handler);

    }

    /**
     * The adapter reads mList directly, so mList may only change on the main thread and must be
     * followed by notifyDataSetChanged.
     */
    private void initView() {
        lv_content = (ExpandableListView) findViewById(R.id.lv_product_shoppingcart);

        HeaderBar5 hb = (HeaderBar5) findViewById(R.id.hb_title_shoppingcart);
        hb.setTitle("购物车");

        ll_empty_shoppingcart = (LinearLayout) findViewById(R.id.inc_empty_shoppingcart);
        myAdapter = new ShoppingCartAdapter();
        lv_content.setAdapter(myAdapter);
    }

    //绑定手机或设置地址成功返回后进入确认订单页面
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled phone binding or address setup leaves the user on the cart.
        if (resultCode !=RESULT_OK){
            return;
        }
        // This runs after onStart has already cleared mList, so bid and cart type come from the
        // held selectedCart reference set by the order button.
        switch (requestCode) {
            case flag_cpn:
                OrderConfirmActivity.actionStart(this, selectedCart.getBid(), selectedCart.getCart_type());
                break;
            case flat_setAddr:
                OrderConfirmActivity.actionStart(this, selectedCart.getBid(), selectedCart.getCart_type());
                break;

            default:
                break;
        }
    }

    /**
     * Sums current_price times quantity over one group's items and prints two decimals after a
     * yuan sign; for example 12.5 × 2 + 3 × 1 gives "￥28.00", and an empty list gives "￥0.00".
     */
    private void setTotalPrice(TextView tv, List<ShoppingCartItem> list){
        double price = 0;
        if (list.size()!=0) {
            for (int i = 0; i < list.size(); i++) {
                ShoppingCartItem item = list.get(i);
                price += item.getCurrent_price() * item.getQuantity();
            }
        }
        tv.setText("￥" + String.format("%.2f", price));
    }


    /**
     * Copies the server groups into mList instead of keeping the passed list, then shows either
     * the list or the placeholder depending on whether any group arrived.
     */
    private void updateShoppingCart(List<ShoppingCart> list) {
        mList.clear();
        for (ShoppingCart shoppingcart : list) {
            mList.add(shoppingcart);
        }

        if (mList.size() > 0) {
            lv_content.setVisibility(View.VISIBLE);
            ll_empty_shoppingcart.setVisibility(View.GONE);
        } else {
            lv_content.setVisibility(View.GONE);
            ll_empty_shoppingcart.setVisibility(View.VISIBLE);
        }

        // Every group is expanded so items show without tapping headers; expandGroup is called
        // before notifyDataSetChanged.
        for (int i = 0; i < mList.size(); i++) {
            lv_content.expandGroup(i);
        }
        myAdapter.notifyDataSetChanged();
    }


    /**
     * Backed live by mList: group ids are positions, child ids are product ids, and hasStableIds
     * reports true.
     */
    private class ShoppingCartAdapter extends BaseExpandableListAdapter {

        LayoutInflater mInflater;

        public ShoppingCartAdapter() {
            super();
            mInflater = getLayoutInflater();
        }

        @Override
        public int getGroupCount() {
            return mList.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Each group needs a non-null products list; a null one would throw here and in
            // getChild and getChildId.
            return mList.get(groupPosition).getProducts().size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return mList.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return mList.get(groupPosition).getProducts().get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return mList.get(groupPosition).getProducts().get(childPosition).getId();
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            GroupHolder holder;

            if (convertView == null) {
                // Inflated against a throwaway LinearLayout with attachToRoot false so the
                // layout's params are resolved without attaching it; the holder caches the two
                // views for recycled headers.
                convertView = mInflater.inflate(R.layout.group_shoppingcart, new LinearLayout(ShoppingCartActivity.this), false);

                holder = new GroupHolder();

                holder.tv_bname = (TextView) convertView.findViewById(R.id.tv_busName_shoppingcart);
                holder.iv_logo = (ImageView) convertView.findViewById(R.id.iv_groupBuyLogo_shoppingCart);

                convertView.setTag(holder);
            } else {
                holder = (GroupHolder) convertView.getTag();
            }

            holder.tv_bname.setText(mList.get(groupPosition).getBname());
            switch (mList.get(groupPosition).getCart_type()) {
                case 0:
                    //外卖
                    holder.iv_logo.setImageDrawable(getResources().getDrawable(R.drawable.takeout));
                    break;
                case 10:
                    //物流
                    holder.iv_logo.setImageDrawable(getResources().getDrawable(R.drawable.delivery));
                    break;
                case 40:
                    //团购
                    holder.iv_logo.setImageDrawable(getResources().getDrawable(R.drawable.group));
                    break;
                // Unknown cart types clear the logo so a recycled header does not keep another
                // group's icon.
                default:
                    holder.iv_logo.setImageDrawable(null);
                    break;
            }

            return convertView;
        }

        @Override
        public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            final ItemHolder holder;
            groupposition = groupPosition;
            if (convertView == null) {

                convertView = mInflater.inflate(R.layout.item_shoppingcartnew, new LinearLayout(ShoppingCartActivity.this), false);

                holder = new ItemHolder();
                holder.ll_item = (LinearLayout) convertView.findViewById(R.id.item_shoppingCartnew);
                holder.iv_productLogo = (ImageView) convertView.findViewById(R.id.iv_productLogo_item_shoppingcart);
                holder.nmc_changeNumber = (NumericController) convertView.findViewById(R.id.nmc_changeNumber_shopping);
                holder.tv_delete = (ImageView) convertView.findViewById(R.id.tv_delete_shoppingcart);
                holder.tv_productName = (TextView) convertView.findViewById(R.id.tv_productName_shoppingcart);
                holder.tv_productPrice = (TextView) convertView.findViewById(R.id.tv_productPrice_shoppingcart);
                holder.line = (ImageView) convertView.findViewById(R.id.shopping_line);
                holder.ll_bottom = (LinearLayout) convertView.findViewById(R.id.ll_bottom_shopingcarftnew);
                holder.bottom_text1 = (TextView) convertView.findViewById(R.id.tv_bottom_shoppingcart);
                holder.order_sure = (TextView) convertView.findViewById(R.id.tv_bottom_shoppingcart_ordersure);
                holder.obstacle = (ImageView) convertView.findViewById(R.id.obstacle);
                holder.itemTotal = (TextView) convertView.findViewById(R.id.single_total);


                convertView.setTag(holder);
            } else {
                holder = (ItemHolder) convertView.getTag();
            }

            // Only the last child of a group shows the footer with the group total and order
            // button, plus the divider; both branches are needed because recycled rows carry the
            // previous visibility.
            if (isLastChild) {
                holder.ll_bottom.setVisibility(View.VISIBLE);
                holder.line.setVisibility(View.VISIBLE);
                holder.obstacle.setVisibility(View.VISIBLE);
            } else {
                holder.ll_bottom.setVisibility(View.GONE);
                holder.line.setVisibility(View.GONE);
                holder.obstacle.setVisibility(View.GONE);
            }

            // Captured as final by the click, delete and quantity listeners below.
            final ShoppingCartItem item = mList.get(groupPosition).getProducts().get(childPosition);
            ImageLoader.getInstance().displayImage(item.getLogo(), holder.iv_productLogo);
            holder.nmc_changeNumber.setTextWithNumber(item.getQuantity() + "");
            holder.tv_productName.setText(item.getName());
            // With df, a price of 9.90 shows as "9.9".
            holder.tv_productPrice.setText(df.format(item.getCurrent_price()) + "");

            List<ShoppingCartItem> list = mList.get(groupPosition).getProducts();

            // The group total is recomputed on each child bind, though only the last child's
            // footer is visible.
            setTotalPrice(holder.bottom_text1, list);

            // Line total for this item, for example 9.9 × 3 printing "￥29.70".
            double price = item.getCurrent_price() * item.getQuantity();
            holder.itemTotal.setText("￥" + String.format("%.2f", price));



            groupposition = groupPosition;
            // A fresh listener captures this row's groupPosition, so the order button stays tied
            // to its group when views are recycled.
            holder.order_sure.setOnClickListener(new ChildItemClickListener(groupPosition));

            //-- 给商品添加点击事件
            //需要注意的是类型!!!   等于40分支进入详情的类型不同.
            if(mList.get(groupPosition).getCart_type() == 40){
                holder.ll_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GroupBuyDetailActivity.activityStartWithoutClear(ShoppingCartActivity.this, item.getId());
                    }
                });
            }else{
                holder.ll_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ProductActivity.activityStart(ShoppingCartActivity.this, mList.get(groupPosition).getBid(),item.getId());
                    }
                });
            }


            // Only records the item and opens confirmation; the delete request is sent from the
            // dialog built in initDialog.
            holder.tv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toBeDelete = item;
                    mDialog.show();
                }
            });

            holder.nmc_changeNumber.setOnNumberChangedListener(new NumericController.OnNumberChangedListener() {
                @Override
                public void onNumberChanged(int number) {
                    // Counts of 0 or below send nothing, so removing an item goes through the
                    // delete icon.
                    if (number>0){

                        // The new quantity is stored on the item before the request. failed()
                        // logs and reloads the cart so the display follows the server again.
                        item.setQuantity(number);
                        //更新购物车调用
                        ShoppingCartEngine.updateShoppingCart(item.getCart_id(), item.getQuantity(), new ShoppingCartEngine.OnCallBack() {

                            @Override
                            public void success(JSONObject json) {
                                MyDebugUtils.i(TAG, "购物车数据更新成功：" + json);
                                try {
                                    // On success the cart is reloaded silently so prices and
                                    // totals match what the server stored.
                                    if ("1".equals(json.getString("isSuccess"))) {
                                        loadDataFromService1(myHandler);
                                    } else {
                                        failed("购物车数据更新失败");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    // Parse errors take the same path as a server refusal, so the
                                    // list is reloaded from the server.
                                    failed("购物车解析数据失败");
                                }
                            }

                            @Override
                            public void failed(String msg) {
                                MyDebugUtils.i(TAG, msg);
                                loadDataFromService1(myHandler);
                            }

                            @Override
                            public void finish() {

                            }
                        });

                    }

                }
            });


            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        /**
         * Created on each bind with one group index; its private groupposition shadows the
         * activity's field, hence the qualified write in onClick.
         */
        class ChildItemClickListener implements View.OnClickListener {

            private int groupposition;

            private ChildItemClickListener(int groupid) {
                this.groupposition = groupid;
            }

            /**
             * This listener carries its own groupposition, fixed when the row was bound, so the
             * order button always opens the business of its own group. It also becomes the
             * activity-wide groupposition that onActivityResult continues with.
             */
            @Override
            public void onClick(View v) {
                ShoppingCartActivity.this.groupposition = groupposition;

                // Guards against mList having been cleared by hideData between binding the row and
                // the click.
                if (mList.size() == 0) {
                    Tos.show("购物车是空的");
                    return;
                }
                selectedCart = mList.get(groupposition);

                // Without a bound phone, ChangePhoneNumActivity opens for result flag_cpn; with
                // one, the address book is fetched first.
                if (CommonUtils.hasBindPhoneAlready(userInfoSP)) {//判断是否绑定了手机

                    pd.show();
                    UserAddressEngine.getUserAddress(new UserAddressEngine.OnCallBack() {
                        @Override
                        public void success(JSONObject json) {
                            // isSuccess "0" is treated as an error, an empty address_books sends
                            // the user to SetUserAddress for result flat_setAddr, and otherwise
                            // the order is confirmed straight away.
                            UserAddressResponse userAddressResponse = mGson.fromJson(json.toString(), UserAddressResponse.class);

                            if (userAddressResponse.getIsSuccess().equals("0")) {
                                failed(userAddressResponse.getErrorMessage());
                            } else if (userAddressResponse.getAddress_books().size() == 0)  {
                                Tos.show("请先设置地址");
                                SetUserAddress.actionStartForResult(ShoppingCartActivity.this, false, flat_setAddr);
                            } else {
                                OrderConfirmActivity.actionStart(ShoppingCartActivity.this, mList.get(groupposition).getBid(), mList.get(groupposition).getCart_type());
                            }

                        }

                        @Override
                        public void failed(String msg) {
                            Tos.show(msg);
                        }

                        @Override
                        public void finish() {
                            // Dismisses the progress dialog shown before the address request,
                            // whatever the outcome.
                            pd.dismiss();
                        }
                    });
                } else {
                    ChangePhoneNumActivity.actionStartForResult(ShoppingCartActivity.this, flag_cpn, true);
                }
            }
        }

    }


    /**
     * View cache stored as a child row's tag and filled once in getChildView when the row is
     * inflated.
     */
    public static class ItemHolder {
        LinearLayout ll_item;
        ImageView iv_productLogo;
        TextView tv_sumbit;
        ImageView line;
        ImageView tv_delete;
        TextView tv_productName;
        TextView tv_productPrice;
        NumericController nmc_changeNumber;
        LinearLayout ll_bottom;
        TextView bottom_text1;
        TextView itemTotal;
        TextView order_sure;
        ImageView obstacle;
    }


    /**
     * View cache stored as a group header's tag.
     */
    public static class GroupHolder {
        TextView tv_bname;
        ImageView iv_logo;
    }



    /**
     * Holds the activity only through a WeakReference so queued messages do not keep a finished
     * activity in memory; messages arriving after it is collected are logged and dropped.
     */
    private static class MyHandler extends Handler {
        private WeakReference<ShoppingCartActivity> activityRef;

        public MyHandler(ShoppingCartActivity activity) {
            activityRef = new WeakReference<ShoppingCartActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {

            ShoppingCartActivity activity = activityRef.get();
            if (activity == null) {
                MyDebugUtils.e(TAG, "shoppingcartActivity 已经被回收");
                return;
            }

            // Codes come from Constants; for the success and failure branches msg.obj is cast to
            // ShoppingCartResponse.
            switch (msg.what) {
                case Constants.LOAD_DATA_FAILED_TIMEOUT:
                    // 同步失败
                    Tos.show("无法同步购物车，请检查您的网络");
                    break;
                case Constants.LOAD_DATA_CANCEL:
                    // 取消同步
                    Tos.show("已取消同步");
                    break;
                case Constants.LOAD_DATA_SUCCESS:
                    // 加载成功
                    MyDebugUtils.i(TAG, "MyHandler->LOAD_DATA_SUCCESS");
                    ShoppingCartResponse shoppingCartResponse = (ShoppingCartResponse) msg.obj;
                    // A null shop_cart changes nothing, leaving the empty placeholder that
                    // hideData showed.
                    if(shoppingCartResponse.getShop_cart() != null) {
                        activity.updateShoppingCart(shoppingCartResponse.getShop_cart());
                    }
                    break;
                case Constants.LOAD_DATA_FAILED:
                    // 加载出错
                    ShoppingCartResponse response = (ShoppingCartResponse) msg.obj;
                    // obj may be null on failure, in which case a generic retry message is shown
                    // instead of the server's.
                    if (response != null) {
                        Tos.show(response.getErrorMessage());
                        MyDebugUtils.e(TAG, response.getErrorMessage());
                    } else {
                        Tos.show("数据加载失败,请稍后重试..");
                    }
                    break;

                case Constants.LOAD_DATA_FINISH:
                    // 加载结束
                    DialogUtils.dialogDismiss(activity.pd);
                    break;

            }
        }
    }

}
