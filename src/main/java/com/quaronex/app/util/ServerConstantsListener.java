/*
 * Saves fetched server constants through AppStore.setServerConstants when the request queued by
 * ServerSync.refreshServerData succeeds.
 */
package com.quaronex.app.util;

import android.content.Context;

import com.android.volley.Response;
import com.quaronex.app.data.models.ServerConstants;
import com.quaronex.app.data.prefs.AppStore;

final class ServerConstantsListener implements Response.Listener<ServerConstants> {
    final Context context;

    ServerConstantsListener(Context context) {
        this.context = context;
    }

    @Override
    public void onResponse(ServerConstants response) {
        saveConstants(response);
    }

    public void saveConstants(ServerConstants response) {
        // Passing true sends this log line to Logcat only, not to Crashlytics, as Logger.printLog
        // decides.
        Logger.debug(ServerSync.TAG, "Updated server constants: " + response.toString(), true);
        AppStore.setServerConstants(context, response);
    }
}
