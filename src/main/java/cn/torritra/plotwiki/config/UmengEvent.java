/*
 * Holds five distinct event-name strings for WebView image save, share, upload and show actions
 * and for link sharing.
 */
package cn.torritra.plotwiki.config;

public class UmengEvent {
   public static final String SAVA_WEBVIEW_PIC="saveWebviewPic";
   public static final String SHARE_WEBVIEW_PIC="shareWebviewPic";
   public static final String UPLOAD_WEBVIEW_IMG="uploadWebviewImg";
	public static final String SHOW_WEBVIEW_PIC="showWebViewPic";
	public static final String SHARE_LINK ="shareLink" ;
}
