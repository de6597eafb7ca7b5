package cn.torritra.plotwiki.myinterface;

import android.widget.TextView;

/**
 * TOPIC_CACHE is a fixed absolute path ending in a slash, so file names append directly.
 */
public interface IDownLoadImage {
	// 图片缓存
	static final String TOPIC_CACHE = "/mnt/sdcard/plotwiki/";

	/**
	 * 下载完成匹配图片
	 * 
	 * @param obj
	 * @param url
	 * @param tid
	 */
	public void onDownloadComplete(Object obj, String url,TextView tid);

	/**
	 * 下载发送异常
	 * 
	 * @param error
	 */
	public void onDownloadError(Throwable error);
}
