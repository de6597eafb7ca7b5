/*
 * Shows one forum topic or store announcement, fetched by id, with its HTML body in a WebView and
 * its replies in a list paged five at a time. onCreate binds views and listeners, reads the id and
 * type extras, builds the reply list and then sends the topic request, and TopicHandler fills the
 * header, body and first reply page from that response. The previous and next arrows, and a return
 * from the add-reply screen, change currentPage and call loadRepliesData. RepliesHandler then
 * refills commentReplyList in place. The share icon hands the static handler to ShareUtil, and
 * that handler turns ShareUtil's result messages into toasts.
 */
package cn.torritra.plotwiki.ui.activity.communications;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.torritra.plotwiki.R;
import cn.torritra.plotwiki.config.ApiUrls;
import cn.torritra.plotwiki.config.Constants;
import cn.torritra.plotwiki.domain.communicate.Topic;
import cn.torritra.plotwiki.domain.communicate.TopicsResponse;
import cn.torritra.plotwiki.domain.services.comment.CommentRepliesResponse;
import cn.torritra.plotwiki.domain.services.comment.CommentReply;
import cn.torritra.plotwiki.ui.activity.services.AddReplyActivity;
import cn.torritra.plotwiki.ui.base.BaseActivity;
import cn.torritra.plotwiki.ui.base.EasyAdapter;
import cn.torritra.plotwiki.ui.base.EasyViewHolder;
import cn.torritra.plotwiki.ui.view.HeaderBar;
import cn.torritra.plotwiki.ui.view.ListViewInScroll;
import cn.torritra.plotwiki.utils.CommonUtils;
import cn.torritra.plotwiki.utils.DialogUtils;
import cn.torritra.plotwiki.utils.HtmlUtil;
import cn.torritra.plotwiki.utils.HttpUtil;
import cn.torritra.plotwiki.utils.MyDebugUtils;
import cn.torritra.plotwiki.utils.MyImageGetter;
import cn.torritra.plotwiki.utils.ShareUtil;
import cn.torritra.plotwiki.utils.Tos;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * One listener serves the header share icon, the reply button and both paging arrows, and onClick
 * tells them apart by view id.
 */
public class TopicRepliesActivity extends BaseActivity implements View.OnClickListener {

