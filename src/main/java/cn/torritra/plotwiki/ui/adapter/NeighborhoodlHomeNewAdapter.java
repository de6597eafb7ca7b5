/*
 * Builds the neighborhood home list as a ListView whose rows are whole sections: each map entry
 * holds one list of merchants, coupons, products or topics, and getItemViewType picks the row type
 * from the class of that list's first element. getView inflates the matching layout once and keeps
 * its views in a holder stored as the row's tag. On every bind it wires a nested grid or list to
 * its own adapter and click handlers. Merchant, coupon and product rows show or hide by the lists
 * passed to the constructor, while the topic row uses the list found in the map. The topic row
 * also tracks which item's video is playing and releases MediaHelp once that item falls outside
 * the recorded visible range.
 */
package cn.torritra.plotwiki.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.torritra.plotwiki.R;
import cn.torritra.plotwiki.domain.neighborhood.home.BusinessListEntity;
import cn.torritra.plotwiki.domain.neighborhood.home.CouponListEntity;
import cn.torritra.plotwiki.domain.neighborhood.home.ProsListEntity;
import cn.torritra.plotwiki.domain.neighborhood.home.TopicsListEntity;
import cn.torritra.plotwiki.domain.user.UserSelectedAddress;
import cn.torritra.plotwiki.ui.activity.other.WebViewActivity;
import cn.torritra.plotwiki.ui.activity.services.business.BusinessesActivity;
import cn.torritra.plotwiki.ui.activity.services.business.ClassifyActivity;
import cn.torritra.plotwiki.ui.activity.services.business.ProductActivity;
import cn.torritra.plotwiki.ui.activity.services.coupon.CouponDetailActivity;
import cn.torritra.plotwiki.ui.activity.services.coupon.TopDiscountActivity;
import cn.torritra.plotwiki.ui.fragment.Neighborhood.Site_listActivity;
import cn.torritra.plotwiki.ui.view.GridViewInScroll;
import cn.torritra.plotwiki.ui.view.ListViewInScroll;
import cn.torritra.plotwiki.utils.MyDebugUtils;

import com.android.video.widget.MediaHelp;

import java.util.List;
import java.util.Map;

/**邻里聚合主页
 */
public class NeighborhoodlHomeNewAdapter extends BaseAdapter {

	private final static String TAG = NeighborhoodlHomeNewAdapter.class.getSimpleName();
	private Context context;
	// 优惠券
	private List<CouponListEntity> listCoupon;
	// 商家
	private List<BusinessListEntity> businessList;
	// 商品
	private List<ProsListEntity> prosListEntities;
	// 帖子
	private List<TopicsListEntity> topicsListEntityList;
	/**
	 * Section rows keyed by list position. getCount is its key count, and getView and
	 * getItemViewType look up the position itself as a key, so keys must run from 0 to size-1
	 * without gaps. With keys {0,1,2} three rows show; with keys {0,2} only two rows are counted
	 * and row 1 finds no list.
	 */
	private Map<Integer, List<? extends Object>> dataMaps;
	/**
	 * The list for the row bound most recently; getView overwrites it on every call, and the topic
	 * branch casts it.
	 */
	private List<? extends Object> datas;
	/**
	 * The coupon and merchant adapters are built once in the constructor and reattached on each
	 * bind, while the product and topic adapters are created anew each time their row is bound.
	 */
	private HorizontalListViewAdapter hlva;
	private Gg_MerchantAdapter gg_merchantAdapter;
	private HorizontalListView_CommodityAdapter h_commdity;
	/**
	 * Set only when a topic row is bound; upupdate and the scroll listener both call it, so they
	 * assume such a row has already been shown.
	 */
	TopicAdapter lv_talk_adapter;
	/**
	 * Position of the topic item whose video plays, or -1 for none, with isPlaying as its flag.
	 * The scroll listener reads and resets both, and their current values are handed to each new
	 * TopicAdapter.
	 */
	public int indexPostion = -1;
	public boolean isPlaying;
	/**
	 * Keeps references to every list and builds the coupon and merchant adapters over the coupon
	 * and merchant lists; the product and topic adapters are only made in getView.
	 */
	public NeighborhoodlHomeNewAdapter(Context context,List<CouponListEntity> listCoupon,List<BusinessListEntity> businessList,
			List<TopicsListEntity> topicsListEntityList,List<ProsListEntity> prosListEntities,Map<Integer, List<? extends Object>> dataMaps) {
		this.listCoupon = listCoupon;
		this.businessList = businessList;
		this.prosListEntities = prosListEntities;
		this.topicsListEntityList = topicsListEntityList;
		this.dataMaps = dataMaps;
		this.context = context;
		hlva = new HorizontalListViewAdapter(listCoupon);
		gg_merchantAdapter=new Gg_MerchantAdapter(context, businessList);
	}
	
