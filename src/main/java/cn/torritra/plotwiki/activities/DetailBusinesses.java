/*
 * Shows one business in three tabs (details, a product list and a comment list), which
 * switchLayout swaps into one container. onCreate reads the business id from the launching Intent.
 * It then fetches the detail record, or replays the cached copy when offline, and parseBusiness
 * fills the star rating, hours and details list. The two paged lists go through requestPage,
 * BusinessResponseHandler and handleResponse, which uses requestType to pick parseProducts or
 * parseComments, advances that page counter and caches the reply under cacheKey. Pulling a list
 * down or asking for more both run refreshData, and details rows open a map or a dialer.
 */
package cn.torritra.plotwiki.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.torritra.adapter.CommentAdapter;
import cn.torritra.adapter.DetailBusinessAdapter;
import cn.torritra.adapter.ProductAdapter;
import cn.torritra.cache.DataCache;
import cn.torritra.net.HttpManager;
import cn.torritra.net.NetworkUtils;
import cn.torritra.plotwiki.BaseActivity;
import cn.torritra.plotwiki.LoginActivity;
import cn.torritra.plotwiki.MyApplication;
import cn.torritra.plotwiki.R;
import cn.torritra.widget.HeaderBar;
import cn.torritra.widget.PoiStar;
import cn.torritra.widget.PullDownView;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.a.a.a.g;
import com.a.a.a.r;
import com.b.a.b.d;
import com.common.data.model.Business;
import com.common.data.model.Comment;
import com.common.data.model.Product;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the pull-down listener, so onRefresh and onMore of whichever PullDownView was last
 * set up come back to this activity.
 */
