package com.quaronex.app.util;

import android.util.Log;

import com.crashlytics.android.Crashlytics;

public class Logger {
    public static void info(String tag, String message, boolean debuggingOnly) {
        printLog(Log.INFO, tag, message, debuggingOnly);
    }

    public static void info(String tag, String message) {
        info(tag, message, false);
    }

    public static void debug(String tag, String message) {
        debug(tag, message, false);
    }

    public static void debug(String tag, String message, boolean debuggingOnly) {
        printLog(Log.DEBUG, tag, message, debuggingOnly);
    }

	/**
	 * With debuggingOnly set, the message goes straight to Logcat. Otherwise it goes only to
	 * Crashlytics.
	 */
	private static void printLog(int logPriority, String tag, String message, boolean debuggingOnly) {
        if (debuggingOnly) {
            Log.println(logPriority, tag, message);
        } else {
            Crashlytics.log(logPriority, tag, message);
        }
	}
	
    /**
     * Errors always go to Crashlytics and never to Logcat.
     */
    public static void logError(Throwable error) {
        Crashlytics.logException(error);
    }
}
