/*
 * Robolectric tests that start AndroidPushService the way the app does, through MainActivity. They
 * run against a PushBackend that answers the app-key and registration HTTP calls and sends pushes
 * over an XMPP server on localhost. launch creates the service once per test and delivers each
 * recorded start intent as a new start command. await polls a condition while idling the main
 * looper, and launchLoggedIn waits for the device-info message before pushing. The tests cover
 * registration and relogin, a refused key, an unreachable API, no network, and how pushes become
 * broadcasts and notifications under the settings.
 */
package com.melralin.apps.xmpp.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import backend.PushBackend;

import com.melralin.apps.push.ui.act.MainActivity;
import com.melralin.apps.xmpp.constants.Preferences;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.jivesoftware.smack.AbstractConnectionListener;
import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.ConnectionCreationListener;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** The service started as the app starts it, against the push backend stand-in and Prosody. */
@RunWith(RobolectricTestRunner.class)
public class AndroidPushServiceTest {

	private Application app;
	/**
	 * Created only by tests that need it, and closed in tearDown so the HTTP port and XMPP
	 * sessions are free for the next test.
	 */
	private PushBackend backend;
	/**
	 * Kept across launch calls within one test, so a second launch sends another start command to
	 * the same service instance instead of creating a new one.
	 */
	private ServiceController<AndroidPushService> controller;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// Preferences must be given the application context before tests or the service read or
		// write it.
		Preferences.init(app);
	}

	@After
	public void tearDown() {
		// Tests that never create a backend leave this null.
		if (backend != null) {
			backend.close();
		}
	}

	private AndroidPushService launch() {
		// Robolectric only records the startService call from onCreate, so the intent is fetched
		// here and delivered by hand.
		Robolectric.buildActivity(MainActivity.class).create();
		Intent started = shadowOf(app).getNextStartedService();
		if (controller == null) {
			controller = Robolectric.buildService(AndroidPushService.class, started).create();
		}
		// Each call delivers the recorded intent with flags 0 and start id 1, and returns the
		// service instance.
		return controller.withIntent(started).startCommand(0, 1).get();
	}

	private static void await(BooleanSupplier done) throws InterruptedException {
		// At most 1200 rounds of 50 ms, about one minute. Each round idles the main looper so
		// posted work runs while background threads make progress.
		for (int i = 0; i < 1200 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		// Fails the test if the condition is still false after the last round.
		assertTrue(done.getAsBoolean());
	}

	/** waits for the device info, then a moment for the client's chat listener */
	private JSONObject awaitDeviceInfo() throws Exception {
		await(() -> !backend.deviceInfo.isEmpty());
		Thread.sleep(500);
		// poll removes the message, so a second launch in the same test waits for a fresh one.
		return new JSONObject(backend.deviceInfo.poll());
	}

	/** starts the backend and the app, and waits until the device is logged in and listening */
	private String launchLoggedIn() throws Exception {
		// The backend accepts only the key the app reads from its manifest, so registration
		// succeeds.
		backend = new PushBackend(AndroidPushService.getAppKey(app));
		launch();
		awaitDeviceInfo();
		return AndroidPushService.getClientId(app);
	}

	private List<String> broadcasts() {
		List<String> messages = new ArrayList<String>();
		for (Intent it : shadowOf(app).getBroadcastIntents()) {
			// Only intents whose action is the package name count as push broadcasts, and their
			// message extras are collected in send order.
			if (app.getPackageName().equals(it.getAction())) {
				messages.add(it.getStringExtra(AndroidPushService.MESSAGE_CONTENT));
			}
		}
		return messages;
	}

	private List<Notification> notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	@Test
	public void startRegistersLogsInAndSendsDeviceInfo() throws Exception {
		backend = new PushBackend(AndroidPushService.getAppKey(app));
		List<String> faults = new CopyOnWriteArrayList<String>();
		// Records any connection created on the main thread and any connection closed by an error.
		// A CopyOnWriteArrayList holds these because the callbacks may come from other threads.
		ConnectionCreationListener watch = connection -> {
			if (Looper.getMainLooper().isCurrentThread()) {
				faults.add("connected on the main thread");
			}
			connection.addConnectionListener(new AbstractConnectionListener() {
				@Override
				public void connectionClosedOnError(Exception e) {
					faults.add("closed on error: " + e);
				}
			});
		};
		Connection.addConnectionCreationListener(watch);
		AndroidPushService service = launch();
		JSONObject info = awaitDeviceInfo();
		String clientId = AndroidPushService.getClientId(app);
		// Exactly one registration, under the client id the service stored.
		assertEquals(List.of(clientId), backend.registered);
		assertEquals("demo-app-key", info.getString("app_key"));
		assertEquals(clientId, info.getString("client_id"));
		// launch_num is 1 because this is the first start in the test.
		assertEquals(1, info.getInt("launch_num"));
		assertEquals("New message from Push Demo", Preferences.getNotifyTitle());
		assertFalse(shadowOf(service).isStoppedBySelf());

		// a second start on the same server logs in again without a new registration, in place of the first connection
		launch();
		assertEquals(clientId, awaitDeviceInfo().getString("client_id"));
		// Still one entry, since the second start reused the stored account.
		assertEquals(1, backend.registered.size());
		Connection.removeConnectionCreationListener(watch);
		// Checked last, so faults from the second login are included.
		assertEquals(List.of(), faults);
	}

	@Test
	public void refusedAppKeyStopsTheService() throws Exception {
		// The backend accepts only a different key, so the app-key check answers status 1.
		backend = new PushBackend("another-app-key");
		AndroidPushService service = launch();
		// The stop is not part of the start call, so it is polled for.
		await(() -> shadowOf(service).isStoppedBySelf());
		assertTrue(backend.registered.isEmpty());
	}

	@Test
	public void unreachableApiStopsTheServiceAndKeepsTheRegistration() throws Exception {
		// No backend is created, so nothing answers the HTTP requests made with this stored server
		// and account.
		Preferences.putPushServer("localhost");
		Preferences.putPushAccount("registered-device");
		AndroidPushService service = launch();
		await(() -> shadowOf(service).isStoppedBySelf());
		// The stored registration survives the failure instead of being cleared.
		assertEquals("localhost", Preferences.getPushServer());
		assertEquals("registered-device", Preferences.getPushAccount());
	}

	@Test
	public void noNetworkStopsTheService() throws Exception {
		// A null active network info is how Robolectric reports no connection.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		AndroidPushService service = launch();
		// Asserted without await, because the service stops within the start command itself.
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void eachPushGivesABroadcastAndItsOwnNotification() throws Exception {
		String clientId = launchLoggedIn();
		// Two pushes to the same client must give two notifications, not one replaced by the
		// other, hence waiting for a count of two.
		backend.push(clientId, "first");
		backend.push(clientId, "second");
		await(() -> notifications().size() == 2);
		// Broadcasts keep the order in which the pushes were sent.
		assertEquals(List.of("first", "second"), broadcasts());
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		List<String> shown = new ArrayList<String>();
		for (Notification n : notifications()) {
			assertEquals(android.R.drawable.stat_notify_chat, n.icon);
			assertEquals("New message from Push Demo", shadowOf(n).getContentTitle().toString());
			// The content intent wraps the app's launcher intent, with the message as its extra.
			Intent opened = shadowOf(n.contentIntent).getSavedIntent();
			assertEquals(launcher.getComponent(), opened.getComponent());
			assertEquals(shadowOf(n).getContentText().toString(), opened.getStringExtra(AndroidPushService.MESSAGE_CONTENT));
			shown.add(shadowOf(n).getContentText().toString());
		}
		// Only membership is checked, because the order of the notification list is not asserted.
		assertTrue(shown.containsAll(List.of("first", "second")));
	}

	@Test
	public void notificationsFollowTheSettings() throws Exception {
		// These settings are written before launch, so they are in place when the first push
		// arrives.
		AndroidPushService.setNotificationTitle(app, "Mail");
		AndroidPushService.setNotificationIcon(app, android.R.drawable.star_on);
		AndroidPushService.setCustomNotification(app, true);
		AndroidPushService.setCustomNotificationContent(app, "You have mail");
		String clientId = launchLoggedIn();
		backend.push(clientId, "hello");
		await(() -> notifications().size() == 1);
		Notification n = notifications().get(0);
		assertEquals(android.R.drawable.star_on, n.icon);
		assertEquals("Mail", shadowOf(n).getContentTitle().toString());
		// The custom content replaces the pushed text in the notification, but the intent still
		// carries the real message.
		assertEquals("You have mail", shadowOf(n).getContentText().toString());
		assertEquals("hello", shadowOf(n.contentIntent).getSavedIntent().getStringExtra(AndroidPushService.MESSAGE_CONTENT));

		// hidden notifications: the broadcast still goes
		AndroidPushService.setShowNotification(app, false);
		backend.push(clientId, "quiet");
		await(() -> broadcasts().size() == 2);
		// The extra wait lets a late notification for "quiet" show up in the count below.
		Thread.sleep(200);
		assertEquals(List.of("hello", "quiet"), broadcasts());
		assertEquals(1, notifications().size());
	}
}
