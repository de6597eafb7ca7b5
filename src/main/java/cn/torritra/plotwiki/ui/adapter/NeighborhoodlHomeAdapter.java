/*
 * Builds the rows of a neighborhood home page as one list: a search row, then an optional
 * advertisement banner row, an optional row of shortcut buttons, and one row per entry of
 * dataMaps. Each dataMaps row shows coupons, featured businesses, recommended products or forum
 * topics, chosen by the type of that entry's first element. getCount and getView share the same
 * position arithmetic, so they must change together. Most section views are built on their first
 * getView call, guarded by the *FirstLoad flags, and later calls only refresh the inner adapter;
 * the forum row is rebuilt on every call. The nested listeners turn taps into activity launches or
 * WebViewActivity pages built from asset HTML plus the selected site and plot ids.
 */
package cn.torritra.plotwiki.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.torritra.plotwiki.R;
import cn.torritra.plotwiki.domain.neighborhood.home.BusinessListEntity;
import cn.torritra.plotwiki.domain.neighborhood.home.CouponListEntity;
import cn.torritra.plotwiki.domain.neighborhood.home.ProsListEntity;
import cn.torritra.plotwiki.domain.neighborhood.home.SiteEntityfiveappbuttons;
import cn.torritra.plotwiki.domain.neighborhood.home.TopicsListEntity;
import cn.torritra.plotwiki.domain.services.homepage.Advertisement;
import cn.torritra.plotwiki.domain.user.UserLoginInfo;
import cn.torritra.plotwiki.domain.user.UserSelectedAddress;
import cn.torritra.plotwiki.ui.activity.organization.OrganizationJoinActivity;
import cn.torritra.plotwiki.ui.activity.other.WebViewActivity;
import cn.torritra.plotwiki.ui.activity.services.business.BusinessesActivity;
import cn.torritra.plotwiki.ui.activity.services.business.ClassifyActivity;
import cn.torritra.plotwiki.ui.activity.services.business.ProductActivity;
import cn.torritra.plotwiki.ui.activity.services.business.SelectBusinessesActivity;
import cn.torritra.plotwiki.ui.activity.services.coupon.CouponDetailActivity;
import cn.torritra.plotwiki.ui.activity.services.coupon.TopDiscountActivity;
import cn.torritra.plotwiki.ui.activity.shopmail.JoinShopBaseInfoActivity;
import cn.torritra.plotwiki.ui.activity.user.LoginActivity;
import cn.torritra.plotwiki.ui.fragment.Neighborhood.Site_listActivity;
import cn.torritra.plotwiki.ui.fragment.shopmail.SearchActivity;
import cn.torritra.plotwiki.ui.view.GridViewInScroll;
import cn.torritra.plotwiki.ui.view.ListViewInScroll;
import cn.torritra.plotwiki.utils.DisplayUtil;
import cn.torritra.plotwiki.utils.MyDebugUtils;

import com.android.video.widget.MediaHelp;
import com.convenientbanner.CBViewHolderCreator;
import com.convenientbanner.ConvenientBanner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Returns cached, section-specific views for each position rather than recycling convertView.
 */
public class NeighborhoodlHomeAdapter extends BaseAdapter {
	private static final String TAG = NeighborhoodlHomeAdapter.class.getSimpleName();
	
	/**
	 * Replaced each time the forum row is built; both the forum scroll listener and the end of the
	 * topic branch call it, so it only exists after the first forum row has been produced.
	 */
	private TopicAdapter topicAdapter;
	//存贮正在播放底部数据集合的索引
	public int indexPostion= -1;
	/**
	 * Paired with indexPostion, where -1 means no topic is playing. The forum scroll listener
	 * resets both and calls MediaHelp.release when the playing row leaves the visible range.
	 */
	public boolean isPlaying;
	
	//帖子论坛
	private ListViewInScroll listview_neighborhood_home;
	
	private LinearLayout merchant_selection;  //商家精选
	private LinearLayout coupon;   //优惠券
	
	private LinearLayout commodity_recommendation;  //爆品推荐
	
	
	private TextView tv_main_more_discount; //首页优惠券订单的更多
	private TextView tv_main_more_activity;
	private WindowManager windowManager;
	
	private HorizontalListView_CommodityAdapter h_commdity;
	private MainServicesGridAdapter mainServicesGridAdapter;
	private HorizontalListViewAdapter hlva;
	private GridViewInScroll hlv;
	
