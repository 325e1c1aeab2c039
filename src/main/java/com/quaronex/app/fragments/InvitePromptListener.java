/*
 * Volley success callback for AddressBookFragment's prompt request. The response string is
 * ignored; only a fixed line is logged under that fragment's tag.
 */
package com.quaronex.app.fragments;

import com.android.volley.Response;
import com.quaronex.app.util.Logger;

/**
 * Logs that the server recorded the selecting-invite prompt as shown.
 */
class InvitePromptListener implements Response.Listener<String> {
    final AddressBookFragment fragment;

    InvitePromptListener(AddressBookFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(String response) {
        Logger.info(AddressBookFragment.TAG, "Successfully set shown invite prompt!");
    }
}
