/*
 * Sends the trimmed first and last names to the server when the positive button is tapped. The
 * busy flag keeps a second request from starting while one is in flight.
 */
package com.quaronex.app.util;

import android.view.View;

import com.android.volley.Request;
import com.quaronex.app.api.ApiHttpClient;
import com.quaronex.app.api.UserApi;
import com.quaronex.app.data.models.AuthedUser;

import java.util.concurrent.atomic.AtomicBoolean;

class NameSubmitClickListener implements View.OnClickListener {
    final NameDialogShowListener outer;
    final AtomicBoolean busy =  new AtomicBoolean(false);
    NameSubmitClickListener(NameDialogShowListener outer) { this.outer = outer;  }
    @Override
    public void onClick(View v) {
        // Only the tap that flips busy from false to true sends a request; the success or error
        // listener resets the flag.
        if (!busy.compareAndSet(false, true)) return;

        // Both names are trimmed and sent even when empty.
        final String firstName = outer.nameInput.getText().toString().trim();
        final String lastName = outer.lastNameInput.getText().toString().trim();
        Request<AuthedUser> setFirstLastRequest = UserApi.constructSetInviteNameRequest(
                firstName, lastName, new NameUpdateSuccessListener(this, outer.context, firstName, lastName),
                new NameUpdateErrorListener(this));

        ApiHttpClient.getInstance().addToRequestQueue(setFirstLastRequest, DialogUtils.TAG);
    }
}
