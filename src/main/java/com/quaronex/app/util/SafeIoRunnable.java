/*
 * Adapts an IoTask to Runnable for ThreadHelper.runIo, reporting any Exception, IOException
 * included, to Crashlytics rather than rethrowing it.
 */
package com.quaronex.app.util;

final class SafeIoRunnable implements Runnable {
    final IoTask task;

    SafeIoRunnable(IoTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        try {
            task.execute();
        } catch (Exception e) {
            Logger.logError(e);
        }
    }
}
