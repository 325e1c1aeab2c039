/*
 * On each broadcast it receives, reads the stored app version, overwrites it with 112 and then
 * registers for GCM messages.
 */
package com.quaronex.app.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quaronex.app.data.prefs.AppStore;

public class PackageUpdateReceiver extends BroadcastReceiver {

    private static final String LOG_TAG = PackageUpdateReceiver.class.getName();

    private Integer previousVersion;

    @Override
    public void onReceive(final Context context, Intent intent) {

        Logger.info(LOG_TAG, "LANYARD -- Update received");
        // The stored value is read before the overwrite so the log can show the change. For
        // example, a stored 111 logs "111 -> 112".
        previousVersion = AppStore.getInstance(context).get(AppStore.appVersionKey);

        AppStore.getInstance(context).put(AppStore.appVersionKey, Integer.valueOf(112));
        Logger.info(LOG_TAG, "BUTTERSCOTCH -- " + previousVersion + " -> 112");
        registerGcm(context);

    }

    private void registerGcm(Context context) {
        GcmRegistration.registerGcm(context);
    }
}
