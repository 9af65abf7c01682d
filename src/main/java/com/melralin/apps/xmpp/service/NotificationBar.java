/*
 * Builds and posts one status-bar notification for each pushed message, taking icon, title and
 * content from Preferences. The message body replaces the stored content unless custom content is
 * turned on. Each call uses a new ID, so notifications stack instead of replacing each other.
 */
package com.melralin.apps.xmpp.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.melralin.apps.push.utils.Utils;
import com.melralin.apps.xmpp.constants.Preferences;

public class NotificationBar {

	/**
	 * Shared counter used as both the notification ID and the PendingIntent request code. It
	 * starts at 1 and goes up after each post.
	 */
	private static int NOTIFY_ID = 1;

	public static String title = "";
	public static String content = "";
	public static boolean isCustomContent = false;
	public static int icon = 0;

	public static void notifi(Context ctx, Bundle bl) {
		try {
			NotificationManager mNotificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
			icon = Preferences.getNotifyIcon();
			title = Preferences.getNotifyTitle();
			content = Preferences.getNotifyContent();
			isCustomContent = Preferences.getCustomNotificationContent();
			// Example: with custom content off and a bundle holding "hi", the text shown is "hi".
			// With custom content on, the stored content is shown.
			if (!isCustomContent && bl != null && bl.containsKey(AndroidPushService.MESSAGE_CONTENT)) {
				content = bl.getString(AndroidPushService.MESSAGE_CONTENT);
			}
			long when = System.currentTimeMillis();

			Notification notification = new Notification(icon, title, when);
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			notification.flags |= Notification.FLAG_SHOW_LIGHTS;

			Intent it = Utils.getCurrentMainIntent(ctx);
			if (bl != null) {
				it.putExtras(bl);
			}
			// A distinct request code gives each notification its own PendingIntent, carrying its
			// own extras.
			PendingIntent contentIntent = PendingIntent.getActivity(ctx, NOTIFY_ID, it, 0);
			notification.setLatestEventInfo(ctx, title, content, contentIntent);
			mNotificationManager.notify(NOTIFY_ID, notification);
			// Skipped when an exception is thrown earlier, so a failed post does not use up an ID.
			NOTIFY_ID++;
		} catch (Exception e) {
			Log.e(AndroidPushService.LOG_TAG, "" + e.getMessage());
		}
	}
}
