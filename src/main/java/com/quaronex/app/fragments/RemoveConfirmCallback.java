/*
 * Receives the answer to the unfriend dialog; only a confirmation calls removeFriend, which sends
 * the request and deletes that user's downs locally.
 */
package com.quaronex.app.fragments;

import com.quaronex.app.data.models.User;
import com.quaronex.app.util.BooleanCallback;

class RemoveConfirmCallback implements BooleanCallback {
    final DownHistoryFragment fragment;
    final User user;

    RemoveConfirmCallback(DownHistoryFragment fragment, User user) {
        this.fragment = fragment;
        this.user = user;
    }

    @Override
    public void onResult(boolean confirmed) {
        if (confirmed) {
            fragment.removeFriend(user);
        }
    }
}
