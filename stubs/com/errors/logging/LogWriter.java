package com.errors.logging;

import android.util.Log;

/**
 * Stand-in for an error-logging client (not served by any registry here): the errors it would
 * report go to Android's log.
 */
public class LogWriter {
    public static void logError(Throwable throwable) {
        Log.e("ErrorLogging", "logError", throwable);
    }
}