	private GridViewInScroll gridview_neighborhood_home; //商家精选底下的gridview 控件
	private GridViewInScroll commodity;
	private HorizontalScrollView hs;
	//商家精选的GridView的adapter
	private Gg_MerchantAdapter gg_merchantAdapter;

	//图片轮播
	private ConvenientBanner convenientBanner;
	private View searchView;
	private HorizontalScrollView commodityrecommendation_hs;
	private RelativeLayout commodityrecommendation_coupon_r;
	private LinearLayout commodityrecommendation_coupon_l;
	private LinearLayout commodityrecommendation_coupon_l2;
	private LinearLayout  commodityrecommendation_coupon_l3;
	private LinearLayout coupon_r;
	private LinearLayout coupon_l;
	private LinearLayout coupon_l2;
	private LinearLayout coupon_l3;
	/**
	 * Each of these flags lets getView inflate its section once. After that the same view object
	 * is returned and only its adapter is notified, so the list holds one instance per section
	 * type.
	 */
	private boolean focusPicturePagerFisrtLoad = true;  //是否为第一次加载图片轮播，默认为第一次加载
	private boolean mainServicesGridAdapterFirstLoad = true;  //是否为第一次加载五个按钮快捷入口，默认为第一次加载
	private boolean hlvaFirstLoad = true;  //是否为第一次加载 优惠券 部分
	private boolean gg_merchantAdapterFirstLoad = true;  //是否为第一次加载商家广告
	private boolean h_commodityFirstLoad = true; //是否为第一次加载 商品推荐GirdView
	/**
	 *首页轮播图功能按钮。
	 */
	LinearLayout convenient_banner=null;

LinearLayout function_list=null;

	GridViewInScroll gv_main_services=null;

LinearLayout couponLayout=null;
	LinearLayout merchant_selectionLayout=null;
	LinearLayout commodity_recommendationLayout=null;
	LinearLayout forum=null;

	private Map<String,View> map = new HashMap<>();
	
	//动态加载每次的所有数据集合
	private List<CouponListEntity> listCoupon  ;
	private List<BusinessListEntity> businessList ;
	private List<Advertisement> list_adinfo ;
	private List<SiteEntityfiveappbuttons> siteEntityfiveappbuttons;
	private List<ProsListEntity> prosListEntities;
	private List<TopicsListEntity> topicsListEntityList;
	/**
	 * Keys are read as row indices 0, 1, 2… after the fixed rows. getCount adds the number of
	 * keys, so keys must run consecutively from 0, or some rows find no data.
	 */
	private Map<Integer,List<? extends Object>> dataMaps;
	private Context context;
	
