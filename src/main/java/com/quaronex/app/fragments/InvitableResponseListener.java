/*
 * Success listener for the invitable friends fetch in the onboarding login path. It keeps a
 * reference to its FriendsResponseListener and posts an InvitableDismissRunnable to the main
 * thread, which reaches the onboarding fragment and the login result through that reference.
 */
package com.quaronex.app.fragments;

import com.android.volley.Response;
import com.quaronex.app.data.models.FacebookInvitableFriend;
import com.quaronex.app.util.ThreadHelper;

import java.util.List;

class InvitableResponseListener implements Response.Listener<List<FacebookInvitableFriend>> {
    final FriendsResponseListener outer;

    InvitableResponseListener(final FriendsResponseListener outer) {
        this.outer = outer;
    }

    @Override
    public void onResponse(List<FacebookInvitableFriend> response) {
        onInvitableFetched(response);
    }

    public void onInvitableFetched(final List<FacebookInvitableFriend> invitableFriends) {
        ThreadHelper.postMain(new InvitableDismissRunnable(this, invitableFriends));
    }
}
