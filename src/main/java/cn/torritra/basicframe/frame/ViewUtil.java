/*
 * Converts density-independent pixels to whole screen pixels, returning 0 without a context.
 */
package cn.torritra.basicframe.frame;

import android.content.Context;

public class ViewUtil {
	public static int dpToPx(Context context, float dp) {
		if (context == null) {
			return 0;
		} else {
			float scale = context.getResources().getDisplayMetrics().density;
			// Adding 0.5 before truncating rounds to nearest: 3 dp at density 1.5 gives 4.5 + 0.5
			// = 5.0, so 5.
			return (int) (dp * scale + 0.5F);
		}
	}
}
