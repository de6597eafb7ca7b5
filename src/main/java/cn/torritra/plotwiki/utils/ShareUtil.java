/*
 * Builds the title, text, link and image for a share, then opens the ShareSDK one-key share dialog
 * and reports the outcome to a caller's Handler. The share can be for a post, a shop, an
 * organization, a web page or the app itself. Each constructor fills the same fields with its own
 * text pattern, and shareAll reads those fields. PlatformListener turns the dialog's cancel,
 * complete and error callbacks into Messages whose what is SHARE_CANCEL, SHARE_COMPLETE or
 * SHARE_FAILED. The static share methods skip the dialog and send the fixed app description
 * straight to one platform.
 */
package cn.torritra.plotwiki.utils;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import cn.torritra.plotwiki.R;
import cn.torritra.plotwiki.domain.user.UserSelectedAddress;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;

public class ShareUtil {

	private static final String TAG = "ShareUtil";
	public static final String SHARE_TITLE = "社区生活分享";
	public static final String DEFAULT_LINK = "http://www.neighbor-app.example/plugins/plotapp/";

	/**
	 * These are the Message.what codes that PlatformListener sends to the handler;
	 * ShareUtilWebView uses the same numbers.
	 */
	public static final int SHARE_FAILED = 1;// 分享失败
	public static final int SHARE_COMPLETE = 2;// 分享完成
	public static final int SHARE_CANCEL = 3;// 分享取消
	public static String defaultImageUrl = "http://image.neighbor-app.example/ufiles/2015/12/31/mo/2015-12-31_1451524483174.jpg";


	/**
	 * This is the fixed app text used by the static share methods; it ends with a newline and
	 * DEFAULT_LINK.
	 */
	public static final String SHARE_DESCRIPTION = "我正在用“社区生活”客户端，可以很方便的找到小区周边各种服务，还能和邻居们聊聊身边的新鲜事，挺有意思的，你也试试吧。" + "\n"
			+ DEFAULT_LINK;
	
	private Context context;
	private Handler handler;
	/**
	 * It starts as DEFAULT_LINK, so the post constructor, which takes no link, still shares one.
	 */
	private String titleLink = DEFAULT_LINK;
	private String shareTitle;
	private String shareContent;
	/**
	 * The shop constructor joins this prefix with the numeric id, so id 12 ends the text with this
	 * prefix followed by 12.
	 */
	public static String SSLL = "http://shop.neighbor-app.example/shop/";
	private String topicTitle;
	private String type;
	private String imgUrl;
	private long id;
	private String business_url;

	/**
	 * For a post share, the title is the post text and the body puts a fixed phrase in front of
	 * it. titleLink stays DEFAULT_LINK and no image is set.
	 */
	public ShareUtil(Context context, Handler handler, String content) {
		super();
		this.context = context;
		this.handler = handler;
		this.topicTitle = content;
		this.shareTitle = topicTitle;
		this.shareContent = "这个帖子挺有意思:" + shareTitle;

	}

	public ShareUtil(Context context, Handler handler, String shareTitle, String titleLink) {
		super();
		this.context = context;
		this.handler = handler;
		this.shareTitle = shareTitle;
		this.titleLink = titleLink;
		// Title and link are joined with no separator, so title "Event" and link L are shared as
		// "EventL".
		this.shareContent = this.shareTitle + this.titleLink;
	}

	/**
	 * shareContent is assigned twice. The second value, a fixed recommendation followed by the
	 * site address, is what shareAll shares.
	 */
	public ShareUtil(Context context, Handler handler, String type, String shareContent, String titleLink) {
		super();
		this.context = context;
		this.handler = handler;
		this.type = type;
		this.shareContent = shareContent;
		this.titleLink = titleLink;
		this.shareContent = "这个应用不错哦" + "http://www.neighbor-app.example/";
	}

