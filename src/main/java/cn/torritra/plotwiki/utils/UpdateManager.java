package cn.torritra.plotwiki.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.Toast;

/**
 * 版本更新。更新检查不在本工程内重建：这里是替身，只报告当前版本，不下载也不安装任何东西。
 */
public class UpdateManager {
	private static final String TAG = "UpdateManager";
	private Context mContext;
	private String mVersionUrl;

	/**
	 * @param versionUrl 版本信息文件地址
	 */
	public UpdateManager(Context context, String versionUrl) {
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

	/**
	 * 检查更新(替身：不联网，总是当作已是最新版本)
	 *
	 * @param isAuto   是否为自动检查(自动检查时不提示)
	 * @param showTips 是否提示检查结果
	 */
	public void checkForUpdate(boolean isAuto, boolean showTips) {
		MyDebugUtils.i(TAG, "更新检查不可用，当前版本:" + getVersionName(mContext) + " 版本信息地址:" + mVersionUrl);
		if (!isAuto && showTips) {
			Toast.makeText(mContext, "当前已是最新版本 v" + getVersionName(mContext), Toast.LENGTH_SHORT).show();
		}
	}
}
