package com.quaronex.app.util;

import android.content.Context;

/**
 * Registers the device with GCM and stores the registration id.
 */
public class GcmRegistration {

    static final String TAG = GcmRegistration.class.getSimpleName();

    public static void registerGcm(final Context context) {
        // register on an IO thread
        ThreadHelper.runAsync(new GcmRegisterTask(context));
    }

}
