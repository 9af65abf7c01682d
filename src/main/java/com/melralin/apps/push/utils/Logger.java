package com.melralin.apps.push.utils;

import android.util.Log;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Date;

/**
 * <code>Logger</code> use to print debugger or write info to file
 *
 */
public final class Logger {

	// write to file enable
	public static final boolean isLog = true;
	// debugger info enable
	public static final boolean isDebug = true;

	private RandomAccessFile logFile;

	private static final String logName = "/sdcard/androidpush/push.log";
	private static final String logFolder = "/sdcard/androidpush";

	private static Logger logger;
	private static final String TAG = "Logger";

	private static synchronized Logger getLogger() {
		if (logger == null)
			logger = new Logger();
		return logger;
	}

	/**
	 * if log file not exist then create new log file
	 */
	private Logger() {
		try {
			File f = new File(logName);
			if (!f.exists()) {
				File folder = new File(logFolder);

				if (!folder.exists()) {
					folder.mkdirs();
				} else if (!folder.isDirectory()) {
					folder.mkdirs();
				}
				f.createNewFile();
			}
			logFile = new RandomAccessFile(f, "rwd");
			logFile.seek(f.length());
		} catch (Exception e) {
			e.printStackTrace();
			logger = null;
		}
	}

	private synchronized void writeE(String msg) {
		try {
			if (msg == null) {
				return;
			}
			logFile.writeUTF("\n");
			logFile.writeUTF("Error *******************"
					+ new Date(System.currentTimeMillis()).toString()
					+ "***********************");
			writeString(msg);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	private synchronized void writeE(Throwable e) {
		try {
			if (e == null) {
				return;
			}
			logFile.writeUTF("\n");
			writeString(e.getMessage());
			StackTraceElement[] ste = e.getStackTrace();
			if (ste == null) {
				return;
			}
			for (int i = 0; i < ste.length; i++) {
				if (!ste[i].getClassName().startsWith(Logger.class.getName())) {
					logFile.writeUTF("\n at");
					logFile.writeUTF("\n ");
					writeString(ste[i].toString());
				}
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	private synchronized void writeString(String msg) {
		try {
			if (msg == null) {
				return;
			}
			logFile.writeUTF("\n");
			logFile.writeUTF(msg);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	private synchronized void writeE(String msg, Throwable e) {
		try {
			logFile.writeUTF("\n");
			logFile.writeUTF("Error *******************"
					+ new Date(System.currentTimeMillis()).toString()
					+ "***********************");
			writeString(msg);
			writeE(e);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	private synchronized void writeI(String msg) {
		try {
			if (msg == null) {
				return;
			}
			logFile.writeUTF("\n");
			logFile.writeUTF("Info *******************"
					+ new Date(System.currentTimeMillis()).toString()
					+ "***********************");
			writeString(msg);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	private synchronized void writeW(String msg) {
		try {
			logFile.writeUTF("\n");
			logFile.writeUTF("Warning *******************"
					+ new Date(System.currentTimeMillis()).toString()
					+ "***********************");
			writeString(msg);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	private synchronized void writeD(String msg) {
		try {
			logFile.writeUTF("\n");
			logFile.writeUTF("Debug *******************"
					+ new Date(System.currentTimeMillis()).toString()
					+ "***********************");
			writeString(msg);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Send a ERROR log message and use the android logcat to print.
	 * @param msg
	 */
	public static void e(String msg) {
		if (isLog) {
			getLogger().writeE(msg);
		}
		if (isDebug) {
			Log.e(TAG, msg);
		}
	}

	/**
	 * Send a ERROR log message and log the exception.
	 * @param msg
	 * @param tr
	 */
	public static void e(String msg, Throwable tr) {
		if (isLog) {
			getLogger().writeE(msg, tr);
		}
		if (isDebug) {
			Log.e(TAG, msg, tr);
		}
	}

	/**
	 * Send a ERROR log message and use the android logcat to print.
	 * @param e
	 */
	public static void e(Throwable e) {
		if (isLog) {
			getLogger().writeE(e);
		}
		if (isDebug) {
			Log.e(TAG, e.getMessage(), e);
		}
	}

	/**
	 * Send a DEBUG log message
	 * @param msg
	 */
	public static void d(String msg) {
		if (isLog) {
			getLogger().writeD(msg);
		}
		if (isDebug) {
			Log.d(TAG, msg);
		}
	}

	/**
	 * Send an INFO log message
	 * @param msg
	 */
	public static void i(String msg) {
		if (isDebug) {
			Log.i(TAG, msg);
		}
		if (isLog) {
			getLogger().writeI(msg);
		}
	}

	/**
	 * Send a WARN log message
	 * @param msg
	 */
	public static void w(String msg) {
		if (isLog) {
			getLogger().writeW(msg);
		}
		if (isDebug) {
			Log.w(TAG, msg);
		}
	}
}
