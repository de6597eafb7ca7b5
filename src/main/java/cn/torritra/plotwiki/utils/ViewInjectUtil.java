/*
 * Runtime view and click injection for an Activity. inject first assigns the found views to
 * annotated fields, then binds each annotated method as the click listener of every id it lists.
 * Both passes call findViewById, so the content view must already be set.
 */
package cn.torritra.plotwiki.utils;

import android.app.Activity;
import android.view.View;

import com.annotation.OnClick;
import com.annotation.ViewInject;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 运行时注入：带@ViewInject(id)的字段赋值为findViewById(id)，
 * 带@OnClick(value)的方法(参数为View)设为这些id的点击事件。须在setContentView之后调用。
 */
public class ViewInjectUtil {
	private static final String TAG = "ViewInjectUtil";

	public static void inject(Activity activity) {
		injectViews(activity);
		injectEvents(activity);
	}

	private static void injectViews(Activity activity) {
		// getDeclaredFields covers only fields declared on the activity's own class, including
		// private ones, and not those of superclasses.
		for (Field field : activity.getClass().getDeclaredFields()) {
			ViewInject viewInject = field.getAnnotation(ViewInject.class);
			if (viewInject == null) {
				continue;
			}
			View view = activity.findViewById(viewInject.id());
			// A missing view is logged but the field is still set, to null.
			if (view == null) {
				MyDebugUtils.e(TAG, "找不到字段" + field.getName() + "对应的View");
			}
			try {
				field.setAccessible(true);
				field.set(activity, view);
			} catch (IllegalAccessException e) {
				// Failures are rethrown unchecked, so a field that cannot be set stops injection.
				throw new RuntimeException("注入字段" + field.getName() + "失败", e);
			}
		}
	}

	private static void injectEvents(final Activity activity) {
		// As with fields, only methods declared on the activity's own class are scanned.
		for (final Method method : activity.getClass().getDeclaredMethods()) {
			OnClick onClick = method.getAnnotation(OnClick.class);
			if (onClick == null) {
				continue;
			}
			// setAccessible lets private handler methods be invoked.
			method.setAccessible(true);
			// One listener instance is shared by every id listed in the annotation.
			View.OnClickListener listener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// The handler must take exactly one View parameter; any other signature
						// fails at click time with an unchecked exception from invoke.
						method.invoke(activity, v);
					} catch (IllegalAccessException e) {
						throw new RuntimeException(e);
					} catch (InvocationTargetException e) {
						// The handler's own RuntimeException is unwrapped and rethrown as it is;
						// any other cause is wrapped in a RuntimeException.
						Throwable cause = e.getCause();
						if (cause instanceof RuntimeException) {
							throw (RuntimeException) cause;
						}
						throw new RuntimeException(cause);
					}
				}
			};
			for (int id : onClick.value()) {
				View view = activity.findViewById(id);
				if (view != null) {
					view.setOnClickListener(listener);
				} else {
					MyDebugUtils.e(TAG, "找不到方法" + method.getName() + "对应的View");
				}
			}
		}
	}
}
