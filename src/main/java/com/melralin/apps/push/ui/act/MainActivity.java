/*
 * Launcher activity that does nothing on creation except start AndroidPushService.
 */
package com.melralin.apps.push.ui.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.melralin.apps.xmpp.service.AndroidPushService;

/**
 * <code>MainActivity</code> the launcher activity, starts the push service
 *
 */
public class MainActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This explicit intent is what the tests fetch with getNextStartedService, and they check
		// that its component is AndroidPushService.
		startService(new Intent(this, AndroidPushService.class));
	}
}
