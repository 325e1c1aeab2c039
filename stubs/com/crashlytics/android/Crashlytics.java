/*
 * log() passes its priority and tag straight to Log.println.
 */
package com.crashlytics.android;

import android.util.Log;

/**
 * Stand-in for the Crashlytics crash-reporting SDK (not served by any registry here): the log
 * lines, exceptions and user id it would send go to Android's log instead.
 */
public class Crashlytics {
    private static final String TAG = "Crashlytics";

    public static void log(int priority, String tag, String msg) {
        Log.println(priority, tag, msg);
    }

    public static void logException(Throwable throwable) {
        Log.e(TAG, "logException", throwable);
    }

    public static void setUserIdentifier(String identifier) {
        Log.i(TAG, "user id " + identifier);
    }
}
