/*
 * Shows a checkout screen for one shop's cart and turns it into an order. onCreate reads bid and
 * cart_type from the intent, builds the views and listeners, then sendRequest calls
 * ShoppingCartEngine.settlement and fills the product list, total, delivery fee and receiver
 * fields from the parsed OrderConfirmResponse held in info. The address and invoice pickers are
 * opened with request codes, and onActivityResult uses those codes to update info or the invoice
 * text views. Submit reads info, the static payonline and isOpenInvoice flags and the invoice
 * text, then calls OrderEngine.generateOrder and routes to the next screens. Submit and address
 * results read info, so they depend on the settlement response having arrived.
 */
package cn.torritra.plotwiki.ui.activity.services.order;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.torritra.plotwiki.R;
import cn.torritra.plotwiki.domain.services.order.InvoiceDomain;
import cn.torritra.plotwiki.domain.services.order.OrderConfirmResponse;
import cn.torritra.plotwiki.domain.services.shoppingcart.ShoppingCartItem;
import cn.torritra.plotwiki.domain.user.UserAddress;
import cn.torritra.plotwiki.engine.InvoiceEngine;
import cn.torritra.plotwiki.engine.OrderEngine;
import cn.torritra.plotwiki.engine.ShoppingCartEngine;
import cn.torritra.plotwiki.ui.activity.services.groupbuy.GroupProtocol;
import cn.torritra.plotwiki.ui.activity.services.invoice.InvoiceSelectActivity;
import cn.torritra.plotwiki.ui.activity.services.invoice.InvoiceSetActivity;
import cn.torritra.plotwiki.ui.activity.services.pay.SelectPaymentMethodActivity;
import cn.torritra.plotwiki.ui.activity.user.MyAddressActivity;
import cn.torritra.plotwiki.ui.base.BaseActivity;
import cn.torritra.plotwiki.ui.base.EasyAdapter;
import cn.torritra.plotwiki.ui.base.EasyViewHolder;
import cn.torritra.plotwiki.ui.view.HeaderBar;
import cn.torritra.plotwiki.ui.view.SwitchButton.CheckSwitchButton;
import cn.torritra.plotwiki.utils.CountUtils;
import cn.torritra.plotwiki.utils.DialogUtils;
import cn.torritra.plotwiki.utils.Tos;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 结算页
 */
