/*
 * Shows the detail page of one institution, identified by a long id in the launching Intent.
 * onCreate starts two requests: the institution record, whose result reaches
 * InstitutionInfoHandler through BaseDataHandler, and the first comment page, which reaches
 * CommentHandler. Only after the record arrives does the handler fill the views and request the
 * service list, which parseServiceInfo puts into the list behind servicesListAdapter. Favourite,
 * call, map, chat, share and add-comment clicks read mBusiness, id and userid set during these
 * steps. The back and detail buttons switch between a summary layout and a detail layout with web,
 * email, profile and comments.
 */
package cn.torritra.plotwiki.ui.activity.services.institution;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.torritra.plotwiki.MyApplication;
import cn.torritra.plotwiki.R;
import cn.torritra.plotwiki.config.ApiUrls;
import cn.torritra.plotwiki.config.Constants;
import cn.torritra.plotwiki.domain.services.business.Business;
import cn.torritra.plotwiki.domain.services.business.BusinessesResponse;
import cn.torritra.plotwiki.domain.services.comment.Comment;
import cn.torritra.plotwiki.domain.services.comment.CommentResponse;
import cn.torritra.plotwiki.domain.services.institution.Services;
import cn.torritra.plotwiki.domain.user.UserLoginInfo;
import cn.torritra.plotwiki.engine.handler.BaseDataHandler;
import cn.torritra.plotwiki.engine.handler.BaseJsonHandler;
import cn.torritra.plotwiki.ui.activity.other.LocationOverlayActivity;
import cn.torritra.plotwiki.ui.activity.other.WebViewActivity;
import cn.torritra.plotwiki.ui.activity.services.business.AddCommentActivity;
import cn.torritra.plotwiki.ui.activity.user.LoginActivity;
import cn.torritra.plotwiki.ui.adapter.ServicesListAdapter;
import cn.torritra.plotwiki.ui.base.BaseActivity;
import cn.torritra.plotwiki.ui.base.EasyAdapter;
import cn.torritra.plotwiki.ui.base.EasyViewHolder;
import cn.torritra.plotwiki.ui.view.HeaderBusinessBar;
import cn.torritra.plotwiki.ui.view.ListViewInScroll;
import cn.torritra.plotwiki.ui.view.PoiStar;
import cn.torritra.plotwiki.utils.CommonUtils;
import cn.torritra.plotwiki.utils.HttpUtil;
import cn.torritra.plotwiki.utils.ImageUtils;
import cn.torritra.plotwiki.utils.MyDebugUtils;
import cn.torritra.plotwiki.utils.PubUtil;
import cn.torritra.plotwiki.utils.ShareUtil;
import cn.torritra.plotwiki.utils.Tos;

import com.chatui.activity.ChatActivity;
import com.chatui.db.UserDao;
import com.chatui.domain.User;
import com.chatui.utils.EMGetUserInfoUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the one click listener for the back, add-comment, call, map, detail and chat views;
 * onClick dispatches on the view id.
 */
public class InstitutionActivity extends BaseActivity implements View.OnClickListener {

	protected static final String TAG = "InstitutionActivity";
	/**
	 * Request code for AddCommentActivity; onActivityResult reloads the comments only when this
	 * code comes back with RESULT_OK.
	 */
	private static final int REQUEST_CODE_ADDCOMMENT = 5;
	/**
	 * Read from the Intent in onCreate, where 0 means missing and stops all loading. It is sent as
	 * busid or bid in every request.
	 */
	private long id;//机构id
	private PoiStar mPoiStar;// 评论等级
	private HeaderBusinessBar header_businessbar;
	private LinearLayout ll_back;
	private View rl_business_bottom_shop_kf, rl_business_bottom_shop_xq,
			rl_business_bottom_shop_collect;
	private ListViewInScroll listView_comment;
	private TextView tv_business_tophone, tv_business_addr,
			tv_business_addr_tomap, tv_business_phone,tv_business_bottom_shop_collect;// 拨打\商家地址\定位到地图\电话显示\收藏
 
	/**
	 * Boxed so that null means the record has not loaded yet; the map button does nothing until
	 * updateInstitutionView sets both coordinates.
	 */
	private Double latitude;
	private Double longitude;
	private TextView headbar_business_title;
	/**
	 * Null until the record arrives; the share and chat clicks return early while it is null.
	 */
	private Business mBusiness;
	private ImageView iv_businessBanner, iv_businessLogo;
	private ImageView iv_shop_icon_league,iv_shop_icon_vip, iv_shop_icon_tackout,iv_shop_icon_delivery, iv_shop_icon_appointment;
	private TextView mineshare,openinghours;

