/*
 * Volley success listener for the show-location setting request; onResponse ignores the body and
 * only logs a debug message via logSuccess.
 */
package com.quaronex.app.util;

import com.android.volley.Response;

final class ShowLocationListener implements Response.Listener<String> {
    @Override
    public void onResponse(String response) {
        logSuccess(response);
    }

    public void logSuccess(String response) {
        Logger.debug(ServerSync.TAG, "Updated show location setting on server!");
    }
}
