/*
 * Runs the shared network check each time this receiver is sent a broadcast.
 */
package cn.torritra.plotwiki.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.torritra.plotwiki.utils.PubUtil;

public class NetworkChange extends BroadcastReceiver{
	@Override
	public void onReceive(Context context, Intent intent) {
		PubUtil.checkNetWork(context);
	}
	
}
