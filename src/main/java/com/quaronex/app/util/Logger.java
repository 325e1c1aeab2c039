package com.quaronex.app.util;

import android.util.Log;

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
	 * com.b.a.a_2.
	 */
	private static void printLog(int logPriority, String tag, String message, boolean debuggingOnly) {
        if (debuggingOnly) {
            Log.println(logPriority, tag, message);
        } else {
            com.b.a.a_2.a(logPriority, tag, message);
        }
	}
	
    /**
     * Errors always go to com.b.a.a_2 and never to Logcat.
     */
    public static void logError(Throwable error) {
        com.b.a.a_2.a(error);
    }
}
