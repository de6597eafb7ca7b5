/*
 * Builds the group-buy action bar as a plain helper object rather than a View. The constructors
 * only store the activity, parent, title and search type; inflate() creates the bar view, wires
 * back, cart and a "more" popup offering my-orders and search, and returns the view for the caller
 * to add. setTitle, setBackOnClickListener and fetchShopCartItemNum use views that inflate()
 * assigns, so inflate() must be called first. Login here is judged only by
 * UserLoginInfo.isLoginState. showPopUpWindow builds a PopupMenu whose items are hidden according
 * to the search type, with icons turned on by reflection in setIconEnabled.
 */
package cn.torritra.plotwiki.ui.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.torritra.plotwiki.MyApplication;
import cn.torritra.plotwiki.R;
import cn.torritra.plotwiki.domain.services.shoppingcart.ShoppingCartResponse;
import cn.torritra.plotwiki.domain.user.UserLoginInfo;
import cn.torritra.plotwiki.engine.ShoppingCartEngine;
import cn.torritra.plotwiki.ui.activity.other.SearchActivity;
import cn.torritra.plotwiki.ui.activity.services.order.MyOrderListActivity;
import cn.torritra.plotwiki.ui.activity.services.order.ShoppingCartActivity;
import cn.torritra.plotwiki.ui.activity.user.LoginActivity;
import cn.torritra.plotwiki.utils.CountUtils;
import cn.torritra.plotwiki.utils.DisplayUtil;

import com.google.gson.Gson;

import java.lang.reflect.Method;

import org.json.JSONObject;

/**
 * 团购头部控件
 * 包含了返回、搜索、我的订单、购物车
 */
public class HeaderGroupBuyBar {

    /**
     * Values for searchType; showPopUpWindow hides the PopupMenu item at a fixed index for each of
     * them.
     */
    public static final int GROUP_BUY=1;
    public static final int BUSINESS_BUY =2;
    public static final int SEARCH_ALL=3;
    private int searchType;

    private View actionbar;
    /**
     * Created in inflate() and used only by the handlers attached there.
     */
    PopupWindow pwindow_mine;

    private View poprootview;
    private TextView mineorder, minesearch; //我的订单，搜索

    private View back;
    private TextView shopcartItemNum;

    private Activity context;
    private ViewGroup parent;
    private String title;

    /**
     * Defaults the title to the neib_groupbuy string; nothing is inflated until inflate() runs.
     */
    public HeaderGroupBuyBar(Activity context, ViewGroup parent,int SEARCH_TYPE){
        this.context=context;
        this.parent=parent;
        this.title=context.getResources().getString(R.string.neib_groupbuy);
        this.searchType = SEARCH_TYPE;
    }

    public HeaderGroupBuyBar(Activity context, ViewGroup parent,String title,int SEARCH_TYPE){
        // Chains to the three-argument constructor and then replaces its default title with the
        // one given.
        this(context, parent, SEARCH_TYPE);
        this.title=title;
        this.searchType =SEARCH_TYPE;
    }