	/**
	 * For a shop share, the body ends with SSLL plus id, while titleLink only feeds the dialog's
	 * title URL and content URL.
	 */
	public ShareUtil(Context context, Handler handler, String shareTitle, String titleLink, String imgUrl, long id) {
		super();
		this.context = context;
		this.handler = handler;
		this.shareTitle = shareTitle;
		this.titleLink = titleLink;
		this.imgUrl = imgUrl;
		this.id = id;
		this.shareContent = "我在\"社区生活\"发现了这家店:" + this.shareTitle + ",挺赞哦,小伙伴们快来看看!" + SSLL + id;
	}

	/**
	 * The text matches the shop constructor but ends with business_url instead of SSLL plus id;
	 * isOrganization only picks the wording.
	 */
	public ShareUtil(Context context, Handler handler, String shareTitle, String titleLink, String imgUrl, long id,
			String business_url, boolean isOrganization) {
		super();
		this.context = context;
		this.handler = handler;
		this.shareTitle = shareTitle;
		this.titleLink = titleLink;
		this.imgUrl = imgUrl;
		this.id = id;
		this.business_url = business_url;
		if (isOrganization) {
			this.shareContent = "我在\"社区生活\"发现了不错的机构:" + this.shareTitle + ",挺赞哦,小伙伴们快来看看!" + business_url;
		}else {
			this.shareContent = "我在\"社区生活\"发现了这家店:" + this.shareTitle + ",挺赞哦,小伙伴们快来看看!" + business_url;
		}
	}

	public ShareUtil(Context context, Handler handler, String shareTitle, String shareContent, String titleLink,
			String imgUrl) {

		super();
		this.context = context;
		this.handler = handler;
		this.shareTitle = shareTitle;
		this.titleLink = titleLink;
		// Text over 50 chars is cut to its first 50 chars, then "..." and the link are added. A
		// 60-char text becomes 50 chars + "..." + titleLink. A null text is treated as empty, so
		// only the link is shared.
		if (shareContent != null && shareContent.length() > 50) {
			this.shareContent = shareContent.substring(0, 50) + "..." + this.titleLink;
		} else {
			this.shareContent = (shareContent == null ? "" : shareContent) + this.titleLink;
		}

		this.imgUrl = imgUrl;

	}

	public ShareUtil(Context context, Handler handler, String shareTitle, String titleLink, String imgUrl, boolean type) {
		super();
		this.context = context;
		this.handler = handler;
		this.shareTitle = shareTitle;
		this.titleLink = titleLink;
		this.imgUrl = imgUrl;
		this.shareContent = this.shareTitle + this.titleLink;
	}

