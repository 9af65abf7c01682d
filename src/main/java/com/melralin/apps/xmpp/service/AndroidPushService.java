package com.melralin.apps.xmpp.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.melralin.apps.push.utils.HttpHelper;
import com.melralin.apps.push.utils.Utils;
import com.melralin.apps.xmpp.constants.Preferences;

import java.util.HashMap;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManager;
import org.jivesoftware.smack.ChatManagerListener;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Presence;
import org.json.JSONObject;

/**
 * You may use this class if you want to receive the push notification from
 * Android Push, you should use the onCreate method of your base Activity to
 * start this service.
 * 
 */
public class AndroidPushService extends Service {
	public static final String LOG_TAG = "AndroidPushService";

	private Context mContext;

	private String startMode = "";

	private XMPPConnection connection;

	public static final String START_MODE = "start_mode";
	public static final String MESSAGE_CONTENT = "message_content";

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = getBaseContext();
	}

	@Override
	public void onStart(Intent it, int startId) {
		mContext = getBaseContext();
		Preferences.init(this);
		if (it.getExtras() != null && it.getExtras().containsKey(START_MODE)) {
			startMode = it.getStringExtra(START_MODE);
		} else {
			Preferences.putLaunchNum(Preferences.getLaunchNum() + 1);
		}
		init();
		if (Utils.isNetWorkExist(this))
			checkAppKeyValidFromServer();
		else {
			Log.d(LOG_TAG, "Android Push Service quit because no network connection");
			this.stopSelf();
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		super.onStartCommand(intent, flags, startId);

		// not sticky: the system does not recreate the service after it is
		// killed.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		if (connection != null)
			connection.disconnect();
	}

	private void init() {
		if (Preferences.getNotifyTitle() == null || "".equals(Preferences.getNotifyTitle())) {
			PackageManager pm = getPackageManager();
			setNotificationTitle(mContext, "New message from " + pm.getApplicationLabel(getApplicationInfo()));
		}

		if (Preferences.getNotifyIcon() == 0) {
			if (getApplicationInfo().icon != 0) {
				Preferences.putNotifyIcon(mContext.getApplicationInfo().icon);
			} else {
				Preferences.putNotifyIcon(android.R.drawable.stat_notify_chat);
			}
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Get the App Key of your application, which has to be set before starting
	 * the Android Push Service.
	 * 
	 * Set the value in AndroidManifest.xml
	 * <manifest><application><meta-data
	 * android:name="app_key" android:value="" /></application>
	 * </manifest>
	 */
	public static String getAppKey(Context ctx) {
		return Utils.getMetaData(ctx, "app_key");
	}

	/**
	 * Get the registered account, which is managed by Android Push, to identify
	 * this phone in the future to retrieve the push message from Android Push
	 */
	public static String getClientId(Context ctx) {
		try {
			if (Preferences.prefs == null) {
				Preferences.init(ctx);
			}
			return Preferences.getPushAccount();
		} catch (Exception e) {
			return Utils.getUniqueId(ctx);
		}
	}

	/**
	 * If set the value as true in your code, the notification shows the
	 * content set via setCustomNotificationContent(Context, String) instead of
	 * the content of the incoming push message.
	 */
	public static void setCustomNotification(Context ctx, boolean isCustom) {
		try {
			if (Preferences.prefs == null) {
				Preferences.init(ctx);
			}
			Preferences.putCustomNotificationContent(isCustom);
		} catch (Exception e) {
		}
	}

	/**
	 * If user chooses to custom your notification content, you can directly use
	 * this method to set the string content for the notification.
	 * 
	 * @param ctx
	 * @param content
	 */
	public static void setCustomNotificationContent(Context ctx, String content) {
		try {
			if (Preferences.prefs == null) {
				Preferences.init(ctx);
			}
			Preferences.putNotifyContent(content);
		} catch (Exception e) {

		}

	}

	/**
	 * If you need to show the notification after the incoming message, you also
	 * have to set this value.
	 * 
	 * @param ctx
	 * @param show
	 */
	public static void setShowNotification(Context ctx, boolean show) {
		try {
			if (Preferences.prefs == null) {
				Preferences.init(ctx);
			}
			Preferences.putShowNotification(show);
		} catch (Exception e) {

		}

	}

	/**
	 * Set notification title, default value is "New message from " followed by
	 * the application name
	 * 
	 * @param title
	 */
	public static void setNotificationTitle(Context ctx, String title) {
		try {
			if (Preferences.prefs == null) {
				Preferences.init(ctx);
			}
			Preferences.putNotifyTitle(title);
		} catch (Exception e) {
		}
	}

	/**
	 * Set notification icon, default is the icon of the application.
	 */
	public static void setNotificationIcon(Context ctx, int resId) {
		try {
			if (Preferences.prefs == null) {
				Preferences.init(ctx);
			}
			Preferences.putNotifyIcon(resId);
		} catch (Exception e) {
		}
	}

	private void checkAppKeyValidFromServer() {
		new Thread(new AppKeyThread()).start();
	}

	public class AppKeyThread implements Runnable {
		public void run() {
			try {
				ReturnObj result = checkAppKeyValid();
				// status 0: valid app key
				if (result.status == 0) {
					Message msg = new Message();
					msg.what = 0;
					msg.obj = result;
					mHandler.sendMessage(msg);
				} else {
					Log.e(LOG_TAG, result.msg);
					AndroidPushService.this.stopSelf();
				}
			} catch (Exception e) {
				Log.e(LOG_TAG, "AppKeyThread--" + e.getMessage());
			}
		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				ReturnObj result = (ReturnObj) msg.obj;
				switch (msg.what) {
				// app key checked
				case 0:
					Preferences.putPushPort(result.port);
					Preferences.putPushRegister(result.registerUrl);
					if (!result.server.equals(Preferences.getPushServer())) {
						Preferences.putPushServer(result.server);
						registerFromServer();
					} else if (!"".equals(Preferences.getPushAccount())) {
						new Thread(new LoginThread(Preferences.getPushAccount(), "LOGIN_PASSWORD_PLACEHOLDER")).start();
					} else
						registerFromServer();
					break;
				// account registered
				case 1:
					Preferences.putPushAccount(result.account);
					new Thread(new LoginThread(Preferences.getPushAccount(), "LOGIN_PASSWORD_PLACEHOLDER")).start();
					break;

				default:
					break;
				}
			} catch (Exception e) {
				Log.e(LOG_TAG, "mHandler--" + e.getMessage());
			}
		}
	};

	private void registerFromServer() {
		new Thread(new RegisterThread()).start();
	}

	public class RegisterThread implements Runnable {
		public void run() {
			ReturnObj result = getRegisterData();
			// status 0: registered successfully
			if (result.status == 0) {
				Message msg = new Message();
				msg.what = 1;
				msg.obj = result;
				mHandler.sendMessage(msg);
			} else {
				Log.e(LOG_TAG, "RegisterThread--" + result.msg);
				AndroidPushService.this.stopSelf();
			}

		}
	}

	public class ConnectThread implements Runnable {
		private String host = "";

		public ConnectThread(String host) {
			this.host = host;
		}

		public void run() {
			connect(host);
		}
	}

	private void connect(String host) {
		try {
			ConnectionConfiguration config = new ConnectionConfiguration(host, 5222, host);
			config.setReconnectionAllowed(true);
			config.setSecurityMode(ConnectionConfiguration.SecurityMode.enabled);
			config.setSASLAuthenticationEnabled(true);
			config.setTruststorePath("/system/etc/security/cacerts.bks");
			config.setTruststorePassword("changeit");
			config.setTruststoreType("bks");
			if (connection != null)
				connection.disconnect();
			connection = new XMPPConnection(config);
			connection.connect();
		} catch (Exception e) {
			Log.e(LOG_TAG, "Android push connection failed." + e.getMessage());
			stopSelf();
		}
	}

	public class LoginThread implements Runnable {
		private String userName = "";
		private String password = "";

		public LoginThread(String userName, String password) {
			this.userName = userName;
			this.password = password;
		}

		public void run() {
			connect(Preferences.getPushServer());
			login(userName, password);

		}
	}

	private void login(String userName, String password) {
		try {
			connection.login(userName, password);

			Presence presence = new Presence(Presence.Type.available);
			connection.sendPacket(presence);

			ChatManager chatManager = connection.getChatManager();
			Chat chat = chatManager.createChat("push-support@push.example", null);
			if ("".equals(startMode)) {
				chat.sendMessage(Utils.getCollectionInfo(mContext));

			}
			chatManager.addChatListener(new ChatManagerListenerEx());
		} catch (Exception e) {
			Log.e(LOG_TAG, "Android push connection failed." + e.getMessage());
			stopSelf();
		}
	}

	public class ChatManagerListenerEx implements ChatManagerListener {
		public void chatCreated(Chat chat, boolean createdLocally) {
			chat.addMessageListener(new MessageListenerEx());
		}
	}

	public class MessageListenerEx implements MessageListener {
		public void processMessage(Chat chat, org.jivesoftware.smack.packet.Message message) {
			sendResult(message.getBody());
		}
	}

	/**
	 * Register the user to get pushed message from android push server.
	 * Register information contains the app key and the JID.
	 */
	public ReturnObj getRegisterData() {
		ReturnObj result = new ReturnObj();
		try {
			String account = Utils.getUniqueId(mContext);
			// Save user account
			Preferences.putPushAccount(account);
			HttpHelper httpHelper = new HttpHelper();
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("app_key", Utils.getMetaData(mContext, "app_key"));
			params.put("jid", account);
			String url = Preferences.getPushRegister();
			if (url == null || "".equals(url)) {
				url = "http://register.push.example/ws/register/";
			}
			String s = httpHelper.performPost(url, params);
			if (!HttpHelper.MSG_UNABLE.equals(s)
					&& !HttpHelper.MSG_NO_CONNECTION.equals(s)) {
				JSONObject json = new JSONObject(s);
				result.status = json.optInt("status");
				result.msg = json.optString("msg");
				result.account = json.optString("account");
			}
		} catch (Exception e) {
			Log.e(LOG_TAG, "getInitData--" + e.getMessage());
		}
		return result;
	}

	class ReturnObj {
		public int status = 0;
		public String account = "";
		public String server = "";
		public String port = "";
		public String msg = "";
		public String registerUrl = "";
	}

	/**
	 * Check the validation of app key from server.
	 */
	public ReturnObj checkAppKeyValid() {
		ReturnObj result = new ReturnObj();
		// not valid unless the server's reply says so
		result.status = -1;
		try {
			HttpHelper httpHelper = new HttpHelper();
			String s = httpHelper.performGet("http://api.push.example/api/app/?app_key=" + Utils.getMetaData(mContext, "app_key"));
			if (!HttpHelper.MSG_UNABLE.equals(s)
					&& !HttpHelper.MSG_NO_CONNECTION.equals(s)) {
				JSONObject json = new JSONObject(s);
				result.status = json.optInt("status");
				result.msg = json.optString("msg");
				result.server = json.optString("server");
				result.port = json.optString("port");
				result.registerUrl = json.optString("register_url");
			}
		} catch (Exception e) {
			Log.e(LOG_TAG, "getInitData--" + e.getMessage());
		}
		return result;
	}

	/**
	 * Send the broadcast message to push receiver for Broadcasts in the system
	 * can be classified into two groups, they are normal broadcasts and ordered
	 * broadcasts.
	 * 
	 * Normal broadcasts (sent with Context.sendBroadcast)
	 * 
	 * Normal broadcasts (sent with Context.sendBroadcast) are completely
	 * asynchronous, All receivers of the broadcast are run in an undefined
	 * order, often at the same time.
	 * 
	 * Ordered broadcasts (sent with Context.sendOrderedBroadcast)
	 * 
	 * Ordered broadcasts (sent with Context.sendOrderedBroadcast) are delivered
	 * to one receiver at a time. As each receiver executes in turn, it can
	 * propagate a result to the next receiver, or it can completely abort the
	 * broadcast so that it won't be passed to other receivers.
	 */
	public void sendResult(String msg) {
		Intent it = new Intent(Utils.getMessageBroadcastName(mContext));
		it.putExtra(MESSAGE_CONTENT, msg);

		sendBroadcast(it);
		if (Preferences.getShowNotification()) {
			Bundle bl = new Bundle();
			bl.putString(MESSAGE_CONTENT, msg);
			NotificationBar.notifi(mContext, bl);
		}
	}
}
