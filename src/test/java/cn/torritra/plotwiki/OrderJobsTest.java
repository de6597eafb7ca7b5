/*
 * Drives the cart, order, payment and address screens end to end under Robolectric. Each test
 * seeds the in-process PlotServer tables, steps through the activities the app starts, and then
 * checks both what the screens show and what the server's tables hold. Activities are never
 * launched by the framework: each started Intent is taken from the application's started-activity
 * queue, built by hand with Robolectric.buildActivity, and any result is handed back with
 * receiveResult. That queue, the PlotServer tables and the static login flag last across tests, so
 * freshProcess resets them and several steps clear the queue before the next start they expect.
 */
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
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import cn.torritra.plotwiki.domain.user.UserLoginInfo;
import cn.torritra.plotwiki.ui.activity.MainActivity_v4;
import cn.torritra.plotwiki.ui.activity.services.business.ProductActivity;
import cn.torritra.plotwiki.ui.activity.services.groupbuy.GroupBuyDetailActivity;
import cn.torritra.plotwiki.ui.activity.services.groupbuy.GroupProtocol;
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
import cn.torritra.plotwiki.ui.view.NumericController;
import cn.torritra.plotwiki.ui.view.pulltorefresh.PullToRefreshListView;
import plotserver.PlotServer;

/**
 * The cart and order jobs: add to cart, manage the cart, place an order, pay,
 * my orders, delivery addresses, through the app's screens against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest extends AppTest {

    /** A new process: logged out, nothing started. */
    @Before
    public void freshProcess() {
        // The login flag is static, so a login from a previous test would otherwise carry into
        // this one and skip the login screens the tests expect to see.
        UserLoginInfo.isLoginState = false;
        // Only the carts table is emptied here, so each test's cart holds just the lines it adds
        // itself with cartLine.
        PlotServer.table("carts").clear();   // as seeded
        // Drops intents a previous test left in the queue, so next() and follow() see only
        // activities started in this test.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    /**
     * The mall row's 添加 (login first) counts on the mall's badge; the group-buy tab's 加入购物车 opens the cart; a
     * product kept in the cart opens its page, whose
     * 加入购物车 counts on the badge; the cart's group buy opens its detail, whose 立即购买 adds one more. A price shown on
     * the mall's row and the product page is the price the cart charges.
     */
    @Test
    public void addToCartFromMallProductAndGroupBuy() throws Exception {
        // Seeds one noodle line for user 2 with quantity 1 and cart type 10. The badges below
        // count on top of it: 1 seeded + 1 from the mall row gives a badge of 2.
        cartLine("2", 3001, 10, 1);   // 招牌炸酱面, kept in the cart from an earlier visit
        MainActivity_v4 main = startApp();
        tap(tab(main, "business"));
        View mall = main.getWindow().getDecorView();
        // The grid fills after the business tab's request answers, so its first child is only read
        // once the grid exists and has children.
        waitFor("the mall's products", () -> main.findViewById(R.id.product_recommend) != null
                && ((GridView) main.findViewById(R.id.product_recommend)).getChildCount() > 0);
        // the mall row's 添加 (login first) counts on the mall's badge
        View noodles = ((GridView) main.findViewById(R.id.product_recommend)).getChildAt(0);
        // Row 0 must be the seeded product, so its price can be matched against the cart and the
        // product page later.
        assertEquals("招牌炸酱面", ((TextView) noodles.findViewById(R.id.product_name)).getText().toString());
        TextView price = noodles.findViewById(R.id.price);
        see(price);
        // yuan strips the currency sign, so the shown price can be compared as a number, within
        // 0.001, with the cart's and the product page's prices.
        double shown = yuan(price.getText());
        // While logged out, this first tap is expected to start LoginActivity rather than add
        // anything. follow takes that start and signIn completes it.
        tap(noodles.findViewById(R.id.add_cart));
        signIn(follow(main, LoginActivity.class), "zhangayi");
        // Repeated after logging in. This tap is the one that adds, bringing the seeded quantity
        // from 1 to 2.
        tap(noodles.findViewById(R.id.add_cart));
        TextView badge = main.findViewById(R.id.cart_num);
        // The badge counts units rather than lines: one line holding 2 units shows 2.
        waitFor("the mall badge", () -> badge.isShown() && "2".equals(badge.getText().toString()));
        see(badge);

        // Switches the mall to its group-buy tab by the tab's visible label.
        tapText(mall, "拼团");
        // the tab's page slides in (as the screen is drawn): wait until it stands in the window
        waitFor("the group buys", () -> {
            // A frame is drawn before each look, because the tab's page moves as the screen is
            // drawn.
            frame();
            View b = shown(mall, R.id.addToCart);
            int[] at = new int[2];
            // at[0] == 0 means the row's left edge has reached the window's left edge, so the
            // slide has ended and the button stands where a user would tap it.
            if (b != null) ((View) b.getParent()).getLocationInWindow(at);
            return b != null && at[0] == 0;
        });
        View add = shown(mall, R.id.addToCart);
        View gbRow = add;
        while (!(gbRow.getParent() instanceof ListView)) gbRow = (View) gbRow.getParent();
        ListView gbList = (ListView) gbRow.getParent();
        // The row's item id is used below as the group buy's id for quantity lookups in the carts
        // table.
        long listed = gbList.getItemIdAtPosition(gbList.getPositionForView(gbRow));
        tap(add);
        // The check is on the started-activity queue, because the tap's visible effect is a start
        // of the cart screen.
        waitFor("the cart screen", () -> next() != null);
        ShoppingCartActivity cart = follow(main, ShoppingCartActivity.class);
        // Two lines: the seeded noodles and the group buy just added.
        waitFor("the cart", () -> names(cart).size() == 2);
        // quantity sums every cart row of user 2 with that id, so 1 means exactly one unit of the
        // group buy was added.
        assertEquals(1, quantity("2", listed));
        // The cart charges the same price the mall row showed, compared as numbers within 0.001.
        assertEquals(shown, yuan(((TextView) line(cart, "招牌炸酱面").findViewById(R.id.tv_productPrice_shoppingcart)).getText()), 0.001);

        // Tapping the line itself, not a control on it, opens the product's page.
        tap(line(cart, "招牌炸酱面").findViewById(R.id.item_shoppingCartnew));
        ProductActivity product = follow(cart, ProductActivity.class);
        TextView pBadge = product.findViewById(R.id.shop_number_text);
        // its 加入购物车 works once the product is loaded (its listener comes with the product, under the loading
        // dialog): wait for the product, not only for the badge, which another request fills
        waitFor("the product", () -> "招牌炸酱面".equals(((TextView) product.findViewById(R.id.productName)).getText().toString())
                && "3".equals(pBadge.getText().toString()));
        // The product page shows the same price the mall row showed.
        assertEquals(shown, yuan(((TextView) product.findViewById(R.id.productPrice)).getText()), 0.001);
        see(product.findViewById(R.id.productPrice));
        tap(product.findViewById(R.id.addShoppingcart_layout));
        // 3 + 1: the noodle line goes from 2 to 3, while the group buy stays at 1.
        waitFor("the product badge", () -> "4".equals(pBadge.getText().toString()));
        see(pBadge);
        tap(product.findViewById(R.id.shop_cart));
        ShoppingCartActivity cart2 = follow(product, ShoppingCartActivity.class);
        waitFor("the cart", () -> names(cart2).size() == 2);
        // The cart's counter for the noodles reads 1 seeded + 1 from the mall + 1 from the product
        // page.
        assertEquals("3", ((NumericController) line(cart2, "招牌炸酱面").findViewById(R.id.nmc_changeNumber_shopping)).getTextWithNumber());

        // the cart's group buy → its page → 立即购买
        String gbName = names(cart2).get(names(cart2).indexOf("招牌炸酱面") == 0 ? 1 : 0);
        // gbName is whichever of the two names is not the noodles, so the test does not depend on
        // the cart's row order.
        tap(line(cart2, gbName).findViewById(R.id.item_shoppingCartnew));
        GroupBuyDetailActivity gb = follow(cart2, GroupBuyDetailActivity.class);
        waitFor("the group buy", () -> texts(gb.getWindow().getDecorView()).contains(gbName));
        // 立即购买 on the group buy's page is expected to add to the cart and start the cart screen.
        tap(gb.findViewById(R.id.tv_groupbuy_bottom_buy));
        waitFor("the cart screen", () -> next() != null);
        ShoppingCartActivity cart3 = follow(gb, ShoppingCartActivity.class);
        // The group buy's quantity rises from 1 to 2 while the cart still shows two lines, so the
        // purchase adds to the existing line rather than making a new one.
        waitFor("the group buy twice", () -> names(cart3).size() == 2 && quantity("2", listed) == 2);
    }

    /** The mall's 购买 (login first) opens the cart per shop: a quantity up, an item deleted after confirming, the totals follow. */
    @Test
    public void manageTheCart() throws Exception {
        // User 3 gets two products from one shop and a cart type 40 line from another shop, which
        // gives three lines in two shop groups.
        cartLine("3", 3004, 10, 1);
        cartLine("3", 3005, 10, 2);
        cartLine("3", 6002, 40, 1);
        MainActivity_v4 main = startApp();
        tap(tab(main, "business"));
        // The first tap, while logged out, opens the login screen. The same label is tapped again
        // after signing in.
        tapText(main.getWindow().getDecorView(), "购买");
        signIn(follow(main, LoginActivity.class), "lishifu");
        tapText(main.getWindow().getDecorView(), "购买");
        // This time 购买 starts the cart itself, which follow takes and builds.
        ShoppingCartActivity cart = follow(main, ShoppingCartActivity.class);
        waitFor("the cart", () -> names(cart).size() == 3);
        // shops reads only rows that carry a shop name, so two entries means the three lines form
        // two shop groups, in shown order.
        assertEquals(List.of("八里庄便利超市", "望京川菜馆"), shops(cart));
        assertEquals("￥146.90", total(line(cart, "蒙牛纯牛奶整箱")));   // 36.9 + 2 × 55

        ViewGroup counter = line(cart, "金龙鱼大米5kg").findViewById(R.id.nmc_changeNumber_shopping);
        // Child 2 of the counter is taken as its + button, raising the rice from 1 to 2.
        tap(counter.getChildAt(2));   // +
        // The server's cart row changes, not just the counter on screen.
        waitFor("the new quantity", () -> quantity("3", 3004) == 2);
        // 2 × 36.9 + 2 × 55 = 183.80, read from the shop's last line, where the shop's total sits.
        waitFor("the new total", () -> "￥183.80".equals(total(line(cart, "蒙牛纯牛奶整箱"))));

        tap(line(cart, "蒙牛纯牛奶整箱").findViewById(R.id.tv_delete_shoppingcart));
        // Deleting asks first. The positive button of the newest dialog confirms it.
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        // quantity 0 means no cart row for 3005 remains on the server, not just that it is missing
        // from the list.
        waitFor("the milk deleted", () -> names(cart).size() == 2 && quantity("3", 3005) == 0);
        // The rice and the other shop's group buy remain, in shown order.
        assertEquals(List.of("金龙鱼大米5kg", "川菜四人餐"), names(cart));
    }

    /**
     * Settle a shop's part of the cart: every line shown at the cart's price, another address, an invoice,
     * online pay, a memo; the server builds the order at those prices and empties those lines; online pay answers unpaid
     * (PayFailActivity), then main, my orders and the detail.
     */
    @Test
    public void placeAnOrderAndPayOnline() throws Exception {
        // Logging in first lets the cart load user 2's lines directly, without passing through the
        // login screen.
        login("zhangayi");
        cartLine("2", 3011, 10, 2);
        cartLine("2", 3012, 10, 1);
        cartLine("2", 3004, 10, 1);
        // Built directly rather than reached from main: the cart is the first screen of this test.
        ShoppingCartActivity cart = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
        waitFor("the cart", () -> names(cart).containsAll(List.of("新疆阿克苏苹果", "海南香蕉", "金龙鱼大米5kg")));
        // The cart's shown prices are kept, to check that confirm and the stored order use the
        // same ones.
        double apple = yuan(((TextView) line(cart, "新疆阿克苏苹果").findViewById(R.id.tv_productPrice_shoppingcart)).getText());
        double banana = yuan(((TextView) line(cart, "海南香蕉").findViewById(R.id.tv_productPrice_shoppingcart)).getText());
        // The settle button on a shop's line settles that shop: here the fruit shop's apples and
        // bananas, leaving the rice, which belongs to another shop.
        tap(line(cart, "海南香蕉").findViewById(R.id.tv_bottom_shoppingcart_ordersure));
        waitFor("the confirm page", () -> next() != null);
        OrderConfirmActivity confirm = follow(cart, OrderConfirmActivity.class);
        View page = confirm.getWindow().getDecorView();
        waitFor("the settlement", () -> texts(page).contains("望京水果店"));
        // every line chosen is seen, at the cart's price, with its total
        ListView lines = confirm.findViewById(R.id.orderconfirmation_list);
        // Only the two fruit-shop lines are listed; the rice is not among them.
        assertEquals(2, lines.getCount());
        // Each pair is a price and a quantity, so row i's total must be price × quantity; for
        // example, the apples at 2 units.
        double[][] expected = {{apple, 2}, {banana, 1}};
        for (int i = 0; i < 2; i++) {
            // row scrolls the list to the position, so rows below the fold are laid out too.
            View r = row(lines, i);
            see(r.findViewById(R.id.item_name));
            assertEquals(List.of("新疆阿克苏苹果", "海南香蕉").get(i), ((TextView) r.findViewById(R.id.item_name)).getText().toString());
            assertEquals(expected[i][0], yuan(((TextView) r.findViewById(R.id.item_price)).getText()), 0.001);
            assertEquals(expected[i][0] * expected[i][1], yuan(((TextView) r.findViewById(R.id.tv_item_order_confirm_total_price)).getText()), 0.001);
        }
        assertTrue(texts(page).toString(), texts(page).contains("北京市朝阳区十里堡北里1号楼"));
        assertEquals("￥30.70", ((TextView) confirm.findViewById(R.id.tv_total_price_bottom)).getText().toString());   // 2 × 9.9 + 5.9 + 5.00 delivery

        // another address from the address book
        tap(confirm.findViewById(R.id.adress_main));
        // The address book is started for a result. The test builds it from that intent and then
        // hands its result back to confirm itself.
        Intent toBook = Shadows.shadowOf(confirm).getNextStartedActivityForResult().intent;
        MyAddressActivity book = Robolectric.buildActivity(MyAddressActivity.class, toBook).setup().get();
        ListView addrs = book.findViewById(R.id.lv_address_book);
        waitFor("the address book", () -> addrs.getCount() == 2);
        // Row 1 is the second address in the book; picking it is expected to finish the book with
        // a result.
        tapRow(addrs, 1);
        waitFor("the pick", book::isFinishing);
        // Hand-built activities do not pass results on their own, so the book's result code and
        // intent are given to confirm explicitly.
        Shadows.shadowOf(confirm).receiveResult(toBook, Shadows.shadowOf(book).getResultCode(), Shadows.shadowOf(book).getResultIntent());
        assertTrue(texts(page).toString(), texts(page).contains("地址：北京市朝阳区八里庄西里100号"));

        // an invoice: none saved yet, so the switch opens the editor; then it is picked from the list
        tap(confirm.findViewById(R.id.csb_invoice));
        Intent toSet = Shadows.shadowOf(confirm).getNextStartedActivityForResult().intent;
        InvoiceSetActivity set = Robolectric.buildActivity(InvoiceSetActivity.class, toSet).setup().get();
        Spinner kind = set.findViewById(R.id.spinner_invoice);
        tap(kind);
        // The spinner opens its choices in a dialog. Row 1 of that dialog's list is 单位.
        tapRow(((AlertDialog) ShadowDialog.getLatestDialog()).getListView(), 1);
        waitFor("the kind picked", () -> "单位".equals(kind.getSelectedItem()));
        tap(set.findViewById(R.id.btn_save));
        // Saving with an empty body is refused with a toast, and the editor stays open.
        waitToast("发票内容不能为空");
        type((TextView) set.findViewById(R.id.et_invoice), "办公用品");
        tap(set.findViewById(R.id.btn_save));
        // The editor's saved result is handed back to confirm the same way as the address pick.
        Shadows.shadowOf(confirm).receiveResult(toSet, Shadows.shadowOf(set).getResultCode(), Shadows.shadowOf(set).getResultIntent());
        // The confirm page shows the title followed by a space, and then the body.
        assertTrue(texts(page).toString(), texts(page).contains("单位 ") && texts(page).contains("办公用品"));
        tap(confirm.findViewById(R.id.rl_invoice_info));
        Intent toSelect = Shadows.shadowOf(confirm).getNextStartedActivityForResult().intent;
        InvoiceSelectActivity select = Robolectric.buildActivity(InvoiceSelectActivity.class, toSelect).setup().get();
        // Opening the list with the switch still on shows the invoice kept on.
        assertTrue("the invoice stays on", ((CompoundButton) select.findViewById(R.id.csb_invoice)).isChecked());
        ListView invoices = select.findViewById(R.id.lv_invoice);
        // The only saved invoice is the one just made.
        assertEquals(1, invoices.getCount());
        tapRow(invoices, 0);
        waitFor("the pick", select::isFinishing);
        Shadows.shadowOf(confirm).receiveResult(toSelect, Shadows.shadowOf(select).getResultCode(), Shadows.shadowOf(select).getResultIntent());
        assertTrue(texts(page).toString(), texts(page).contains("办公用品"));

        // Chooses online pay. The stored order's pay_type is expected to be epay.
        tap(confirm.findViewById(R.id.ol_pay));
        type((TextView) confirm.findViewById(R.id.msg), "放门口");
        // Clears earlier starts, so the first start after submit is the one the checks below
        // expect.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // Counts user 2's orders before submitting, so any growth marks the new order whatever the
        // table already held.
        int placed = orders("2").size();
        tap(confirm.findViewById(R.id.submit));
        waitFor("the order", () -> orders("2").size() > placed);
        // orders lists the newest first, so index 0 is the order just placed.
        JsonObject order = orders("2").get(0);
        assertEquals("北京市朝阳区八里庄西里100号", order.get("address").getAsString());
        assertEquals("单位", order.get("invoice_title").getAsString());
        assertEquals("办公用品", order.get("invoice_body").getAsString());
        assertEquals("放门口", order.get("client_memo").getAsString());
        assertEquals("epay", order.get("pay_type").getAsString());
        // 2 × apple + banana + 5 for delivery: the same sum the bottom showed as ￥30.70.
        assertEquals(2 * apple + banana + 5, order.get("total_price").getAsDouble(), 0.001);   // what the lines showed
        // Lines that were ordered are removed from the cart.
        assertEquals(0, quantity("2", 3011));
        assertEquals(1, quantity("2", 3004));   // another shop's line stays
        long id = order.get("order_id").getAsLong();

        waitFor("the pay page", () -> next() != null);
        SelectPaymentMethodActivity pay = follow(confirm, SelectPaymentMethodActivity.class);
        // Confirm also started my orders after the pay page. follow consumed the pay page, so the
        // peek now sees the order list.
        assertEquals(MyOrderListActivity.class.getName(), next().getComponent().getClassName());
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // This page shows the amount without the trailing zero: 30.7 rather than 30.70.
        waitFor("the amount", () -> texts(pay.getWindow().getDecorView()).contains("￥30.7"));
        tap(pay.findViewById(R.id.rl_select_alipay));
        waitFor("the pay answer", () -> next() != null);
        // The server answers unpaid for online pay, so the fail page opens.
        PayFailActivity fail = follow(pay, PayFailActivity.class);
        tap(fail.findViewById(R.id.btn_check_order));
        assertTrue(fail.isFinishing() && pay.isFinishing() && confirm.isFinishing());   // back to main
        // The fail page's button starts the order detail and then my orders, in that order.
        DetailOrderActivity detail = follow(fail, DetailOrderActivity.class);
        assertEquals(MyOrderListActivity.class.getName(), next().getComponent().getClassName());
        // The detail is matched by the stored order's sn.
        waitFor("the order detail", () -> texts(detail.getWindow().getDecorView()).contains(order.get("sn").getAsString()));
        List<String> shown = texts(detail.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("等待付款") && shown.contains("在线支付") && shown.contains("留言:放门口"));
        // The detail was opened with the id of the order just placed.
        assertEquals(id, detail.getIntent().getLongExtra("orderId", 0));
    }

    /** Paying offline: a group buy ordered for online pay (its agreement read from the confirmation) is paid offline instead; the server records it, the detail shows it. */
    @Test
    public void payAGroupBuyOffline() throws Exception {
        login("zhangayi");
        // One group-buy line, cart type 40, for user 2 in the fruit shop.
        cartLine("2", 6004, 40, 1);
        ShoppingCartActivity cart = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
        waitFor("the cart", () -> names(cart).contains("水果拼团10斤装"));
        tap(line(cart, "水果拼团10斤装").findViewById(R.id.tv_bottom_shoppingcart_ordersure));
        waitFor("the confirm page", () -> next() != null);
        OrderConfirmActivity confirm = follow(cart, OrderConfirmActivity.class);
        waitFor("the settlement", () -> texts(confirm.getWindow().getDecorView()).contains("望京水果店"));
        // Online pay is picked here; the order is later paid offline instead.
        tap(confirm.findViewById(R.id.ol_pay));
        // the agreement it links to, served here
        tap(confirm.findViewById(R.id.tv_groupbuy_protocol));
        GroupProtocol agreement = follow(confirm, GroupProtocol.class);
        // The WebView's last loaded URL is turned into its served text through
        // CouponJobsTest.served, so the agreement's content can be checked.
        String terms = CouponJobsTest.served(Shadows.shadowOf(find(agreement.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());
        assertTrue(terms, terms.contains("<h3>团购协议</h3>") && terms.contains("五、提交团购订单即表示您已阅读并同意本协议。"));
        tap(confirm.findViewById(R.id.cb_groupbuy_protocol));   // the protocol unticked: no submit
        assertTrue(!confirm.findViewById(R.id.submit).isEnabled());
        // Ticked again, the submit button is enabled again.
        tap(confirm.findViewById(R.id.cb_groupbuy_protocol));
        assertTrue(confirm.findViewById(R.id.submit).isEnabled());
        tap(confirm.findViewById(R.id.submit));
        waitFor("the pay page", () -> next() != null);
        SelectPaymentMethodActivity pay = follow(confirm, SelectPaymentMethodActivity.class);
        // Clears my orders, started after the pay page, so next() below sees only starts from the
        // pay page.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        TextView money = pay.findViewById(R.id.tv_paymentMoney);
        // The amount arrives after the page loads; until then the text is empty.
        waitFor("the amount", () -> money.getText().length() > 0);
        JsonObject placed = orders("2").get(0);
        // The pay page formats the total with the default locale's NumberFormat after a ￥ sign.
        // With no forced decimals, 30.0 shows as 30.
        assertEquals("￥" + java.text.NumberFormat.getNumberInstance().format(placed.get("total_price").getAsDouble()), money.getText().toString());
        see(money);
        // Offline pay changes the stored pay_type to ondoor and starts the detail, then my orders.
        tap(pay.findViewById(R.id.rl_select_offline));
        waitFor("my orders and the detail", () -> next() != null);
        DetailOrderActivity detail = follow(pay, DetailOrderActivity.class);
        assertEquals(MyOrderListActivity.class.getName(), next().getComponent().getClassName());
        View page = detail.getWindow().getDecorView();
        waitFor("the order detail", () -> texts(page).contains("货到付款"));
        JsonObject order = orders("2").get(0);
        assertEquals("ondoor", order.get("pay_type").getAsString());
        ListView goods = detail.findViewById(R.id.lv_content_orderDetail);
        List<String> item = texts(row(goods, 0));   // the group buy's code, shown for pay on delivery
        // The code compared is taken from the first goods entry of the stored order.
        assertTrue(item.toString(), item.contains(order.getAsJsonArray("goods").get(0).getAsJsonObject().get("code").getAsString()));
        // An order paid on delivery offers no settle button in its detail.
        assertTrue(!detail.findViewById(R.id.btn_settlement_orderDetail).isShown());
    }

    /** My orders, newest first, ten a page and the next page on pulling up; cancel from the list and from the detail; the server refuses a shipped one. */
    @Test
    public void myOrdersPagedDetailAndCancel() throws Exception {
        // This user's orders make twelve in all: page 1 shows ten, and the pull loads the other
        // two.
        login("lishifu");
        MyOrderListActivity list = Robolectric.buildActivity(MyOrderListActivity.class).setup().get();
        PullToRefreshListView ptr = list.findViewById(R.id.ptr_lv_orderList);
        ListView lv = ptr.getRefreshableView();
        waitFor("page 1", () -> lv.getAdapter().getCount() == 10);
        List<String> row = texts(row(lv, 0));
        // Newest first: row 0 is the latest order, unpaid and cancellable.
        assertTrue(row.toString(), row.contains("老北京炸酱面馆") && row.contains("等待付款") && row.contains("取消订单"));
        // Row 1 is paid on delivery, as its detail shows below, so it offers no 去支付.
        assertTrue(texts(row(lv, 1)).toString(), !texts(row(lv, 1)).contains("去支付"));
        pullUp(ptr);
        // The second page is appended, not swapped in: 10 + 2 = 12 rows.
        waitFor("page 2", () -> lv.getAdapter().getCount() == 12);

        // Cancels the newest order, id 12, from the list; no confirm dialog is tapped here.
        tap(row(lv, 0).findViewById(R.id.tv_cancel_order));
        waitFor("the cancel", () -> "订单取消".equals(order(12).get("status").getAsString()));
        // After the cancel, the list reloads from page 1, so it holds ten rows again, with row 0
        // now cancelled.
        waitFor("the list reloaded", () -> lv.getAdapter().getCount() == 10 && texts(row(lv, 0)).contains("订单取消"));

        // Row 1 is order 11.
        tapRow(lv, 1);
        waitFor("the detail screen", () -> next() != null);
        DetailOrderActivity detail = follow(list, DetailOrderActivity.class);
        View page = detail.getWindow().getDecorView();
        waitFor("the detail", () -> texts(page).contains("望京川菜馆"));
        assertTrue(texts(page).toString(), texts(page).contains("货到付款") && texts(page).contains("等待发货"));
        // The stored order is edited in place, so the detail still shows 等待发货 while the server
        // sees it as shipped.
        order(11).addProperty("status", "已发货");   // the shop ships it meanwhile
        tap(detail.findViewById(R.id.tv_cancel_order));
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        // The server's refusal reaches the user as a toast.
        waitToast("订单已发货，不能取消");
        // Restored, so the second attempt succeeds.
        order(11).addProperty("status", "等待发货");
        tap(detail.findViewById(R.id.tv_cancel_order));
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        waitFor("the status", () -> texts(page).contains("订单取消"));
        // A cancelled order no longer offers cancel.
        assertTrue(!detail.findViewById(R.id.tv_cancel_order).isShown());
    }

    /**
     * What ordering asks first: a user without phone is sent to bind one; without address the confirm page refuses to submit and
     * the address book adds the first one (forced default); then edit, default and delete.
     */
    @Test
    public void phoneAndAddressesAreAskedForAndManaged() throws Exception {
        // A new user with no phone field, added to the users table so login can find it. The
        // password matches the one signIn types.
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
        // Two units of one product, cart type 10, in the new user's cart.
        cartLine("901", 3014, 10, 2);
        ShoppingCartActivity cart = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
        waitFor("the cart", () -> names(cart).size() == 1);
        tap(line(cart, "双蛋煎饼果子").findViewById(R.id.tv_bottom_shoppingcart_ordersure));
        // With no phone bound, settling starts the phone screen for a result instead of the
        // confirm page.
        Intent toPhone = Shadows.shadowOf(cart).getNextStartedActivityForResult().intent;
        assertEquals(ChangePhoneNumActivity.class.getName(), toPhone.getComponent().getClassName());
        ChangePhoneNumActivity phone = Robolectric.buildActivity(ChangePhoneNumActivity.class, toPhone).setup().get();
        type((TextView) phone.findViewById(R.id.setphonenum_et_phonenum), "13600136000");
        tap(phone.findViewById(R.id.setphonenum_btn_commit));
        // The SMS code is read back from the server once one has been sent for that number.
        waitFor("the code", () -> PlotServer.lastSmsCode("13600136000") != null);
        type((TextView) phone.findViewById(R.id.setphonenum_et_validatecode), PlotServer.lastSmsCode("13600136000"));
        tap(phone.findViewById(R.id.setphonenum_btn_commit_validatecode));
        waitFor("the bind", phone::isFinishing);
        // Handing back the phone screen's result, with no intent, lets the cart go on to the
        // confirm page, which follow then takes.
        Shadows.shadowOf(cart).receiveResult(toPhone, Shadows.shadowOf(phone).getResultCode(), null);

        OrderConfirmActivity confirm = follow(cart, OrderConfirmActivity.class);
        waitFor("the settlement", () -> texts(confirm.getWindow().getDecorView()).contains("中关村煎饼铺"));
        // Submitting with no address is refused with a toast.
        tap(confirm.findViewById(R.id.submit));
        waitToast("地址信息不能为空");
        tap(confirm.findViewById(R.id.adress_main));
        Intent toBook = Shadows.shadowOf(confirm).getNextStartedActivityForResult().intent;
        // The controller is kept so the book can be paused and resumed after the editor finishes.
        ActivityController<MyAddressActivity> bookCtl = Robolectric.buildActivity(MyAddressActivity.class, toBook).setup();
        MyAddressActivity book = bookCtl.get();
        waitToast("没有地址信息");
        tap(book.findViewById(R.id.address_add));
        Intent toSet = Shadows.shadowOf(book).getNextStartedActivityForResult().intent;
        SetUserAddress set = Robolectric.buildActivity(SetUserAddress.class, toSet).setup().get();
        CheckBox def = set.findViewById(R.id.ck_is_default);
        see(def);
        // The first address must be the default: its box is ticked and cannot be changed.
        assertTrue(def.isChecked() && !def.isClickable());
        tap(set.findViewById(R.id.btn_save));
        waitToast("用户信息不能为空");
        type((TextView) set.findViewById(R.id.et_receiver_name), "王五");
        type((TextView) set.findViewById(R.id.et_new_address), "北京市朝阳区八里庄北里5号");
        // A five-digit phone number fails the format check.
        type((TextView) set.findViewById(R.id.et_phone), "12345");
        tap(set.findViewById(R.id.btn_save));
        waitToast("手机格式不正确");
        type((TextView) set.findViewById(R.id.et_phone), "13600136000");
        tap(set.findViewById(R.id.btn_save));
        waitFor("the save", set::isFinishing);
        bookCtl.pause().stop().restart().resume();   // back on the book, which reloads
        ListView addrs = book.findViewById(R.id.lv_address_book);
        waitFor("the new address", () -> addrs.getCount() == 1);
        // The only address carries the default mark.
        assertTrue(texts(row(addrs, 0)).contains("默认"));
        tapRow(addrs, 0);
        waitFor("the pick", book::isFinishing);
        Shadows.shadowOf(confirm).receiveResult(toBook, Shadows.shadowOf(book).getResultCode(), Shadows.shadowOf(book).getResultIntent());
        // With the address picked, submit now places the order.
        tap(confirm.findViewById(R.id.submit));
        waitFor("the order", () -> !orders("901").isEmpty());
        assertEquals("北京市朝阳区八里庄北里5号", orders("901").get(0).get("address").getAsString());
        // The order's mobile equals the number used both for binding and for the address.
        assertEquals("13600136000", orders("901").get(0).get("mobile").getAsString());

        // the book again: a second address made default, the first edited, the second deleted
        ActivityController<MyAddressActivity> ctl = Robolectric.buildActivity(MyAddressActivity.class).setup();
        MyAddressActivity book2 = ctl.get();
        ListView list = book2.findViewById(R.id.lv_address_book);
        waitFor("the book", () -> list.getCount() == 1);
        tap(book2.findViewById(R.id.address_add));
        SetUserAddress add = Robolectric.buildActivity(SetUserAddress.class,
                Shadows.shadowOf(book2).getNextStartedActivityForResult().intent).setup().get();
        type((TextView) add.findViewById(R.id.et_receiver_name), "王五");
        type((TextView) add.findViewById(R.id.et_new_address), "北京市朝阳区红领巾公园东门");
        // A landline number with a dash is accepted where five digits were not.
        type((TextView) add.findViewById(R.id.et_phone), "010-85801234");
        // Ticking default on the second address moves the default to it.
        tap(add.findViewById(R.id.ck_is_default));
        tap(add.findViewById(R.id.btn_save));
        waitFor("the save", add::isFinishing);
        ctl.pause().stop().restart().resume();
        waitFor("two addresses", () -> list.getCount() == 2);
        // Row 0, the first address, is no longer the default; row 1, the new one, is.
        assertEquals(List.of(false, true), defaults(list));

        tap(row(list, 0).findViewById(R.id.iv_edit));
        SetUserAddress edit = Robolectric.buildActivity(SetUserAddress.class,
                Shadows.shadowOf(book2).getNextStartedActivityForResult().intent).setup().get();
        // The editor opens prefilled with row 0's address.
        assertEquals("北京市朝阳区八里庄北里5号", ((EditText) edit.findViewById(R.id.et_new_address)).getText().toString());
        type((TextView) edit.findViewById(R.id.et_new_address), "北京市朝阳区八里庄北里6号");
        tap(edit.findViewById(R.id.btn_save));
        waitFor("the edit", edit::isFinishing);
        ctl.pause().stop().restart().resume();
        waitFor("the edited address", () -> list.getCount() == 2 && texts(row(list, 0)).contains("地址:北京市朝阳区八里庄北里6号"));
        // Editing leaves the default where it was.
        assertEquals(List.of(false, true), defaults(list));

        // Deletes the second address, the default one, after confirming.
        tap(row(list, 1).findViewById(R.id.iv_delete));
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        waitFor("the delete", () -> list.getCount() == 1);
        // Counts the user's addresses on the server: only the edited first one remains.
        assertEquals(1, PlotServer.table("addresses").stream().filter(x -> "901".equals(x.get("userid").getAsString())).count());
    }

    // ------------------------------------------------------------------ helpers

    /** Logs in through the login screen as the app opens it; nothing else started is kept. */
    static void login(String user) {
        signIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), user);
        // Starts made as the login screen finishes would otherwise sit in the queue ahead of the
        // test's own, so they are dropped.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    /**
     * Fills in the account and the shared test password, taps login, and waits for the screen to
     * finish. It serves both a screen the app opened and one built by hand.
     */
    static void signIn(LoginActivity login, String user) {
        type((TextView) login.findViewById(R.id.login_et_account), user);
        type((TextView) login.findViewById(R.id.login_et_pwd), "123456");
        tap(login.findViewById(R.id.login_btn_login));
        waitFor("the login of " + user, login::isFinishing);
    }

    /** A line put in the user's cart (the input of a test that starts at the cart). */
    static void cartLine(String userid, long id, int cartType, int quantity) {
        List<JsonObject> carts = PlotServer.table("carts");
        // The new id is one above the highest, or 1 for an empty table, so ids stay unique after
        // the clear in freshProcess.
        long next = carts.stream().mapToLong(c -> c.get("cart_id").getAsLong()).max().orElse(0) + 1;
        JsonObject c = new JsonObject();
        c.addProperty("cart_id", next);
        c.addProperty("userid", userid);
        // id is stored as a string, which is how quantity compares it.
        c.addProperty("id", String.valueOf(id));
        // The tests use 10 for plain products and 40 for group-buy lines.
        c.addProperty("cart_type", cartType);
        c.addProperty("quantity", quantity);
        carts.add(c);
    }

    static long quantity(String userid, long id) {
        // Sums over all matching rows, so duplicate lines add up and a missing line gives 0.
        return PlotServer.table("carts").stream().filter(c -> userid.equals(c.get("userid").getAsString())
                && String.valueOf(id).equals(c.get("id").getAsString())).mapToLong(c -> c.get("quantity").getAsLong()).sum();
    }

    /** The user's orders, newest first. */
    static List<JsonObject> orders(String userid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : PlotServer.table("orders")) {
            // Inserting at index 0 reverses table order, so the result is newest first as long as
            // new orders are appended to the table.
            if (userid.equals(o.get("userid").getAsString())) out.add(0, o);
        }
        return out;
    }

    static JsonObject order(long id) {
        // Throws NoSuchElementException if no order has that id.
        return PlotServer.table("orders").stream().filter(o -> o.get("order_id").getAsLong() == id).findFirst().get();
    }

    /** A money text as a number: "￥12.50" → 12.5. */
    static double yuan(CharSequence text) {
        // Only digits and dots survive, so the text must hold a single number; for example, "合计
        // ￥30.70" gives 30.7.
        return Double.parseDouble(text.toString().replaceAll("[^0-9.]", ""));
    }

    /** A list's row as laid out, the list scrolled to it as a user would. */
    static View row(AdapterView<?> list, int position) {
        see(list);
        // Rows outside the visible range have no view. Selecting the position and running the
        // looper briefly lays it out.
        if (position < list.getFirstVisiblePosition() || position > list.getLastVisiblePosition()) {
            list.setSelection(position);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        // Child indexes count from the first visible row, so the adapter position is shifted by
        // it.
        View r = list.getChildAt(position - list.getFirstVisiblePosition());
        assertTrue("row " + position + " is not laid out", r != null);
        return r;
    }

    /** The cart's rows as shown, the list scrolled through. */
    static List<View> rows(ShoppingCartActivity cart) {
        ExpandableListView lv = cart.findViewById(R.id.lv_product_shoppingcart);
        List<View> out = new ArrayList<>();
        // A hidden list, such as an empty cart's, yields no rows instead of failing in row.
        if (!lv.isShown()) return out;
        // The positions cover shop header rows and product rows alike, so callers tell them apart
        // by the views each row holds.
        for (int p = 0; p < lv.getCount(); p++) out.add(row(lv, p));
        return out;
    }

    /** The cart's product line of this name, as shown. */
    static View line(ShoppingCartActivity cart, String name) {
        ExpandableListView lv = cart.findViewById(R.id.lv_product_shoppingcart);
        for (int p = 0; p < lv.getCount(); p++) {
            View r = row(lv, p);
            TextView n = r.findViewById(R.id.tv_productName_shoppingcart);
            // Rows without the product-name view, such as shop headers, give null here and are
            // skipped.
            if (n != null && name.contentEquals(n.getText())) return r;
        }
        throw new AssertionError("no cart line " + name);
    }

    static List<String> names(ShoppingCartActivity cart) {
        List<String> out = new ArrayList<>();
        for (View r : rows(cart)) {
            TextView n = r.findViewById(R.id.tv_productName_shoppingcart);
            // Only rows with a product name count, one per cart line.
            if (n != null) out.add(n.getText().toString());
        }
        return out;
    }

    static List<String> shops(ShoppingCartActivity cart) {
        List<String> out = new ArrayList<>();
        for (View r : rows(cart)) {
            // Only rows with a shop name count, one per shop group.
            TextView n = r.findViewById(R.id.tv_busName_shoppingcart);
            if (n != null) out.add(n.getText().toString());
        }
        return out;
    }

    /** The total at the foot of a shop's last line. */
    static String total(View lastLine) {
        TextView t = lastLine.findViewById(R.id.tv_bottom_shoppingcart);
        see(t);
        return t.getText().toString();
    }

    static List<Boolean> defaults(ListView addresses) {
        List<Boolean> out = new ArrayList<>();
        // isShown needs the row laid out, which row ensures by scrolling to it.
        for (int i = 0; i < addresses.getCount(); i++) out.add(row(addresses, i).findViewById(R.id.tv_isDefault).isShown());
        return out;
    }

    /** The user's pull-up at the end of the list. */
    static void pullUp(PullToRefreshListView ptr) {
        ListView lv = ptr.getRefreshableView();
        int n = lv.getAdapter().getCount();
        // Scrolls so the last row is on screen before the pull.
        lv.setSelection(n - 1);
        waitFor("the list's end", () -> lv.getChildCount() > 0 && lv.getLastVisiblePosition() == n - 1);
        // Scrolls far past the end, so the last row's bottom settles at the list's bottom edge,
        // where a pull up begins.
        lv.scrollListBy(10000);
        waitFor("the last row's bottom", () -> lv.getChildAt(lv.getChildCount() - 1).getBottom() <= lv.getHeight() - lv.getPaddingBottom());
        long t = android.os.SystemClock.uptimeMillis();
        // The gesture starts 10 px above the bottom at mid width and moves up 400 px over 150 ms.
        float x = ptr.getWidth() / 2f, y = ptr.getHeight() - 10;
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y - 100, 0));
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, y - 400, 0));
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x, y - 400, 0));
    }

    static Intent next() {
        // Peeks without removing, so follow can still take the same intent afterwards.
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
    }

    static View tab(MainActivity_v4 main, String identify) {
        ViewGroup tabs = main.findViewById(R.id.main_tabs);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            // Tabs are matched by their tag, not their label.
            if (identify.equals(tabs.getChildAt(i).getTag())) return tabs.getChildAt(i);
        }
        throw new AssertionError("no tab " + identify);
    }

    /** The next activity the app started from this one, built and shown. */
    static <T extends Activity> T follow(Activity from, Class<T> type) {
        // Takes and removes the oldest queued start, so calls must follow the order in which the
        // app started activities.
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue("no activity started", next != null);
        assertEquals(type.getName(), next.getComponent().getClassName());
        // setup runs the activity through create, start and resume, so its first requests are sent
        // here.
        return Robolectric.buildActivity(type, next).setup().get();
    }

    static void waitToast(String text) {
        // Only the latest toast is compared, so the expected text must be the most recent toast
        // shown.
        waitFor("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }
}
