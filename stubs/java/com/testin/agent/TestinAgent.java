// Stand-in for the Testin crash SDK's TestinAgent: crash reports are not sent anywhere; the exception
// only goes to the local log.
package com.testin.agent;

import android.content.Context;
import android.util.Log;

public class TestinAgent {

	private static final String TAG = "TestinAgent";

	public static void uploadException(Context context, String message, Throwable error) {
		Log.w(TAG, message + " (not uploaded, crash-report stand-in)", error);
	}
}