public class DetailBusinesses extends BaseActivity implements PullDownView.OnPullDownListener {
	private static final int ETROFIRST = 0;
	Dialog dialog;
	public Handler handler = new DetailBusinessesHandler(this);
	private Bundle extras;
	Business business;
	/** 下拉列表项 */
	private List products;
	private List comments;
	private Product product;
	private Comment comment;
	private DataCache cache;
	JSONObject cachedData;
	private ProductAdapter productAdapter;
	private int defaultListType;
	/**
	 * Read with getLong in readArguments, which yields 0 when the extra is absent; used in the
	 * detail URL, the request parameters and both kinds of cache key.
	 */
	Long businessId;
	private ImageView detailImage;
	private ImageView pictureImage = null;
	private TextView businessHours = null;
	private PoiStar poiStar;
	private HeaderBar headerBar;
	private LayoutInflater inflater = null;
	Button detailsButton = null;
	Button takeoutButton = null;
	Button commentButton = null;
	Button addCommentButton = null;
	Button addFavButton = null;
	Button shareButton = null;
	RelativeLayout tempLayout = null;
	ListView detailsList = null;
	private CommentAdapter commentAdapter;
	private ListView commentList = null;
	private ListView productList = null;
	RelativeLayout detailsLayout = null;
	RelativeLayout takeoutLayout = null;
	RelativeLayout commentLayout = null;
	private HttpManager httpClient = null;
	private String businessName = "";
	private String businessUrl;
	private String info = "";
	ProgressBar progressBar;
	private PullDownView pullDownView;
	private int pageIndex = 1;
	private int unusedPage = 1;
	/**
	 * Next product page to request, starting at 1; handleResponse raises it after each product
	 * reply, and loadNextPage stops requesting once it exceeds productPageCount.
	 */
	private int productPageNo = 1;
	int commentPageNo = 1;
	private int unusedCount = 0;
	private int productPageCount = 0;
	int commentPageCount = 0;
	/**
	 * Ends with the busid query parameter; readArguments appends the id once, so this is only a
	 * complete URL after that call.
	 */
	String detailUrl = "http://service.example/api/m/p/business/get?busid=";
	int listType;
	int noticeCount = 0;
	private int productCount = 0;
	private int commentCount = 0;
	private int unusedTotal = 0;
	private int productTotal = 0;
	private int commentTotal = 0;
	private String imageUrl = "";
	private String subTitle = "";
	private String hint = "";
	/**
	 * Values 3 and 4 request one page without the bound check and then fall back to 1 or 2.
	 */
	int loadType = ETROFIRST; // item请求 0 外卖 1 评论 2
	/**
	 * Chooses how handleResponse treats a list reply, 2 for products and 3 for comments, and is
	 * part of cacheKey; it is read when the reply arrives, not when requestPage is called.
	 */
	int requestType = ETROFIRST;
	/**
	 * Page whose items were last appended; parseProducts skips appending when the page number
	 * matches, so replaying the same page, such as a cached page 1 after page 1 was loaded, adds
	 * no duplicates.
	 */
	private int lastProductPage = 0;
	private int lastCommentPage = 0;
	/**
	 * True while data comes from DataCache; parseBusiness and handleResponse then skip writing it
	 * back.
	 */
	private boolean fromCache = false;
	/**
	 * Kept from showPhoneDialog so PhoneDialogClickListener indexes the same array the dialog
	 * lists.
	 */
	private String[] phoneNumbers = null;
	private TextView hintText = null;
	/**
	 * Set to 1 in initFields and passed to setTabState after a comment has been added.
	 */
	int defaultTab = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.detail_business);

		// initFields must run first because findViews calls switchLayout, which needs the
		// inflater; readArguments follows findViews since it may hide takeoutButton, and
		// loadBusiness needs the id that readArguments adds to detailUrl.
		initFields();
		findViews();
		readArguments();
		loadBusiness();
		// bindHeader sets the takeout button text again because findViews set it while subTitle
		// was still empty.
		bindHeader();

		ShareSDK.initSDK(this);
	}

	private void loadBusiness() {
		// Detail records are cached under the bare id, e.g. "42", unlike list pages, whose key
		// adds "_" and requestType.
		cachedData = cache.get(String.valueOf(businessId));
		if (NetworkUtils.isNetworkAvailable(this))
			requestBusiness();
		else {
			// With no network and no cached copy nothing is requested and the progress bar stays
			// visible.
			if (cachedData != null) {
				loadFromCache();
			}
		}
	}

	private void requestBusiness() {
		fromCache = false;
		httpClient = new HttpManager(handler);
		// Unlike requestPage, this path hands handler to HttpManager, so the detail reply does not
		// pass through BusinessResponseHandler.
		httpClient.request(0, detailUrl, null, null);
	}

	private void loadFromCache() {
		fromCache = true;
		parseBusiness(cachedData);
		progressBar.setVisibility(View.GONE);
	}

	private void initFields() {
		comments = new ArrayList();
		products = new ArrayList();
		listType = 2;
		defaultListType = listType;
		inflater = LayoutInflater.from(this);
		cache = DataCache.getInstance(this);
		defaultTab = 1;
	}

	/**
	 * Disables the button of the shown tab and enables the other two, 1 for details, 2 for
	 * takeout, 3 for comments; any other index leaves all three unchanged.
	 */
	private void setTabState(int index) {
		switch (index) {
		case 1:
			detailsButton.setEnabled(false);
			takeoutButton.setEnabled(true);
			commentButton.setEnabled(true);
			break;
		case 2:
			detailsButton.setEnabled(true);
			takeoutButton.setEnabled(false);
			commentButton.setEnabled(true);
			break;
		case 3:
			detailsButton.setEnabled(true);
			takeoutButton.setEnabled(true);
			commentButton.setEnabled(false);
			break;
		default:
			break;
		}
	}

	private Bundle getIntentExtras() {
		return getIntent().getExtras();
	}

	private void readArguments() {
		extras = getIntentExtras();
		// The launching Intent must carry an extras bundle, or this line throws; missing keys only
		// give null strings and id 0.
		businessName = extras.getString("name");
		businessId = extras.getLong("id");
		imageUrl = extras.getString("imageUrl");
		subTitle = extras.getString("sub_title");
		// Only an empty sub_title hides the takeout tab; a null one leaves it shown.
		if ("".equals(subTitle))
			takeoutButton.setVisibility(View.GONE);
		detailUrl += businessId;
	}

	private void bindHeader() {
		headerBar.setTitle(businessName);
		d.a().a(imageUrl, pictureImage); // 网络加载图片

		takeoutButton.setText(subTitle);
	}

	/** Find all controls. */
	private void findViews() {
		tempLayout = (RelativeLayout) findViewById(R.id.lo_temp);
		progressBar = (ProgressBar) findViewById(R.id.pb_load);
		headerBar = (HeaderBar) findViewById(R.id.hb_title);
		// 详情
		detailsButton = (Button) findViewById(R.id.bt_details);
		// Marks the details tab as current before its layout is put into the container.
		detailsButton.setEnabled(false);
		// When detailsLayout is null switchLayout inflates db_details, and the inflated view is
		// not stored back into the field.
		switchLayout(tempLayout, this.detailsLayout, 1);
		// 外卖
		takeoutButton = (Button) findViewById(R.id.bt_takeout);
		takeoutButton.setText(subTitle);

		commentButton = (Button) findViewById(R.id.bt_comment);

		detailsButton.setOnClickListener(createClickListener(detailsButton));
		takeoutButton.setOnClickListener(createClickListener(takeoutButton));
		commentButton.setOnClickListener(createClickListener(commentButton));

		pictureImage = (ImageView) findViewById(R.id.imv_picture);
		poiStar = (PoiStar) findViewById(R.id.star_b);
		detailImage = (ImageView) findViewById(R.id.imv_detail_item);
		businessHours = (TextView) findViewById(R.id.tv_businesshours);

		addCommentButton = (Button) findViewById(R.id.bt_addcomment);
		addFavButton = (Button) findViewById(R.id.bt_addfav);
		shareButton = (Button) findViewById(R.id.bt_share);

		addCommentButton
				.setOnClickListener(createClickListener(addCommentButton));
		addFavButton.setOnClickListener(createClickListener(addFavButton));
		shareButton.setOnClickListener(createClickListener(shareButton));

		detailsList = (ListView) findViewById(R.id.lv_details);
	}

	private void bindBusinessInfo() {
		// toStarCount scales the score by ten for PoiStar, e.g. 4.5 becomes 45.
		poiStar.setStar(toStarCount(business.getScore_summary().doubleValue()));
		businessHours.setText(business.getBusiness_hour());
		Log.e("tag", "business.getBusiness_hour(): " + business.getBusiness_hour());
	}

	private int toStarCount(double starCount) {
		// The cast truncates, so 3.96 gives 39.6 and then 39.
		return (int) (10 * starCount);
	}

	/**
	 * 切换Layout
	 * 
	 * @param parentLayout
	 *            要被切换布局的父布局
	 * @param childLayout
	 *            需要被添加的布局
	 * @param layoutIndex
	 *            被显示布局的序号<br>
	 *            1 :明细标签页<br>
	 *            2 :外卖标签页<br>
	 *            3 :评论标签页
	 */
	final RelativeLayout switchLayout(RelativeLayout parentLayout,
			RelativeLayout childLayout, int layoutIndex) {
		RelativeLayout mLayout;

		// A non-null child is reused as is; only a null child causes inflation, chosen by
		// layoutIndex.
		if (childLayout == null) {
			switch (layoutIndex) {
			case 1:
				// Inflating with a null root and then looking up the id returns the view carrying
				// that id, which may be the inflated root itself.
				mLayout = (RelativeLayout) inflater.inflate(R.layout.db_details,
						null).findViewById(R.id.db_details);
				break;
			case 2:
				mLayout = (RelativeLayout) inflater.inflate(R.layout.db_takeout,
						null).findViewById(R.id.db_takeout);
				break;
			case 3:
				mLayout = (RelativeLayout) inflater.inflate(R.layout.db_comment,
						null).findViewById(R.id.db_comment);
				break;

			default:
				mLayout = childLayout;
				break;
			}
		} else {
			mLayout = childLayout;
		}

		// Clearing the parent first leaves exactly one tab layout in it after the add.
		parentLayout.removeAllViews();
		parentLayout.addView(mLayout);
		// The parent is returned, not the child, so a caller cannot keep a freshly inflated layout
		// from this result.
		return parentLayout;
	}

	private View.OnClickListener createClickListener(Button button) {
		return new ButtonClickListener(this, button);
	}

	/** add comment */
	final void openAddComment() {
		Intent intent = new Intent();
		// A user counts as logged in when the stored userid preference is non-empty.
		if (!"".equals(MyApplication.getInstance().getPreferences().getString("userid", ""))) {
			Bundle bundle = new Bundle();
			bundle.putLong("busid", businessId);
			intent.putExtras(bundle);
			intent.setClass(this, AddComment.class);
			// onActivityResult reacts to RESULT_OK without checking this request code.
			startActivityForResult(intent, ETROFIRST);
		} else {
			Toast.makeText(this, "请先登录~", Toast.LENGTH_SHORT).show();
			intent.putExtra("info", "LoginForComment");
			intent.setClass(this, LoginActivity.class);
			startActivity(intent);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ShareSDK.stopSDK(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The dialog is dismissed both on stop and on start, so one left open does not stay up
		// when the activity leaves or returns to the foreground.
		if (dialog != null)
			dialog.dismiss();
	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.i("onStart", "onStart");
		if (dialog != null)
			dialog.dismiss();
	}

	/** 刷新 */
	final void refreshData() {
		// The key follows requestType, so offline replay shows the last stored page of the current
		// list type.
		cachedData = cache.get(cacheKey());
		if (NetworkUtils.isNetworkAvailable(this)) {
			this.fromCache = false;
			loadNextPage();
		} else {
			if (cachedData != null) {
				this.fromCache = true;
				// Page numbers go back to 1 before replay; handleResponse then raises the one
				// matching requestType to 2.
				productPageNo = 1;
				commentPageNo = 1;
				Log.i("tag", "读<<<<<<kye: <<<<<<" + cacheKey());
				handleResponse(cachedData);
				progressBar.setVisibility(View.GONE);
			}
		}
	}

	/** 下一页 */
	private void loadNextPage() {
		switch (loadType) {
		case 0://
			break;
		case 1:// 外卖
			Log.i("tag", "loadDate<<<<<<<<productPageNo:" + productPageNo + "productPageCount:"
					+ productPageCount);
			// Pages are numbered from 1, so with productPageCount 2, productPageNo 3 means every
			// page is in and the footer shows the no-more text instead of sending a request.
			if (productPageNo > productPageCount) {
				pullDownView.hideLoadingLayout();
				// 隐藏更多布局
				pullDownView.hideMoreLayout();
				// 设置显示信息
				pullDownView.setLoadInfo("没有更多数据了");
			} else {
				requestPage(productPageNo, "outdoor");
			}
			break;
		case 2:// 评论
			Log.i("tag", "loadDate<<<<<<<<commentPageNo:" + commentPageNo + "commentPageCount:"
					+ commentPageCount);
			// Same bound as the product case, checked against the comment counters.
			if (commentPageNo > commentPageCount) {
				pullDownView.hideLoadingLayout();
				// 隐藏更多布局
				pullDownView.hideMoreLayout();
				// 设置显示信息
				pullDownView.setLoadInfo("没有更多数据了");
			} else {
				requestPage(commentPageNo, "comment");
			}
			break;
		// Cases 3 and 4 skip the bound check for one request, then switch loadType so later calls
		// are bounded.
		case 3:// 外卖
			requestPage(productPageNo, "outdoor");
			loadType = 1;
			break;
		case 4:// 评论
			requestPage(commentPageNo, "comment");
			loadType = 2;
			break;
		default:
			break;
		}
	}

	/**
	 * Posts busid, page and info (outdoor for products, comment for comments) to the business
	 * endpoint; each reply goes to a new BusinessResponseHandler, and the parser it reaches
	 * depends on requestType at that moment.
	 */
	private void requestPage(int pageNo, String type) {
		r params = new r();
		params.a("busid", "" + businessId);
		params.a("page", pageNo + "");
		params.a("info", type);
		HttpManager.getInstance().requestJson("http://service.example/api/m/p/business/get", params, new BusinessResponseHandler());
	}

	private void parseBusiness(JSONObject serverJson) {
		try {
			// Only a reply whose isSuccess is the string "1" is used; a numeric 1 from the JSON
			// does not equal it.
			if ("1".equals(serverJson.get("isSuccess"))) {
				if (!fromCache) {
					// The whole reply, not only the inner business object, is stored, so
					// loadFromCache can pass it back through this same check.
					cache.put("" + businessId, serverJson);
				}

				// A missing key from here on throws and the catch below swallows it, leaving
				// business partly filled and the details list without a new adapter.
				serverJson = (JSONObject) serverJson.get("business");
				this.business = new Business();
				business.setScore_summary(Double.valueOf(serverJson.getDouble("score_summary")));
				business.setHot_line(serverJson.getString("hot_line"));
				business.setBusiness_url(serverJson.getString("business_url"));
				businessUrl = business.getBusiness_url();
				business.setIstakeout(serverJson.getInt("istakeout"));
				business.setBusiness_hour(serverJson.getString("business_hour"));
				business.setAllow_ondoor(serverJson.getInt("allow_ondoor"));
				business.setAddress(serverJson.getString("address"));
				business.setAllow_reserve(serverJson.getInt("allow_reserve"));
				business.setProfile(serverJson.getString("profile"));
				business.setMajorbusiness(serverJson.getString("majorbusiness"));
				business.setName(serverJson.getString("name"));
				business.setLongitude(Double.valueOf(serverJson.getDouble("long")));
				business.setLatitude(Double.valueOf(serverJson.getDouble("lat")));
				JSONArray serverArray = serverJson.getJSONArray("notice");
				Log.e("tag", "notic:  " + serverArray.toString());
				noticeCount = serverArray.length();
				// With no notices setNotice is not called; noticeCount 0 still goes to the
				// adapter.
				if (noticeCount > 0) {
					String[] ns = new String[(serverArray.length())];
					for (int i = 0; i < noticeCount; i++) {
						Log.e("tag", " notice.get(i):  " + serverArray.get(i));
						// Each notice entry must be a JSON string, or the cast throws and the rest
						// of the parse is skipped.
						ns[i] = (String) serverArray.get(i);
					}
					business.setNotice(ns);
				}
				bindBusinessInfo();
				detailsList.setAdapter(new DetailBusinessAdapter(this,
						business, noticeCount));
				// The row listener is attached only after business is set, so openMap and
				// showPhoneDialog can read it.
				detailsList.setOnItemClickListener(new OptionItemClickListener());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void parseProducts(JSONObject productJson) {
		try {
			Log.e("tag", "parseServerJson: " + productJson.toString());
			hint = productJson.get("hint").toString();
			Log.i("tag", hint);
			productTotal = productJson.getInt("count");
			// getPageCount turns the total item count into the page bound that loadNextPage
			// checks.
			productPageCount = NetworkUtils.getPageCount(productTotal);
			Log.i("tag", "外卖总数： " + productTotal + "  productPageCount:  "
					+ productPageCount);
			JSONArray serverArray;
			if (productTotal > 0) {
				serverArray = (JSONArray) productJson.get("product");
				productCount = serverArray.length();
				Log.i("tag", "productSize:    " + productCount);
				if (lastProductPage != productPageNo) {
					for (int i = 0; i < productCount; i++) {
						JSONObject serverJson = serverArray.getJSONObject(i);
						product = new Product();
						product.setPname(serverJson.getString("pname"));
						// The price goes from double to its decimal string and then to Float, e.g.
						// 12.5 becomes 12.5f.
						product.setPrice(Float.valueOf(new StringBuilder(
								String.valueOf(serverJson.getDouble("price")))
								.toString()));
						Log.i("tag", "产品名称：   " + product.getPname());
						Log.i("tag", "产品价格：   " + product.getPname());
						products.add(product);
					}
				}
				lastProductPage = productPageNo;
				// The list view and adapter are rebuilt on every page and then notified, while the
				// products list itself keeps the earlier pages.
				initProductList();
				productAdapter.notifyDataSetChanged();
			} else {
				// A zero count reads no product array but still sets up the list so the hint text
				// is shown.
				initProductList();
				pullDownView.setLoadInfo("没有更多数据了");
			}
			// 隐藏加载布局
			pullDownView.hideLoadingLayout();
			// 隐藏更多布局
			pullDownView.hideMoreLayout();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uses the same paging scheme as parseProducts, with commentPageNo, commentPageCount and
	 * lastCommentPage.
	 */
	private void parseComments(JSONObject serverJson) {
		try {
			Log.i("tag", "parseCommentJson: " + serverJson.toString());
			commentTotal = serverJson.getInt("count");
			commentPageCount = NetworkUtils.getPageCount(commentTotal);
			Log.i("tag", "评论总数： " + commentTotal + "  commentPageCount:  "
					+ commentPageCount);
			JSONArray serverArray;
			if (commentTotal > 0) {
				serverArray = (JSONArray) serverJson.get("comments");
				commentCount = serverArray.length();
				Log.i("tag", "commentSize:    " + commentCount);
				if (lastCommentPage != commentPageNo) {
					for (int i = 0; i < commentCount; i++) {
						JSONObject s = serverArray.getJSONObject(i);
						comment = new Comment();
						comment.setComment_body(s.getString("comment_body"));
						// A missing key ends the loop through the catch, keeping the comments
						// added so far and leaving lastCommentPage unchanged.
						comment.setScore(s.getDouble("score"));
						comment.setPostat(s.getString("postat"));
						comment.setPoster_alias(s.getString("poster_alias"));
						Log.i("tag", "评论   " + i);
						Log.i("tag", comment.getComment_body());
						Log.i("tag", new StringBuilder(String.valueOf(comment.getScore())).toString());
						Log.i("tag", new StringBuilder(String.valueOf(comment.getPostat())).toString());
						Log.i("tag", comment.getPoster_alias());
						comments.add(comment);
					}
				}
				lastCommentPage = commentPageNo;
				initCommentList();
				commentAdapter.notifyDataSetChanged();
			} else {
				initCommentList();
				pullDownView.setLoadInfo("没有更多数据了");
			}
			// 隐藏加载布局
			pullDownView.hideLoadingLayout();
			// 隐藏更多布局
			pullDownView.hideMoreLayout();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Receives either a reply that BusinessResponseHandler found successful or a cached reply that
	 * was stored after such a check.
	 */
	private void handleResponse(JSONObject data) {
		switch (requestType) {
		// requestType 0 parses nothing, but the reply is still cached below, under a key ending in
		// _0.
		case 0:
			break;
		case 2:// 外卖
			parseProducts(data);
			// The page number rises even when parsing failed, since parseProducts catches its own
			// JSONException.
			productPageNo++;
			break;
		case 3:// 评论
			parseComments(data);
			commentPageNo++;
			break;
		default:
			break;
		}
		if (fromCache == false) {
			// cacheKey depends only on businessId and requestType, so each list type keeps one
			// entry, overwritten by every new page.
			cache.put(cacheKey(), data);
			Log.i("tag", "存<<<<<<kye: <<<<<<" + cacheKey());
		}

	}

	/**
	 * This is string concatenation with a separator, e.g. business 42 with requestType 3 gives "42_3".
	 */
	private String cacheKey() {
		return "" + businessId + "_" + requestType;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			data.getExtras();
			refreshComments();
			// With defaultTab 1 this disables the details button and enables the comment one,
			// while the comment layout shown by refreshComments stays in the container.
			setTabState(defaultTab);
		}
	}

	/**
	 * Reloads comments from page 1 after a new comment has been posted.
	 */
	private void refreshComments() {
		commentButton.setEnabled(false);
		switchLayout(tempLayout, this.commentLayout, 3);
		requestType = 3;
		// -1 never equals a page number, so page 1 is appended even if it was the last page
		// parsed.
		lastCommentPage = -1;
		commentPageNo = 1;
		// Cleared before the request so the fresh first page replaces the old entries.
		comments.clear();
		requestPage(commentPageNo, "comment");
	}

	final void initProductList() {
		// These lookups search the whole content view, so they find the list only once a layout
		// holding it is shown.
		hintText = (TextView) findViewById(R.id.tv_hint);
		hintText.setText(hint);
		// pullDownView is reassigned here and in initCommentList, so loadNextPage and the hide
		// calls act on whichever list was set up last.
		pullDownView = (PullDownView) findViewById(R.id.lv_server);
		pullDownView.setOnPullDownListener(DetailBusinesses.this);
		productList = pullDownView.getListView();
		productAdapter = new ProductAdapter(this, products);
		productList.setAdapter(productAdapter);
		finishLoad();
	}

	final void initCommentList() {
		pullDownView = (PullDownView) findViewById(R.id.lv_comment);
		pullDownView.setOnPullDownListener(DetailBusinesses.this);
		commentList = pullDownView.getListView();
		commentAdapter = new CommentAdapter(this, comments);
		commentList.setAdapter(commentAdapter);
		finishLoad();
	}

	private void finishLoad() {
		pullDownView.changeSize(true, 1);
		pullDownView.notifyLoaded();
		// 重置更新
		pullDownView.resetRefresh();
	}

	@Override
	public void onRefresh() {
		refreshData();
	}

	@Override
	public void onMore() {
		refreshData();
	}

	/** option Click */
	class OptionItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Only rows 0 and 1 of the details list act; other rows do nothing.
			switch (position) {
			case 0:
				Log.e("tag", "点击了地图按钮");
				openMap();
				break;

			case 1:
				Log.e("tag", "点击了电话按钮");
				showPhoneDialog();
				break;

			default:
				break;
			}
		}
	}

	private void openMap() {
		Intent intent = new Intent();
		intent.putExtra("parent", 2);
		intent.putExtra("title", businessName);
		// lat and long are the values parseBusiness read from the reply.
		intent.putExtra("lat", business.getLatitude());
		intent.putExtra("long", business.getLongitude());
		intent.setClass(this, MLocationOverlay.class);
		startActivity(intent);
	}

	private String[] getPhoneNumbers() {
		return NetworkUtils.splitNumbers(business.getHot_line());
	}

	/** 显示电话对话框 */
	private void showPhoneDialog() {
		phoneNumbers = getPhoneNumbers();
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("拨打电话");
		builder.setItems(this.phoneNumbers, new PhoneDialogClickListener());
		builder.create().show();
	}

	private class BusinessResponseHandler extends g {
		@Override
		public void a() {
		}

		@Override
		public void a(Throwable e) {
			// Logs and shows a network toast; the loading footer is not hidden on this path.
			Log.e("dev", " onFailure" + e.toString());
			Toast.makeText(getApplicationContext(), "当前网络状态不好，请检查后再试",
					Toast.LENGTH_SHORT).show();
		}

		@Override
		public void a(JSONObject data) {
			try {
				Log.i("tag", "返回json：  " + data.toString());
				// Only a response with isSuccess "1" is handled. Any other value shows a message
				// and hides the loading layout.
				if ("1".equals(data.get("isSuccess"))) {
					handleResponse(data);
				} else {
					Toast.makeText(getApplicationContext(), "服务器出错了，请稍后再试吧~",
							Toast.LENGTH_SHORT).show();
					if (pullDownView != null) {
						pullDownView.hideLoadingLayout();
						pullDownView.hideMoreLayout();
					}
				}
			} catch (JSONException e) {
				// A reply lacking isSuccess also ends up here, with the same server-error toast.
				e.printStackTrace();
				Toast.makeText(getApplicationContext(), "服务器出错了，请稍后再试吧~",
						Toast.LENGTH_SHORT).show();
			}
		}

	}

	private class PhoneDialogClickListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// which is the position of the tapped item, so it indexes the array that
			// showPhoneDialog stored.
			NetworkUtils.callNumber(DetailBusinesses.this,
					phoneNumbers[which]);
		}
	}

	class FavoriteResponseHandler extends g {
		@Override
		public void a() {
			super.a();
		}

		@Override
		public void a(Throwable e, JSONObject error) {
			super.a(e, error);
			Log.e("dev", " onFailure" + e.toString());
			Toast.makeText(getApplicationContext(), "当前网络状态不好，请检查后再试",
					Toast.LENGTH_SHORT).show();
		}

		@Override
		public void a(JSONObject data) {
			super.a(data);
			Log.i("tag", "添加收藏json：    " + data.toString());
			try {
				// Compared with equals on the returned value, so a numeric isSuccess fails the
				// check; any error message other than the already-favorited text shows nothing.
				if (data.get("isSuccess").equals("1")) {
					Toast.makeText(getApplicationContext(), "收藏成功！",
							Toast.LENGTH_SHORT).show();
				} else {
					if (data.get("errorMessage").equals("已收藏")) {
						Toast.makeText(getApplicationContext(), "您已收藏该商家",
								Toast.LENGTH_SHORT).show();
					}
				}
			} catch (JSONException e) {
				Toast.makeText(getApplicationContext(), "服务器出错了，请稍后再试吧~",
						Toast.LENGTH_SHORT).show();
			}

		}

	}

	// OnClickListeners
	public class ShareClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			OnekeyShare oks = new OnekeyShare();

			// 启动分享
			ShareActionListener listener = new ShareActionListener();
			// This text is replaced in the only handled case, and ids other than shareto_sina
			// share nothing.
			String text = "在@示例社区 发现一个好地方，快来看看吧："
					+ businessName + " " + businessUrl;
			switch (v.getId()) {
			case R.id.shareto_sina:
				text = "在@示例社区网 发现一个好地方，快来看看吧：" + businessName + " "
						+ businessUrl;
				oks.setText(text);
				oks.setSilent(false);
				oks.setPlatform(SinaWeibo.NAME);
				oks.setCallback(new ShareActionListener());
				oks.show(DetailBusinesses.this);

				break;
			default:
				break;
			}
		}
	}

	public class ShareActionListener implements PlatformActionListener {

		@Override
		public void onCancel(Platform plat, int action) {
			Log.i("cancel", "cancel");
			// what 2 marks a share result; arg1 is 1 for complete, 2 for error and 3 for cancel,
			// and arg2 carries the action.
			Message msg = new Message();
			msg.what = 2;
			msg.arg1 = 3;
			msg.arg2 = action;
			msg.obj = plat;
			handler.sendMessage(msg);
		}

		@Override
		public void onComplete(Platform plat, int action, HashMap data) {
			Log.i("Complete", "complete");
			Message msg = new Message();
			msg.what = 2;
			msg.arg1 = 1;
			msg.arg2 = action;
			msg.obj = plat;
			handler.sendMessage(msg);
		}

		@Override
		public void onError(Platform plat, int action, Throwable t) {
			Log.i("error", "error");
			Message msg = new Message();
			msg.what = 2;
			msg.arg1 = 2;
			msg.arg2 = action;
			// Error messages carry the Throwable in obj, while complete and cancel messages carry
			// the Platform.
			msg.obj = t;
			handler.sendMessage(msg);
		}
	}
}
