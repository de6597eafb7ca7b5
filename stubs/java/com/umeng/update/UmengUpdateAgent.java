// Stand-in for the Umeng update SDK's UmengUpdateAgent: there is no update service, so the update
// check does nothing and no update dialog is shown.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

	public static void update(Context context) {
	}
}
