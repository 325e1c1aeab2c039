/*
 * Wraps a Runnable posted by ThreadHelper.postMain, catching any Exception it throws and reporting
 * it to Crashlytics instead of letting it escape.
 */
package com.quaronex.app.util;

final class SafePostedRunnable implements Runnable {
    final Runnable runnable;

    SafePostedRunnable(Runnable runnable) {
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
