package cn.torritra.plotwiki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import cn.torritra.plotwiki.domain.user.UserLoginInfo;
import cn.torritra.plotwiki.ui.activity.MainActivity_v4;
import cn.torritra.plotwiki.ui.activity.services.business.ProductActivity;
import cn.torritra.plotwiki.ui.activity.services.groupbuy.GroupAllInfoActivity;
import cn.torritra.plotwiki.ui.activity.services.groupbuy.GroupBuyDetailActivity;
import cn.torritra.plotwiki.ui.activity.services.invoice.InvoiceSelectActivity;
import cn.torritra.plotwiki.ui.activity.services.invoice.InvoiceSetActivity;
import cn.torritra.plotwiki.ui.activity.services.invoice.SetUserAddress;
import cn.torritra.plotwiki.ui.activity.services.order.DetailOrderActivity;
import cn.torritra.plotwiki.ui.activity.services.order.MyOrderListActivity;
import cn.torritra.plotwiki.ui.activity.services.order.OrderConfirmActivity;
import cn.torritra.plotwiki.ui.activity.services.order.ShoppingCartActivity;
import cn.torritra.plotwiki.ui.activity.services.pay.PayFailActivity;
import cn.torritra.plotwiki.ui.activity.services.pay.SelectPaymentMethodActivity;
import cn.torritra.plotwiki.ui.activity.user.ChangePhoneNumActivity;
import cn.torritra.plotwiki.ui.activity.user.LoginActivity;
import cn.torritra.plotwiki.ui.activity.user.MyAddressActivity;
import cn.torritra.plotwiki.ui.view.pulltorefresh.PullToRefreshListView;
import plotserver.PlotServer;

