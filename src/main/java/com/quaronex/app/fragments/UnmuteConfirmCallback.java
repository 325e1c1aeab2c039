/*
 * Receives the answer to the unmute confirmation; only a confirmed answer calls setMuted(user,
 * false), which sends the request and clears the local flag.
 */
package com.quaronex.app.fragments;

import com.quaronex.app.data.models.User;
import com.quaronex.app.util.BooleanCallback;

class UnmuteConfirmCallback implements BooleanCallback {
    final DownHistoryFragment fragment;
    final User user;

    UnmuteConfirmCallback(DownHistoryFragment fragment, User user) {
        this.fragment = fragment;
        this.user = user;
    }

    @Override
    public void onResult(boolean confirmed) {
        if (confirmed) {
            fragment.setMuted(user, false);
        }
    }
}
