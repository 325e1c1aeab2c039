/*
 * Wraps a Runnable scheduled by ThreadHelper.postDelayed, catching any Exception it throws and
 * reporting it to Crashlytics instead of letting it escape.
 */
package com.quaronex.app.util;

final class SafeDelayedRunnable implements Runnable {
    final Runnable runnable;

    SafeDelayedRunnable(Runnable runnable) {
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
