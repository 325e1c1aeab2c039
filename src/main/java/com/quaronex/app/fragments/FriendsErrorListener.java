/*
 * Error path of the Facebook friends fetch that LoginCallback starts. It logs the Volley error and
 * dismisses the onboarding fragment's progress dialog; nothing else changes on screen.
 */
package com.quaronex.app.fragments;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.quaronex.app.util.Logger;

class FriendsErrorListener implements Response.ErrorListener {
    final LoginCallback callback;

    FriendsErrorListener(LoginCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Logger.logError(error);
        callback.fragment.progressDialog.dismiss();
    }
}
