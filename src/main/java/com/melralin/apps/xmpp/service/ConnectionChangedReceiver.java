package com.melralin.apps.xmpp.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.melralin.apps.push.utils.Utils;

public class ConnectionChangedReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Context ctx = context;
		if (Utils.isNetWorkExist(ctx)) {
			Intent it = new Intent(ctx, com.melralin.apps.xmpp.service.AndroidPushService.class);
			it.putExtra(com.melralin.apps.xmpp.service.AndroidPushService.START_MODE, "onConnect");
			ctx.startService(it);
			Log.d(com.melralin.apps.xmpp.service.AndroidPushService.LOG_TAG, "---Android push service started---");
		} else {
			Log.d(com.melralin.apps.xmpp.service.AndroidPushService.LOG_TAG, "---Android push service do not start, no network connection---");
		}
	}
}
