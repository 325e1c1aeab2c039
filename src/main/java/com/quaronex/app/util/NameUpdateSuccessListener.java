/*
 * Handles a successful name update. It forwards the response to the base listener, logs the names,
 * reports true to the callback, dismisses the dialog and finally clears busy. The captured names
 * are used only for the log line.
 */
package com.quaronex.app.util;

import android.content.Context;

import com.quaronex.app.api.UserApi;
import com.quaronex.app.data.models.AuthedUser;

class NameUpdateSuccessListener extends UserApi.BaseUserAuthSuccessListener {
    final String firstName;
    final String lastName;
    final NameSubmitClickListener outer;

    NameUpdateSuccessListener(NameSubmitClickListener outer, Context context, String firstName, String lastName) { super(context);
        this.outer = outer;
        this.firstName = firstName;
        this.lastName = lastName;
    }
    @Override
    public void onResponse(AuthedUser response) {
        super.onResponse(response);
        Logger.info(DialogUtils.TAG, "Updated user name: " + firstName + " " + lastName, true);
        if (outer.outer.callback != null) outer.outer.callback.onResult(true);
        outer.outer.dialog.dismiss();
        outer.busy.set(false);
    }
}
