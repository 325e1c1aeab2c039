package com.crash.reporting;

import android.util.Log;

/**
 * Stand-in for a crash-reporting client (not served by any registry here): exceptions and the
 * user id it would report go to Android's log.
 */
public class LogWriter {
    private static final String TAG = "CrashReporting";

    public static void logException(Throwable throwable) {
        Log.e(TAG, "logException", throwable);
    }

    public static void setUserId(String userId) {
        Log.i(TAG, "user id " + userId);
    }
}
