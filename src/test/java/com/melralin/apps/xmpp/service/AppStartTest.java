/*
 * Robolectric tests of how the app starts, as wired by the manifest. MainActivity starts
 * AndroidPushService, and the app key comes from the manifest. A connectivity broadcast starts the
 * service in "onConnect" mode only while a network is active. A boot-completed broadcast starts it
 * only after a delay.
 */
package com.melralin.apps.xmpp.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.melralin.apps.push.ui.act.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The manifest as Robolectric loads it: the launcher activity, the app key and the receivers. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	private Application app;
	private ComponentName pushService;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// The expected component for every started-service check below.
		pushService = new ComponentName(app, AndroidPushService.class);
	}

	@Test
	public void launcherActivityStartsThePushService() {
		Robolectric.buildActivity(MainActivity.class).create();
		assertEquals(pushService, shadowOf(app).getNextStartedService().getComponent());
	}

	@Test
	public void appKeyComesFromTheManifest() {
		assertEquals("demo-app-key", AndroidPushService.getAppKey(app));
	}

	@Test
	public void connectivityChangeStartsTheServiceOnlyWithANetwork() {
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// Broadcast receivers run on the main looper, so it is idled before checking what was
		// started.
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(pushService, started.getComponent());
		assertEquals("onConnect", started.getStringExtra(AndroidPushService.START_MODE));

		// With no active network, the same broadcast must start nothing.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void restartBroadcastStartsTheServiceAfterTenSeconds() throws Exception {
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		// Nothing has started at 9 s, and something has by 12 s, which places the delay between
		// about 9 and 12 seconds.
		Thread.sleep(9000);
		assertNull(shadowOf(app).getNextStartedService());
		Thread.sleep(3000);
		assertEquals(pushService, shadowOf(app).getNextStartedService().getComponent());
	}
}
