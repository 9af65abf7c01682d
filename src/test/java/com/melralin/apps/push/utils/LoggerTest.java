/*
 * Robolectric tests for Logger. Each of the four levels must reach both logcat, under the tag
 * "Logger", and the file /sdcard/androidpush/push.log. When that file cannot be opened, the logcat
 * copy must still arrive.
 */
package com.melralin.apps.push.utils;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LoggerTest {

	@Test
	public void everyLevelGoesToLogcatAndTheLogFile() throws Exception {
		// System.nanoTime makes the text unique, so a match cannot come from lines that an earlier
		// run left in the same file.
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

	@Test
	public void aLogFileThatCannotBeOpenedOnlyLosesTheFileCopy() throws Exception {
		Path log = Paths.get("/sdcard/androidpush/push.log");
		Files.deleteIfExists(log);
		// A directory at the log path makes any attempt to open that path as a file fail.
		Files.createDirectories(log);
		Field logger = Logger.class.getDeclaredField("logger");
		logger.setAccessible(true);
		// The private static field logger is nulled through reflection, so the calls below do not
		// reuse whatever the earlier test left in it.
		logger.set(null, null);
		try {
			Logger.e("unopened e", new Exception());
			Logger.d("unopened d");
			Logger.i("unopened i");
			Logger.w("unopened w");
			assertTrue(ShadowLog.getLogsForTag("Logger").stream().anyMatch(l -> "unopened w".equals(l.msg)));
		} finally {
			Files.delete(log);
			// The directory is deleted and the field nulled again, so later tests start from a
			// plain path and an empty field.
			logger.set(null, null);
		}
	}
}