	private CommentAdapter commentAdapter;

	private View poprootview;

	private InstitutionInfoHandler institutionInfoHandler;
	private CommentHandler commentHandler;
	private TextView tv_add_business_comment;
	/**
	 * Filled from the displayed phone text each time the call button is pressed; PhoneListener
	 * indexes it with the tapped dialog row.
	 */
	private String[] phoneArray;
	private LinearLayout ll_institution_services;
	private View view_business_bottom;
	private ListViewInScroll servicesList;
	private BaseAdapter servicesListAdapter;
	/**
	 * Backing list of servicesListAdapter; it must be changed in place, because the adapter was
	 * built around this instance.
	 */
	private List<Services> serrvicesData = new ArrayList<Services>();
	/**
	 * Staging list for one response; its items are copied into serrvicesData only after every
	 * entry of that response has parsed.
	 */
	private List<Services> tempData = new ArrayList<Services>();
	private TextView tv_instituion_web;
	private TextView tv_institution_email;
	private TextView tv_business_profile;
	private LinearLayout ll_web,ll_email,ll_profile,ll_comment;
	private ImageView iv_bottom_collect;
	/**
	 * Page number sent with every comment request, including the reload after a new comment.
	 */
	private int currentPage = 1;
	/**
	 * Shared with commentAdapter; CommentHandler and onActivityResult edit it and then call
	 * update.
	 */
	private List<Comment> mComments = new ArrayList<Comment>();//评论列表
    /**
     * True while the detail layout is shown; the back button uses it to close the detail layout
     * before finishing.
     */
    private boolean isShowDetail = false;
    /**
     * userid comes from the user preferences and is empty when absent; username is the chat
     * account saved in updateInstitutionView and stays null when the owner has no emid.
     */
    private String userid,username; //当前用户ID\店主聊天用户名
	private SharedPreferences userInfoSP;
	/**
	 * Local favourite state: set from the record, flipped before the request on click, and
	 * corrected by the collection request callbacks.
	 */
	private boolean isCollected;
	
	/**
	 * A missing or zero id makes onCreate show an error and load nothing.
	 */
	public static void actionStart(Context context,long id) {
		Intent intent = new Intent();
		intent.putExtra("id", id);
		intent.setClass(context, InstitutionActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_institution);
		 
		// Both handlers hold the activity weakly and must exist before the requests below, whose
		// callbacks post to them.
		institutionInfoHandler = new InstitutionInfoHandler(this);//机构消息处理器
		commentHandler = new CommentHandler(this);//评论消息处理器
		userInfoSP = MyApplication.getInstance().getUserinfoSharedPreferences();
		// An empty userid is what performLogin checks together with the global login flag.
		userid = userInfoSP.getString("userid", "");
		 
		id = getIntent().getLongExtra("id", 0);
		initView();
		initListener();
		// getLongExtra defaults to 0, so a launch without an id ends here with a toast and an
		// empty page.
		if (id == 0) {
			Tos.show("参数错误");
			MyDebugUtils.e(TAG, "机构id为空");
		} else {
			// The record and the first comment page are requested in parallel; the service list
			// waits for the record, see InstitutionInfoHandler.
			loadInstitutionData(id,1,userid);
			loadCommentData(id, currentPage);
		}
	}

 

