/*
 * Receives the invitable friends list requested by FacebookFriendsFragment.onInviteFriendsClicked.
 * It posts an InvitableFriendsRunnable to the main thread, so the dialog and fragment changes
 * happen there whichever thread delivers the response.
 */
package com.quaronex.app.fragments;

import com.android.volley.Response;
import com.quaronex.app.data.models.FacebookInvitableFriend;
import com.quaronex.app.util.ThreadHelper;

import java.util.List;

class InvitableFriendsListener implements Response.Listener<List<FacebookInvitableFriend>> {
    final FacebookFriendsFragment fragment;

    InvitableFriendsListener(final FacebookFriendsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(List<FacebookInvitableFriend> invitableFriends) {
        onInvitableFriends(invitableFriends);
    }

    public void onInvitableFriends(final List<FacebookInvitableFriend> invitableFriends) {
        ThreadHelper.postMain(new InvitableFriendsRunnable(this, invitableFriends));
    }
}
