package com.quaronex.app.fragments;

import com.android.volley.Response;
import com.quaronex.app.data.models.FacebookInvitableFriend;
import com.quaronex.app.util.ThreadHelper;

import java.util.List;

/**
 * Does not touch the fragment directly; it posts the list to the main thread, where
 * FriendsUiRunnable applies it.
 */
class FriendsResponseListener implements Response.Listener<List<FacebookInvitableFriend>> {
    final InviteFacebookFragment fragment;

    FriendsResponseListener(InviteFacebookFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(List<FacebookInvitableFriend> response) {
        postFriends(response);
    }

    public void postFriends(List<FacebookInvitableFriend> friends) {
        ThreadHelper.postMain(new FriendsUiRunnable(this, friends));
    }
}