	private void initView() {
		headbar_business_title = (TextView) findViewById(R.id.headbar_business_title);
		header_businessbar = (HeaderBusinessBar) findViewById(R.id.institution_header);
		ll_back = (LinearLayout) header_businessbar
				.findViewById(R.id.ll_return_headbar);//返回
		// 分享窗口
		poprootview = header_businessbar.getPopView();
		mineshare = (TextView) poprootview.findViewById(R.id.tv_pop_business_mineshare);//分享
		iv_businessLogo = (ImageView) findViewById(R.id.business_shop_logo);//商家logo
		iv_businessBanner = (ImageView) findViewById(R.id.business_shop_banner);//商家背景banner
		
		mPoiStar = (PoiStar) findViewById(R.id.star_b);//评级五星
		openinghours = (TextView) findViewById(R.id.openinghours);
		//认证 VIP 外卖 配送 预约
		iv_shop_icon_league = (ImageView) findViewById(R.id.iv_shop_icon_league);//商家是否认证
		iv_shop_icon_vip = (ImageView) findViewById(R.id.iv_shop_icon_vip);//商家是否为VIP
		iv_shop_icon_tackout = (ImageView) findViewById(R.id.iv_shop_icon_tackout);//是否外卖
		iv_shop_icon_delivery = (ImageView) findViewById(R.id.iv_shop_icon_delivery);//是否允许配送
		iv_shop_icon_appointment = (ImageView) findViewById(R.id.iv_shop_icon_appointment);//是否允许预约
		tv_business_addr = (TextView) findViewById(R.id.tv_business_addr);//地址
		tv_business_addr_tomap = (TextView) findViewById(R.id.tv_business_addr_tomap);//定位到地图
		tv_business_phone = (TextView) findViewById(R.id.tv_business_phone);//电话号码
		tv_business_tophone = (TextView) findViewById(R.id.tv_business_tophone);
	 
		tv_instituion_web = (TextView) findViewById(R.id.tv_instituion_web);//机构网址
		tv_institution_email = (TextView) findViewById(R.id.tv_institution_email);
		tv_business_profile = (TextView) findViewById(R.id.tv_business_profile);
		
		ll_web = (LinearLayout) findViewById(R.id.institution_web_ll);
		ll_email = (LinearLayout) findViewById(R.id.institution_email_ll);
		ll_profile = (LinearLayout) findViewById(R.id.institution_profile_ll);
		ll_comment = (LinearLayout) findViewById(R.id.ll_business_comment);
		 view_business_bottom = findViewById(R.id.view_institution_bottom);
		 ll_institution_services = (LinearLayout) findViewById(R.id.ll_institution_services);
		 servicesList = (ListViewInScroll) findViewById(R.id.lv_institution_services);
		 // The adapter keeps serrvicesData, so after appending, parseServiceInfo only has to call
		 // notifyDataSetChanged.
		 servicesListAdapter = new ServicesListAdapter(InstitutionActivity.this, serrvicesData, R.layout.item_institution_services);
		 servicesList.setAdapter(servicesListAdapter);
		 
		 
			// The bottom-bar buttons are found inside view_business_bottom, so updateDetailView
			// hides them all by hiding that container.
			rl_business_bottom_shop_kf = view_business_bottom.findViewById(R.id.rl_institution_bottom_shop_kf);
			rl_business_bottom_shop_xq = view_business_bottom.findViewById(R.id.rl_business_bottom_shop_xq);
			tv_business_bottom_shop_collect = (TextView)view_business_bottom.findViewById(R.id.tv_business_bottom_shop_collect);
			rl_business_bottom_shop_collect = view_business_bottom.findViewById(R.id.rl_business_bottom_shop_collect);
			iv_bottom_collect = (ImageView) view_business_bottom.findViewById(R.id.iv_bottom_cx);
			listView_comment = (ListViewInScroll) findViewById(R.id.lv_business_detail_comment);
			commentAdapter = new CommentAdapter(InstitutionActivity.this, mComments, R.layout.item_comment);
			listView_comment.setAdapter(commentAdapter);
			
			tv_add_business_comment = (TextView) findViewById(R.id.tv_add_business_comment);
	}

 

