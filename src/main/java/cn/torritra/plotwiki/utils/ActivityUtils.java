/*
 * Keeps a static list of activities in the order they were added, and treats the last element as
 * the top of the stack. finishAll finishes every tracked activity that is not already finishing
 * and then empties the list. popAllActivityUntilSpecify finishes activities from the top down to
 * the first one of a given class.
 */
package cn.torritra.plotwiki.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动页面栈管理
 */
public class ActivityUtils {
	private static final List<Activity> activities = new ArrayList<Activity>();

	public static void addActivity(Activity activity) {
		activities.add(activity);
	}

	public static void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	/**
	 * 关闭所有页面
	 */
	public static void finishAll() {
		// A copy is iterated, so the loop is unaffected if finishing an activity removes it from
		// the list.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activities.clear();
	}

	/**
	 * 从栈顶开始关闭页面，直到遇到cls类的页面为止(该页面保留)
	 */
	public static void popAllActivityUntilSpecify(Class<?> cls) {
		// If no tracked activity has exactly class cls, every activity is finished and removed.
		// The match is exact, so a subclass of cls does not stop the loop.
		for (int i = activities.size() - 1; i >= 0; i--) {
			Activity activity = activities.get(i);
			if (activity.getClass().equals(cls)) {
				break;
			}
			activities.remove(i);
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}
}