	@Override
	public int getCount() {
		return dataMaps.keySet().size();
	}

	@Override
	public Object getItem(int position) {
		// Rows carry no item object; their data is reached through dataMaps in getView instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A missing or empty list skips all inflating and binding, which also keeps
		// getItemViewType from reading element 0 of an empty list.
		datas = dataMaps.get(position);
		if (datas  != null && datas.size()>0) {
			CouponTypeHolder1 couponTypeHolder1=null;
			MerchantTypeHolder0 merchantTypeHolder0=null;
			CommodityTypeHolder2 commodityTypeHolder2=null;
			TopicsTypeHolder3 topicsTypeHolder3=null;
			// The type decides both which layout to inflate and which holder to read from a
			// recycled view. ListView hands back only a convertView made for the same type, so the
			// cast of getTag matches.
			int viewType=getItemViewType(position);
			if (convertView == null) {
				switch (viewType) {
				case 0:
					convertView = LayoutInflater.from(context).inflate(R.layout.adapter_merchant_selection_list, null);//商家
					merchantTypeHolder0=new MerchantTypeHolder0();
					merchantTypeHolder0.gv_merchant_selection=(GridViewInScroll) convertView.findViewById(R.id.gv_merchant_selection);
					merchantTypeHolder0.merchant_rl=(RelativeLayout) convertView.findViewById(R.id.merchant_rl);
					convertView.setTag(merchantTypeHolder0);
					break;
				case 1:
					convertView = LayoutInflater.from(context).inflate(R.layout.adapter_coupon_list, null);// 优惠券
					couponTypeHolder1=new CouponTypeHolder1();
					couponTypeHolder1.gv_coupon_list=(GridViewInScroll) convertView.findViewById(R.id.gv_coupon_list);
					couponTypeHolder1.coupon_rl=(LinearLayout) convertView.findViewById(R.id.coupon_rl);
					convertView.setTag(couponTypeHolder1);
					break;
				case 2:
					convertView = LayoutInflater.from(context).inflate(R.layout.adapter_commodity_recommendation_list, null);// 商品
					commodityTypeHolder2=new CommodityTypeHolder2();
					commodityTypeHolder2.gv_commodity_list=(GridViewInScroll) convertView.findViewById(R.id.gv_commodity_list);
					commodityTypeHolder2.ll_Commodity_recommendation=(LinearLayout) convertView.findViewById(R.id.ll_Commodity_recommendation);
					convertView.setTag(commodityTypeHolder2);
					break;
				case 3:
					convertView = LayoutInflater.from(context).inflate(R.layout.adapter_topics_list, null);// 帖子
					topicsTypeHolder3=new TopicsTypeHolder3();
					topicsTypeHolder3.ll_topic_list=(LinearLayout) convertView.findViewById(R.id.ll_topic_list);
					topicsTypeHolder3.lv_topics_list=(ListViewInScroll) convertView.findViewById(R.id.lv_topics_list);
					convertView.setTag(topicsTypeHolder3);
					break;
				default:
					break;
				}
			} else {
				switch (viewType) {
				case 0:
					merchantTypeHolder0=(MerchantTypeHolder0) convertView.getTag();
					break;
				case 1:
					couponTypeHolder1=(CouponTypeHolder1) convertView.getTag();
					break;
				case 2:
					commodityTypeHolder2=(CommodityTypeHolder2) convertView.getTag();
					break;
				case 3:
					topicsTypeHolder3=(TopicsTypeHolder3) convertView.getTag();
					break;
				default:
					break;
				}
			}
			// Binding runs on every call, fresh or recycled, so adapters and listeners are
			// reattached each time the row comes back into view.
			switch (viewType) {
			case 0:
				merchantTypeHolder0.merchant_rl.setOnClickListener(new MoreInfoClickListener());
				merchantTypeHolder0.gv_merchant_selection.setSelector(new ColorDrawable(Color.TRANSPARENT));
				merchantTypeHolder0.gv_merchant_selection.setAdapter(gg_merchantAdapter);
				merchantTypeHolder0.gv_merchant_selection.setOnItemClickListener(new LeagueListItemClickListener());
				gg_merchantAdapter.notifyDataSetChanged();
				// Visibility here, as in the coupon and product branches, follows the list given
				// to the constructor rather than datas; only the topic branch looks at datas.
				if (businessList.size()>0) {
					merchantTypeHolder0.merchant_rl.setVisibility(View.VISIBLE);
				}else{
					merchantTypeHolder0.merchant_rl.setVisibility(View.GONE);
				}
				break;
			case 1:
				couponTypeHolder1.coupon_rl.setOnClickListener(new MoreInfoClickListener());
				couponTypeHolder1.gv_coupon_list.setAdapter(hlva);
				// Tapping a coupon grid cell only logs its business id; navigation comes from the
				// hlva callback below, which receives the bean and the tapped child view.
				couponTypeHolder1.gv_coupon_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						long cid = listCoupon.get(position).getBusiness_id();
						MyDebugUtils.i(TAG, "businessid:"+cid);
					}
				});
				hlva.setClick(new HorizontalListViewAdapter.Click() {
					@Override
					public void click(Object bean, View v) {
						final CouponListEntity coupon_businesses=(CouponListEntity)bean;
						// The tv_coupon_look view opens the coupon's business page; any other view
						// reported by the adapter opens the coupon detail page.
						if (v.getId()==R.id.tv_coupon_look) {
							 long cid = coupon_businesses.getBusiness_id();
							 BusinessesActivity.actionStart(context, cid);
							 MyDebugUtils.i(TAG, "coupon_businesses.getBusiness_id():"+coupon_businesses.getBusiness_id());
						}else{
							long couponId =coupon_businesses.getCoupon_id();
							CouponDetailActivity.actionStart(context, couponId);
						}
					}
				});
				hlva.notifyDataSetChanged();
				if (listCoupon.size()>0) {
					couponTypeHolder1.gv_coupon_list.setVisibility(View.VISIBLE);
				}else{
					couponTypeHolder1.gv_coupon_list.setVisibility(View.GONE);
				}
				break;
			case 2:
				// A new product adapter is made on each bind, so h_commdity holds the one for the
				// last bound product row.
				h_commdity=new HorizontalListView_CommodityAdapter(context, prosListEntities);
				commodityTypeHolder2.gv_commodity_list.setAdapter(h_commdity);
				commodityTypeHolder2.gv_commodity_list.setOnItemClickListener(new CommodityItemClickListener());
				h_commdity.notifyDataSetChanged();
				if (prosListEntities.size()>0) {
					commodityTypeHolder2.ll_Commodity_recommendation.setVisibility(View.VISIBLE);
				}else{
					commodityTypeHolder2.ll_Commodity_recommendation.setVisibility(View.GONE);
				}
				break;
			case 3:
				// The topic row takes its list from the map and replaces the constructor's list in
				// this field, so the TopicAdapter built below shows the map's data.
				topicsListEntityList=(List<TopicsListEntity>)datas;
				if(topicsListEntityList.size() <1){
					MyDebugUtils.i(TAG, "topicsListEntityList.size()。。。。"+topicsListEntityList.size());
					topicsTypeHolder3.ll_topic_list.setVisibility(View.GONE);
				}else{
					topicsTypeHolder3.ll_topic_list.setVisibility(View.VISIBLE);
				}
				topicsTypeHolder3.lv_topics_list.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
				topicsTypeHolder3.lv_topics_list.setOnItemClickListener(new lv_talkOnItemClickListener());
				topicsTypeHolder3.lv_topics_list.setListViewHeightBasedOnChildren();
				// The first and last visible positions are saved as tags at bind time. onScroll
				// reads these saved values, not the live ones, so the range changes only when the
				// row is bound again.
				topicsTypeHolder3.lv_topics_list.setTag(R.id.tag_first,topicsTypeHolder3.lv_topics_list.getFirstVisiblePosition());
				topicsTypeHolder3.lv_topics_list.setTag(R.id.tag_last,topicsTypeHolder3.lv_topics_list.getLastVisiblePosition());
				topicsTypeHolder3.lv_topics_list.setOnScrollListener(new AbsListView.OnScrollListener() {
					@Override
					public void onScrollStateChanged(AbsListView absListView, int scrollState) {
					}
					
					@Override
					public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
						int first = (int) absListView.getTag(R.id.tag_first);
						int last = (int) absListView.getTag(R.id.tag_last);
						
						// 正在播放的条目移出可见范围时停止播放
						if(indexPostion < first || indexPostion > last){
							if(isPlaying == true){//正在播放
								indexPostion = -1;
								isPlaying = false;
								lv_talk_adapter.notifyDataSetChanged();
								MediaHelp.release();
							}
						}
					}
				});
				// indexPostion and isPlaying are passed by value, so later changes to these fields
				// reach the topic list only when getView builds the next TopicAdapter.
				lv_talk_adapter = new TopicAdapter(context, topicsListEntityList,indexPostion,isPlaying);
				MyDebugUtils.i(TAG, "topicsListEntityList:"+topicsListEntityList.size());
				topicsTypeHolder3.lv_topics_list.setAdapter(lv_talk_adapter);
				// The TopicAdapter callback opens the site list for the tapped topic's site id,
				// with null as the third argument.
				lv_talk_adapter.setClick(new cn.torritra.plotwiki.ui.adapter.TopicAdapter.Click() {
					@Override
					public void click(Object bean, View v) {
						TopicsListEntity topicsList=(TopicsListEntity)bean;
						Site_listActivity.actionStart(context, topicsList.getSiteId(),null);
					}
				});
				lv_talk_adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
		return convertView;
	}
	
	/**
	 * Redraws only the topic list; it needs a topic row to have been bound first, since that is
	 * where lv_talk_adapter is set.
	 */
	public void upupdate(){
		lv_talk_adapter.notifyDataSetChanged();
	}
	/**
	 * Rebinds every section row, which also recreates the product and topic adapters.
	 */
	public void downupdate(){
		 this.notifyDataSetChanged();
	}
	
	@Override
	public int getViewTypeCount() {
		// Matches the four types 0 to 3 that getItemViewType returns for known entities.
		return 4;
	}
	@Override
	public int getItemViewType(int position) {
		List<? extends Object> t=dataMaps.get(position);
		if(t.get(0) instanceof CouponListEntity ) {
			return 1;
		}else if (t.get(0) instanceof BusinessListEntity) {
			return 0;
		}else if (t.get(0) instanceof ProsListEntity) {
			return 2;
		}else if (t.get(0) instanceof TopicsListEntity) {
			return 3;
		}
		
		// -1 equals AdapterView.ITEM_VIEW_TYPE_IGNORE, so a section whose first element is none of
		// the four types is never recycled, and the switches in getView leave it unbound.
		return -1;
	}
	
	/**
	 * Handles taps on section headers. Both intents carry urltype; the merchant header opens
	 * ClassifyActivity with dataType and type extras, the coupon header opens TopDiscountActivity,
	 * and any other view id starts nothing.
	 */
	public class MoreInfoClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.putExtra("urltype", "nine");
			switch (v.getId()) {
				case R.id.merchant_rl:
					intent.putExtra("dataType", 4);
					intent.putExtra("type", 3);
					intent.setClass(context, ClassifyActivity.class);
					context.startActivity(intent);// 列表
					break;
					case R.id.coupon_rl:
					intent.setClass(context,
						TopDiscountActivity.class);// 优惠券
					context.startActivity(intent);
					break;
			}

		}
	}
	
	/**
	 * Casts the merchant grid adapter's item at the tapped position to BusinessListEntity and
	 * opens that business's page.
	 */
	private class LeagueListItemClickListener implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			BusinessListEntity leagueList=(BusinessListEntity)parent.getAdapter().getItem(position);
			BusinessesActivity.actionStart(context, leagueList.getBusiness_id());
		}
	}
	
	/**
	 * Casts the product grid adapter's item to ProsListEntity and passes both its shop id and
	 * product id to ProductActivity.
	 */
	private class CommodityItemClickListener implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			ProsListEntity prosList=(ProsListEntity)parent.getAdapter().getItem(position);
			ProductActivity.activityStart(context, prosList.getShopid(),prosList.getProid());
		}
	}
	
	private class lv_talkOnItemClickListener implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			TopicsListEntity topicsList=(TopicsListEntity)parent.getAdapter().getItem(position);
			String url;
			if (topicsList.getType() == 1) {//活动帖
				url = "file:///android_asset/" + "ssll-web/topic.html" + "?" + "id=" + topicsList.getTopicId()+"&"+"siteId="+UserSelectedAddress.siteid+"&type=active";
				WebViewActivity.actionStart(context, url, "", true);
				MyDebugUtils.i(TAG, "活动帖子url"+url);
			}else if(topicsList.getType() == 3){//投票帖
				url = "file:///android_asset/" + "ssll-web/topic.html" + "?" + "id=" + topicsList.getTopicId()+"&"+"siteId="+UserSelectedAddress.siteid+"&type=vote";
				WebViewActivity.actionStart(context, url, "", true);
				MyDebugUtils.i(TAG, "投票帖子url"+url);
			}else{//普通帖
				url = "file:///android_asset/" + "ssll-web/topic.html" + "?" + "id=" + topicsList.getTopicId()+"&"+"siteId="+UserSelectedAddress.siteid;
		        
				WebViewActivity.actionStart(context, url, "", true);
				MyDebugUtils.i(TAG, "普通帖子url"+url);
			}
			
		}
	}
	
	 /**
	  * One holder per row type, stored as the row view's tag so a recycled row skips findViewById;
	  * each holder is filled only in the inflate branch for its own type.
	  */
	 private static class MerchantTypeHolder0{
		 private GridViewInScroll gv_merchant_selection;//商家
		 private RelativeLayout merchant_rl;//商家精选
	 }
	 
	 private static class CouponTypeHolder1{ 
		 private GridViewInScroll gv_coupon_list;//优惠券
		 private LinearLayout coupon_rl;
	  }
	 
	  private static class TopicsTypeHolder3{
		  private LinearLayout  ll_topic_list;
		  private ListViewInScroll lv_topics_list;//帖子
	  }
	  private static class CommodityTypeHolder2{
		  private LinearLayout ll_Commodity_recommendation;
		  private GridViewInScroll gv_commodity_list;//商品
	  }
}
