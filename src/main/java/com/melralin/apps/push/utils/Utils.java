package com.melralin.apps.push.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import com.melralin.apps.xmpp.constants.Constants;
import com.melralin.apps.xmpp.constants.Preferences;
import com.melralin.apps.xmpp.service.AndroidPushService;

import java.security.MessageDigest;

import org.json.JSONObject;

/**
 * <code>Utils</code> to provide some util methods
 *
 */
public class Utils {

	public static final String LOG_TAG = "Utils";

	/**
	 * function to check whether the network exist or available
	 * @param ctx context
	 * @return whether the network is available
	 */
	public static boolean isNetWorkExist(Context ctx) {
		try {
			ConnectivityManager conManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (conManager == null || conManager.getActiveNetworkInfo() == null) {
				return false;
			}
			return conManager.getActiveNetworkInfo().isAvailable();
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * 获取BRoadcast名称
	 * @param ctx context
	 * @return application package name
	 */
	public static String getMessageBroadcastName(Context ctx) {
		return ctx.getPackageName();
	}

	/**
	 * 根据key从metadata取出intent的值,比如: key="UMENG_CHANNEL",value="umeng"
	 * @param ctx context
	 * @param key the key of the android manifest intent meta_data
	 * @return the vlaue of the key
	 */
	public static String getMetaData(Context ctx, String key) {
		String result = "";
		try {
			ApplicationInfo ai = ctx.getPackageManager().getApplicationInfo(
					ctx.getPackageName(), PackageManager.GET_META_DATA);
			Bundle bundle = ai.metaData;
			result = bundle.getString(key);
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(LOG_TAG,"Failed to load meta-data, NameNotFound: " + e.getMessage());
		} catch (NullPointerException e) {
			Log.e(LOG_TAG,"Failed to load meta-data, NullPointer: " + e.getMessage());
		}
		return result;
	}

	/**
	 * 获取手机的UNIQUE DEVICE ID
	 * @param ctx context
	 * @return unique device id
	 */
	public static String getUniqueId(Context ctx) {
		String id = Settings.Secure.getString(ctx.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		if (id == null) {
			id = getMD5(Long.toString(System.currentTimeMillis()));
		}
		id = getMD5(id+getMetaData(ctx,"app_key"));
		if(id.length() >16){
			id = id.substring(0,16);
		}
		return id;
	}

	/**
	 * 获取应用的启动Intent
	 * @param ctx context
	 * @return the launch intent of the application
	 */
	public static Intent getCurrentMainIntent(Context ctx) {
		PackageManager pm = ctx.getPackageManager();
		Intent i = pm.getLaunchIntentForPackage(ctx.getPackageName());
		i.addCategory(Intent.CATEGORY_LAUNCHER);
		return i;
	}

	/**
	 * 字符串MD5加密算法
	 * @param val string to be encoded
	 * @return String after encoded
	 */
	public static String getMD5(String val) {
		byte[] source = val.getBytes();
		String s = null;
		char hexDigits[] = { // 用来将字节转换成 16 进制表示的字符
				'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c',
				'd', 'e', 'f' };
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(source);
			byte tmp[] = md.digest(); // MD5 的计算结果是一个 128 位的长整数，
			// 用字节表示就是 16 个字节
			char str[] = new char[16 * 2]; // 每个字节用 16 进制表示的话，使用两个字符，
			// 所以表示成 16 进制需要 32 个字符
			int k = 0; // 表示转换结果中对应的字符位置
			for (int i = 0; i < 16; i++) { // 从第一个字节开始，对 MD5 的每一个字节
				// 转换成 16 进制字符的转换
				byte byte0 = tmp[i]; // 取第 i 个字节
				str[k++] = hexDigits[byte0 >>> 4 & 0xf]; // 取字节中高 4 位的数字转换,
				// >>> 为逻辑右移，将符号位一起右移
				str[k++] = hexDigits[byte0 & 0xf]; // 取字节中低 4 位的数字转换
			}
			s = new String(str); // 换后的结果转换为字符串

		} catch (Exception e) {
			Log.e(LOG_TAG,"getMD5--" + e.getMessage());
		}
		return s;
	}


	/**
	 * 收集信息
	 *
	 * @param context
	 * @return JSON形式信息
	 */
	public static String getCollectionInfo(Context context) {
		JSONObject json = new JSONObject();

		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);

			// 将版本号写入JSON
			if (pi != null)
				json.put(Constants.VERSION_NAME_KEY, (pi.versionName==null?"not set":pi.versionName));
			else
				json.put(Constants.PACKAGE_NAME_KEY, "Package info unavailable");

			json.put(Constants.PACKAGE_NAME_KEY, context.getPackageName());

			json.put(Constants.PHONE_MODEL_KEY, Build.MODEL);

			json.put(Constants.ANDROID_VERSION_KEY, Build.VERSION.RELEASE);

			json.put(Constants.APP_LABEL, pm.getApplicationLabel(context.getApplicationInfo()));

			json.put(Constants.APP_KEY_NAME,AndroidPushService.getAppKey(context));

			json.put(Constants.CLIENT_ID, AndroidPushService.getClientId(context));

			json.put(Constants.BOARD_KEY, Build.BOARD);

			json.put(Constants.BRAND_KEY, Build.BRAND);

			json.put(Constants.DEVICE_KEY, Build.DEVICE);

			json.put(Constants.DISPLAY_KEY, Build.DISPLAY);

			json.put(Constants.FINGERPRINT_KEY, Build.FINGERPRINT);

			json.put(Constants.HOST_KEY, Build.HOST);

			json.put(Constants.ID_KEY, Build.ID);

			json.put(Constants.MODEL_KEY, Build.MODEL);

			json.put(Constants.PRODUCT_KEY, Build.PRODUCT);

			json.put(Constants.TAGS_KEY, Build.TAGS);

			json.put(Constants.TIME_KEY, Build.TIME + "");

			json.put(Constants.TYPE_KEY, Build.TYPE);

			json.put(Constants.USER_KEY, Build.USER);

			json.put(Constants.FILE_PATH_KEY, context.getFilesDir()
					.getAbsolutePath());

			json.put(Constants.LAUNCH_NUM,Preferences.getLaunchNum());

		} catch (Exception e) {
			Log.e(LOG_TAG, e+"");
		}
		return json.toString();
	}
}
