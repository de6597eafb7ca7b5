/*
 * Sets up the shared Universal-Image-Loader instance and offers display helpers, plus
 * BitmapFactory-based helpers that shrink bitmaps or compress them to files. init must run before
 * any display call, because it builds defaultOptions and configures the loader. Each display call
 * first applies the Wi-Fi-only setting from MyApplication. It then uses either the default options
 * or a per-quality option set that is built on first use and cached. Which URIs have already faded
 * in is remembered across calls, and the decode helpers read the image bounds, pick a power-of-two
 * sample size, then decode again.
 */
package cn.torritra.plotwiki.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import cn.torritra.plotwiki.MyApplication;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * 图片加载(Universal-Image-Loader)与压缩
 */
public class ImageUtils {
	private static final String TAG = "ImageUtils";
	/** 压缩到文件时的JPEG质量 */
	private static final int FILE_QUALITY = 80;

	/**
	 * 显示质量：HQUALITY 按原色彩(ARGB_8888)精确缩放；MQUALITY RGB_565 精确缩放；LQUALITY RGB_565 按2的幂缩小
	 */
	public enum COMPRESS {
		HQUALITY, MQUALITY, LQUALITY
	}

	private static DisplayImageOptions defaultOptions;
	/**
	 * One cached option set for each COMPRESS value, indexed by ordinal and filled on first use by
	 * getOptions.
	 */
	private static final DisplayImageOptions[] compressOptions = new DisplayImageOptions[COMPRESS.values().length];
	/** 已经淡入显示过的图片地址 */
	private static final Set<String> displayedImages = Collections.synchronizedSet(new HashSet<String>());

	/**
	 * 初始化图片加载器(在Application中调用一次)
	 */
	public static void init(Context context) {
		// The default options decode at RGB_565 with integer subsampling and cache both in memory
		// and on disk. The two-argument display methods use them as well.
		defaultOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		// Uses the application context. The newest requests load first (LIFO), only one size of
		// each image is kept in memory, and the disk cache is capped at 50 MB with MD5-hashed file
		// names.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context.getApplicationContext())
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.diskCacheSize(50 * 1024 * 1024)
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.defaultDisplayImageOptions(defaultOptions)
				.build();
		ImageLoader.getInstance().init(config);
	}

