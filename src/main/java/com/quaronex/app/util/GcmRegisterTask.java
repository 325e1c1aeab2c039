/*
 * Registers the device with Google Cloud Messaging, saves the registration id and sends it on
 * through ServerSync. Failed attempts are retried after a growing pause. If getInstance returns
 * null, nothing happens.
 */
package com.quaronex.app.util;

import android.content.Context;

import com.quaronex.app.data.prefs.AppStore;

import java.io.IOException;

final class GcmRegisterTask implements Runnable {
    final Context context;

    GcmRegisterTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        // Registers the current device with Google Cloud Messaging
        int retryCount = 0;

        com.google.android.gms.gcm.GoogleCloudMessaging gcm = com.google.android
                .gms.gcm.GoogleCloudMessaging.getInstance(context);
        if (gcm != null) {
            // note this is blocking, so put it on another thread
            while (true) {
                try {
                    String regId = gcm.register("");
                    Logger.info(GcmRegistration.TAG, "Device registered with GCM", true);
                    AppStore.getInstance(context).put(AppStore.gcmRegIdKey, regId);
                    ServerSync.updateGcmToken(context);
                    break;
                } catch (IOException e) {
                    // Allows at most ten attempts: the first try plus nine retries.
                    if (retryCount < 9) {
                        retryCount++;
                        // The pause doubles with each retry: 2 s after the first failure, 4 s
                        // after the second, up to 512 s after the ninth. The tenth failure is
                        // logged and ends the loop.
                        int delayTime = (int) (1000.0 * Math.pow(2D, retryCount));
                        try {
                            // An interrupted pause is ignored, and the next attempt starts at
                            // once.
                            Thread.sleep(delayTime);
                        } catch (InterruptedException e1) {
                            // continue
                        }
                    } else {
                        Logger.logError(e);
                        break;
                    }
                }
            }
        }
    }
}