	@SuppressWarnings("deprecation")
	public void shareAll(Resources res) {
		OnekeyShare oks = new OnekeyShare();

		// A null or empty title falls back to a generic prompt. This is also the state after a
		// previous shareAll on this instance.
		if (TextUtils.isEmpty(shareTitle)) {
			oks.setTitle("分享给好友");
		} else {
			oks.setTitle(shareTitle);
		}
		MyDebugUtils.d(TAG, "titleUrl:" + titleLink);
		oks.setTitleUrl(titleLink);
		oks.setText(shareContent);
		// titleLink is used as both the title URL and the content URL, so the dialog gets one link
		// for both.
		oks.setUrl(titleLink);
		oks.setSite("社区生活");
		oks.setSiteUrl("http://www.neighbor-app.example");

		MyDebugUtils.i("kankan", defaultImageUrl);
		
		// When there is no image URL, none is set; defaultImageUrl only appears in the log above.
		if (imgUrl != null && !"".equals(imgUrl)) {
			oks.setImageUrl(imgUrl);
		} 

		// The location comes from the shared static UserSelectedAddress values, cast to float.
		oks.setLatitude((float) UserSelectedAddress.myLatitude);
		oks.setLongitude((float) UserSelectedAddress.myLongitude);
		oks.setSilent(false);

		oks.setDialogMode();

		// A new listener is made on each call and posts to this instance's handler.
		oks.setCallback(new PlatformListener());

		String more = "更多";
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.more_channel);
		// The title is copied into a final local because shareTitle is nulled at the end of this
		// method; the More button still sends the original title.
		final String title = shareTitle;
		oks.setCustomerLogo(bitmap, more, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The More button goes around ShareSDK and opens the system chooser with a
				// plain-text ACTION_SEND, so its result never reaches the handler.
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_SEND);
				intent.setType("text/plain");
				if (!cz.msebera.android.httpclient.util.TextUtils.isBlank(title)) {
					intent.putExtra("title", title);
				}
				intent.putExtra("android.intent.extra.TEXT", shareContent);
				context.startActivity(Intent.createChooser(intent, "分享到"));

			}
		});
		oks.show(context);
		// This runs right after show returns, so a later shareAll on the same instance shows the
		// generic title.
		shareTitle = null;
	}

	/**
	 * 分享到QQ空间
	 */
	public static void shareQZone() {
		// The share goes straight to the platform fetched from ShareSDK by name, with no dialog
		// and no listener, so no result reaches any handler; the same holds for each static method
		// below.
		QZone.ShareParams sp = new QZone.ShareParams();
		sp.setTitle(ShareUtil.SHARE_TITLE);
		sp.setTitleUrl(ShareUtil.DEFAULT_LINK);
		sp.setImageUrl(ShareUtil.defaultImageUrl);
		sp.setText(ShareUtil.SHARE_DESCRIPTION);

		Platform qzone = ShareSDK.getPlatform(QZone.NAME);
		qzone.share(sp);
	}

	/**
	 * 分享到新浪微博
	 */
	public static void shareWeibo() {
		SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
		sp.setTitle(ShareUtil.SHARE_TITLE);
		sp.setTitleUrl(ShareUtil.DEFAULT_LINK);
		sp.setText(ShareUtil.SHARE_DESCRIPTION);

		Platform sina = ShareSDK.getPlatform(SinaWeibo.NAME);
		sina.share(sp);
	}

	/**
	 * 分享到微信
	 */
	public static void shareChat() {
		Wechat.ShareParams sp = new Wechat.ShareParams();
		sp.setTitle(ShareUtil.SHARE_TITLE);
		sp.setTitleUrl(ShareUtil.DEFAULT_LINK);
		sp.setText(ShareUtil.SHARE_DESCRIPTION);
		// ShareSDK 分享类型编号
		sp.setShareType(4);

		Platform qzone = ShareSDK.getPlatform(Wechat.NAME);
		qzone.share(sp);
	}

	/**
	 * 分享到微信朋友圈
	 */
	public static void shareFriend() {
		WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
		sp.setTitle(ShareUtil.SHARE_TITLE);
		sp.setTitleUrl(ShareUtil.DEFAULT_LINK);
		sp.setText(ShareUtil.SHARE_DESCRIPTION);
		sp.setImageUrl(defaultImageUrl);

		Platform qzone = ShareSDK.getPlatform(WechatMoments.NAME);
		qzone.share(sp);
	}

	/**
	 * Each callback is forwarded as a Message with arg1 carrying the SDK's int code. A null
	 * handler drops the message with no other effect.
	 */
	private class PlatformListener implements PlatformActionListener {

		@Override
		public void onCancel(Platform platform, int arg1) {
			MyDebugUtils.i(TAG, "cancel");
			Message msg = new Message();
			msg.what = SHARE_CANCEL;
			msg.arg1 = arg1;
			msg.obj = platform;
			if (handler != null) {
				handler.sendMessage(msg);
			}
		}

		@Override
		public void onComplete(Platform platform, int arg1, HashMap<String, Object> arg2) {
			MyDebugUtils.i(TAG, "complete");
			Message msg = new Message();
			msg.what = SHARE_COMPLETE;
			msg.arg1 = arg1;
			msg.obj = platform;
			if (handler != null) {
				handler.sendMessage(msg);
			}
		}

		@Override
		public void onError(Platform platform, int arg1, Throwable arg2) {
			MyDebugUtils.i(TAG, "error");
			Message msg = new Message();
			msg.what = SHARE_FAILED;
			msg.arg1 = arg1;
			// On error, obj holds the Throwable rather than the platform, so receivers must check
			// what before casting.
			msg.obj = arg2;
			if (handler != null) {
				handler.sendMessage(msg);
			}
		}
	}
}
