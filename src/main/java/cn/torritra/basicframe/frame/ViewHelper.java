/*
 * Fluent view helper bound to one context: findViews looks views up by id and stores them, then
 * setTexts and setClickListeners apply values to them by position, so findViews must run first.
 */
package cn.torritra.basicframe.frame;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

public class ViewHelper {
	private Context context;

	private View[] views;

	public ViewHelper(Context context) {
		this.context = context;
	}

	public static ViewHelper forContext(Context context) {
		return new ViewHelper(context);
	}

	public ViewHelper findViews(int... viewIds) {
		// The context must be an Activity; with a null context, or an id that is not found, the
		// matching slot stays null.
		Activity activity = (Activity)context;
		views = new View[viewIds.length];
		for(int i=0; i< viewIds.length; i++) {
			if(activity != null) {
				views[i] = activity.findViewById(viewIds[i]);
			}
		}
		return this;
	}

	public ViewHelper setTexts(CharSequence... texts) {
		for(int i=0; i<texts.length; i++) {
			// Texts pair with views by index, so there must be no more texts than views, and each
			// paired view must be a non-null TextView.
			TextView view = (TextView)views[i];
			if(TextUtils.isEmpty(texts[i])) {
				view.setText("");
			}else {
				view.setText(texts[i]);
			}
		}
		return this;
	}

	public ViewHelper setClickListeners(View.OnClickListener... listeners) {
		for(int i=0; i<views.length; i++) {
			if(views[i] != null) {
				// views beyond the listener count reuse the last listener
				views[i].setOnClickListener(listeners[i >= listeners.length? listeners.length-1: i]);
			}
		}
		return this;
	}

}
