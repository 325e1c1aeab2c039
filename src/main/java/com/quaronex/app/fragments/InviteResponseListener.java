/*
 * Volley success callback for one contact's invite request. The response body is ignored. Only the
 * contact's id is logged, under AddressBookFragment's tag, with Logger's third argument set to
 * true.
 */
package com.quaronex.app.fragments;

import com.android.volley.Response;
import com.quaronex.app.data.models.PhoneContact;
import com.quaronex.app.util.Logger;

/**
 * Logs a successful invite action for the contact; the contact is already marked as invited.
 */
class InviteResponseListener implements Response.Listener<String> {
    final AddressBookFragment fragment;
    final PhoneContact contact;

    InviteResponseListener(AddressBookFragment fragment, PhoneContact contact) {
        this.fragment = fragment;
        this.contact = contact;
    }

    @Override
    public void onResponse(String response) {
        Logger.info(AddressBookFragment.TAG, "Invite action success: " + contact.getId(), true);
    }
}