public class OrderConfirmActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request codes passed to the address and invoice screens and matched in onActivityResult;
     * flat_invoice and flag_setInvoice share one branch there, so either result path updates the
     * invoice text the same way.
     */
    private static final int flag_changeAddr = 1;
    private static final int flat_invoice = 2;
    private static final int flat_payType = 3;
    private static final int flag_setInvoice = 4;
    private HeaderBar headerBar;
    private RelativeLayout adress_main;
    private Button button_sumbit;
    /**
     * Static, but reset to online each time this screen is created, so it matches the default
     * tab. Submit maps it to "epay" or "ondoor".
     */
    public static Boolean payonline = true;//是否在线支付
    private OrderConfirmResponse info;
    /**
     * Shop id from the intent, -1 when the extra is absent; it is sent with cart_type to the
     * settlement request only, since submit takes the ids from the response.
     */
    private long bid;
    /**
     * Chooses screen variants: 0 and 10 pick the shop-type icon, and 40 shows the group-buy
     * protocol row and lets its checkbox enable or disable submit.
     */
    private int cart_type;
    private TextView shop_name;
    private ImageView shop_type;
    private EditText msgEt;
    private TextView ol_pay, now_pay;
    private ListView listView;
    /**
     * Backing list shared with listAdapter; sendRequest appends the response's products to it and
     * then notifies the adapter.
     */
    private List<ShoppingCartItem> cartItems = new ArrayList<>();
    private OrderConfirmAdapter listAdapter;
    private TextView tv_invoiceContent;
    private TextView tvTotal;
    private TextView tv_deliveryFee;
    private CheckSwitchButton csb_invoice;
    /**
     * Static, so its value survives from one instance of this screen to the next; initView applies
     * it to the switch, and submit uses it to decide whether invoice text is sent.
     */
    public static Boolean isOpenInvoice = false;
    private TextView tv_invoice;
    private TextView contacts;
    private TextView phone;
    private TextView address;
    private ProgressDialog progressDialog;
    private Gson mGson;
    private RelativeLayout rl_invoice_info;
    /**
     * Starts true and is cleared when any product has allow_offline_pay 0; nothing in this class
     * sets it back to true.
     */
    private Boolean allowOfflinePay = true;

    private CheckBox cb_groupbuy_protocol;
    private TextView tv_groupbuy_protocol;
    private LinearLayout ll_groupbuy_protocol;

    /**
     * The extra keys "bid" and "cart_type" must match those read in getIntentData.
     */
    public static void actionStart(Context context, long bid, int cart_type) {
        Intent intent = new Intent();
        intent.putExtra("bid", bid);
        intent.putExtra("cart_type", cart_type);
        intent.setClass(context, OrderConfirmActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orderconfirmation);
        // Must run before initView, which checks cart_type to decide whether the group-buy
        // protocol row appears.
        getIntentData();
        payonline = true;
        mGson = new Gson();
        initView();
        initListener();
        initProgressDialog();
        // Runs after initProgressDialog because the request shows that dialog first.
        sendRequest();
        // Runs after initListener, so if isOpenInvoice was left true this change reaches the
        // switch listener, which clears the flag and hides the invoice row.
        csb_invoice.setChecked(false);
    }

    /**
     * Touching outside does not cancel the dialog, but a cancel (such as the back key) closes the
     * whole screen rather than leaving it without order data.
     */
    private void initProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                OrderConfirmActivity.this.finish();
            }
        });
    }

    private void getIntentData() {
        bid = getIntent().getLongExtra("bid", -1);
        cart_type = getIntent().getIntExtra("cart_type", -1);
    }

    private void initView() {
        headerBar = (HeaderBar) findViewById(R.id.header);
        headerBar.setTitle("订单确认");
        adress_main = (RelativeLayout) findViewById(R.id.adress_main);
        rl_invoice_info = (RelativeLayout) findViewById(R.id.rl_invoice_info);
        button_sumbit = (Button) findViewById(R.id.submit);
        ol_pay = (TextView) findViewById(R.id.ol_pay);
        now_pay = (TextView) findViewById(R.id.now_pay);
        csb_invoice = (CheckSwitchButton) findViewById(R.id.csb_invoice);
        // Set before initListener attaches the switch listener, so restoring the state here opens
        // no invoice screen.
        csb_invoice.setChecked(isOpenInvoice);
        listView = (ListView) findViewById(R.id.orderconfirmation_list);
        listAdapter = new OrderConfirmAdapter(this, cartItems, R.layout.list_item_order_confirm);
        listView.setAdapter(listAdapter);
        shop_name = (TextView) findViewById(R.id.shop_name);
        shop_type = (ImageView) findViewById(R.id.shop_type);
        msgEt = (EditText) findViewById(R.id.msg);
        tvTotal = (TextView) findViewById(R.id.tv_total_price_bottom);
        tv_deliveryFee = (TextView) findViewById(R.id.tv_delivery_fee);
        tv_invoiceContent = (TextView) findViewById(R.id.tv_invoice_content);
        tv_invoice = (TextView) findViewById(R.id.tv_invoice);
        contacts = (TextView) findViewById(R.id.tv_contacts);
        phone = (TextView) findViewById(R.id.order_phone);
        address = (TextView) findViewById(R.id.order_address);

        ll_groupbuy_protocol = (LinearLayout) findViewById(R.id.ll_groupbuy_protocol);
        cb_groupbuy_protocol = (CheckBox) findViewById(R.id.cb_groupbuy_protocol);
        tv_groupbuy_protocol = (TextView) findViewById(R.id.tv_groupbuy_protocol);
        // 40: group-buy cart
        if (cart_type == 40) {
            ll_groupbuy_protocol.setVisibility(View.VISIBLE);
            // ORs the underline bit into the existing paint flags so the other text flags are
            // kept.
            tv_groupbuy_protocol.getPaint().setFlags(tv_groupbuy_protocol.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        }
    }

    private void initListener() {
        adress_main.setOnClickListener(this);
        rl_invoice_info.setOnClickListener(this);
        button_sumbit.setOnClickListener(this);
        ol_pay.setOnClickListener(this);
        now_pay.setOnClickListener(this);
        csb_invoice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The flag is updated first so the select screen receives true and
                // onActivityResult accepts the returned invoice.
                isOpenInvoice = isChecked;
                if (isChecked) {
                    rl_invoice_info.setVisibility(View.VISIBLE);
                    // With no saved invoices the user is sent to create one (flag_setInvoice);
                    // otherwise to pick one (flat_invoice).
                    if (InvoiceEngine.getInvoices(userInfoSP).size() == 0) {
                        InvoiceSetActivity.actionStartForResult(OrderConfirmActivity.this, null, flag_setInvoice);
                    } else {
                        InvoiceSelectActivity.actionStartForResult(OrderConfirmActivity.this, flat_invoice, isOpenInvoice);
                    }
                } else {
                    rl_invoice_info.setVisibility(View.GONE);
                }
            }
        });
        // Only acts for cart_type 40; the submit button's state before the first toggle comes from
        // the layout.
        cb_groupbuy_protocol.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (cart_type == 40) {
                    if (isChecked) {
                        button_sumbit.setEnabled(true);
                    } else {
                        button_sumbit.setEnabled(false);
                    }
                }
            }
        });
    }

    public void onClickProtocol(View view) {
        GroupProtocol.actionStart(this);
    }

    /**
     * The callback's finish() dismisses the dialog; success fills the screen, and both an
     * isSuccess other than "1" and an engine failure show the error and close the screen.
     */
    private void sendRequest() {
        progressDialog.show();
        ShoppingCartEngine.settlement(bid, cart_type, new ShoppingCartEngine.OnCallBack() {
            @Override
            public void success(JSONObject jsonObject) {
                info = mGson.fromJson(jsonObject.toString(), OrderConfirmResponse.class);
                if (info.getIsSuccess().equals("1")) {
                    // Each product goes into the adapter list, and one with allow_offline_pay 0 is
                    // enough to forbid offline payment for the whole order.
                    for (ShoppingCartItem item : info.getOrder().getBuy().getProducts()) {
                        cartItems.add(item);
                        if (item.getAllow_offline_pay() == 0) {
                            allowOfflinePay = false;
                        }
                    }
                    // Hides the offline-pay tab when any product forbids it. payonline is not
                    // reset here; onCreate already starts it as online.
                    if (!allowOfflinePay) {
                        now_pay.setVisibility(View.GONE);
                    } else {
                        now_pay.setVisibility(View.VISIBLE);
                    }
                    listAdapter.notifyDataSetChanged();
                    shop_name.setText(info.getOrder().getBuy().getBname());
                    // Total from CountUtils formatted to two decimals, e.g. 12.5 becomes "12.50"
                    // and is shown as "￥12.50".
                    String totalPrice = String.format("%.2f", CountUtils.getTotalPrice(info));
                    tvTotal.setText("￥" + totalPrice);
                    // Other cart types, such as 40, keep whatever icon the layout supplies.
                    if (cart_type == 0) {
                        shop_type.setImageDrawable(getResources().getDrawable(R.drawable.takeout));
                    } else if (cart_type == 10) {
                        shop_type.setImageDrawable(getResources().getDrawable(R.drawable.delivery));
                    }
                    contacts.setText(info.getOrder().getDetail().getReceiver());
                    phone.setText(info.getOrder().getDetail().getMobile());
                    address.setText(info.getOrder().getDetail().getAddress());
                    // Delivery fee shown with two decimals, e.g. 3 becomes "3.00".
                    String dFee = String.format("%.2f", info.getOrder().getBuy().getDelivery_fee());
                    tv_deliveryFee.setText(dFee);
                } else {
                    // Reuses the failure path, so a settlement refused by the server shows its
                    // message and closes this screen.
                    failed(info.getErrorMessage());
                }
            }

            @Override
            public void failed(String errorMessage) {
                Tos.show(errorMessage);
                OrderConfirmActivity.this.finish();
            }

            @Override
            public void finish() {
                progressDialog.dismiss();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK skip both branches, leaving info and the invoice text as
        // they were, apart from the clearing below.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case flag_changeAddr:
                    // Replacing detail on info means submit sends the newly picked address_id; the
                    // receiver fields are refreshed from it, with the address text prefixed by
                    // "地址：".
                    UserAddress result = data.getParcelableExtra("detail");
                    info.getOrder().setDetail(result);
                    contacts.setText(info.getOrder().getDetail().getReceiver());
                    phone.setText(info.getOrder().getDetail().getMobile());
                    address.setText("地址：" + info.getOrder().getDetail().getAddress());
                    tv_deliveryFee.setText("" + info.getOrder().getBuy().getDelivery_fee());
                    break;
                case flat_invoice:
                case flag_setInvoice:
                    // A returned invoice is ignored if invoicing was switched off meanwhile; the
                    // type text gets a trailing space, e.g. type "A" is shown as "A ".
                    if (isOpenInvoice) {
                        InvoiceDomain invoiceDomain = data.getParcelableExtra("invoice");
                        tv_invoice.setText(invoiceDomain.getInvoiceType() + " ");
                        tv_invoiceContent.setText(invoiceDomain.getInvoiceContent());
                    }
                    break;
            }
        } else {
            // After a cancelled or failed pick the content text is cleared only while invoicing is
            // off; with it on, the previous text is kept.
            if (!isOpenInvoice) {
                tv_invoiceContent.setText("");
            }
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent2 = new Intent();
        switch (v.getId()) {
            case R.id.adress_main:
                //进入地址页面
                MyAddressActivity.activityStartForResult(this, flag_changeAddr);
                break;
            case R.id.rl_invoice_info:
                // Same choice as the switch listener: create an invoice when none are saved,
                // otherwise select one.
                if (InvoiceEngine.getInvoices(userInfoSP).size() == 0) {
                    InvoiceSetActivity.actionStartForResult(OrderConfirmActivity.this, null, flag_setInvoice);
                } else {
                    InvoiceSelectActivity.actionStartForResult(this, flat_invoice, isOpenInvoice);
                }
                break;
            case R.id.ol_pay:
                // The two tabs act as a radio pair: the chosen one gets tab_bj, the other bg_null,
                // and payonline records the choice.
                ol_pay.setBackgroundResource(R.drawable.tab_bj);
                now_pay.setBackgroundResource(R.drawable.bg_null);
                payonline = true;
                break;
            case R.id.now_pay:
                now_pay.setBackgroundResource(R.drawable.tab_bj);
                ol_pay.setBackgroundResource(R.drawable.bg_null);
                payonline = false;
                break;
            case R.id.submit: {
                // An address_id of 0 is treated as no address chosen, and submission stops before
                // the dialog is shown.
                if (info.getOrder().getDetail().getAddress_id() == 0) {
                    Tos.show("地址信息不能为空");
                    return;
                }

                progressDialog.show();
                String payType = payonline ? "epay" : "ondoor";
                // The invoice fields are sent as displayed while invoicing is on, and empty
                // otherwise. The type text carries the
                // trailing space appended when an invoice is picked, and both are empty if none
                // was chosen.
                String invoiceType = isOpenInvoice ? tv_invoice.getText().toString() : "";
                String invoiceContent = isOpenInvoice ? tv_invoiceContent.getText().toString() : "";
                String msg = msgEt.getText().toString().trim();
                // bid and cart_type are taken from the settlement response, not from the intent
                // values.
                OrderEngine.generateOrder(info.getOrder().getBuy().getBid(),
                        info.getOrder().getBuy().getCart_type(),
                        info.getOrder().getDetail().getAddress_id(),
                        payType,
                        invoiceType,
                        invoiceContent,
                        msg, new OrderEngine.OnCallBack() {
                            @Override
                            public void success(JSONObject jsonObject) {
                                try {
                                    if ("1".equals(jsonObject.getString("isSuccess"))) {
                                        // The order list is started first, so with default launch
                                        // modes it sits beneath the detail or payment screen
                                        // started next; this screen is not finished.
                                        MyOrderListActivity.actionStart(OrderConfirmActivity.this);
                                        // The detail screen is shown only when offline payment was
                                        // chosen and every product allows it; otherwise the new
                                        // order id goes to payment selection with cart_type.
                                        if (!payonline && allowOfflinePay) {
                                            DetailOrderActivity.actionStart(OrderConfirmActivity.this, jsonObject.getLong("order"));
                                        } else {
                                            SelectPaymentMethodActivity.actionStart(OrderConfirmActivity.this,
                                                    jsonObject.getLong("order"),
                                                    cart_type);
                                        }
                                    } else {
                                        Tos.show("提交订单错误:" + jsonObject.getString("errorMessage"));
                                    }
                                } catch (JSONException e) {
                                    // A malformed response is only logged; no screen change or
                                    // message follows.
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void failed(String errorMessage) {
                                Tos.show(errorMessage);
                            }

                            @Override
                            public void finish() {
                                DialogUtils.dialogDismiss(progressDialog);
                            }
                        }
                );
                break;
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Binds each ShoppingCartItem from cartItems into list_item_order_confirm rows.
     */
    private class OrderConfirmAdapter extends EasyAdapter<ShoppingCartItem> {
        public OrderConfirmAdapter(Context context, List<ShoppingCartItem> data, int layoutResId) {
            super(context, data, layoutResId);
        }

        @Override
        public void convert(EasyViewHolder holder, ShoppingCartItem item) {
            holder.setImageViewImage(R.id.iv_item_order_confirm, item.getLogo());
            // The view named for the line total shows getPrice() as plain text, while the
            // unit-price view shows getCurrent_price() with a ￥ prefix.
            holder.setTextViewText(R.id.tv_item_order_confirm_total_price, item.getPrice() + "");
            holder.setTextViewText(R.id.item_name, item.getName());
            holder.setTextViewText(R.id.item_price, "￥" + item.getCurrent_price());
            holder.setTextViewText(R.id.item_quantity, item.getQuantity() + "");
        }
    }
}
