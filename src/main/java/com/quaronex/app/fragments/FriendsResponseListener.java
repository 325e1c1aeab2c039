package com.quaronex.app.fragments;

import com.android.volley.Response;
import com.facebook.login.LoginResult;
import com.quaronex.app.data.models.FacebookFriend;
import com.quaronex.app.data.models.ServerConstants;
import com.quaronex.app.data.models.User;
import com.quaronex.app.data.prefs.AppStore;
import com.quaronex.app.util.FacebookInviteHelper;
import com.quaronex.app.util.FragmentUtils;
import com.quaronex.app.util.ServerSync;

import java.util.List;

class FriendsResponseListener implements Response.Listener<List<FacebookFriend>> {

    final LoginCallback outer;
    final LoginResult loginResult;

    FriendsResponseListener(final LoginCallback outer, final LoginResult loginResult) {
        this.outer = outer;
        this.loginResult = loginResult;
    }

    @Override
    public void onResponse(List<FacebookFriend> response) {
        onFriendsFetched(response);
    }

    public void onFriendsFetched(List<FacebookFriend> response) {
        ServerSync.syncUser(outer.fragment.getActivity());
        // The response must be non-null, because isEmpty is called on it directly.
        if (!response.isEmpty()) {
            boolean showAddAllRow = false;
            // The add-all row is shown once any friend has FRIEND_STATE_NONE, so the states
            // [friend, none, friend] stop at the second entry with true.
            for (FacebookFriend friend : response) {
                if (friend.getFriendState() == User.FRIEND_STATE_NONE) {
                    showAddAllRow = true;
                    break;
                }
            }
            outer.fragment.progressDialog.dismiss();

            final android.support.v4.app.FragmentActivity activity = outer.fragment.getActivity();

            AppStore.getInstance(activity).put(AppStore.hasSeenFacebookOnboardingKey, true);
            FragmentUtils.clearFragments(activity, false);
            FragmentUtils.replaceFragment(activity, FacebookFriendsFragment.newInstance(
                            loginResult.getAccessToken(), response, false, showAddAllRow, true), true);
        } else if ("false".equals(ServerConstants.getConstant(outer.fragment.getContext(),
                        "facebookOnboardingUseBatchInviter", "true").toLowerCase())) {
            // The constant defaults to "true" and is lowercased, so only an explicit false in any
            // case, such as "False", takes this route; the progress dialog is not dismissed here.
            FacebookInviteHelper.fetchInvitableFriends(outer.fragment.getContext(), loginResult.getAccessToken(),
                            new InvitableResponseListener(this));
        } else {
            // This is the default route, used when the constant is missing or is anything other
            // than false.
            outer.fragment.progressDialog.dismiss();

            final android.support.v4.app.FragmentActivity activity = outer.fragment.getActivity();
            AppStore.getInstance(activity).put(AppStore.hasSeenFacebookOnboardingKey, true);
            FragmentUtils.clearFragments(activity, false);

            FragmentUtils.replaceFragment(activity,
                BatchFacebookInviteFragment.newInstance(loginResult.getAccessToken(), true), true);
        }
    }
}
