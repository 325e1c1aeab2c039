/*
 * Volley success listener for the GCM token update; it only logs a debug message.
 */
package com.quaronex.app.util;

import com.android.volley.Response;

final class GcmTokenListener implements Response.Listener {
    @Override
    public void onResponse(Object response) {
        Logger.debug(ServerSync.TAG, "Registered GCM token!");
    }
}
