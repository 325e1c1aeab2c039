/*
 * Volley success listener for the shown-info-message request; onResponse ignores the body and only
 * logs a debug message via logSuccess.
 */
package com.quaronex.app.util;

import com.android.volley.Response;

final class ShownInfoListener implements Response.Listener<String> {
    @Override
    public void onResponse(String response) {
        logSuccess(response);
    }

    public void logSuccess(String response) {
        Logger.debug(ServerSync.TAG, "Set shown info message on server!");
    }
}
