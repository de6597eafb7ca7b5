/*
 * Settings screen with a toggle for the image-loading preference, a cache row that shows and
 * clears the cache, and a link to the about screen. The size shown is the ImageLoader disk-cache
 * directory plus the ACache size, computed in onCreate and written to a static TextView. Clearing
 * calls the ImageLoader and ACache clears on the UI thread at once. Meanwhile a background thread
 * waits three seconds and posts to the handler, which closes the progress dialog and shows 0B.
 * onDestroy drops pending messages, dismisses the dialog and releases the static view.
 */
package cn.torritra.plotwiki.ui.activity.user;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.torritra.plotwiki.MyApplication;
import cn.torritra.plotwiki.R;
import cn.torritra.plotwiki.db.ACache;
import cn.torritra.plotwiki.ui.activity.discovery.DiscoveryAboutUsActivity;
import cn.torritra.plotwiki.ui.view.HeaderBar;
import cn.torritra.plotwiki.utils.ImageUtils;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.math.BigDecimal;

public class UserSeting extends Activity implements View.OnClickListener {

	private static final String TAG = "UserSeting";
	ImageView iv_switch_open, iv_switch_close;
	LinearLayout about_llzg;
	private HeaderBar headerbar;
	LinearLayout ll_cache;
	/**
	 * This is static so the static initImageLoader can write to it; onDestroy clears it only while
	 * it still belongs to this instance.
	 */
	private static TextView cacheSize;
	private TextView cleanCache;
	private ProgressDialog pd;
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			// onDestroy sets pd to null, so a message from a sleeping thread that outlives the
			// screen returns here instead of touching a closed dialog.
			if (pd == null) {
				return;
			}
			pd.dismiss();
			// This is fixed text, not a recomputed size; the clears already ran synchronously in
			// onClick.
			cacheSize.setText("0B");
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_usersset);

		ll_cache = (LinearLayout) findViewById(R.id.ll_cache);
		headerbar = (HeaderBar) findViewById(R.id.mainpage_header_title);
		headerbar.setTitle("设置");

		iv_switch_open = (ImageView) findViewById(R.id.iv_switch_open);
		iv_switch_close = (ImageView) findViewById(R.id.iv_switch_close);

		// The close icon is visible while wifi-only loading is on. Tapping it turns the setting
		// off, and tapping the open icon turns it on.
		if (ImageUtils.isWifiLoadImage()) {
			// true允许获取图片，改为false
			iv_switch_close.setVisibility(View.VISIBLE);
			iv_switch_open.setVisibility(View.GONE);

		} else {
			// 否则为false允许获取图片，改为true
			iv_switch_close.setVisibility(View.GONE);
			iv_switch_open.setVisibility(View.VISIBLE);
		}
		iv_switch_open.setOnClickListener(this);
		iv_switch_close.setOnClickListener(this);

		about_llzg = (LinearLayout) findViewById(R.id.about_llzg);

		cacheSize = (TextView) findViewById(R.id.cacheSize);

		ll_cache.setOnClickListener(this);
		about_llzg.setOnClickListener(this);

		initImageLoader(getApplicationContext());
	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacksAndMessages(null);
		if (pd != null) {
			pd.dismiss();
			pd = null;
		}
		// A newer instance may already have replaced the static view, so checking its context
		// keeps that instance's reference in place.
		if (cacheSize != null && cacheSize.getContext() == this) {
			cacheSize = null;
		}
		super.onDestroy();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_switch_open:
			v.setVisibility(View.INVISIBLE);
			iv_switch_close.setVisibility(View.VISIBLE);

			MyApplication.getInstance().setOnlyWifiLoadImage(true);

			break;
		case R.id.iv_switch_close:
			v.setVisibility(View.INVISIBLE);
			iv_switch_open.setVisibility(View.VISIBLE);
			MyApplication.getInstance().setOnlyWifiLoadImage(false);

			break;
		case R.id.ll_cache:
			pd = new ProgressDialog(this);
			pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pd.setMessage("清理中");
			pd.show();

			new Thread("UserSeting") {

				public void run() {
					try {
						// The wait only keeps the spinner on screen; it does not track the
						// clearing done below.
						Thread.sleep(3000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					handler.sendEmptyMessage(0);
				};
			}.start();
			ImageLoader.getInstance().clearMemoryCache();
			ImageLoader.getInstance().clearDiskCache();
			ACache.clear();
			break;
		case R.id.about_llzg:
			startActivity(new Intent(this, DiscoveryAboutUsActivity.class));
			break;
		}
	}

	public static void initImageLoader(Context context) {
		File cacheDir = StorageUtils.getCacheDirectory(context);

		long acache = ACache.ACacheManager.getSize();
		Log.i(TAG, "cache size=" + acache);
		long size = folderSize(cacheDir);
		// Both sources are added before formatting, e.g. 1,000,000 disk bytes plus 48,576 ACache
		// bytes is 1,048,576, which shows as 1.00MB.
		cacheSize.setText(getFormatSize(size + acache));
		Log.i(TAG, "disk cache size=" + getFormatSize(size + acache));
		Log.i(TAG, "Acache size=" + getFormatSize(size));

	}

	/**
	 * 递归求取目录中文件的总大小
	 * 
	 * @param directory
	 * @return
	 */
	public static long folderSize(File directory) {
		long length = 0;
		File[] files = directory.listFiles();
		// 目录不可读时 listFiles 返回 null
		if (files == null) {
			return length;
		}
		// Files add their length and directories recurse, so nested cache folders count in full; a
		// plain file passed in yields 0 because listFiles returns null.
		for (File file : files) {
			if (file.isFile())
				length += file.length();
			else
				length += folderSize(file);
		}
		return length;
	}

	/**
	 * 转换文件大小
	 * 
	 * @param fileS
	 * @return
	 */
	public static String getFormatSize(double fileS) {
		String fileSizeString = "";
		if (fileS < 1024) {
			// Below 1024 the raw double is printed, e.g. 512 gives "512.0Byte".
			fileSizeString = fileS + "Byte";
		} else if (fileS < 1048576) {
			double kb = fileS / (double) 1024;
			// Going through Double.toString makes the rounding act on the decimal shown, e.g. 1536
			// bytes gives 1.5 and prints "1.50KB".
			BigDecimal b = new BigDecimal(Double.toString(kb));
			fileSizeString = b.setScale(2, BigDecimal.ROUND_HALF_UP)
					.toPlainString()
					+ "KB";

		} else if (fileS < 1073741824) {
			double mb = fileS / (double) 1048576;
			BigDecimal b = new BigDecimal(Double.toString(mb));
			fileSizeString = b.setScale(2, BigDecimal.ROUND_HALF_UP)
					.toPlainString()
					+ "MB";
		} else if (fileS < 1073741824L * 1024) {
			double gb = fileS / (double) (1073741824);
			BigDecimal b = new BigDecimal(Double.toString(gb));
			fileSizeString = b.setScale(2, BigDecimal.ROUND_HALF_UP)
					.toPlainString()
					+ "GB";
		} else {
			double tb = fileS / (double) (1024L * 1073741824);
			BigDecimal b = new BigDecimal(tb);
			fileSizeString = b.setScale(2, BigDecimal.ROUND_HALF_UP)
					.toPlainString()
					+ "TB";
		}
		return fileSizeString;
	}
}
