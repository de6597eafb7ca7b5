/*
 * Converts between density-independent units and pixels. dp goes through the framework helper,
 * while sp uses the display's scaledDensity and rounds by adding 0.5 before truncating.
 */
package cn.torritra.plotwiki.utils;

import android.content.Context;

import cn.torritra.basicframe.frame.ViewUtil;

/**
 * dp/sp与px的转换
 */
public class DisplayUtil {

	public static int dip2px(Context context, float dipValue) {
		return ViewUtil.dpToPx(context, dipValue);
	}

	public static int sp2px(Context context, float spValue) {
		float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		// For example, 15 sp at scaledDensity 1.5 gives 22.5 + 0.5 = 23.0, so the result is 23 px.
		return (int) (spValue * fontScale + 0.5f);
	}

	public static int px2sp(Context context, float pxValue) {
		float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (pxValue / fontScale + 0.5f);
	}
}
