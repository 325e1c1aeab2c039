package com.quaronex.app.fragments;

import java.util.List;

class FriendsUiRunnable implements Runnable {
    final InviteFacebookFragment.FriendsResponseListener listener;
    /**
     * This raw List is assigned unchecked to the fragment's typed friends field.
     */
    final List friends;

    FriendsUiRunnable(InviteFacebookFragment.FriendsResponseListener listener, List friends) {
        this.listener = listener;
        this.friends = friends;
    }

    @Override
    public void run() {
        listener.fragment.friends = friends;
        listener.fragment.updateUi();
    }
}
