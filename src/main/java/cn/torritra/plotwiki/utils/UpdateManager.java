/*
 * Checks for a newer app version. checkForUpdate fetches the version file with the shared HttpUtil
 * client, parseXml collects each child element into a map, and the "version" entry is compared
 * with the installed versionCode. A higher remote version opens a dialog showing the name and URL,
 * whose 下载 button opens the URL. An equal or lower version, or any failure, only leads to tip,
 * which toasts for manual checks that request it. The stored context is used inside the
 * asynchronous callbacks.
 */
package cn.torritra.plotwiki.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Xml;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.Map;

import cz.msebera.android.httpclient.Header;

/**
 * 版本更新：读取服务器上的版本信息文件，与当前应用的 versionCode 比较，告诉用户是否有新版本(版本名和下载地址)。
 * 不下载也不安装。版本信息文件：
 * &lt;update&gt;&lt;version&gt;versionCode&lt;/version&gt;&lt;name&gt;versionName&lt;/name&gt;&lt;url&gt;下载地址&lt;/url&gt;&lt;/update&gt;
 */
public class UpdateManager {
	private static final String TAG = "UpdateManager";
	private Context mContext;
	private String mVersionUrl;

	/**
	 * @param versionUrl 版本信息文件地址
	 */
	public UpdateManager(Context context, String versionUrl) {
		// mContext is used after the response arrives, to show toasts, build the dialog and start
		// the viewer activity.
		this.mContext = context;
		this.mVersionUrl = versionUrl;
	}

	/**
	 * 当前应用的版本名，取不到时为""
	 */
	public static String getVersionName(Context context) {
		try {
			String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			return name == null ? "" : name;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}

	private static int getVersionCode(Context context) {
		try {
			// Returns 0 when the package cannot be found, so any positive remote version then
			// counts as newer.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * 检查更新：有新版本时提示其版本和下载地址
	 *
	 * @param isAuto   是否为自动检查(自动检查时只提示新版本)
	 * @param showTips 是否提示检查结果
	 */
	public void checkForUpdate(final boolean isAuto, final boolean showTips) {
		MyDebugUtils.i(TAG, "检查更新，当前版本:" + getVersionName(mContext) + " 版本信息地址:" + mVersionUrl);
		HttpUtil.getClient().get(mVersionUrl, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				Map<String, String> info;
				int version;
				try {
					info = parseXml(responseBody);
					// A missing "version" element gives a null entry, and the resulting exception,
					// like a malformed number or bad XML, lands in the catch and is reported as a
					// failed check.
					version = Integer.parseInt(info.get("version").trim());
				} catch (Exception e) {
					MyDebugUtils.e(TAG, "版本信息解析失败", e);
					tip(isAuto, showTips, "检查更新失败");
					return;
				}
				// The comparison is strict, so an equal version counts as up to date.
				if (version > getVersionCode(mContext)) {
					// name or url is null here when the file lacks that element.
					showNoticeDialog(info.get("name"), info.get("url"));
				} else {
					tip(isAuto, showTips, "当前已是最新版本 v" + shortName(getVersionName(mContext)));
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				MyDebugUtils.e(TAG, "版本信息获取失败:" + statusCode, error);
				tip(isAuto, showTips, "检查更新失败，请检查网络");
			}
		});
	}

	private void tip(boolean isAuto, boolean showTips, String text) {
		// Only manual checks with showTips toast; automatic checks stay silent on failure and when
		// up to date, and the update dialog is their only output.
		if (!isAuto && showTips) {
			Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
		}
	}

	/** 版本名中"_"之后的部分，如 plotwiki_5.4 为 5.4 */
	private static String shortName(String name) {
		// Keeps the text after the first "_": "plotwiki_5.4" gives "5.4", and a name with no "_"
		// is kept whole because indexOf returns -1 and -1 + 1 is 0.
		return name == null ? "" : name.substring(name.indexOf("_") + 1);
	}

	private void showNoticeDialog(String name, final String url) {
		DialogUtils.getDialog(mContext, "发现新版本", "最新版本：v" + shortName(name) + "\n下载地址：" + url, "下载",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// ACTION_VIEW on the parsed URL lets whichever app handles that URL open
						// it.
						mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					}
				}, "以后再说", null, null).show();
	}

	/** 版本信息文件的各项(version、name、url) */
	private static Map<String, String> parseXml(byte[] xml) throws Exception {
		Map<String, String> info = new HashMap<String, String>();
		XmlPullParser parser = Xml.newPullParser();
		// The bytes are decoded as UTF-8.
		parser.setInput(new ByteArrayInputStream(xml), "UTF-8");
		for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
			// Every start tag except the root is stored with its text; nextText moves to the
			// matching end tag, a repeated tag overwrites the earlier one, and nextText throws on
			// an element that has child elements.
			if (type == XmlPullParser.START_TAG && !"update".equals(parser.getName())) {
				info.put(parser.getName(), parser.nextText());
			}
		}
		return info;
	}
}
