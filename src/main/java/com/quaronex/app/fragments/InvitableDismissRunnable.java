/*
 * Runs on the main thread after invitable friends arrive during Facebook onboarding. It dismisses
 * the spinner, records that Facebook onboarding has been seen, clears existing fragments and opens
 * InvitableFriendsFragment with the login's access token and the fetched list. It reaches the
 * fragment and the login result through the chain of outer listener references.
 */
package com.quaronex.app.fragments;

import com.quaronex.app.data.prefs.AppStore;
import com.quaronex.app.util.FragmentUtils;

import java.util.List;

class InvitableDismissRunnable implements Runnable {
    final InvitableResponseListener parent;
    final List invitableFriends;

    InvitableDismissRunnable(InvitableResponseListener parent, List invitableFriends) {
        this.parent = parent;
        this.invitableFriends = invitableFriends;
    }

    @Override
    public void run() {
        parent.outer.outer.fragment.progressDialog.dismiss();

        final android.support.v4.app.FragmentActivity activity = parent.outer.outer.fragment.getActivity();

        // This is the same flag SkipClickListener sets, so both finishing login and skipping mark
        // onboarding as seen.
        AppStore.getInstance(activity).put(AppStore.hasSeenFacebookOnboardingKey, true);
        FragmentUtils.clearFragments(activity, false);
        FragmentUtils.replaceFragment(activity,
            InvitableFriendsFragment.newInstance(parent.outer.loginResult.getAccessToken(), invitableFriends, true),
            true);
    }
}
