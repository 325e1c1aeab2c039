package com.quaronex.app.fragments;

import com.android.volley.Response;
import com.quaronex.app.util.Logger;

class InviteActionResponseListener implements Response.Listener<String> {
    final InviteContactsFragment fragment;
    /**
     * The id is kept only for the success log line.
     */
    final long contactId;

    InviteActionResponseListener(InviteContactsFragment fragment, long contactId) {
        this.fragment = fragment;
        this.contactId = contactId;
    }

    @Override
    public void onResponse(String response) {
        logSuccess(response);
    }

    public void logSuccess(String response) {
        Logger.info(InviteContactsFragment.TAG, "Invite action success: " + contactId, true);
    }
}