	/**
	 * Builds the option set for a quality the first time it is requested and returns the cached
	 * instance after that. Any value other than HQUALITY or MQUALITY takes the power-of-two
	 * branch.
	 */
	private static DisplayImageOptions getOptions(COMPRESS compress) {
		int index = compress.ordinal();
		if (compressOptions[index] == null) {
			DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.considerExifParams(true);
			switch (compress) {
			case HQUALITY:
				builder.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.ARGB_8888);
				break;
			case MQUALITY:
				builder.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565);
				break;
			default:
				builder.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.RGB_565);
				break;
			}
			compressOptions[index] = builder.build();
		}
		return compressOptions[index];
	}

	/**
	 * 设置了"仅WIFI下加载图片"时，是否禁止从网络下载
	 */
	private static void applyNetworkPolicy() {
		// Without an application instance, the loader's current network setting is left as it is.
		MyApplication app = MyApplication.getInstance();
		if (app == null) {
			return;
		}
		boolean deny = false;
		if (app.isOnlyWifiLoadImage()) {
			ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
			// Downloads are denied only when Wi-Fi-only is on and there is either no active
			// network or one that is not Wi-Fi. In every other case they are allowed again, so the
			// setting is recomputed on each display call.
			deny = info == null || info.getType() != ConnectivityManager.TYPE_WIFI;
		}
		ImageLoader.getInstance().denyNetworkDownloads(deny);
	}

	/**
	 * 是否只在WIFI下加载图片
	 */
	public static boolean isWifiLoadImage() {
		return MyApplication.getInstance().isOnlyWifiLoadImage();
	}

	/**
	 * 显示图片
	 */
	public static void displayImage(String url, ImageView imageView) {
		applyNetworkPolicy();
		ImageLoader.getInstance().displayImage(url, imageView, defaultOptions);
	}

	/**
	 * 按质量显示图片
	 *
	 * @param percent 解码的目标边长占屏幕宽度的百分比
	 */
	public static void displayImage(String url, ImageView imageView, COMPRESS compress, int percent) {
		display(url, imageView, compress, percent, null);
	}

	/**
	 * 显示图片，第一次加载完成时淡入
	 */
	public static void setListenerOnShow(String url, ImageView imageView) {
		applyNetworkPolicy();
		ImageLoader.getInstance().displayImage(url, imageView, defaultOptions, new FirstDisplayListener());
	}

	/**
	 * 按质量显示图片，第一次加载完成时淡入
	 *
	 * @param percent 解码的目标边长占屏幕宽度的百分比
	 */
	public static void setListenerOnShow(String url, ImageView imageView, COMPRESS compress, int percent) {
		display(url, imageView, compress, percent, new FirstDisplayListener());
	}

	private static void display(String url, ImageView imageView, COMPRESS compress, int percent,
			SimpleImageLoadingListener listener) {
		applyNetworkPolicy();
		// percent is clamped to 1–100 and applied to MyApplication.width. Width 1080 with percent
		// 50 gives a 540x540 target, while percent 0 counts as 1 and gives 10. A non-positive
		// width gives no target size.
		int side = MyApplication.width * Math.max(1, Math.min(percent, 100)) / 100;
		ImageSize targetSize = side > 0 ? new ImageSize(side, side) : null;
		// Wrapping the view in ImageViewAware allows this overload to take the explicit
		// targetSize; the final argument is the progress listener, which is left null.
		ImageLoader.getInstance().displayImage(url, new ImageViewAware(imageView), getOptions(compress),
				targetSize, listener, null);
	}

	/**
	 * Fades the view in only the first time a URI finishes loading while the process lives, so
	 * later loads of the same URI, such as a reused list row, appear without animation. Nothing
	 * here removes URIs from the set.
	 */
	private static class FirstDisplayListener extends SimpleImageLoadingListener {
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null && view instanceof ImageView && !displayedImages.contains(imageUri)) {
				// Fade duration in milliseconds; the URI is recorded afterwards, so later
				// completions for it skip this branch.
				FadeInBitmapDisplayer.animate(view, 500);
				displayedImages.add(imageUri);
			}
		}
	}

	// =========================== 压缩 ===========================

	/**
	 * 把图片按JPEG压缩写入文件
	 *
	 * @return 写入的文件
	 */
	public static File compressBitmapToFile(Bitmap bitmap, File file) throws IOException {
		// The stream is closed even when compress throws, and the whole file is overwritten.
		if (bitmap == null) {
			throw new IOException("bitmap is null");
		}
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, FILE_QUALITY, out);
			out.flush();
		} finally {
			IOUtils.closeQuietly(out);
		}
		// The size is logged in whole KB; for example, 150,000 bytes logs 146k.
		MyDebugUtils.i(TAG, "压缩后文件大小:" + file.length() / 1024 + "k");
		return file;
	}

	/**
	 * 按不超过maxWidth*maxHeight的大小读取Uri指向的图片
	 */
	public static Bitmap getThumbnailByUri(ContentResolver resolver, Uri uri, int maxWidth, int maxHeight)
			throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the dimensions into options and allocates no pixels.
		options.inJustDecodeBounds = true;
		InputStream in = resolver.openInputStream(uri);
		try {
			BitmapFactory.decodeStream(in, null, options);
		} finally {
			IOUtils.closeQuietly(in);
		}
		options.inSampleSize = calculateInSampleSize(options, maxWidth, maxHeight);
		options.inJustDecodeBounds = false;
		in = resolver.openInputStream(uri);
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			IOUtils.closeQuietly(in);
		}
	}

	/**
	 * 按不超过maxWidth*maxHeight的大小读取图片文件
	 */
	public static Bitmap compFilePathToBitmap(String path, int maxWidth, int maxHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// Same two-pass decode as getThumbnailByUri, reading the file path twice.
		options.inSampleSize = calculateInSampleSize(options, maxWidth, maxHeight);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * 把图片数据按不超过屏幕的大小解码
	 */
	public static Bitmap compByteToBitmap(byte[] data) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		// The bound is the screen size stored in MyApplication.
		options.inSampleSize = calculateInSampleSize(options, MyApplication.width, MyApplication.height);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}

	public static Drawable BitmapToDrawable(Bitmap bitmap, Resources resources) {
		if (bitmap == null) {
			return null;
		}
		return new BitmapDrawable(resources, bitmap);
	}

	/**
	 * 2的幂的采样率，使解码后的宽高都不超过要求(要求不大于0时不限制)
	 */
	private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		// Doubles the sample size until both scaled sides fit. For 4000x3000 within 1080x1920:
		// 4000 is too wide, 4000/2 = 2000 is still too wide, and 4000/4 = 1000 fits with 750 ≤
		// 1920, so the result is 4.
		int width = options.outWidth;
		int height = options.outHeight;
		int inSampleSize = 1;
		if (reqWidth <= 0 || reqHeight <= 0) {
			return inSampleSize;
		}
		while (width / inSampleSize > reqWidth || height / inSampleSize > reqHeight) {
			inSampleSize *= 2;
		}
		return inSampleSize;
	}
}
