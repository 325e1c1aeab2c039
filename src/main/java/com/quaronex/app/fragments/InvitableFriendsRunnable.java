/*
 * Main-thread step after invitable friends load for FacebookFriendsFragment. It dismisses that
 * fragment's spinner and replaces the screen with InvitableFriendsFragment, carrying over the
 * access token and showNextButton. When showNextButton is set, existing fragments are cleared
 * first, matching sendInvites.
 */
package com.quaronex.app.fragments;

import com.quaronex.app.util.FragmentUtils;

import java.util.List;

class InvitableFriendsRunnable implements Runnable {
    final InvitableFriendsListener parent;
    final List invitableFriends;

    InvitableFriendsRunnable(InvitableFriendsListener parent, List invitableFriends) {
        this.parent = parent;
        this.invitableFriends = invitableFriends;
    }

    @Override
    public void run() {
        parent.fragment.progressDialog.dismiss();

        final android.support.v4.app.FragmentActivity activity = parent.fragment.getActivity();

        if (parent.fragment.showNextButton) {
            FragmentUtils.clearFragments(activity, false);
        }
        FragmentUtils.replaceFragment(activity,
            InvitableFriendsFragment.newInstance(parent.fragment.accessToken, invitableFriends,
                parent.fragment.showNextButton), true);
    }
}
