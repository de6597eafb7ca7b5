/*
 * Shares a web page through the ShareSDK one-key share dialog and reports the outcome to a
 * caller's Handler. It works like ShareUtil but has a single constructor. The constructor builds
 * the text as the title plus the page URL, and shareAll fills and shows the dialog.
 * PlatformListener turns the dialog's callbacks into SHARE_CANCEL, SHARE_COMPLETE or SHARE_FAILED
 * messages.
 */
package cn.torritra.plotwiki.utils;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;

import cn.torritra.plotwiki.domain.user.UserSelectedAddress;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;

import java.util.HashMap;

public class ShareUtilWebView {

	private static final String TAG = "shareWebView";
	public static final int SHARE_FAILED = 1;// 分享失败
	public static final int SHARE_COMPLETE = 2;// 分享完成
	public static final int SHARE_CANCEL = 3;// 分享取消
	
	private static final String defaultImageUrl = "http://image.neighbor-app.example/ufiles/2015/12/31/mo/2015-12-31_1451524483174.jpg";
	private Context context;
	private Handler handler;
	/**
	 * Each instance keeps the link given to its own constructor. shareAll shares the URL of this
	 * instance's page.
	 */
	private String titleLink;
	private String shareTitle;
	private String shareContent;
	private String imgUrl;
	private String SSLL = "http://shop.neighbor-app.example/shop/";
	
	public ShareUtilWebView(Context context, Handler handler, String webUrl, String shareTitle, String imgUrl) {
		super();
		this.context = context;
		this.handler = handler;
		this.titleLink = webUrl;
		this.shareTitle = shareTitle;
		this.imgUrl = imgUrl;
		// There is no separator, so title "News" and page P are shared as "NewsP".
		this.shareContent = this.shareTitle + this.titleLink;
	}
	
	@SuppressWarnings("deprecation")
	public void shareAll(Resources res) {
		
		OnekeyShare oks = new OnekeyShare();
		
		// An empty imgUrl falls back to defaultImageUrl. imgUrl must not be null, because equals
		// is called on it.
		if (imgUrl.equals("")) {
			oks.setImageUrl(defaultImageUrl);
		}else {
			oks.setImageUrl(imgUrl);
		}
		
		// The dialog title is always the generic prompt; shareTitle reaches the dialog only
		// through the text.
		oks.setTitle("分享给好友");
		oks.setTitleUrl(titleLink);
		oks.setText(shareContent);
		// The content URL is the fixed site address, while the title URL is the page, so here the
		// two links differ.
		oks.setUrl("http://www.neighbor-app.example");
		oks.setSite("社区生活");
		oks.setSiteUrl("http://www.neighbor-app.example");
		MyDebugUtils.i("kankan", defaultImageUrl);
		
		oks.setLatitude((float) UserSelectedAddress.myLatitude);
		oks.setLongitude((float) UserSelectedAddress.myLongitude);
		oks.setSilent(false);
		oks.setDialogMode();
		
		oks.setCallback(new PlatformListener());
		
		oks.show(context);
	}
	
	/**
	 * There is no null check before sendMessage, so the handler passed to the constructor must not
	 * be null. On error, obj holds the Throwable rather than the platform.
	 */
	private class PlatformListener implements PlatformActionListener {

		@Override
		public void onCancel(Platform platform, int arg1) {
			MyDebugUtils.i(TAG, "cancel");
			Message msg = new Message();
			msg.what = SHARE_CANCEL;
			msg.arg1 = arg1;
			msg.obj = platform;
			handler.sendMessage(msg);
		}

		@Override
		public void onComplete(Platform platform, int arg1, HashMap<String, Object> arg2) {
			MyDebugUtils.i(TAG, "complete");
			Message msg = new Message();
			msg.what = SHARE_COMPLETE;
			msg.arg1 = arg1;
			msg.obj = platform;
			handler.sendMessage(msg);
		}

		@Override
		public void onError(Platform platform, int arg1, Throwable arg2) {
			MyDebugUtils.i(TAG, "error");
			Message msg = new Message();
			msg.what = SHARE_FAILED;
			msg.arg1 = arg1;
			msg.obj = arg2;
			handler.sendMessage(msg);
		}
	}
}
