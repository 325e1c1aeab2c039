/*
 * Runs after the server accepts a new handle. It passes the response to the base listener, logs,
 * reports true to the dialog's callback, closes the dialog and clears busy. It reaches the dialog
 * and the callback through the click listener's show listener.
 */
package com.quaronex.app.util;

import android.content.Context;

import com.quaronex.app.api.UserApi;
import com.quaronex.app.data.models.AuthedUser;

class HandleUpdateSuccessListener extends UserApi.BaseUserAuthSuccessListener {
    final String handle;
    final HandleSubmitClickListener outer;

    HandleUpdateSuccessListener(HandleSubmitClickListener outer, Context context, String handle) { super(context);
        this.outer = outer;
        this.handle = handle;
    }
    @Override
    public void onResponse(AuthedUser response) {
        super.onResponse(response);
        Logger.info(DialogUtils.TAG, "Updated user handle: " + handle, true);
        if (outer.outer.callback != null) outer.outer.callback.onResult(true);
        outer.outer.dialog.dismiss();
        outer.busy.set(false);
    }
}