    /**
     *通过此方法生成ActionBar View
     */
    public View inflate(){
        // With attachToRoot false the parent only supplies layout params; the caller must add the
        // returned view itself.
        actionbar = LayoutInflater.from(context).inflate(R.layout.groupbuy_actionbar5, parent, false);
        back = actionbar.findViewById(R.id.ll_return_headbar);
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // context is typed as Activity, so finishing needs no cast.
                context.finish();
            }
        });
        View shopcart=actionbar.findViewById(R.id.shopcart);
        View more= actionbar.findViewById(R.id.more);
        TextView title_tv = (TextView)actionbar.findViewById(R.id.headbar_selectadd_title);
        title_tv.setText(title);
        shopcartItemNum=(TextView)actionbar. findViewById(R.id.shopcart_item_num);
        shopcart.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the merchant headers, a stored userid alone does not count as logged in
                // here.
                if(UserLoginInfo.isLoginState){
                    ShoppingCartActivity.actionStart(context);
                }else{
                    //如果未进行登陆，引导用户登陆
                    LoginActivity.actionStart(context);
                }
            }
        });
        // Inflated with a null parent so it can be free-standing popup content.
        poprootview = LayoutInflater.from(context).inflate(R.layout.popupwindow_groupbuy_more, null);//整个popwindow布局
        mineorder = (TextView) poprootview.findViewById(R.id.tv_pop_groupbuy_mineorder);
        minesearch=(TextView)poprootview.findViewById(R.id.tv_pop_groupbuy_search);
        // The final true makes the popup focusable, so it takes key input such as back while open.
        pwindow_mine = new PopupWindow(poprootview, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        pwindow_mine.setContentView(poprootview);
        pwindow_mine.setOutsideTouchable(true);
        // The drawable is fetched from the application's resources; on older Android versions a
        // background is what makes outside touches dismiss the popup.
        pwindow_mine.setBackgroundDrawable( MyApplication.getInstance().getResources().getDrawable(R.drawable.bg_null));
        more.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops the popup below the more view, left-aligned, 9 dp further down in pixels.
                pwindow_mine.showAsDropDown(more, 0, DisplayUtil.dip2px(context, 9));
            }
        });

        mineorder.setOnClickListener(new OnClickListener() {
            /**
             *跳转到我的订单界面
             */
            @Override
            public void onClick(View v) {
                pwindow_mine.dismiss();
                if(UserLoginInfo.isLoginState){
                    //如果已经登陆  进入我的订单界面
                    MyOrderListActivity.actionStart(context);
                }else{
                    //如果未进行登陆，引导用户登陆
                    LoginActivity.actionStart(context);
                }
            }
        });
        minesearch.setOnClickListener(new OnClickListener() {
            /**
             *跳转到搜索界面
             */
            @Override
            public void onClick(View v) {
                pwindow_mine.dismiss();
                // The search entry always opens the GROUP_BUY searchable type, whatever searchType
                // this bar was given.
                SearchActivity.activityStart(context, SearchActivity.SearchableType.GROUP_BUY);
            }
        });

        return actionbar;
    }

    /**
     * 设置标题
     */
    public void setTitle(String title) {
        // Looks the title view up again on each call; throws NullPointerException before inflate()
        // because actionbar is still null.
        TextView  title_tv = (TextView)actionbar.findViewById(R.id.headbar_selectadd_title);
        title_tv.setText(title);
    }

    public void setBackOnClickListener(OnClickListener clickListener){
        // Replaces the default finish-on-click handler; back is assigned in inflate(), so call
        // this afterwards.
        back.setOnClickListener(clickListener);
    }

    /**
     * 显示弹出菜单，按搜索类型隐藏不需要的菜单项
     * */
    @TargetApi(14)
    private void showPopUpWindow(View v) {
        // Anchors the menu to v, inflates menu_groupbuy_actionbar and forces icons on before
        // showing.
        PopupMenu popupMenu=new PopupMenu(context,v);
        popupMenu.inflate(R.menu.menu_groupbuy_actionbar);
        setIconEnabled(popupMenu.getMenu());
        // Items are hidden by position, so this depends on the menu's item order: GROUP_BUY hides
        // index 2, BUSINESS_BUY hides index 1, and SEARCH_ALL or any other value keeps all items.
        switch (searchType){
            case GROUP_BUY:
                popupMenu.getMenu().getItem(2).setVisible(false);
                break;
            case BUSINESS_BUY:
                popupMenu.getMenu().getItem(1).setVisible(false);
                break;
            case SEARCH_ALL:
                //do nothing
                break;
            default:
                break;
        }
        popupMenu.show();
        // Setting the listener after show() still catches every choice, because item clicks arrive
        // later as UI events.
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()){
                    case R.id.menu_myorder:
                        if(UserLoginInfo.isLoginState){
                            //如果已经登陆  进入我的订单界面
                            MyOrderListActivity.actionStart(context);
                        }else{
                            //如果未进行登陆，引导用户登陆
                            LoginActivity.actionStart(context);
                        };
                        break;
                    case R.id.menu_search:
                        SearchActivity.activityStart(context, SearchActivity.SearchableType.GROUP_BUY);
                        break;
                    case R.id.menu_search1:
                        SearchActivity.activityStart(context, SearchActivity.SearchableType.BUSINESS);
                        break;
                    default:
                        break;
                }
                // Returning false reports the click as not consumed; the matching action has
                // already been started.
                return false;
            }
        });
    }

    /**
     * 通过反射让弹出菜单显示图标
     */
    private void setIconEnabled(Menu menu) {
        //menu为popmenu里从xml文件引入的menu
        try {
            // Calls the hidden setOptionalIconsVisible(true) on the internal MenuBuilder class
            // through reflection; any failure, such as a missing class or method, is caught and
            // only printed, and the menu then shows without icons.
            Class<?> clazz = Class.forName("com.android.internal.view.menu.MenuBuilder");
            Method m = clazz.getDeclaredMethod("setOptionalIconsVisible", boolean.class);
            m.setAccessible(true);
            //MenuBuilder实现Menu接口，创建菜单时，传进来的menu其实就是MenuBuilder对象(java的多态特征)
            m.invoke(menu, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void fetchShopCartItemNum(){
        // Only the static flag triggers a fetch; inflate() must have run, because the callback
        // writes to shopcartItemNum.
        if(UserLoginInfo.isLoginState){
            ShoppingCartEngine.getShoppingcartList( new ShoppingCartEngine.OnCallBack() {
                @Override
                public void success(JSONObject data) {
                    // Gson turns the response JSON into ShoppingCartResponse, and
                    // CountUtils.totalCount gives the number for the badge.
                    ShoppingCartResponse shoppingCartResponse = new Gson().fromJson(data.toString(), ShoppingCartResponse.class);
                    int totalCount= CountUtils.totalCount(shoppingCartResponse);
                    // A zero total hides the badge; e.g. a total of 2 shows it with "2".
                    if(totalCount==0){
                        shopcartItemNum.setVisibility(View.GONE);
                    }else{
                        shopcartItemNum.setVisibility(View.VISIBLE);
                    }
                    shopcartItemNum.setText(totalCount + "");
                }

                @Override
                public void failed(String msg) {

                }

                @Override
                public void finish() {

                }
            });
        }
    }
}
