package com.melralin.apps.push.utils;

import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LoggerTest {

	@Test
	public void everyLevelGoesToLogcatAndTheLogFile() throws Exception {
		String line = "logged at " + System.nanoTime();
		Logger.e(line + " e");
		Logger.d(line + " d");
		Logger.i(line + " i");
		Logger.w(line + " w");
		String file = new String(Files.readAllBytes(Paths.get("/sdcard/androidpush/push.log")), StandardCharsets.UTF_8);
		for (String level : new String[] { "e", "d", "i", "w" }) {
			String msg = line + " " + level;
			assertTrue(file.contains(msg));
			assertTrue(ShadowLog.getLogsForTag("Logger").stream().anyMatch(log -> msg.equals(log.msg)));
		}
	}
}
