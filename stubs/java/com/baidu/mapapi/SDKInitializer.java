// Stand-in for the Baidu Map SDK's SDKInitializer: remembers the application context the map
// stand-ins use; there is no native engine or key service to start.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	private static Context sContext;

	public static void initialize(Context context) {
		sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	/** The context given to initialize(), or null before it was called. */
	public static Context getContext() {
		return sContext;
	}
}