	public static final int REQ_LOGIN = 114;
	public static final int REQ_ADD_REPLY = 113;
	public static final int IS_ADD_TOPIC = 3;
	// 页面总数
	private int totalPage;
	// 当前页面
	private int currentPage = 1;
	// 每页有5条评论
	public static final int countPerPage = 5;
	private ProgressDialog mDialog;
	private TextView tv_title, tv_time, tv_comment_count, tv_man , tv_plotname, tv_list_footer;
	private WebView webview_content;
	private ImageView iv_next, iv_previous;
	private TextView tv_total_page, tv_current_page;
	private List<CommentReply> commentReplyList = new ArrayList<CommentReply>();
	private MyAdapter myAdapter;
	// 发表回复
	private Button btn_reply;
	// 跳转类型
	private int type;
	// privilege独有项
	private String privilegeTitle;
	private ListViewInScroll lv_replies;
	// GSON解析工具
	private Gson gson = new Gson();
	// 分享新网址
	private String urlnew = "http://www.community.example/forum/topic-";
	// Header Bar
	private HeaderBar headerbar;
	/**
	 * Topic id from the intent; 0 is the getLongExtra default and makes initData close the screen.
	 */
	private long id;
	// 回复总数
	private int reply_count;
	// 底部(加载更多)View,设置了自定义点击事件
	private View list_footer;
	// 分享结果
	private static  Handler handler = new Handler(){
		// The what codes are the share results: 1 is failure, with the error code in arg1 and the
		// Throwable in obj, 2 is success and 3 is cancel.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				int errorCode = msg.arg1;
				String errMsg = "分享失败:errorCode:" + errorCode;
				Throwable t = (Throwable) msg.obj;
				MyDebugUtils.e("ShareErrorMsg" , errMsg , t);
				// Only this error code shows a toast; every other failure code is only logged.
				if(errorCode == 20019){
					Tos.show("您已分享该帖子");
				}
				break;
			case 2:
				Tos.show("分享成功!");
				break;
			case 3:
				MyDebugUtils.i(TAG, "取消分享");
				Tos.show("您已取消分享");
				break;
			default:
				break;
			}
		};
	};
	private static final String TAG = "TopicRepliesActivity";

	
	
	// 开启该activity
	public static void actionStart(Context context , long id , int type){
		Intent i = new Intent();
		i.putExtra("id", id);
		i.putExtra("type", type);
		i.setClass(context, TopicRepliesActivity.class);
		context.startActivity(i);
	}
	// 开启该activity,并传入公告标题
	public static void actionStart(Context context , long id , int type , String privilegeTitle){
		// privilegeTitle becomes the title and the share text when type is FLAG_IS_BUSINESS.
		Intent i = new Intent();
		i.putExtra("id", id);
		i.putExtra("type", type);
		i.putExtra("privilegeTitle", privilegeTitle);
		i.setClass(context, TopicRepliesActivity.class);
		context.startActivity(i);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters: initData reads type and id set by initParam, writes to views bound in
		// initView, and its response calls myAdapter, which initListView creates.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topic);
		initView();
		initListener();
		initParam();
		initListView();
		initData();
	}

	private void initData() {
		// 0 is the getIntExtra default, so a caller that passed no type lands here and the
		// activity finishes before any request is sent.
		if(type == 0){
			Tos.show("帖子类型不明确,无法打开");
			finish();
			return;
		}
		if(id == 0){
			Tos.show("帖子id为空,无法打开");
			finish();
			return;
		}
		
		// This dialog is dismissed in TopicHandler.onFinish, which runs after both success and
		// failure.
		mDialog = DialogUtils.showDialog("正在加载..." , this);

		switch (type) {
		case Constants.FLAG_IS_BUSINESS:
			headerbar.setTitle("店铺公告");
			// tv_title is taken from the topic only for type FLAG_IS_TOPIC, so this type sets it from the
			// passed title.
			tv_title.setText(privilegeTitle);
			break;
		default:
			break;
		}
		loadData();
	}

	private void loadData() {
		RequestParams params = new RequestParams();
		// The page is fixed at 1, so this call always reloads the topic with its first page of
		// replies, whatever currentPage holds.
		params.put("topicid", "" + id);
		params.put("page", "1");
		MyDebugUtils.i(TAG, "请求帖子:" + AsyncHttpClient.getUrlWithQueryString(false, ApiUrls.TOPIC.SECURITY_QUERY_TOPIC, params));
		HttpUtil.getClient().get(ApiUrls.TOPIC.SECURITY_QUERY_TOPIC, params,
				new TopicHandler());
		
	}

	private void initListView() {
		// footer
		list_footer = LayoutInflater.from(getApplicationContext()).inflate(R.layout.custom_lv_footer, null);
		lv_replies.setDivider(getResources().getDrawable(R.color.transparent));
		lv_replies.setDividerHeight(18);
		tv_list_footer = (TextView)list_footer.findViewById(R.id.tv_footForListView);
		tv_list_footer.setTextColor(getResources().getColor(R.color.text_color_default));
		tv_list_footer.setText("没有回复数据");
		// The footer is added before setAdapter, which older Android releases require for footer
		// views.
		lv_replies.addFooterView(list_footer);
		// 设置Adapter
		myAdapter = new MyAdapter(getApplicationContext(),
				commentReplyList, R.layout.item_listview_reply);
		lv_replies.setAdapter(myAdapter);
		lv_replies.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The footer sits after every reply row, so a position equal to the list size
				// means the footer was tapped. It resets to page 1 and reloads the whole topic.
				if(position == commentReplyList.size()){
					tv_list_footer.setText("正在加载");
					currentPage = 1;
					loadData();
				}
			}
		});
	}

	private void initParam() {
		Intent intent = getIntent();
		type = intent.getIntExtra("type", 0);
		id = intent.getLongExtra("id", 0);
		privilegeTitle = intent.getStringExtra("privilegeTitle");
	}

	public void initView() {
		headerbar = (HeaderBar)findViewById(R.id.headerbar);
		// 顶部分享标志自己导入
		headerbar.setOtherimgDrawable(R.drawable.top_share);
		headerbar.setOtherimgVisible();
		
		tv_title = (TextView) findViewById(R.id.tv_title_topic);
		tv_time = (TextView) findViewById(R.id.tv_time_topic);
		webview_content = (WebView)findViewById(R.id.webView_content);
		tv_comment_count = (TextView) findViewById(R.id.tv_comment_count_topic);
		tv_man = (TextView) findViewById(R.id.tv_author_topic); 
		lv_replies = (ListViewInScroll) findViewById(R.id.lv_replies_topic);
		//底部 Bar
		tv_current_page = (TextView) findViewById(R.id.tv_current_page_topic);
		tv_plotname = (TextView) findViewById(R.id.tv_plotname_topic);
		tv_total_page = (TextView) findViewById(R.id.tv_total_page_topic);
		iv_next = (ImageView) findViewById(R.id.iv_next_topic);
		iv_previous = (ImageView) findViewById(R.id.iv_previous_topic);
		btn_reply = (Button) findViewById(R.id.btn_reply_topic);
	}
	
	private void initListener() {
		headerbar.setOtherimgClickListener(this);
        btn_reply.setOnClickListener(this);
		iv_next.setOnClickListener(this);
		iv_previous.setOnClickListener(this);
	}
	
	
	/**
	 * 在WebView中显示
	 * @param content
	 */
	private void showHtmlInWebView(String content) {
		// Image widths in the HTML are adjusted before loading, and the null base URL means
		// relative links in the content have no base to resolve against.
		content = HtmlUtil.changeImgWidth(content);
		webview_content.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
		// mTopic is already set here because TopicHandler assigns it before calling showDataToUI.
		headerbar.setTitle(mTopic.getTitle());
	}

	private void loadRepliesData() {
			RequestParams params = new RequestParams();
			params.put("topicid", "" + id);
			// Unlike loadData, this request uses currentPage, so the caller must change
			// currentPage before calling.
			params.put("page", "" + currentPage);
			MyDebugUtils.i(TAG, "请求回复:" + AsyncHttpClient.getUrlWithQueryString(false, ApiUrls.REPLY.GET_REPLIES_BY_PAGE, params));
			HttpUtil.getClient().get(
					ApiUrls.REPLY.GET_REPLIES_BY_PAGE,
					params, new RepliesHandler());
	}

	
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		// This case reads mTopic, which is set only after a successful topic response.
		case R.id.tv_plotname_topic:
			// 跳转到小区帖子列表
			intent = new Intent(this, PlotTopicsActivity.class);
			intent.putExtra("plotId", mTopic.getPlotid());
			intent.putExtra("plotName", mTopic.getPlotname());
			startActivity(intent);
			break;
		case R.id.iv_previous_topic:
			MyDebugUtils.i(TAG, "点击了上一页");
			// Pages start at 1. The label is updated right after the request is sent, before its
			// response arrives.
			if (!(currentPage > 1)) {
				Toast.makeText(TopicRepliesActivity.this, "当前已是第一页", Toast.LENGTH_SHORT).show();
				return;
			}
			list_footer.setVisibility(View.VISIBLE);
			tv_list_footer.setText("正在加载");
			currentPage--;
			loadRepliesData();
			tv_current_page.setText("" + currentPage);
			break;
		case R.id.iv_next_topic:
			MyDebugUtils.i(TAG, "点击了下一页");
			// totalPage stays 0 until the topic loads, so next is refused until then, because 1 <
			// 0 is false.
			if (!(currentPage < totalPage)) {
				Toast.makeText(TopicRepliesActivity.this, "当前已是最后一页", Toast.LENGTH_SHORT).show();
				return;
			}
			tv_list_footer.setText("正在加载");
			currentPage++;
			// 加载评论数据
			loadRepliesData();
			tv_current_page.setText("" + currentPage);
			break;
		case R.id.btn_reply_topic:
				// The reply screen needs the topic and plot ids, so it does nothing until the
				// topic has loaded.
				if (mTopic == null) break;
				intent = new Intent();
				intent.setClass(TopicRepliesActivity.this, AddReplyActivity.class);
				intent.putExtra("topicId", mTopic.getId());
				intent.putExtra("plotId", mTopic.getPlotid());
				startActivityForResult(intent, REQ_ADD_REPLY);
			break;
		case R.id.headbar_img_right:
            // 点击了分享图标,分享帖子
			if (type == Constants.FLAG_IS_BUSINESS) {
				new ShareUtil(TopicRepliesActivity.this , handler,
						privilegeTitle).shareAll(this.getResources());
			} else {
				if (mTopic == null) break;
				String shareTitle = mTopic.getTitle();
				long topicId = mTopic.getId();
				String url = this.urlnew + topicId + ".html";
				new ShareUtil(TopicRepliesActivity.this, handler,
						shareTitle, url).shareAll(this.getResources());
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQ_ADD_REPLY:
			// 添加评论后
			if (resultCode != RESULT_CANCELED) {
				// 清空数据
				commentReplyList.clear();
				// 增加评论数
				reply_count++;
				MyDebugUtils.i("添加评论后的总条数", "" + reply_count);
				// This is a ceiling division. With 10 replies before the post, reply_count becomes
				// 11, 11 % 5 is 1, and totalPage is 11 / 5 + 1 = 3, so the new reply is on page 3.
				totalPage = reply_count % countPerPage == 0 ? (reply_count / countPerPage)
						: (reply_count / countPerPage + 1);
				tv_comment_count.setText(reply_count + "");
				tv_total_page.setText(totalPage + "");
				tv_current_page.setText(totalPage + "");
				// 显示最新回复
				currentPage = totalPage;
				loadRepliesData();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Topic from the last successful topic response; it stays null before then or after a failure.
	 */
	private Topic mTopic;
	/**
	 * 显示到界面上
	 * @param topic
	 * @param replies
	 */
	private void showDataToUI(Topic topic, List<CommentReply> replies) {
		// 总回复数,总页数
		reply_count = topic.getComment_count();
		// With zero replies this still gives one page, so the indicator reads 1 of 1. For example,
		// 10 replies give 2 pages and 12 replies give 3.
		totalPage = (reply_count == 0) ? 1 : ((reply_count % countPerPage == 0) ? (reply_count / countPerPage)
				: (reply_count / countPerPage + 1));
		tv_comment_count.setText(reply_count + "");
		tv_total_page.setText(totalPage + "");
		tv_current_page.setText(currentPage + "");
		// 作者(楼主/管理员)
		tv_man.setText(topic.getMan());
		// Announcement titles were set in initData from the intent, so only topics take the title
		// from the response.
		if (type == Constants.FLAG_IS_TOPIC)
			tv_title.setText(topic.getTitle());
		// 帖子更新时间
		tv_time.setText(topic.getTime());
		if (CommonUtils.isStrEmpty(topic.getPlotname())) {
			tv_plotname.setVisibility(View.GONE);
		} else {
			tv_plotname.setText(topic.getPlotname());
		}
		// 绑定webview
		String content = topic.getContent();
		// Content holding embed tags is not loaded into the WebView at all. The user gets a toast,
		// and the title set in showHtmlInWebView is skipped too.
		if (content.contains("embed")) {
			Tos.show("抱歉，暂不支持音视频播放，请到PC上查看该内容");
		} else {
			showHtmlInWebView(content);
		}

		// 回复数据
		if (replies.size() > 0) {
			updateRepliesInfo(replies);
			list_footer.setVisibility(View.GONE);
		} else {
			list_footer.setVisibility(View.VISIBLE);
		}
		myAdapter.notifyDataSetChanged();
	}

	

	/**
	 * 更新回复数据
	 * @param data
	 */
	private void updateRepliesInfo(List<CommentReply> data) {
		// commentReplyList is cleared and refilled rather than reassigned, so it stays the same
		// list object that was handed to MyAdapter.
		commentReplyList.clear();
		for (CommentReply commentReply : data) {
			commentReplyList.add(commentReply);
		}
	}

	/**
	 * 显示回复数据
	 */
	class MyAdapter extends EasyAdapter<CommentReply> {
		public MyAdapter(Context context, List<CommentReply> list, int layoutId) {
			super(context, list, layoutId);
		}
		@Override
		public void convert(EasyViewHolder holder, CommentReply commentReply) {
			holder.setTextViewText(R.id.reply_man, commentReply.getReplyname());
			// The floor number is shown with the floor suffix, so floor 3 reads as 3 followed by
			// that character.
			holder.setTextViewText(R.id.reply_floor, commentReply.getReplyfloor() + "楼");
			TextView tv = (TextView) holder.getView(R.id.reply_content);
			MyDebugUtils.d("item", commentReply.getReplycontent());
			// 显示Html
			tv.setText(showHtml(commentReply.getReplycontent(), tv));
		}
	}
	
	/**
	 * 将Html转换为带图片的文本,显示在TextView中
	 * @param content
	 * @param tv
	 * @return
	 */
	private Spanned showHtml(String content, TextView tv) {
		// Img tags are resolved through MyImageGetter for this TextView. No tag handler is given,
		// so tags Html does not know are dropped.
		return Html.fromHtml(content, new MyImageGetter(TopicRepliesActivity.this,tv,content),null);
	}

	/**
	 * 获取评论内容
	 */
	private class RepliesHandler extends JsonHttpResponseHandler {
		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
			MyDebugUtils.e(TAG, "" + errorResponse , throwable);
			Tos.show("加载回复数据失败,请检查您的网络");
			// On failure the rows already loaded stay, and the footer turns into a failure label.
			list_footer.setVisibility(View.VISIBLE);
			tv_list_footer.setText("加载失败");
		}
		
		@Override
		public void onFinish() {
			super.onFinish();
			MyDebugUtils.i(TAG, "onFinish");
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject jsonResponse) {
			MyDebugUtils.i(TAG, "onSuccess");
			CommentRepliesResponse response = gson.fromJson(
					jsonResponse.toString(), CommentRepliesResponse.class);
			// A success flag of "1" means the body holds a reply page. Any other value shows the
			// server's error message and leaves the list unchanged.
			if (response.getIsSuccess().equals("1")) {
				//刷新数据
				List<CommentReply> data = response.getReplies();
				// An empty page leaves the current rows in place and shows the "no more data"
				// footer instead.
				if (data.size() > 0) {
					updateRepliesInfo(data);
					list_footer.setVisibility(View.GONE);
				} else {
					list_footer.setVisibility(View.VISIBLE);
					tv_list_footer.setText("没有数据了");
				}
				 myAdapter.notifyDataSetChanged();
			}else{
				Tos.show("加载回复数据失败,原因:"+response.getErrorMessage());
			}
		}
	}

	/**
	 * 获取帖子内容
	 */
	class TopicHandler extends JsonHttpResponseHandler {
		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
			MyDebugUtils.e(TAG, "" + errorResponse , throwable);
			Tos.show("加载失败,请检查您的网络");
		}
		@Override
		public void onFinish() {
			super.onFinish();
			// The dialog is dismissed here rather than in onSuccess or onFailure, so it closes on
			// either outcome.
			DialogUtils.dialogDismiss(mDialog);
		}
		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject jsonResponse) {
			// 请求成功时
			TopicsResponse response = gson.fromJson(
					jsonResponse.toString(), TopicsResponse.class);
			if (response.getIsSuccess().equals("1")) {
				// mTopic is assigned before showDataToUI because showHtmlInWebView and later
				// clicks read it.
				mTopic = response.getTopic();
				showDataToUI(mTopic, response.getReplies());
			}else{
				Tos.show("加载失败,原因:"+response.getErrorMessage());
			}
		}
	}

}
