// Stand-in for the Baidu Map SDK's SDKInitializer: there is no native engine or key service to start,
// and the map stand-ins need no context from it.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	public static void initialize(Context context) {
	}
}
