/*
 * Shows one order's details. actionStart passes the order id as an intent extra, onCreate reads
 * it, binds the views and attaches the goods list, and every onStart fetches the order through
 * OrderEngine. The parsed OrderResponse then fills the views and the list. The order type (40
 * marks a group buy) and the pay type from that response are kept in fields that later drive item
 * clicks, the adapter's validation-code row and the payment screen. Cancelling asks for
 * confirmation, calls the server and reloads the details on success, while the settlement button
 * opens the payment method screen.
 */
package cn.torritra.plotwiki.ui.activity.services.order;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.torritra.plotwiki.R;
import cn.torritra.plotwiki.domain.services.order.OrderResponse;
import cn.torritra.plotwiki.domain.services.shoppingcart.ShoppingCartItem;
import cn.torritra.plotwiki.engine.OrderEngine;
import cn.torritra.plotwiki.engine.handler.BaseDataCallBack;
import cn.torritra.plotwiki.ui.activity.services.business.ProductActivity;
import cn.torritra.plotwiki.ui.activity.services.groupbuy.GroupBuyDetailActivity;
import cn.torritra.plotwiki.ui.activity.services.pay.SelectPaymentMethodActivity;
import cn.torritra.plotwiki.ui.base.BaseActivity;
import cn.torritra.plotwiki.ui.base.EasyAdapter;
import cn.torritra.plotwiki.ui.base.EasyViewHolder;
import cn.torritra.plotwiki.ui.view.HeaderBar;
import cn.torritra.plotwiki.utils.DialogUtils;
import cn.torritra.plotwiki.utils.MyDebugUtils;
import cn.torritra.plotwiki.utils.Tos;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * Describe:订单详情
 */
