/*
 * Wraps a Runnable run by ThreadHelper.runAsync, catching any Exception it throws and reporting it
 * to Crashlytics instead of letting it escape.
 */
package com.quaronex.app.util;

final class SafeRunnable implements Runnable {
    final Runnable runnable;

    SafeRunnable(Runnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void run() {
        try {
            runnable.run();
        } catch (Exception e) {
            Logger.logError(e);
        }
    }
}