	/**
	 * 设置监听器
	 */
	private void initListener() {
		ll_back.setOnClickListener(this);
		tv_add_business_comment.setOnClickListener(this);
		tv_business_tophone.setOnClickListener(this);
		tv_business_addr_tomap.setOnClickListener(this);
		rl_business_bottom_shop_xq.setOnClickListener(this);
		rl_business_bottom_shop_kf.setOnClickListener(this);
		// Collect has its own listener because it toggles state and sends a request, rather than
		// going through the shared onClick switch.
		rl_business_bottom_shop_collect.setOnClickListener(new CollectClickListener());
		// 点击服务项访问服务的url
		servicesList.setOnItemClickListener(new ServicesItemClickListener());
		// 分享
		mineshare.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Sharing needs the name, URL and logo from the record, so taps before it loads
				// are ignored. Share results come back to institutionInfoHandler as what 1, 2 or
				// 3.
				if (mBusiness == null) {
					return;
				}
				ShareUtil shareUtil = new ShareUtil(InstitutionActivity.this,institutionInfoHandler,mBusiness.getName(),mBusiness.getBusiness_url(),mBusiness.getLogo(),id);
				shareUtil.shareAll(getResources());
			}
		});
		
	}

	/**
	 * 加载机构详情
	 */
	private void loadInstitutionData(long busId,int page,String userid) {
		RequestParams params = new RequestParams();
		params.put("busid", busId);
		params.put("ischecked", 1);
		params.put("page", page);
		params.put("userid", userid);
		// This URL is built only for the log line; the request itself passes params separately.
		String url_busInfo = AsyncHttpClient.getUrlWithQueryString(false,
				ApiUrls.BUSINESS.GET_BUS, params);
		MyDebugUtils.i(TAG, "访问机构详情:" + url_busInfo);
		// BaseDataHandler parses the reply into BusinessesResponse and posts the outcome to
		// institutionInfoHandler as a Message.
		HttpUtil.get(ApiUrls.BUSINESS.GET_BUS, params,
				new BaseDataHandler(this, institutionInfoHandler,
						BusinessesResponse.class));
	}

	/**
	 * 插入数据
	 */
	private void updateInstitutionView(Business mBusiness) {
		// The coordinates are kept for the map button. The parameter hides the field mBusiness,
		// which the handler has already set.
		latitude = mBusiness.getLatitude();
		longitude = mBusiness.getLongitude();
		// 插入数据
		headbar_business_title.setText(mBusiness.getName());
		if (mBusiness.getBanner() != null) {//商家背景
			ImageUtils.displayImage(mBusiness.getBanner(), iv_businessBanner);
		}
		if (mBusiness.getLogo() != null) {//商家logo
			ImageUtils.displayImage(mBusiness.getLogo(), iv_businessLogo);
		}
		// An empty hours string shows the fixed default 9:30-17:00; any other value, null
		// included, goes to setText unchanged.
		if ("".equals(mBusiness.getBusiness_hour())) {//营业时间
			  openinghours.setText("9:30-17:00");
		  }else{
			  openinghours.setText(mBusiness.getBusiness_hour());  
		  }
		tv_business_addr.setText(mBusiness.getAddress());
		tv_business_phone.setText(mBusiness.getHot_line());
		tv_instituion_web.setText(mBusiness.getWebsite());
		tv_institution_email.setText(mBusiness.getEmail());
		tv_business_profile.setText(mBusiness.getProfile());
		// 商铺评级
		MyDebugUtils.e(TAG, "评论等级" + mBusiness.getScore_summary().intValue());
		// intValue truncates before scaling, so a summary of 4.7 becomes 4 and setStar(40). The
		// comment rows scale first, so 4.7 there gives 47.
		mPoiStar.setStar(mBusiness.getScore_summary().intValue() * 10);
		// 是否有外卖
		if (mBusiness.getIstakeout() == 1) {
			iv_shop_icon_tackout.setVisibility(View.VISIBLE);
		} else {
			iv_shop_icon_tackout.setVisibility(View.GONE);
		}

		if (mBusiness.getAllow_ondoor() == 1) {
			iv_shop_icon_delivery.setVisibility(View.VISIBLE);
		} else {
			iv_shop_icon_delivery.setVisibility(View.GONE);
		}
		if (mBusiness.getAllow_reserve() == 1) {
			iv_shop_icon_appointment.setVisibility(View.VISIBLE);
		} else {
			iv_shop_icon_appointment.setVisibility(View.GONE);
		}
		
		// The record carries this user's favourite state because userid is sent with the request.
		isCollected = mBusiness.isCollected();
		changeCollectStates();
		
		// A chat contact is created only when the owner has a non-empty emid. The saved contact
		// and username let the chat button open ChatActivity, and the icon switches to bottom_kf1.
		if ( Boolean.valueOf(!TextUtils.isEmpty(mBusiness.getBusinessOwner().getEmid()))) {
			MyDebugUtils.i(TAG, "emid:" + mBusiness.getBusinessOwner().getEmid());
			User user = EMGetUserInfoUtil.createUser(mBusiness.getBusinessOwner().getId(), 
					mBusiness.getBusinessOwner().getName(), 
					mBusiness.getBusinessOwner().getAvatar(),
					mBusiness.getBusinessOwner().getEmid());
			
			UserDao userUao = UserDao.getInstance();
			userUao.saveContact(user);
			username = user.getUsername();
			
			ImageView rl_business_bottom_shop_kf_img = (ImageView) rl_business_bottom_shop_kf.findViewById(R.id.iv_bottom_kf) ;
			rl_business_bottom_shop_kf_img.setImageResource(R.drawable.bottom_kf1); 
				
			}
	}

	/**
	 * 根据业务管理的业务ID加载商家服务详情列表
	 */
	private void loadServiceData(long busId, int page){
		RequestParams params = new RequestParams();
		// Unlike the other loaders, this one passes the full URL with its query string to
		// HttpUtil.get instead of a params object.
		params.put("info", "org");
		params.put("busid",busId);
		params.put("page", ""+page);
		String url = AsyncHttpClient.getUrlWithQueryString(false, ApiUrls.BUSINESS.BUSINESS_GET_ORG, params);
		MyDebugUtils.i(TAG,"访问机构服务"+url);
		HttpUtil.get(url,  new ServiceHandler());
	}
	
	 
    private class ServiceHandler extends JsonHttpResponseHandler{
		
		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
			Tos.networkFail();
			MyDebugUtils.e(TAG,""+errorResponse,throwable);
		}
		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			MyDebugUtils.i(TAG,"请求响应："+response);
			parseServiceInfo(response);
		}
	}
	
	
	
	private void parseServiceInfo(JSONObject response) {
		try{
         // get returns the raw JSON value, so only the string "1" passes equals, while a numeric 1
         // is an Integer and fails. Any other value leaves the list and its visibility as they
         // were. A missing key throws and is logged by the outer catch.
         if(response.get("isSuccess").equals("1")){
		
		try {
			MyDebugUtils.d(TAG, "开始解析JSON数据");
			// A missing product key is a JSONException caught below; a value that is not an array
			// fails the cast and reaches the outer catch.
			JSONArray   array = (JSONArray)response.get("product");
			// An empty array hides the whole services section instead of showing an empty list.
			if(array.length()>0){
				//获取机构业务列表
				ll_institution_services.setVisibility(View.VISIBLE);
				tempData.clear();
			
			
			// Every entry needs product_name and url strings. A missing one throws before addAll,
			// so none of this response's services are added.
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				Services services = new Services();
				services.setName(object.getString("product_name"));
			    services.setUrl(object.getString("url"));
				tempData.add(services);
			}

			// Items are appended to what is already listed; serrvicesData is not cleared here.
			serrvicesData.addAll(tempData);
			
			}else{
				//不显示服务
				ll_institution_services.setVisibility(View.GONE);
				 
			}
			
		} catch (JSONException e) {
          e.printStackTrace();
		}
         // Runs after a parse error as well, so the adapter redraws whatever serrvicesData holds.
         servicesListAdapter.notifyDataSetChanged();
       }
		}catch(Exception e){
			
		MyDebugUtils.e(TAG,e.getLocalizedMessage());
			
		}
	}

	/**
	 * Returns the numeric id of a topic page URL, or an empty string. Example: .../topic-123.html
	 * gives 123.html after the hyphen, then 123, which matches. The cut uses the first hyphen
	 * anywhere in the URL, not necessarily the one after topic.
	 */
	private String resolve(String url) {
		if (url.contains("/topic-")) {
			String substr = url.substring(url.indexOf("-") + 1);
			MyDebugUtils.d(TAG, substr);
			// Without .html the URL is not treated as a topic link.
			if (substr.indexOf(".html") < 0) {
				return "";
			}
			substr = substr.substring(0, substr.indexOf(".html"));
			MyDebugUtils.d(TAG, substr);
			if (match(substr)) {
				return substr;
			}
		}
		return "";
	}
	
	
	private boolean match(String str) {
	    // matches() needs the whole string to be 1 to 6 digits, so 123 passes while 1234567 or 12a
	    // fail.
	    Pattern p = Pattern.compile("[0-9]{1,6}$");
	    return p.matcher(str).matches();
	}
	
	
	/**
	 * 执行登陆
	 */
	public boolean performLogin() {
		// Returns true after opening LoginActivity, and does so only when the global login flag is
		// false and no userid is stored; callers go on only when it returns false.
		if (!UserLoginInfo.isLoginState && CommonUtils.isStrEmpty(userid)) {
			LoginActivity.actionStart(this);
			return true;
		}
		return false;
	}
	
	
	
	/**
	 * 加载评论数据
	 */
	public void loadCommentData(long busId, int page) {
		RequestParams params = new RequestParams();
		params.put("busid", "" + busId);
		params.put("page", "" + page);
		params.put("info", "comment");
		String url_comment_bus = AsyncHttpClient.getUrlWithQueryString(false,
				ApiUrls.BUSINESS.GET_BUS_OUTDOOR, params);
		MyDebugUtils.i(TAG, "访问商家评论:" + url_comment_bus);
		// Replies reach commentHandler as CommentResponse messages.
		HttpUtil.getClient().get(ApiUrls.BUSINESS.GET_BUS_OUTDOOR, params,
				new BaseDataHandler(this, commentHandler,
						CommentResponse.class));
	}
	 
	
	 
	class CommentAdapter extends EasyAdapter<Comment> {

		public CommentAdapter(Context context, List<Comment> list,
				int LayoutResource) {
			super(context, list, LayoutResource);
		}

		@Override
		public void convert(EasyViewHolder holder, Comment data) {
			holder.setTextViewText(R.id.tv_cm_name, data.getPoster_alias());
			holder.setTextViewText(R.id.tv_cm_content, data.getComment_body());
			PoiStar ps = (PoiStar) holder.getView(R.id.star);
			// The score is scaled by ten before truncation, so 4.5 shows as setStar(45).
			ps.setStar((int) (data.getScore()*10));
			// postat is shown as its plain string value, without formatting.
			holder.setTextViewText(R.id.tv_cm_time, ""+data.getPostat());
		  
		}

	}

 
	private class PhoneListener implements DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// which is the tapped row, an index into the phoneArray built just before the dialog
			// opened.
			PubUtil.call(InstitutionActivity.this, phoneArray[which]);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_return_headbar:
			// Back first leaves the detail layout; only a press with the summary showing finishes
			// the activity.
			if( isShowDetail){
				isShowDetail = false;
			    updateDetailView(isShowDetail);
			}else{
			finish();
			}
			break;
		case R.id.tv_business_addr_tomap:
			Intent intent=new Intent();
			Bundle b=new Bundle();
			b.putInt("parent", 2);
			//传地址经纬度过去
			if (latitude == null || longitude == null) {
				break;
			}
			b.putDouble("lat", latitude);
			b.putDouble("lng", longitude);
			intent.putExtras(b);
			intent.setClass(getApplicationContext(), LocationOverlayActivity.class);
			startActivityForResult(intent, 0);
			break;
		case R.id.tv_business_tophone:
			// The number list is rebuilt from the displayed text on every tap, so it follows the
			// latest record.
			phoneArray = PubUtil.getPhoneArray(tv_business_phone.getText().toString());
			new AlertDialog.Builder(InstitutionActivity.this) 
					.setTitle("拨打电话")
					.setItems(phoneArray,
							new PhoneListener())
					.create().show();
			break;
		case R.id.tv_add_business_comment:
			// Opens the comment editor only for a logged-in user; when it returns,
			// onActivityResult reloads the comments.
			if (!performLogin()) {
				Intent intent_comment = new Intent();
				intent_comment.putExtra("busId", id);
				intent_comment.putExtra("type", "business");//机构
				intent_comment.setClass(this, AddCommentActivity.class);
				startActivityForResult(intent_comment, REQUEST_CODE_ADDCOMMENT);
			}
			break;
		case R.id.rl_business_bottom_shop_xq://点击详情
			isShowDetail = true;
			updateDetailView(isShowDetail);
			break;
		 
		case R.id.rl_institution_bottom_shop_kf:
			if (mBusiness == null) {
				break;
			}
			// Computed before the login check because the chat branch needs it; mBusiness is
			// non-null at this point.
			Boolean hxFlag = !TextUtils.isEmpty(mBusiness.getBusinessOwner().getEmid());
			// Without the login flag the login screen opens directly. With the flag set,
			// performLogin returns false, so the inner check only chooses between chat and the
			// no-service toast.
			if (!UserLoginInfo.isLoginState) {
				Intent intent_chat = new Intent();
				intent_chat.setClass(this, LoginActivity.class);
				startActivity(intent_chat);
			} else {
				MyDebugUtils.i(TAG, "点击联系店主");
				if (!performLogin()) {
		    		if(hxFlag){
		    			ChatActivity.actionStart(InstitutionActivity.this, username);//聊天
					} else {
						
						Tos.show("机构未开通客服服务");
					}
		    	}
		  }
	   // The chat case has no break and continues into default, which only breaks.
	   default:
		break;
		}

	}

	/**
	 * true shows the detail layout (web, email, profile, comments) and hides the services and the
	 * bottom bar; false restores the summary. Only the back and detail buttons call it.
	 */
	private void updateDetailView(boolean isOpen) {
		if (isOpen) {
			//隐藏商家部分列表，显示评论
			ll_institution_services.setVisibility(View.GONE);
			listView_comment.setVisibility(View.VISIBLE);
			ll_web.setVisibility(View.VISIBLE);
			ll_email.setVisibility(View.VISIBLE);
			ll_profile.setVisibility(View.VISIBLE);
			ll_comment.setVisibility(View.VISIBLE);
			view_business_bottom.setVisibility(View.GONE);// 隐藏
		} else {
			//显示商家部分列表
			view_business_bottom.setVisibility(View.VISIBLE);//底部栏出现
			ll_institution_services.setVisibility(View.VISIBLE);//服务列表出现
			listView_comment.setVisibility(View.GONE);//评论隐藏
			ll_web.setVisibility(View.GONE);
			ll_email.setVisibility(View.GONE);
			ll_profile.setVisibility(View.GONE);
			ll_comment.setVisibility(View.GONE);
		}
	}
		 
    /**
     * 改变收藏状态
     */
	private void changeCollectStates() {
		 
		// Selected state, icon and label all follow isCollected, so every change to the flag must
		// be followed by this call.
		tv_business_bottom_shop_collect.setSelected(isCollected);
		 
	         if(isCollected){
	        	iv_bottom_collect.setImageResource(R.drawable.bottom_cx0);
	        	tv_business_bottom_shop_collect.setText("取消收藏");
			 }else{
		    iv_bottom_collect.setImageResource(R.drawable.bottom_cx);
			tv_business_bottom_shop_collect.setText("收藏机构");
			 }
	 
	}
	
	 
	
    /**
     * 取消收藏
     */
	public void  delCollection(){
		RequestParams params = new RequestParams();
		params.put("bid", ""+id);
		params.put("type", "business");
		String url = AsyncHttpClient.getUrlWithQueryString(false, ApiUrls.USER.SECURITY_DEL_COLLECT, params);
		MyDebugUtils.i(TAG,"取消收藏"+url);
		// The same params go to the request, and the log URL is not used for it. The callbacks
		// below set isCollected from the server's answer.
		HttpUtil.getClient().get(ApiUrls.USER.SECURITY_DEL_COLLECT, params, new BaseJsonHandler(){
		    
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try{
				// Success sets the same value the click already set. A rejection or failure
				// restores the previous state.
				if(!response.getString("isSuccess").equals("1")){
					isCollected = true;
					changeCollectStates();
				} else {
					isCollected = false;
					changeCollectStates();
				}} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				MyDebugUtils.e(TAG, errorResponse + "", throwable);
				// A transport failure puts the flag back to collected, the state before the click.
				isCollected = true;
				changeCollectStates();
			}

		});
		
	}
	
    /**
     * 添加收藏
     */
	public void addCollection() {
		RequestParams params = new RequestParams();
		params.put("bid", ""+id);
		params.put("type", "business");
		
		String url = AsyncHttpClient.getUrlWithQueryString(false, ApiUrls.USER.SECURITY_ADD_COLLECT, params);
		MyDebugUtils.i(TAG,"添加收藏:"+url);
		// Mirrors delCollection: success keeps isCollected true, while a rejection or a failure
		// sets it back to false.
		HttpUtil.getClient().get(ApiUrls.USER.SECURITY_ADD_COLLECT, params, new BaseJsonHandler(){
		    
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try{
				// getString turns the value into text, so both "1" and 1 count as success here,
				// unlike the check in parseServiceInfo.
				if(!response.getString("isSuccess").equals("1")){
					isCollected = false;
					changeCollectStates();
				} else {
					isCollected = true;
					changeCollectStates();
					
				}} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				MyDebugUtils.e(TAG,""+errorResponse,throwable);
				isCollected = false;
				changeCollectStates();
			}

		});
		
	}
	
	/**
	 * Receives the record load result from BaseDataHandler and the share results from ShareUtil,
	 * told apart by what. The weak reference lets it drop messages that arrive after the activity
	 * is gone.
	 */
	private class InstitutionInfoHandler extends Handler {

		private WeakReference<InstitutionActivity> mReference;

		public InstitutionInfoHandler(InstitutionActivity activity) {
			mReference = new WeakReference<InstitutionActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			InstitutionActivity activity = mReference.get();
			if (activity == null) {
				MyDebugUtils.e(TAG, "ACTIVITY不存在");
				return;
			}

			switch (msg.what) {
			case Constants.LOAD_DATA_SUCCESS:// 机构数据加载成功
				BusinessesResponse businessResponse = (BusinessesResponse) msg.obj;
				// This local hides the field. It is copied into activity.mBusiness only when
				// non-null, so a null record leaves the page empty.
				Business mBusiness = businessResponse.getBusiness();
			    
				if (mBusiness == null) {
					MyDebugUtils.e("BusinessInfoHandler", "mBusiness 为空");
					break;
				}
				activity.mBusiness = mBusiness;
				
				activity.updateInstitutionView(mBusiness);
				//加载机构服务 ，添加列表
				activity.loadServiceData(activity.id,1);
				break;
		
			case 1:// 分享失败
				int errorCode = msg.arg1;
				MyDebugUtils.e("ShareErrorMsg", "分享失败:errorCode:" + errorCode,(Throwable)msg.obj);
				// Only error code 20019 gets a toast; other share errors are only logged.
				if (errorCode == 20019) {
					Tos.show("您已分享该帖子");
				}
				break;
			case 2:// 分享成功
				Tos.show("分享成功!");
				break;
			case 3:// 取消分享
				MyDebugUtils.i(TAG, "取消分享");
				Tos.show("您已取消分享");
			break;
			// Cancel closes the page; a timeout repeats the record request with the same id and
			// userid.
			case Constants.LOAD_DATA_CANCEL:// 关闭页面
				activity.finish();
				break;
				
			case Constants.LOAD_DATA_FAILED_TIMEOUT:// 重新加载机构数据
				activity.loadInstitutionData(activity.id, 1,activity.userid);
				break;
			default:
				break;
			}
		}

	}
	
  
	
	/**
	 * The state is flipped and the button redrawn before the request is sent. Success only
	 * confirms the new value, and a failed request restores the previous state.
	 */
	private class CollectClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (!performLogin()) {
				if (isCollected) {
					isCollected = false;
					delCollection();
				} else {
					isCollected = true;
					addCollection();
				}
				changeCollectStates();
			}
		}
	}
	 
     /**
      * Static with a weak reference, like the info handler; it handles comment pages and the same
      * share codes.
      */
     private static class CommentHandler extends Handler {

		private WeakReference<InstitutionActivity> mReference;

		public CommentHandler(InstitutionActivity activity) {
			mReference = new WeakReference<InstitutionActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			InstitutionActivity activity = mReference.get();
			if (activity == null) {
				MyDebugUtils.e(TAG, "ACTIVITY不存在");
				return;
			}

			switch (msg.what) {

			case Constants.LOAD_DATA_SUCCESS:// 评论数据加载成功
				CommentResponse cr = (CommentResponse) msg.obj;

				final List<Comment> comments = cr.getComments();
				// A null or empty page changes nothing. A page of under 20 items replaces the
				// list, so 5 comments leave exactly those 5. A page of 20 or more is appended to
				// what is shown.
				if (comments != null && comments.size() > 0) {
					if (comments.size() < 20) {
						activity.mComments.clear();
						for (Comment comment : comments) {
							activity.mComments.add(comment);
						}
						activity.commentAdapter.update(activity.mComments);
					} else {
						for (Comment comment : comments) {
							activity.mComments.add(comment);
						}
						activity.commentAdapter.update(activity.mComments);
					}
				}
				break;
			case 1:// 分享失败
				int errorCode = msg.arg1;
				MyDebugUtils.e("ShareErrorMsg", "分享失败:errorCode:" + errorCode,
						(Throwable) msg.obj);
				if (errorCode == 20019) {
					Tos.show("您已分享该帖子");
				}
				break;
			case 2:// 分享成功
				Tos.show("分享成功!");
				break;
			// Case 3 continues into default, which only breaks.
			case 3:// 取消分享
				MyDebugUtils.i(TAG, "取消分享");
			Tos.show("您已取消分享");
			default:
				break;
			}
		}
	}
	
	  

		/**
		 * 点击服务项，打开服务网页
		 */
		private class ServicesItemClickListener implements
				android.widget.AdapterView.OnItemClickListener {
			// 实现点击回调函数
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Items come from serrvicesData through the adapter, so position follows the order
				// of parsing.
				String url = ((Services) parent.getItemAtPosition(position))
						.getUrl();
				
				MyDebugUtils.i(TAG, "访问服务的url:" + url + "访问的org" + ((Services) parent.getItemAtPosition(position))
						.getOrg());
				// An empty URL shows a toast; any other URL opens WebViewActivity with the same
				// extras, whether or not resolve found a topic id.
				String topicId = resolve(url);
				if (url.isEmpty()) {
					Toast.makeText(getApplicationContext(), "暂无信息",
							Toast.LENGTH_SHORT).show();
				} else if (!topicId.equals("")) {
					Intent intent = new Intent(getApplicationContext(),
							WebViewActivity.class);
					intent.putExtra("url", url);
					intent.putExtra("title", "服务信息");
					intent.putExtra("jump", false);
					intent.putExtra("ref", "entry");
					startActivity(intent);
				} else {
					Intent intent = new Intent(getApplicationContext(),
							WebViewActivity.class);
					intent.putExtra("url", url);
					intent.putExtra("title", "服务信息");
					intent.putExtra("jump", false);
					intent.putExtra("ref", "entry");
					startActivity(intent);
				}
			}
		}

		
		@Override
		protected void onActivityResult(int requestCode, int resultCode,
				Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			// After a comment is added, the list is emptied first. A reloaded page of 20 or more
			// items is appended, so without the clear it would repeat the old entries.
			if (requestCode == REQUEST_CODE_ADDCOMMENT
					&& resultCode == RESULT_OK) {
				mComments.clear();
				commentAdapter.update(mComments);
				loadCommentData(id, currentPage);
			}
		}
		 
}