public class DetailOrderActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = "DetailOrderActivity";

    /**
     * Found in initView and filled only by a successful detail response, so they keep their layout
     * text until the first load ends.
     */
    private TextView tv_sn, tv_status, tv_time, tv_totalPrice, tv_phoneNum, tv_bName, tv_deliveryFee,
            tv_invoice, tv_invoice_content, tv_tracking, tv_name, tv_phone, tvAddress, tv_pay, tv_message;
    private LinearLayout ll_commonInfo, ll_express_fee, ll_phoneInfo;

    private ImageView iv_logo;
    private ListView lv_content;
    private Button btn_settlement;
    private Button cancel;

    /**
     * Comes from the "orderId" extra and is 0 when the extra is absent.
     */
    private long orderId;
    /**
     * The same list instance is handed to MyAdapter, so clearing and refilling it and then calling
     * notifyDataSetChanged is how the rows change.
     */
    private List<ShoppingCartItem> mDatas = new ArrayList<ShoppingCartItem>();
    private MyAdapter myAdapter;
    private Gson mGson;
    /**
     * Stays 0 until the first successful response, so before that any item click or row binding
     * treats the order as not a group buy (not 40).
     */
    private int order_type;
    /**
     * Set to true only when the pay type is "ondoor", which is also the case that hides the
     * settlement button; the adapter reads it to decide whether group-buy rows show their
     * validation code.
     */
    private boolean isShowSettlement;

    /**
     * The "orderId" key must match the one read in getIntentData.
     */
    public static void actionStart(Context context, long orderId) {
        Intent intent = new Intent();
        intent.setClass(context, DetailOrderActivity.class);
        intent.putExtra("orderId", orderId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_order);
        mGson = new Gson();
        // The order matters: initView must find lv_content and btn_settlement before initListView
        // attaches the adapter and listeners to them.
        getIntentData();
        initView();

        initListView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, not only in onCreate, so coming back from the payment or product
        // screens shows the order's current status and buttons.
        getDataFromService();
    }

    private void initListView() {
        myAdapter = new MyAdapter(this, mDatas, R.layout.item_order_detail);
        lv_content.setAdapter(myAdapter);
        btn_settlement.setOnClickListener(this);

        lv_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ShoppingCartItem cartItem = (ShoppingCartItem) parent.getAdapter().getItem(
                        position);
                // Uses the type from the latest response: group buys (40) open the group-buy page
                // with the item id only, and other orders open the product page with the cart id
                // and the item id.
                if (order_type != 40)
                    ProductActivity.activityStart(DetailOrderActivity.this, cartItem.getCart_id(),
                            cartItem.getId());
                else
                    GroupBuyDetailActivity.activityStart(DetailOrderActivity.this, cartItem.getId());
            }
        });
    }

    private void getDataFromService() {
        // The dialog is dismissed in the callback's finish method.
        final ProgressDialog pd = DialogUtils.showDialog("加载中...", this);
        OrderEngine.getOrderDetail(orderId, new BaseDataCallBack(new BaseDataCallBack.OnCallBack() {
            @Override
            public void timeOut() {

            }

            @Override
            public void success(JSONObject data) {
                OrderResponse response = mGson.fromJson(data.toString(), OrderResponse.class);
                // Only the string "1" counts as success; for anything else the server's error
                // message is shown and the views keep their previous contents.
                if (response.getIsSuccess().equals("1")) { //服务器请求成功
                    MyDebugUtils.d(TAG, "订单详情:"+data.toString());
                    tv_sn.setText(response.getUserOrder().getSn());//订单序列号
                    tv_time.setText(response.getUserOrder().getTime());//生成时间
                    tv_status.setText(response.getUserOrder().getStatus());//状态
                    tv_totalPrice.setText("¥" + response.getUserOrder().getTotal_price() + "元");//合计∥商品总价格
                    tv_phoneNum.setText(userInfoSP.getString("phoneNum", ""));//联系方式
                    tv_bName.setText(response.getUserOrder().getBname());//商家名称
                    // Any pay type other than "ondoor" shows the settlement button, e.g. an
                    // online-paid order that is not yet settled.
                    if (!"ondoor".equals(response.getUserOrder().getPay_type())) {//如果不是货到付款
                        btn_settlement.setVisibility(View.VISIBLE);//显示结算按钮
                        isShowSettlement = false;
                    } else {
                        btn_settlement.setVisibility(View.GONE);//隐藏结算按钮
                        isShowSettlement = true;
                    }
                    // Checked after the pay-type branch, so a cancelled or fully paid order hides
                    // the button whatever its pay type.
                    if(response.getUserOrder().getStatus().equals("订单取消") || response.getUserOrder().getStatus().equals("支付完成")){
                        btn_settlement.setVisibility(View.GONE);//隐藏结算按钮
                    }
                    order_type = response.getUserOrder().getOrder_type();
                    // The group-buy logo is only ever hidden here; for type 40 it keeps its
                    // visibility from the layout.
                    if (order_type != 40)//如果非团购
                        iv_logo.setVisibility(View.GONE);

                    tv_deliveryFee.setText(response.getUserOrder().getExpress_fee() + "");//配送费

                    // Clearing first keeps repeated loads (each onStart, or after a cancel) from
                    // duplicating the goods rows.
                    mDatas.clear();
                    for (ShoppingCartItem item : response.getUserOrder().getGoods()) {
                        mDatas.add(item);
                    }
                    tv_message.setText("留言:" + response.getUserOrder().getClient_memo());//留言
                    // The tracking text is run through Html.fromHtml behind a font tag, so any
                    // markup in it is rendered in that colour rather than shown as raw tags.
                    tv_tracking.setText(Html.fromHtml("<font color = #353535>" + response.getUserOrder().getOrder_follow() ));//订单跟踪
                    tv_name.setText(response.getUserOrder().getReceiver());//收货人
                    tv_phone.setText(response.getUserOrder().getMobile());//手机
                    tvAddress.setText(response.getUserOrder().getAddress());//地址
                    // The invoice title and body are written only when need_invoice is 1;
                    // otherwise those views keep whatever text they already had.
                    if (response.getUserOrder().getNeed_invoice() == 1) {//如果需要发票
                        tv_invoice.setText(response.getUserOrder().getInvoice_title());//抬头
                        tv_invoice_content.setText(response.getUserOrder().getInvoice_body());//内容
                    }
                    if (response.getUserOrder().getPay_type().equals("ondoor"))
                        tv_pay.setText("货到付款");//付款方式
                    else
                        tv_pay.setText("在线支付");//付款方式
                    //订单是否可取消
                    if(response.getUserOrder().getCan_cancel() == 1){
                        cancel.setVisibility(View.VISIBLE);
                    }else {
                        cancel.setVisibility(View.GONE);
                    }
                    // Called after order_type and isShowSettlement are set, so convert reads the
                    // values from this response for every row.
                    myAdapter.notifyDataSetChanged();
                    configView(order_type);
                }else {
                    MyDebugUtils.e(TAG, "" + data);
                    Tos.show(response.getErrorMessage());
                }
            }

            @Override
            public void failed(String errorInfo) {
                Tos.show(errorInfo);
                // Qualified with the activity because, inside this anonymous callback, a bare
                // finish() would resolve to the callback's own finish method below. On failure the
                // error is shown and the screen closes.
                DetailOrderActivity.this.finish();
            }

            @Override
            public void finish() {
                // Dismisses the loading dialog that getDataFromService showed.
                DialogUtils.dialogDismiss(pd);
            }
        }));
    }

    private void getIntentData() {
        orderId = getIntent().getLongExtra("orderId", 0);
    }

    private void initView() {
        HeaderBar hb_head = (HeaderBar) findViewById(R.id.hb_detailOrder);
        hb_head.setTitle("订单详情");

        lv_content = (ListView) findViewById(R.id.lv_content_orderDetail);
        tv_sn = (TextView) findViewById(R.id.tv_orderSn_orderDetail);
        tv_status = (TextView) findViewById(R.id.tv_orderStatus_orderDetail);
        tv_time = (TextView) findViewById(R.id.tv_orderTime_orderDetail);
        btn_settlement = (Button) findViewById(R.id.btn_settlement_orderDetail);
        tv_totalPrice = (TextView) findViewById(R.id.tv_totalPrice_bottom_detailOrder);
        tv_phoneNum = (TextView) findViewById(R.id.tv_phoneNum_orderDetail);
        tv_bName = (TextView) findViewById(R.id.tv_bName_orderDetail);
        iv_logo = (ImageView) findViewById(R.id.iv_groupBuyLogo_orderDetail);
        tv_deliveryFee = (TextView) findViewById(R.id.tv_delivery_fee);
        tv_tracking = (TextView) findViewById(R.id.tv_tracking);
        tv_name = (TextView) findViewById(R.id.name);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tvAddress = (TextView) findViewById(R.id.tv_address);
        // The invoice title and content views are bound through the generic ids textView12 and
        // textView15.
        tv_invoice = (TextView) findViewById(R.id.textView12);
        tv_invoice_content = (TextView) findViewById(R.id.textView15);
        tv_pay = (TextView) findViewById(R.id.tv_pay);

        ll_commonInfo = (LinearLayout) findViewById(R.id.inc_commonby_info);
        ll_express_fee = (LinearLayout) findViewById(R.id.ll_express_fee);
        ll_phoneInfo = (LinearLayout) findViewById(R.id.ll_phoneInfo);
        tv_message = (TextView) findViewById(R.id.tv_message);
        // This button and btn_settlement share the activity as listener, and onClick tells them
        // apart by view id.
        cancel = (Button) findViewById(R.id.tv_cancel_order);
        cancel.setOnClickListener(this);
    }

    /*40-团购*/
    private void configView(int orderType) {
        // Both branches set the same visibilities, so every order type ends with the common info,
        // express fee and message shown and the phone info hidden.
        if (orderType != 40) {
            ll_commonInfo.setVisibility(View.VISIBLE);
            ll_express_fee.setVisibility(View.VISIBLE);
            ll_phoneInfo.setVisibility(View.GONE);
            tv_message.setVisibility(View.VISIBLE);
        } else {
            ll_commonInfo.setVisibility(View.VISIBLE);
            ll_express_fee.setVisibility(View.VISIBLE);
            ll_phoneInfo.setVisibility(View.GONE);
            tv_message.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_settlement_orderDetail:
                // Passes order_type from the latest detail response, which is 0 if the settlement
                // button is pressed before any load has succeeded.
                SelectPaymentMethodActivity.actionStart(this, orderId, order_type);
                break;
            case R.id.tv_cancel_order:
                AlertDialog.Builder b = new AlertDialog.Builder(this);
                b.setMessage("确认取消订单?");
                b.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The server call runs only after the user confirms. The negative button
                        // has a null listener, so it just closes the dialog.
                        OrderEngine.cancelOrder(orderId, new OrderEngine.OnCallBack() {
                            @Override
                            public void finish() {

                            }

                            @Override
                            public void success(JSONObject response) {
                                try {
                                    // On "1" the details are reloaded, which refreshes the status,
                                    // the cancel button and the settlement button. Any other value
                                    // sends the server's errorMessage through failed to be shown.
                                    if(response.getString("isSuccess").equals("1")){
                                        MyDebugUtils.toast(DetailOrderActivity.this, "订单已取消");
                                        getDataFromService();
                                    }else {
                                        failed(response.getString("errorMessage"));
                                    }
                                } catch (JSONException e) {
                                    // A response missing isSuccess or errorMessage only prints the
                                    // stack trace and shows nothing to the user.
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void failed(String errorInfo) {
                                Tos.show(errorInfo);
                            }
                        });
                    }
                });
                b.setNegativeButton("返回", null);
                b.create().show();
                break;
        }
    }

    /**
     * Referenced as a click handler from the layout; it only logs an error.
     */
    public void submit(View view) {
        MyDebugUtils.e(TAG, "the method submit is not implemented, but call from layout!");
    }

    /**
     * An inner class, so convert reads the activity's current order_type and isShowSettlement for
     * each row.
     */
    class MyAdapter extends EasyAdapter<ShoppingCartItem> {
        public MyAdapter(Context context, List<ShoppingCartItem> dataList, int layoutId) {
            super(context, dataList, layoutId);
        }
        @Override
        public void convert(EasyViewHolder holder, ShoppingCartItem data) {
            holder.setImageViewImage(R.id.iv_item_detailorder_logo, data.getLogo());
            holder.setTextViewText(R.id.tv_productName_orderItem, data.getName());
            // Price and quantity are joined as text, e.g. price 12.5 and quantity 2 give "¥12.5 *
            // 2".
            holder.setTextViewText(R.id.tv_productPrice_orderItem, "¥"+data.getCurrent_price()+" * "+data.getQuantity());
            holder.setTextViewText(R.id.tv_validateCode_orderItem, data.getCode());
            if(order_type != 40)//如果不是团购订单
                holder.getView(R.id.ll_validateCode_orderItem).setVisibility(View.GONE);
            else{
                // The validation-code row is visible only for a group-buy order paid "ondoor".
                // Every other case hides it, and each branch sets the visibility because rows are
                // reused.
                if(isShowSettlement)//如果货到付款
                    holder.getView(R.id.ll_validateCode_orderItem).setVisibility(View.VISIBLE);
                else
                    holder.getView(R.id.ll_validateCode_orderItem).setVisibility(View.GONE);
            }
        }
    }
}
