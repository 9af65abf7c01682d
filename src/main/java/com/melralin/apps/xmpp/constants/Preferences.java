/*
 * Keeps the app's settings in one private SharedPreferences file that init opens. Each getter
 * reads a key with a fixed default, and each setter goes through put, which commits the write
 * straight away. init must run before any other method, because prefs stays null until it does.
 */
package com.melralin.apps.xmpp.constants;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * <code>Preferences</code> use to save or load configure info
 *
 */
public class Preferences {

	/**
	 * These strings are the keys under which values are stored, so renaming one leaves earlier
	 * saved values unreachable.
	 */
	public static final String PREF_LAUNCH_NUM = "pref_launch_num";

	public static final String PREF_PUSH_ACCOUNT = "pref_push_account";

	public static final String PREF_PUSH_HOST = "pref_push_host";

	public static final String PREF_PUSH_PORT = "pref_push_port";

	public static final String PREF_PUSH_CLIENT_ID = "pref_push_client_id";

	public static final String PREF_PUSH_REGISTER_URL = "pref_push_register_url";

	public static final String PREF_NOTIFY_TITLE = "pref_notify_title";

	public static final String PREF_NOTITY_CONTENT = "pref_notify_content";

	public static final String PREF_NOTIFY_ICON = "pref_notify_icon";

	public static final String PREF_NOTIFY_CUSTOM_CONTENT = "pref_notify_custom_content";

	public static final String PREF_NOTIFICATION_SHOW = "pref_notify_show";

	/**
	 * Static state shared by every method here; only init assigns it.
	 */
	public static SharedPreferences prefs;

	public static void init(Context ctx){
		// MODE_PRIVATE limits the file to this app; Constants.PREFS names the file.
		prefs = ctx.getSharedPreferences(Constants.PREFS, Context.MODE_PRIVATE);
	}

	public static boolean getCustomNotificationContent(){
		return prefs.getBoolean(PREF_NOTIFY_CUSTOM_CONTENT, false);
	}

	public static void putCustomNotificationContent(boolean val) {
		Preferences.put(Preferences.PREF_NOTIFY_CUSTOM_CONTENT, val);
	}

	public static String getPushAccount(){
		return prefs.getString(PREF_PUSH_ACCOUNT, "");
	}

	public static void putPushAccount(String val) {
		Preferences.put(Preferences.PREF_PUSH_ACCOUNT, val);
	}

	public static String getPushServer(){
		return prefs.getString(PREF_PUSH_HOST, "");
	}

	public static void putPushServer(String val) {
		Preferences.put(Preferences.PREF_PUSH_HOST, val);
	}

	public static String getPushPort(){
		return prefs.getString(PREF_PUSH_PORT, "");
	}

	public static void putPushPort(String val) {
		Preferences.put(Preferences.PREF_PUSH_PORT, val);
	}

	public static String getNotifyTitle(){
		return prefs.getString(PREF_NOTIFY_TITLE, "");
	}

	public static void putNotifyTitle(String val) {
		Preferences.put(Preferences.PREF_NOTIFY_TITLE, val);
	}

	public static String getNotifyContent(){
		return prefs.getString(PREF_NOTITY_CONTENT, "");
	}

	public static void putNotifyContent(String val) {
		Preferences.put(Preferences.PREF_NOTITY_CONTENT, val);
	}

	public static int getNotifyIcon(){
		// Returns 0 when no icon has been stored yet.
		return prefs.getInt(PREF_NOTIFY_ICON, 0);
	}

	public static void putNotifyIcon(int val) {
		Preferences.put(Preferences.PREF_NOTIFY_ICON, val);
	}

	public static boolean getShowNotification(){
		// Defaults to true, so notifications count as shown until false has been stored.
		return prefs.getBoolean(PREF_NOTIFICATION_SHOW, true);
	}

	public static void putShowNotification(boolean val) {
		Preferences.put(Preferences.PREF_NOTIFICATION_SHOW, val);
	}

	public static String getPushRegister(){
		return prefs.getString(PREF_PUSH_REGISTER_URL, "");
	}

	public static void putPushRegister(String val) {
		Preferences.put(Preferences.PREF_PUSH_REGISTER_URL, val);
	}

	/**
	 * get launch number from preferences
	 * @return
	 */
	public static int getLaunchNum(){
		// Starts at 0 until putLaunchNum stores a count; Utils adds this value to its collection
		// info.
		return prefs.getInt(PREF_LAUNCH_NUM, 0);
	}

	public static void putLaunchNum(int num){
		Preferences.put(Preferences.PREF_LAUNCH_NUM, num);
	}

	/**
	 * These generic readers return 0 or an empty string for absent keys. SharedPreferences throws
	 * ClassCastException if the key holds another type.
	 */
	public static long getLongValue(String name) {
		return prefs.getLong(name, 0);
	}

	public static float getFloatValue(String name) {
		return prefs.getFloat(name, 0);
	}

	public static String getStringValue(String name) {
		return prefs.getString(name, "");
	}

	/**
	 * Picks the editor method from the exact runtime class. For example, put("k", 5) autoboxes to
	 * Integer and reaches putInt. A Double matches no branch, so nothing is stored, though commit
	 * still runs. A null value throws at getClass.
	 */
	public static void put(String name, Object value) {
		SharedPreferences.Editor edit = prefs.edit();
		if (value.getClass() == Boolean.class) {
			edit.putBoolean(name, (Boolean) value);
		}
		if (value.getClass() == String.class) {
			edit.putString(name, (String) value);
		}
		if (value.getClass() == Integer.class) {
			edit.putInt(name, (Integer) value);
		}
		if (value.getClass() == Float.class) {
			edit.putFloat(name, (Float) value);
		}
		if (value.getClass() == Long.class) {
			edit.putLong(name, (Long) value);
		}
		// commit writes synchronously before returning, so a later getter sees the new value.
		edit.commit();
	}

}
