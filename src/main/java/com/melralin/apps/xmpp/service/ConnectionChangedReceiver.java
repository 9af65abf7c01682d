/*
 * Starts AndroidPushService on any broadcast while a network exists, otherwise only logs.
 */
package com.melralin.apps.xmpp.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.melralin.apps.push.utils.Utils;

public class ConnectionChangedReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if (Utils.isNetWorkExist(context)) {
			Intent it = new Intent(context, AndroidPushService.class);
			// The "onConnect" mode makes onStart skip the launch counter and makes login skip
			// sending collection info.
			it.putExtra(AndroidPushService.START_MODE, "onConnect");
			context.startService(it);
			Log.d(AndroidPushService.LOG_TAG, "---Android push service started---");
		} else {
			Log.d(AndroidPushService.LOG_TAG, "---Android push service do not start, no network connection---");
		}
	}
}
