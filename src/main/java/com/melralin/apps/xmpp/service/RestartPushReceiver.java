/*
 * On any broadcast, waits ten seconds on a Timer thread, then starts AndroidPushService without a
 * start mode if a network exists. Without a mode, onStart counts a launch.
 */
package com.melralin.apps.xmpp.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.melralin.apps.push.utils.Utils;

import java.util.Timer;
import java.util.TimerTask;

public class RestartPushReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(final Context context, Intent intent) {
		final Timer timer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				if (Utils.isNetWorkExist(context)) {
					Intent it = new Intent(context, AndroidPushService.class);
					context.startService(it);
				}
				// Ends the timer's background thread after its single run.
				timer.cancel();
			}
		};
		// restart the push service in 10 seconds
		timer.schedule(task, 10000);
		// Logged at schedule time, before the delayed start and whether or not a network exists.
		Log.d(AndroidPushService.LOG_TAG, "---Android push service started---");
	}
}