	/**
	 * Keeps references to the lists passed in, so callers refresh content by changing these lists
	 * and then calling update. listCoupon must be non-null because its size is logged at once, and
	 * dataMaps must be non-null because getCount reads it.
	 */
	public NeighborhoodlHomeAdapter(
			Context context
			, WindowManager windowManager
			, List<CouponListEntity> listCoupon
			,List<BusinessListEntity> businessList
			,List<Advertisement> list_adinfo
			, List<SiteEntityfiveappbuttons> siteEntityfiveappbuttons
			,List<TopicsListEntity> topicsListEntityList
			,List<ProsListEntity> prosListEntities
			,Map<Integer,List<? extends Object>> dataMaps
			){
		this.listCoupon = listCoupon;
		this.windowManager = windowManager;
		this.businessList = businessList;
		this.list_adinfo = list_adinfo;
		this.siteEntityfiveappbuttons = siteEntityfiveappbuttons;
		this.prosListEntities = prosListEntities;
		this.topicsListEntityList = topicsListEntityList;
		this.dataMaps = dataMaps;
		this.context = context;
		MyDebugUtils.i(TAG, "categoryList集合中的元素个数为:"+listCoupon.size());

		// getCount uses this adapter's count to decide whether the shortcut row exists. getView
		// later replaces it with a fresh instance when it builds that row.
		mainServicesGridAdapter = new MainServicesGridAdapter(context, siteEntityfiveappbuttons);
		hlva = new HorizontalListViewAdapter(listCoupon);
		
		gg_merchantAdapter = new Gg_MerchantAdapter(context, businessList);
		// The search row is inflated once here and returned for position 0 on every getView call.
		// Its AbsListView height of 39 dp, converted to pixels, fixes the row height.
		searchView = View.inflate(context, R.layout.row_shopmail_searchlayout, null);
		int searchLayoutHeight = DisplayUtil.dip2px(context, 39f);
		searchView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, searchLayoutHeight));
	}

	
	@Override
	public int getCount() {
		// Example: with ads present, a non-empty shortcut adapter and three map entries, the count
		// is 1 + 1 + 1 + 3 = 6. With no ads and no shortcuts it is 1 + 3 = 4.
		int count = 1;   //最小也有搜索规则布局
		if(list_adinfo != null && list_adinfo.size() != 0){
			count++; 
		}
		// Uses the adapter's count rather than the list size, matching the same test in getView so
		// that rows and positions stay in step.
		if(mainServicesGridAdapter.getCount()!= 0){
			count++; 
		}
		
		// Adds one row per key, including keys whose list is empty.
		if(dataMaps.keySet()!= null&&dataMaps.keySet().size()!= 0){
			count = count+dataMaps.keySet().size();
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		// Rows are built from section-specific data, so no item object is exposed.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	/**
	 * convertView is ignored. Each position maps to a fixed row in the same order getCount uses.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyDebugUtils.i(TAG, "position："+position);
		MyDebugUtils.i(TAG, "count："+getCount()); 
		View tempView = null;
		
		switch (position) {
		 case 0:
			 // A new listener is attached on every call for row 0, replacing the previous one.
			 searchView.setOnClickListener(new SearchViewClickListener());
			tempView = searchView;
			break;
		 
		 default:
			 // index ends as the position of the last fixed row present: the banner takes 1 when
			 // ads exist, and the shortcut row takes the next slot. Position 0 never reaches here,
			 // so with no ads the banner test fails for every position.
			 int index = 0;
			 if(list_adinfo != null && list_adinfo.size() != 0){
					index++; 
				}
			 if(index == position) {
				 try {
					 // The banner is built once, with NetworkImageHolderView pages over
					 // list_adinfo. Later calls go to updatePicturePager, which reuses
					 // convenientBanner.
					 if(focusPicturePagerFisrtLoad) {
						 convenient_banner = (LinearLayout) View.inflate(context, R.layout.convenient_banner,null);
						  convenientBanner = (ConvenientBanner) convenient_banner
								  						.findViewById(R.id.convenientBanner);
						  convenientBanner.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
								@Override
								public NetworkImageHolderView createHolder() {
									return new NetworkImageHolderView();
								}
							}, list_adinfo,false)
							.setPageIndicator(new int[]{R.drawable.ic_page_indicator,
									R.drawable.ic_page_indicator_focused});
						 focusPicturePagerFisrtLoad = false;
					} else {
						//需要改变的更新图片
						updatePicturePager();
					}
				} catch (Exception e) {
					
				}
				
				// Any exception from building or updating the banner is swallowed by the catch
				// above, and whatever convenient_banner currently holds is returned.
				tempView = convenient_banner;
				return tempView;
			 }
			 
			 if(mainServicesGridAdapter.getCount() != 0){
					index++; 
				}
			 if(index == position) {
				// Building the row replaces the constructor's adapter with one over the same
				// siteEntityfiveappbuttons list, shown in 5 columns.
				if(mainServicesGridAdapterFirstLoad) {
					 function_list = (LinearLayout) View.inflate(context, R.layout.function_list,null);
					 gv_main_services = (GridViewInScroll)function_list.findViewById(R.id.gridView_main_services);
					 
					 mainServicesGridAdapter = new MainServicesGridAdapter(context, siteEntityfiveappbuttons);
					 gv_main_services.setNumColumns(5);
					 gv_main_services.setAdapter(mainServicesGridAdapter);
					 gv_main_services.setOnItemClickListener(new GridViewClickListener());	
					 // Visibility follows the list size at build time only; later calls just
					 // notify the adapter and do not re-check it.
					 if(siteEntityfiveappbuttons.size() > 0){	
							gv_main_services.setVisibility(View.VISIBLE);
						}else{
							gv_main_services.setVisibility(View.GONE);
						}
					 mainServicesGridAdapterFirstLoad = false;
				} else {
					//需要改变的更新
					mainServicesGridAdapter.notifyDataSetChanged();
				}
				
				tempView = function_list;
				return tempView;
			 }
			 
			 MyDebugUtils.i(TAG, "index:"+index);
			// The map key is the position minus the fixed rows. Example: with banner and shortcut
			// rows, index is 2, so position 3 reads key 0 and position 4 reads key 1; with neither
			// row, position 1 reads key 0.
			List datas =dataMaps.get(position - index - 1);
			if(datas!= null && datas.size() > 0){
				// The section is chosen only by the class of the first element, so a null or empty
				// list yields no section.
				if(datas.get(0)instanceof CouponListEntity){
					 // The flag is cleared before building, so a second map entry holding coupons
					 // would receive this same couponLayout.
					 if(hlvaFirstLoad){
						 hlvaFirstLoad = false;
						//优惠券专用集合
							 couponLayout = new LinearLayout(context);
							 // The outer wrapper gets AbsListView parameters because it is the
							 // direct child of the list. The inflated coupon layout inside it
							 // takes LinearLayout parameters with a 25 px bottom margin.
							 couponLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
							 coupon = (LinearLayout) View.inflate(context, R.layout.coupon,null);
							if(coupon.getParent() == null){
							couponLayout.addView(coupon);
								  
							coupon.setOrientation(LinearLayout.VERTICAL);
							LinearLayout.LayoutParams layoutParams_user = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
							layoutParams_user.setMargins(0, 0, 0, 25);
							coupon.setLayoutParams(layoutParams_user);
							coupon.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
							
							
							
							// coupon holds coupon_r and coupon_l3, coupon_l3 holds coupon_l, and
							// coupon_l holds hlv, a single-column grid driven by hlva.
							hlv = new GridViewInScroll(context);
							coupon_l = new LinearLayout(context);
							coupon_l2 = new LinearLayout(context);
							coupon_r = new LinearLayout(context);
							coupon_l3 = new LinearLayout(context);
							if(coupon_r.getParent() == null){
								 coupon.addView(coupon_r);
							 }
							
							if(coupon_l3.getParent() == null){
								 coupon.addView(coupon_l3);
							 }
							
							if(coupon_l.getParent() == null){
								coupon_l3.addView(coupon_l);
							 }
							
							
							
							 if(hlv.getParent() == null){
								 coupon_l.addView(hlv);
							 }
							 	
							 hlv.setNumColumns(1);
							 hlv.setAdapter(hlva);
							
							}
							// The 'more' label inside the inflated coupon layout opens
							// TopDiscountActivity through MoreInfoClickListener.
							tv_main_more_discount = (TextView) coupon.findViewById(R.id.tv_main_more_discount);
							tv_main_more_discount.setOnClickListener(new MoreInfoClickListener());  	
						 
							// Row taps on hlv only log the business id of listCoupon at that
							// position. Navigation happens through hlva's own click callback
							// below.
							hlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								  @Override
								   public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
									long business_id= listCoupon.get(position).getBusiness_id();
									MyDebugUtils.i(TAG, "businessid:"+business_id);
			   			} 
			   });
					// hlva reports which child view was tapped: tv_coupon_look opens the coupon's
					// business, and any other view opens the coupon detail by coupon id.
					hlva.setClick(new HorizontalListViewAdapter.Click() {
				
						@Override
						public void click(Object item, View view) {
							CouponListEntity entity = (CouponListEntity) item;
		    				
						if(view.getId() ==  R.id.tv_coupon_look){
		    					
		    					
		    					BusinessesActivity.actionStart(context, entity.getBusiness_id());
		    					MyDebugUtils.i(TAG, "coupon_businesses.getBusiness_id():" + entity.getBusiness_id());
		    				}else {
		    					CouponDetailActivity.actionStart(context, entity.getCoupon_id());
		    				}
					}
		    			
		    		});
					// Visibility is decided once from the size of listCoupon; later calls only
					// notify hlva.
					if(listCoupon.size()>0){
						coupon.setVisibility(View.VISIBLE);
					}else{
						coupon.setVisibility(View.GONE);
					}	
						 
					}else{
						// Later calls return the cached couponLayout after telling hlva that its
						// data may have changed.
						hlva.notifyDataSetChanged();; 
					}
						tempView= couponLayout;
						return  tempView;

					}else if(datas.get(0)instanceof BusinessListEntity){
						//商家精选
						 if( gg_merchantAdapterFirstLoad){
							 gg_merchantAdapterFirstLoad = false;
							 merchant_selectionLayout = new LinearLayout(context);
							 merchant_selectionLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
								 merchant_selection = (LinearLayout) View.inflate(context, R.layout.merchant_selection,null);
								if(merchant_selection.getParent() == null){
									merchant_selectionLayout.addView(merchant_selection);
								
									merchant_selection.setOrientation(LinearLayout.VERTICAL);
								LinearLayout.LayoutParams layoutParams_user = new LinearLayout.LayoutParams(
										LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
								layoutParams_user.setMargins(0, 0, 0, 25);
								merchant_selection.setLayoutParams(layoutParams_user);
								
								gridview_neighborhood_home = new GridViewInScroll(context);
								if(gridview_neighborhood_home.getParent() == null){
									merchant_selection.addView(gridview_neighborhood_home);
								}
								
								 gridview_neighborhood_home.setNumColumns(3);
								 gridview_neighborhood_home.setPadding(20, 22, 20, 15);
								 gridview_neighborhood_home.setHorizontalSpacing(10);
								 gridview_neighborhood_home.setAdapter(gg_merchantAdapter);
								}
								
								
								tv_main_more_activity = (TextView) merchant_selection.findViewById(R.id.tv_main_more_activity);
								tv_main_more_activity.setOnClickListener(new MoreInfoClickListener());  	
								// ColorDrawable(0) is fully transparent, so tapped cells show no
								// selector highlight. Taps open the business through
								// LeagueListItemClickListener.
								gridview_neighborhood_home.setSelector(new ColorDrawable(0));
								gridview_neighborhood_home.setOnItemClickListener(new LeagueListItemClickListener());
								// Visibility is decided from the size of businessList at build
								// time only.
								if(businessList.size() > 0){
									merchant_selection.setVisibility(View.VISIBLE);
								}else {
									merchant_selection.setVisibility(View.GONE);
								}
						 }else{
							 gg_merchantAdapter.notifyDataSetChanged();
						 }
						 tempView = merchant_selectionLayout;
						 return  tempView;
					}else if(datas.get(0)instanceof ProsListEntity){
						 // Unlike the other sections, the product adapter is created here rather
						 // than in the constructor. The refresh branch below can only run after
						 // this build, because it needs the cleared flag.
						 if( h_commodityFirstLoad){
							 h_commodityFirstLoad = false;
							 commodity_recommendationLayout = new LinearLayout(context);
							 commodity_recommendationLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
							 
							 commodity_recommendation = (LinearLayout) View.inflate(context, R.layout.commodity_recommendation,null);
							if(commodity_recommendation.getParent() == null){
								commodity_recommendationLayout.addView(commodity_recommendation);
							 
							commodity_recommendation.setOrientation(LinearLayout.VERTICAL);
							LinearLayout.LayoutParams layoutParams_user = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
							layoutParams_user.setMargins(0, 0, 0, 25);
							commodity_recommendation.setLayoutParams(layoutParams_user);
							commodity_recommendation.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
							
							commodity = new GridViewInScroll(context);
							commodityrecommendation_coupon_l = new LinearLayout(context);
							commodityrecommendation_coupon_l2 = new LinearLayout(context);
							// This one is a RelativeLayout. The same nesting as the coupons places
							// the three-column commodity grid inside
							// commodityrecommendation_coupon_l, which sits inside
							// commodityrecommendation_coupon_l3.
							commodityrecommendation_coupon_r = new RelativeLayout(context);
							commodityrecommendation_coupon_l3 = new LinearLayout(context);
							   
							if(commodityrecommendation_coupon_r.getParent() == null){
								commodity_recommendation.addView(commodityrecommendation_coupon_r);
							 }
							
							if(commodityrecommendation_coupon_l3.getParent() == null){
								commodity_recommendation.addView(commodityrecommendation_coupon_l3);
							 }
							
							if(commodityrecommendation_coupon_l.getParent() == null){
								commodityrecommendation_coupon_l3.addView(commodityrecommendation_coupon_l);
							 }
							
							 if(commodity.getParent() == null){
								 commodityrecommendation_coupon_l.addView(commodity);
							 }
								 commodity.setNumColumns(3);
								 commodity.setPadding(10, 10, 10, 10);
								 commodity.setHorizontalSpacing(10);
								 h_commdity = new HorizontalListView_CommodityAdapter(context, prosListEntities);
								 commodity.setAdapter(h_commdity);
								 // Product taps open ProductActivity with the tapped item's shop
								 // and product ids.
								 commodity.setOnItemClickListener(new CommodityItemClickListener());
								 
								}
								 // Visibility is decided from the size of prosListEntities at
								 // build time only.
								 if(prosListEntities.size()>0){
									 commodity_recommendation.setVisibility(View.VISIBLE);
								}else{
									commodity_recommendation.setVisibility(View.GONE);
								}
						 }else{
							 h_commdity.notifyDataSetChanged();; 
						 }

						 
						 
						 
						 tempView = commodity_recommendationLayout;
						 return  tempView;

					}else if(datas.get(0)instanceof TopicsListEntity){
						//帖子论坛
					topicsListEntityList=datas;

					// topicsListEntityList has just been replaced by this entry's list. From here
					// forum, its ListViewInScroll and topicAdapter are rebuilt on every getView
					// call for this row, unlike the cached sections.
					forum = new LinearLayout(context);
					// forum takes AbsListView MATCH_PARENT in both directions as the list's direct
					// child; the inner list view uses LinearLayout parameters.
					forum.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
					listview_neighborhood_home = new ListViewInScroll(context);
					if (listview_neighborhood_home.getParent() == null) {
						forum.addView(listview_neighborhood_home);
						if (topicsListEntityList.size() < 1) {
							MyDebugUtils.i(TAG, "topicsListEntityList.size()。。。。"+ topicsListEntityList.size());
							forum.setVisibility(View.GONE);
						} else {
							forum.setVisibility(View.VISIBLE);
						}
						forum.setOrientation(LinearLayout.VERTICAL);
						listview_neighborhood_home.setLayoutParams(new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
						listview_neighborhood_home.setBackgroundDrawable( new ColorDrawable(Color.WHITE));
						listview_neighborhood_home.setOnItemClickListener(new lv_talkOnItemClickListener());
						listview_neighborhood_home.setListViewHeightBasedOnChildren();

						listview_neighborhood_home
								.setOnScrollListener(new AbsListView.OnScrollListener() {
									//论坛滑动时，播放中的帖子滑出可见范围则停止播放
									@Override
									public void onScrollStateChanged(
											AbsListView view, int scrollState) {
									}

									@Override
									public void onScroll(AbsListView view,
														 int firstVisibleItem, int visibleItemCount,
														 int totalItemCount) {

										// A topic counts as off screen when indexPostion is before
										// the first or after the last visible position. Only then,
										// and only while isPlaying is set, the state is reset, the
										// adapter is redrawn and MediaHelp.release is called.
										// Example: playing row 2 while rows 4 to 9 are visible
										// triggers the release.
										if ((indexPostion < listview_neighborhood_home
												.getFirstVisiblePosition() || indexPostion > listview_neighborhood_home
												.getLastVisiblePosition()) && isPlaying) {
											indexPostion = -1;
											isPlaying = false;
											topicAdapter
													.notifyDataSetChanged();
											MediaHelp.release();
										}

									}
								});

						// indexPostion and isPlaying are primitives, so TopicAdapter receives
						// their values at this moment. Later changes to these fields do not reach
						// it through this argument.
						topicAdapter = new TopicAdapter(context, topicsListEntityList,indexPostion, isPlaying);
							MyDebugUtils.i(TAG, "topicsListEntityList:"+topicsListEntityList.size());
							listview_neighborhood_home.setAdapter(topicAdapter);
							// This callback opens the topic's site list. Whole-row taps go to
							// lv_talkOnItemClickListener instead.
							topicAdapter.setClick(new TopicAdapter.Click() {
								@Override
								public void click(Object item, View view) {
									TopicsListEntity topicsListEntity = (TopicsListEntity) item;

									Site_listActivity.actionStart(context, topicsListEntity.getSiteId(), null);

								}
							});
					}
						// Runs after the rebuild above, so it refreshes the adapter that was just
						// created.
						topicAdapter.notifyDataSetChanged();
					tempView = forum;
					return  tempView;
					}else{
						//未处理
						MyDebugUtils.i(TAG,"vffgreeevf");
					}
			}
			// Reached when datas is null, empty or of an unhandled element type; tempView is still
			// null here.
			return  tempView;
		}

		return tempView;
	}
	
	
	
	
	/**
	 * 更新图片轮播
	 */
	public void updatePicturePager() {
		// convenientBanner must already exist, and only getView's first banner build creates it.
		// Auto-turning restarts at a 6000 ms interval only when more than one ad exists. With a
		// single ad the banner stays still, and with none its visibility is left unchanged.
		if(convenientBanner.isTurning()) {
			convenientBanner.stopTurning();
		}
		convenientBanner.notifyDataSetChanged();
		if(list_adinfo!= null && list_adinfo.size()> 0){
			convenientBanner.setVisibility(View.VISIBLE);
			if(list_adinfo.size()>1){
			   //设置 自动切换
			   convenientBanner.startTurning(6000L);
			}
		  } 
	}

	/**
	 * Lets the owner re-run getCount and getView after changing the shared lists or dataMaps.
	 */
	public void update() {
		notifyDataSetChanged();
	}

	/**
	 * 五大模块按钮的点击事件
	 *
	 */
	public class GridViewClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
			// Branches are tested in order and the first match wins. An empty url dispatches on
			// the category name alone. Otherwise a url containing "group" opens an asset page
			// before the checks for "organization_join", "shopmall_join", "repair_propertys.html"
			// and the "论坛版块" category.
			SiteEntityfiveappbuttons site_functionlist = (SiteEntityfiveappbuttons) parent.getAdapter().getItem(position);
			String categoryname = site_functionlist.getCategoryname();
			String url = site_functionlist.getUrl();
			if(TextUtils.isEmpty(site_functionlist.getUrl())) {
				if("优惠券".equals(categoryname)) {
					Intent intent = new Intent();
					intent.setClass(context, TopDiscountActivity.class);
					context.startActivity(intent);
				}else{
					startSelectActivity(categoryname);	
				}
			}else{
				if(site_functionlist.getUrl().indexOf("group") != -1){
					// Builds an asset page path from the url plus ".html", passing the selected
					// site and plot ids as query parameters.
					String Category_Url = "file:///android_asset/ssll-web/"+ 
												site_functionlist.getUrl()+
												".html?siteId="+UserSelectedAddress.siteid+
												"&plotId="+UserSelectedAddress.plotid;
					WebViewActivity.actionStart(context, Category_Url, site_functionlist.getName());
					MyDebugUtils.i(TAG, "给h5传的siteid:"+UserSelectedAddress.siteid);
					MyDebugUtils.i(TAG, "给h5传的url:"+Category_Url);
				}else if("organization_join".equals(site_functionlist.getUrl())){
					Intent intent = new Intent();
					intent.setClass(context, OrganizationJoinActivity.class);
					context.startActivity(intent);
				}else if("shopmall_join".equals(site_functionlist.getUrl())){
					// Without login, LoginActivity opens instead of JoinShopBaseInfoActivity.
					if(!UserLoginInfo.isLoginState) {
						Intent intent = new Intent();
						intent.setClass(context, LoginActivity.class);
						context.startActivity(intent);
					} else {
						Intent intent = new Intent();
						intent.setClass(context, JoinShopBaseInfoActivity.class);
						context.startActivity(intent);
					}
				}else if("repair_propertys.html".equals(url)) {
					MyDebugUtils.i(TAG, "物业报修："+site_functionlist.getUrl());
					// Here the url already ends in ".html", so only the query string is appended.
					WebViewActivity.actionStart(context, "file:///android_asset/ssll-web/"+
					site_functionlist.getUrl()+"?siteId="+UserSelectedAddress.siteid+"&plotId="+UserSelectedAddress.plotid,
							site_functionlist.getName());
					
				}else if ("论坛版块".equals(categoryname)) {
					String url2 = site_functionlist.getUrl();
					// forumCode is the text between the last '/' and the first '-' of the url; for
					// example "board/abc-list" gives "abc". A url with no '-' after its last '/'
					// makes substring throw.
					String Category_Url = "file:///android_asset/ssll-web/topics.html?forumCode="+
							url2.substring(url2.lastIndexOf("/") + 1, url2.indexOf("-"))
							+"&siteId="+UserSelectedAddress.siteid+"&plotId="+UserSelectedAddress.plotid;
					WebViewActivity.actionStart(context, Category_Url, site_functionlist.getName());
					MyDebugUtils.i(TAG, "论坛板块："+Category_Url);
				}
				else {
					// Any other url is opened as given, with false as the fourth argument, unlike
					// the three-argument calls for the asset pages above.
					WebViewActivity.actionStart(context, site_functionlist.getUrl(), site_functionlist.getName(),false);
				}
				
			}
		}

	}
	
	/**
	 * 首页优惠券，商家精选更多事件
	 *
	 */
	public class MoreInfoClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			 // This listener is shared by both 'more' labels, and urltype "nine" is set for either
			 // target. The merchant label also opens ClassifyActivity with dataType 4 and type 3,
			 // the same extras startSelectActivity uses for its all-categories case.
			 Intent intent = new Intent() ;
			 intent.putExtra("urltype", "nine");
			 switch (v.getId()) {
			 case R.id.tv_main_more_discount:
				intent.setClass(context, TopDiscountActivity.class);	
				context.startActivity(intent);
				break; 
			 case R.id.tv_main_more_activity:
				intent.putExtra("dataType", 4);
				 intent.putExtra("type", 3);
				intent.setClass(context, ClassifyActivity.class);
				context.startActivity(intent);
				break;
			default:
				break;
			}
		}
		
	}

	
	/**
	 * 五大模块按钮按分类跳转
	 *
	 */
	private void startSelectActivity(String catto){

		// catto must be non-null, since equals is called on it. "全部服务" and "全部分类" both open
		// ClassifyActivity with type 3; any other name is passed as "cat" to
		// SelectBusinessesActivity. dataType 4 and urltype "nine" are sent to both.
		Intent intent = new Intent();
		intent.putExtra("dataType", 4);
		intent.putExtra("urltype", "nine");

		if(catto.equals("全部服务")||catto.equals("全部分类")){
		intent.putExtra("type",
				3);

		intent.setClass(context, ClassifyActivity.class);

		}
		else {
			intent.putExtra("cat", catto);

			intent.setClass(context, SelectBusinessesActivity.class);
			}

		context.startActivity(intent);
	}
	/**
	 * 首页搜索
	 *
	 */
	public class SearchViewClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			 Intent intent = new Intent() ;
			 // Only a click whose view id is R.id.search_layout starts SearchActivity. The
			 // listener is set on searchView itself, so that root view must carry this id.
			 switch (v.getId()) {
			 case R.id.search_layout:
				intent.setClass(context, SearchActivity.class);
				context.startActivity(intent);
				break;
			
			default:
				break;
			}
		}
		
	}
	
	

	private class CommodityItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The item is read back from the grid's adapter, which must return ProsListEntity
			// objects for the cast to hold.
			ProsListEntity prosListEntity = (ProsListEntity) parent.getAdapter().getItem(position);
			ProductActivity.activityStart(context, prosListEntity.getShopid(), prosListEntity.getProid());
		}
		
	}

	/**
	 * 帖子论坛item点击事件
	 *
	 */
	private class lv_talkOnItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				final int position, long id) {
			// Type 1 adds type=active and type 3 adds type=vote to the topic.html query; every
			// other type opens the page with only id and siteId. All three cases pass an empty
			// title and true as the fourth argument.
			TopicsListEntity topicsListEntity = (TopicsListEntity) parent
					.getAdapter().getItem(position);
			if(topicsListEntity.getType() == 1){
				//跳转活动
				String url2 ="file:///android_asset/ssll-web/topic.html?id="+topicsListEntity.getTopicId()+"&siteId="+UserSelectedAddress.siteid+"&type=active";
				WebViewActivity.actionStart(context, url2, "",true);
				MyDebugUtils.i(TAG, "活动帖子url"+url2);
			}else if(topicsListEntity.getType() == 3){
				//跳转投票
				String url2 ="file:///android_asset/ssll-web/topic.html?id="+topicsListEntity.getTopicId()+"&siteId="+UserSelectedAddress.siteid+"&type=vote";
				WebViewActivity.actionStart(context, url2, "",true);
				MyDebugUtils.i(TAG, "投票帖子url"+url2);
			}else{
				//普通帖子
				String url2 ="file:///android_asset/ssll-web/topic.html?id="+topicsListEntity.getTopicId()+"&siteId="+UserSelectedAddress.siteid;
				WebViewActivity.actionStart(context, url2, "",true);
				MyDebugUtils.i(TAG, "普通帖子url"+url2);
			}
		}
	}
	
	/**
	 * 商家精选item点击事件
	 *
	 */
	private class LeagueListItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Opens the tapped business by id, using the item returned by the grid adapter's
			// getItem.
			BusinessListEntity businessListEntity = (BusinessListEntity) parent
					.getAdapter().getItem(position);
			BusinessesActivity.actionStart(context, businessListEntity.getBusiness_id());

		}
		
		
	}

	
}