/**
 * The cart and order jobs: add to cart (J24), manage the cart (J25), place an order (J26), pay (J27),
 * my orders (J28), delivery addresses (J29), through the app's screens against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest extends AppTest {

    /** A new process: logged out, nothing started. */
    @Before
    public void freshProcess() {
        UserLoginInfo.isLoginState = false;
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    /** J24: the mall home's 购买 (login first), a product page's 加入购物车, a group buy's 立即购买; the badge counts them. */
    @Test
    public void addToCartFromMallProductAndGroupBuy() throws Exception {
        MainActivity_v4 main = startApp();
        tab(main, "business").performClick();
        waitFor("the mall's products", () -> main.findViewById(R.id.product_recommend) != null
                && ((GridView) main.findViewById(R.id.product_recommend)).getCount() > 0);
        GridView products = main.findViewById(R.id.product_recommend);
        // the rows as the grid's adapter makes them (the mall page's layout leaves the grid no height yet)
        View first = products.getAdapter().getView(0, null, products);
        first.findViewById(R.id.add_cart).performClick();
        LoginActivity login = follow(main, LoginActivity.class);
        type(login, R.id.login_et_account, "zhangayi");
        type(login, R.id.login_et_pwd, "123456");
        login.findViewById(R.id.login_btn_login).performClick();
        waitFor("the login", login::isFinishing);

        first.findViewById(R.id.add_cart).performClick();
        TextView badge = main.findViewById(R.id.cart_num);
        waitFor("the mall badge", () -> badge.isShown() && "1".equals(badge.getText().toString()));

        products.performItemClick(products.getAdapter().getView(1, null, products), 1, 0);
        ProductActivity product = follow(main, ProductActivity.class);
        TextView pBadge = product.findViewById(R.id.shop_number_text);
        waitFor("the product page's badge", () -> "1".equals(pBadge.getText().toString()));
        product.findViewById(R.id.addShoppingcart_layout).performClick();
        waitFor("the product badge", () -> "2".equals(pBadge.getText().toString()));

        // the group-buy list's 加入购物车 opens the cart
        GroupAllInfoActivity.activityStart(main);
        GroupAllInfoActivity all = follow(main, GroupAllInfoActivity.class);
        ListView gbList = ((PullToRefreshListView) all.findViewById(R.id.groupbuy_list)).getRefreshableView();
        waitFor("the group buys", () -> gbList.getAdapter().getCount() > 1);
        long listed = gbList.getAdapter().getItemId(1);
        gbList.getAdapter().getView(1, null, gbList).findViewById(R.id.addToCart).performClick();
        waitFor("the cart screen", () -> next() != null);
        assertEquals(ShoppingCartActivity.class.getName(), next().getComponent().getClassName());
        assertEquals(1, quantity("2", listed));
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        GroupBuyDetailActivity.activityStart(main, 6001);
        GroupBuyDetailActivity gb = follow(main, GroupBuyDetailActivity.class);
        waitFor("the group buy", () -> texts(gb.getWindow().getDecorView()).contains("炸酱面双人套餐"));
        gb.findViewById(R.id.tv_groupbuy_bottom_buy).performClick();
        waitFor("the cart screen", () -> next() != null);
        ShoppingCartActivity cart = follow(gb, ShoppingCartActivity.class);
        waitFor("the cart", () -> rows(cart).size() == 4);
        assertTrue(names(cart).toString(), names(cart).containsAll(List.of("招牌炸酱面", "卤煮火烧", "炸酱面双人套餐")));
    }

    /** J25: the cart per shop: a quantity up, an item deleted after confirming, the totals follow. */
    @Test
    public void manageTheCart() throws Exception {
        login("lishifu");
        cartLine("3", 3004, 10, 1);
        cartLine("3", 3005, 10, 2);
        cartLine("3", 6002, 40, 1);
        ShoppingCartActivity cart = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
        waitFor("the cart", () -> rows(cart).size() == 3);
        assertEquals(List.of("八里庄便利超市", "望京川菜馆"), shops(cart));
        assertEquals("￥146.90", total(rows(cart).get(1)));   // 36.9 + 2 × 55

        ViewGroup rice = rows(cart).get(0);
        ViewGroup counter = rice.findViewById(R.id.nmc_changeNumber_shopping);
        counter.getChildAt(2).performClick();   // +
        waitFor("the new quantity", () -> quantity("3", 3004) == 2);
        waitFor("the new total", () -> "￥183.80".equals(total(rows(cart).get(1))));

        rows(cart).get(1).findViewById(R.id.tv_delete_shoppingcart).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the milk deleted", () -> rows(cart).size() == 2 && quantity("3", 3005) == 0);
        assertEquals(List.of("金龙鱼大米5kg", "川菜四人餐"), names(cart));
    }

    /**
     * J26 + J27: settle a shop's part of the cart: another address, an invoice, online pay, a memo; the server builds the
     * order and empties those lines; online pay answers unpaid (PayFailActivity), then main, my orders and the detail.
     */
    @Test
    public void placeAnOrderAndPayOnline() throws Exception {
        login("zhangayi");
        cartLine("2", 3011, 10, 2);
        cartLine("2", 3012, 10, 1);
        cartLine("2", 3004, 10, 1);
        ShoppingCartActivity cart = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
        waitFor("the cart", () -> names(cart).containsAll(List.of("新疆阿克苏苹果", "海南香蕉", "金龙鱼大米5kg")));
        ViewGroup fruitLast = rows(cart).get(names(cart).indexOf("海南香蕉"));
        fruitLast.findViewById(R.id.tv_bottom_shoppingcart_ordersure).performClick();
        waitFor("the confirm page", () -> next() != null);
        OrderConfirmActivity confirm = follow(cart, OrderConfirmActivity.class);
        View page = confirm.getWindow().getDecorView();
        waitFor("the settlement", () -> texts(page).contains("望京水果店"));
        assertTrue(texts(page).toString(), texts(page).contains("北京市朝阳区十里堡北里1号楼"));
        assertTrue(texts(page).toString(), texts(page).contains("￥30.70"));   // 2 × 9.9 + 5.9 + 5.00 delivery

        // another address from the address book
        confirm.findViewById(R.id.adress_main).performClick();
        Intent toBook = Shadows.shadowOf(confirm).getNextStartedActivityForResult().intent;
        MyAddressActivity book = Robolectric.buildActivity(MyAddressActivity.class, toBook).setup().get();
        ListView addrs = book.findViewById(R.id.lv_address_book);
        waitFor("the address book", () -> addrs.getCount() == 2);
        addrs.performItemClick(addrs.getAdapter().getView(1, null, addrs), 1, 0);
        Shadows.shadowOf(confirm).receiveResult(toBook, Shadows.shadowOf(book).getResultCode(), Shadows.shadowOf(book).getResultIntent());
        assertTrue(texts(page).toString(), texts(page).contains("地址：北京市朝阳区八里庄西里100号"));

        // an invoice: none saved yet, so the switch opens the editor; then it is picked from the list
        confirm.findViewById(R.id.csb_invoice).performClick();
        Intent toSet = Shadows.shadowOf(confirm).getNextStartedActivityForResult().intent;
        InvoiceSetActivity set = Robolectric.buildActivity(InvoiceSetActivity.class, toSet).setup().get();
        ((Spinner) set.findViewById(R.id.spinner_invoice)).setSelection(1);
        ShadowLooper.idleMainLooper();
        set.findViewById(R.id.btn_save).performClick();
        waitToast("发票内容不能为空");
        type(set, R.id.et_invoice, "办公用品");
        set.findViewById(R.id.btn_save).performClick();
        Shadows.shadowOf(confirm).receiveResult(toSet, Shadows.shadowOf(set).getResultCode(), Shadows.shadowOf(set).getResultIntent());
        assertTrue(texts(page).toString(), texts(page).contains("单位 ") && texts(page).contains("办公用品"));
        confirm.findViewById(R.id.rl_invoice_info).performClick();
        Intent toSelect = Shadows.shadowOf(confirm).getNextStartedActivityForResult().intent;
        InvoiceSelectActivity select = Robolectric.buildActivity(InvoiceSelectActivity.class, toSelect).setup().get();
        ListView invoices = select.findViewById(R.id.lv_invoice);
        assertEquals(1, invoices.getCount());
        invoices.performItemClick(invoices.getAdapter().getView(0, null, invoices), 0, 0);
        Shadows.shadowOf(confirm).receiveResult(toSelect, Shadows.shadowOf(select).getResultCode(), Shadows.shadowOf(select).getResultIntent());
        assertTrue(texts(page).toString(), texts(page).contains("办公用品"));

        confirm.findViewById(R.id.ol_pay).performClick();
        type(confirm, R.id.msg, "放门口");
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        confirm.findViewById(R.id.submit).performClick();
        waitFor("the order", () -> !orders("2").isEmpty());
        JsonObject order = orders("2").get(0);
        assertEquals("北京市朝阳区八里庄西里100号", order.get("address").getAsString());
        assertEquals("单位", order.get("invoice_title").getAsString());
        assertEquals("办公用品", order.get("invoice_body").getAsString());
        assertEquals("放门口", order.get("client_memo").getAsString());
        assertEquals("epay", order.get("pay_type").getAsString());
        assertEquals(30.7, order.get("total_price").getAsDouble(), 0.001);
        assertEquals(0, quantity("2", 3011));
        assertEquals(1, quantity("2", 3004));   // another shop's line stays
        long id = order.get("order_id").getAsLong();

        waitFor("the pay page", () -> next() != null);
        SelectPaymentMethodActivity pay = follow(confirm, SelectPaymentMethodActivity.class);
        assertEquals(MyOrderListActivity.class.getName(), next().getComponent().getClassName());
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        waitFor("the amount", () -> texts(pay.getWindow().getDecorView()).contains("￥30.7"));
        pay.findViewById(R.id.rl_select_alipay).performClick();
        waitFor("the pay answer", () -> next() != null);
        PayFailActivity fail = follow(pay, PayFailActivity.class);
        fail.findViewById(R.id.btn_check_order).performClick();
        assertTrue(fail.isFinishing() && pay.isFinishing() && confirm.isFinishing());   // back to main
        DetailOrderActivity detail = follow(fail, DetailOrderActivity.class);
        assertEquals(MyOrderListActivity.class.getName(), next().getComponent().getClassName());
        waitFor("the order detail", () -> texts(detail.getWindow().getDecorView()).contains(order.get("sn").getAsString()));
        List<String> shown = texts(detail.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("等待付款") && shown.contains("在线支付") && shown.contains("留言:放门口"));
        assertEquals(id, detail.getIntent().getLongExtra("orderId", 0));
    }

    /** J27 offline: a group buy ordered for online pay is paid offline instead; the server records it, the detail shows it. */
    @Test
    public void payAGroupBuyOffline() throws Exception {
        login("zhangayi");
        cartLine("2", 6004, 40, 1);
        OrderConfirmActivity confirm = Robolectric.buildActivity(OrderConfirmActivity.class,
                new Intent().putExtra("bid", 2006L).putExtra("cart_type", 40)).setup().get();
        waitFor("the settlement", () -> texts(confirm.getWindow().getDecorView()).contains("望京水果店"));
        confirm.findViewById(R.id.ol_pay).performClick();
        confirm.findViewById(R.id.cb_groupbuy_protocol).performClick();   // the protocol unticked: no submit
        assertTrue(!confirm.findViewById(R.id.submit).isEnabled());
        confirm.findViewById(R.id.cb_groupbuy_protocol).performClick();
        assertTrue(confirm.findViewById(R.id.submit).isEnabled());
        confirm.findViewById(R.id.submit).performClick();
        waitFor("the pay page", () -> next() != null);
        SelectPaymentMethodActivity pay = follow(confirm, SelectPaymentMethodActivity.class);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        View offline = pay.findViewById(R.id.rl_select_offline);
        TextView money = pay.findViewById(R.id.tv_paymentMoney);
        waitFor("the amount", () -> money.getText().length() > 0);
        JsonObject placed = orders("2").get(0);
        assertEquals("￥" + java.text.NumberFormat.getNumberInstance().format(placed.get("total_price").getAsDouble()), money.getText().toString());
        assertTrue(offline.isShown());
        offline.performClick();
        waitFor("my orders and the detail", () -> next() != null);
        DetailOrderActivity detail = follow(pay, DetailOrderActivity.class);
        assertEquals(MyOrderListActivity.class.getName(), next().getComponent().getClassName());
        View page = detail.getWindow().getDecorView();
        waitFor("the order detail", () -> texts(page).contains("货到付款"));
        JsonObject order = orders("2").get(0);
        assertEquals("ondoor", order.get("pay_type").getAsString());
        ListView goods = detail.findViewById(R.id.lv_content_orderDetail);
        List<String> item = all(goods.getAdapter().getView(0, null, goods));   // the group buy's code, shown for pay on delivery
        assertTrue(item.toString(), item.contains(order.getAsJsonArray("goods").get(0).getAsJsonObject().get("code").getAsString()));
        assertTrue(!detail.findViewById(R.id.btn_settlement_orderDetail).isShown());
    }

    /** J28: my orders, newest first, ten a page and the next page on pulling up; cancel from the list and from the detail; the server refuses a shipped one. */
    @Test
    @Config(qualifiers = "h800dp")
    public void myOrdersPagedDetailAndCancel() throws Exception {
        login("lishifu");
        MyOrderListActivity list = Robolectric.buildActivity(MyOrderListActivity.class).setup().get();
        PullToRefreshListView ptr = list.findViewById(R.id.ptr_lv_orderList);
        ListView lv = ptr.getRefreshableView();
        waitFor("page 1", () -> lv.getAdapter().getCount() == 10);
        View newest = lv.getAdapter().getView(0, null, lv);
        List<String> row = all(newest);
        assertTrue(row.toString(), row.contains("老北京炸酱面馆") && row.contains("等待付款") && row.contains("取消订单"));
        assertTrue(all(lv.getAdapter().getView(1, null, lv)).toString(), !all(lv.getAdapter().getView(1, null, lv)).contains("去支付"));
        pullUp(ptr);
        waitFor("page 2", () -> lv.getAdapter().getCount() == 12);

        newest.findViewById(R.id.tv_cancel_order).performClick();
        waitFor("the cancel", () -> "订单取消".equals(order(12).get("status").getAsString()));
        waitFor("the list reloaded", () -> lv.getAdapter().getCount() == 10
                && all(lv.getAdapter().getView(0, null, lv)).contains("订单取消"));

        lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 0);
        DetailOrderActivity detail = follow(list, DetailOrderActivity.class);
        View page = detail.getWindow().getDecorView();
        waitFor("the detail", () -> texts(page).contains("望京川菜馆"));
        assertTrue(texts(page).toString(), texts(page).contains("货到付款") && texts(page).contains("等待发货"));
        order(11).addProperty("status", "已发货");   // the shop ships it meanwhile
        detail.findViewById(R.id.tv_cancel_order).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitToast("订单已发货，不能取消");
        order(11).addProperty("status", "等待发货");
        detail.findViewById(R.id.tv_cancel_order).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the status", () -> texts(page).contains("订单取消"));
        assertTrue(!detail.findViewById(R.id.tv_cancel_order).isShown());
    }

    /**
     * J29 + J26's asks: a user without phone is sent to bind one; without address the confirm page refuses to submit and
     * the address book adds the first one (forced default); then edit, default and delete.
     */
    @Test
    public void phoneAndAddressesAreAskedForAndManaged() throws Exception {
        JsonObject u = new JsonObject();
        u.addProperty("userid", "901");
        u.addProperty("username", "wangwu88");
        u.addProperty("password", "123456");
        u.addProperty("name", "王五");
        com.google.gson.JsonArray plots = new com.google.gson.JsonArray();
        plots.add("77175");
        u.add("plots", plots);
        u.addProperty("default_plotId", "77175");
        PlotServer.table("users").add(u);
        login("wangwu88");
        cartLine("901", 3014, 10, 2);
        ShoppingCartActivity cart = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
        waitFor("the cart", () -> rows(cart).size() == 1);
        rows(cart).get(0).findViewById(R.id.tv_bottom_shoppingcart_ordersure).performClick();
        Intent toPhone = Shadows.shadowOf(cart).getNextStartedActivityForResult().intent;
        assertEquals(ChangePhoneNumActivity.class.getName(), toPhone.getComponent().getClassName());
        ChangePhoneNumActivity phone = Robolectric.buildActivity(ChangePhoneNumActivity.class, toPhone).setup().get();
        type(phone, R.id.setphonenum_et_phonenum, "13600136000");
        phone.findViewById(R.id.setphonenum_btn_commit).performClick();
        waitFor("the code", () -> PlotServer.lastSmsCode("13600136000") != null);
        type(phone, R.id.setphonenum_et_validatecode, PlotServer.lastSmsCode("13600136000"));
        phone.findViewById(R.id.setphonenum_btn_commit_validatecode).performClick();
        waitFor("the bind", phone::isFinishing);
        Shadows.shadowOf(cart).receiveResult(toPhone, Shadows.shadowOf(phone).getResultCode(), null);

        OrderConfirmActivity confirm = follow(cart, OrderConfirmActivity.class);
        waitFor("the settlement", () -> texts(confirm.getWindow().getDecorView()).contains("中关村煎饼铺"));
        confirm.findViewById(R.id.submit).performClick();
        waitToast("地址信息不能为空");
        confirm.findViewById(R.id.adress_main).performClick();
        Intent toBook = Shadows.shadowOf(confirm).getNextStartedActivityForResult().intent;
        ActivityController<MyAddressActivity> bookCtl = Robolectric.buildActivity(MyAddressActivity.class, toBook).setup();
        MyAddressActivity book = bookCtl.get();
        waitToast("没有地址信息");
        book.findViewById(R.id.address_add).performClick();
        Intent toSet = Shadows.shadowOf(book).getNextStartedActivityForResult().intent;
        SetUserAddress set = Robolectric.buildActivity(SetUserAddress.class, toSet).setup().get();
        CheckBox def = set.findViewById(R.id.ck_is_default);
        assertTrue(def.isChecked() && !def.isClickable());
        set.findViewById(R.id.btn_save).performClick();
        waitToast("用户信息不能为空");
        type(set, R.id.et_receiver_name, "王五");
        type(set, R.id.et_new_address, "北京市朝阳区八里庄北里5号");
        type(set, R.id.et_phone, "12345");
        set.findViewById(R.id.btn_save).performClick();
        waitToast("手机格式不正确");
        type(set, R.id.et_phone, "13600136000");
        set.findViewById(R.id.btn_save).performClick();
        waitFor("the save", set::isFinishing);
        bookCtl.pause().stop().restart().resume();   // back on the book, which reloads
        ListView addrs = book.findViewById(R.id.lv_address_book);
        waitFor("the new address", () -> addrs.getCount() == 1);
        assertTrue(all(addrs.getAdapter().getView(0, null, addrs)).contains("默认"));
        addrs.performItemClick(addrs.getAdapter().getView(0, null, addrs), 0, 0);
        Shadows.shadowOf(confirm).receiveResult(toBook, Shadows.shadowOf(book).getResultCode(), Shadows.shadowOf(book).getResultIntent());
        confirm.findViewById(R.id.submit).performClick();
        waitFor("the order", () -> !orders("901").isEmpty());
        assertEquals("北京市朝阳区八里庄北里5号", orders("901").get(0).get("address").getAsString());
        assertEquals("13600136000", orders("901").get(0).get("mobile").getAsString());

        // the book again: a second address made default, the first edited, the second deleted
        ActivityController<MyAddressActivity> ctl = Robolectric.buildActivity(MyAddressActivity.class).setup();
        MyAddressActivity book2 = ctl.get();
        ListView list = book2.findViewById(R.id.lv_address_book);
        waitFor("the book", () -> list.getCount() == 1);
        book2.findViewById(R.id.address_add).performClick();
        SetUserAddress add = Robolectric.buildActivity(SetUserAddress.class,
                Shadows.shadowOf(book2).getNextStartedActivityForResult().intent).setup().get();
        type(add, R.id.et_receiver_name, "王五");
        type(add, R.id.et_new_address, "北京市朝阳区红领巾公园东门");
        type(add, R.id.et_phone, "010-85801234");
        add.findViewById(R.id.ck_is_default).performClick();
        add.findViewById(R.id.btn_save).performClick();
        waitFor("the save", add::isFinishing);
        ctl.pause().stop().restart().resume();
        waitFor("two addresses", () -> list.getCount() == 2);
        assertEquals(List.of(false, true), defaults(list));

        list.getAdapter().getView(0, null, list).findViewById(R.id.iv_edit).performClick();
        SetUserAddress edit = Robolectric.buildActivity(SetUserAddress.class,
                Shadows.shadowOf(book2).getNextStartedActivityForResult().intent).setup().get();
        assertEquals("北京市朝阳区八里庄北里5号", ((EditText) edit.findViewById(R.id.et_new_address)).getText().toString());
        type(edit, R.id.et_new_address, "北京市朝阳区八里庄北里6号");
        edit.findViewById(R.id.btn_save).performClick();
        waitFor("the edit", edit::isFinishing);
        ctl.pause().stop().restart().resume();
        waitFor("the edited address", () -> list.getCount() == 2
                && all(list.getAdapter().getView(0, null, list)).contains("地址:北京市朝阳区八里庄北里6号"));
        assertEquals(List.of(false, true), defaults(list));

        list.getAdapter().getView(1, null, list).findViewById(R.id.iv_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the delete", () -> list.getCount() == 1);
        assertEquals(1, PlotServer.table("addresses").stream().filter(x -> "901".equals(x.get("userid").getAsString())).count());
    }

    // ------------------------------------------------------------------ helpers

    /** Logs in through the login screen as the app opens it; nothing else started is kept. */
    static void login(String user) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_et_account, user);
        type(login, R.id.login_et_pwd, "123456");
        login.findViewById(R.id.login_btn_login).performClick();
        waitFor("the login of " + user, login::isFinishing);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    /** A line put in the user's cart (the input of a test that starts at the cart). */
    static void cartLine(String userid, long id, int cartType, int quantity) {
        List<JsonObject> carts = PlotServer.table("carts");
        long next = carts.stream().mapToLong(c -> c.get("cart_id").getAsLong()).max().orElse(0) + 1;
        JsonObject c = new JsonObject();
        c.addProperty("cart_id", next);
        c.addProperty("userid", userid);
        c.addProperty("id", String.valueOf(id));
        c.addProperty("cart_type", cartType);
        c.addProperty("quantity", quantity);
        carts.add(c);
    }

    static long quantity(String userid, long id) {
        return PlotServer.table("carts").stream().filter(c -> userid.equals(c.get("userid").getAsString())
                && String.valueOf(id).equals(c.get("id").getAsString())).mapToLong(c -> c.get("quantity").getAsLong()).sum();
    }

    /** The user's orders, newest first. */
    static List<JsonObject> orders(String userid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : PlotServer.table("orders")) {
            if (userid.equals(o.get("userid").getAsString())) out.add(0, o);
        }
        return out;
    }

    static JsonObject order(long id) {
        return PlotServer.table("orders").stream().filter(o -> o.get("order_id").getAsLong() == id).findFirst().get();
    }

    /** The cart's product rows, as its adapter makes them, group by group. */
    static List<ViewGroup> rows(ShoppingCartActivity cart) {
        ExpandableListView lv = cart.findViewById(R.id.lv_product_shoppingcart);
        ExpandableListAdapter ad = lv.getExpandableListAdapter();
        List<ViewGroup> out = new ArrayList<>();
        if (lv.getVisibility() != View.VISIBLE) return out;
        for (int g = 0; g < ad.getGroupCount(); g++) {
            for (int c = 0; c < ad.getChildrenCount(g); c++) {
                out.add((ViewGroup) ad.getChildView(g, c, c == ad.getChildrenCount(g) - 1, null, lv));
            }
        }
        return out;
    }

    static List<String> shops(ShoppingCartActivity cart) {
        ExpandableListView lv = cart.findViewById(R.id.lv_product_shoppingcart);
        ExpandableListAdapter ad = lv.getExpandableListAdapter();
        List<String> out = new ArrayList<>();
        for (int g = 0; g < ad.getGroupCount(); g++) {
            out.add(((TextView) ad.getGroupView(g, true, null, lv).findViewById(R.id.tv_busName_shoppingcart)).getText().toString());
        }
        return out;
    }

    /** The total at the foot of a shop's last row. */
    static String total(ViewGroup lastRow) {
        return ((TextView) lastRow.findViewById(R.id.tv_bottom_shoppingcart)).getText().toString();
    }

    static List<String> names(ShoppingCartActivity cart) {
        List<String> out = new ArrayList<>();
        for (ViewGroup r : rows(cart)) out.add(((TextView) r.findViewById(R.id.tv_productName_shoppingcart)).getText().toString());
        return out;
    }

    static List<Boolean> defaults(ListView addresses) {
        List<Boolean> out = new ArrayList<>();
        for (int i = 0; i < addresses.getCount(); i++) {
            out.add(addresses.getAdapter().getView(i, null, addresses).findViewById(R.id.tv_isDefault).getVisibility() == View.VISIBLE);
        }
        return out;
    }

    /** Texts of a (possibly detached) view tree, visible parts only. */
    static List<String> all(View v) {
        List<String> out = new ArrayList<>();
        if (v.getVisibility() != View.VISIBLE) return out;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(all(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    /** The user's pull-up at the end of the list. */
    static void pullUp(PullToRefreshListView ptr) {
        ListView lv = ptr.getRefreshableView();
        int n = lv.getAdapter().getCount();
        lv.setSelection(n - 1);
        waitFor("the list's end", () -> lv.getChildCount() > 0 && lv.getLastVisiblePosition() == n - 1);
        lv.scrollListBy(10000);
        waitFor("the last row's bottom", () -> lv.getChildAt(lv.getChildCount() - 1).getBottom() <= lv.getHeight() - lv.getPaddingBottom());
        long t = android.os.SystemClock.uptimeMillis();
        float x = ptr.getWidth() / 2f, y = ptr.getHeight() - 10;
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y - 100, 0));
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, y - 400, 0));
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x, y - 400, 0));
    }

    static Intent next() {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
    }

    // ------------------------------------------------------------------ helpers

    static View tab(MainActivity_v4 main, String identify) {
        ViewGroup tabs = main.findViewById(R.id.main_tabs);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (identify.equals(tabs.getChildAt(i).getTag())) return tabs.getChildAt(i);
        }
        throw new AssertionError("no tab " + identify);
    }

    /** The next activity the app started from this one, built and shown. */
    static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue("no activity started", next != null);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void waitToast(String text) {
        waitFor("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }
}
