/*
 * Sends the trimmed handle text to the server when the positive button is tapped. The busy flag
 * blocks further sends until the success or error listener clears it.
 */
package com.quaronex.app.util;

import android.view.View;

import com.android.volley.Request;
import com.quaronex.app.api.ApiHttpClient;
import com.quaronex.app.api.UserApi;
import com.quaronex.app.data.models.AuthedUser;

import java.util.concurrent.atomic.AtomicBoolean;

class HandleSubmitClickListener implements View.OnClickListener {
    final HandleDialogShowListener outer;
    final AtomicBoolean busy =  new AtomicBoolean(false);
    HandleSubmitClickListener(HandleDialogShowListener outer) { this.outer = outer;  }
    @Override
    public void onClick(View v) {
        // compareAndSet lets only the tap that flips busy from false to true through, so a double
        // tap sends one request.
        if (!busy.compareAndSet(false, true)) return;

        // Surrounding whitespace is trimmed, and an empty result is still sent.
        final String handle = outer.handleInput.getText().toString().trim();
        Request<AuthedUser> setHandleRequest = UserApi.constructSetHandleRequest(
                handle, new HandleUpdateSuccessListener(this, outer.context, handle),
                new HandleUpdateErrorListener(this));

        // The request is queued under DialogUtils.TAG, which Volley can use to cancel requests as
        // a group.
        ApiHttpClient.getInstance().addToRequestQueue(setHandleRequest, DialogUtils.TAG);
    }
}
