/*
 * Receives the Facebook login result for FacebookOnboardingFragment. On success it shows the
 * fragment's spinner and queues a server request for the user's Facebook friends, using the
 * login's access token string. FriendsResponseListener keeps the login result for the later steps,
 * and FriendsErrorListener dismisses the spinner on failure. Cancel does nothing, and a login
 * error is only logged.
 */
package com.quaronex.app.fragments;

import com.android.volley.Request;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.quaronex.app.api.ApiHttpClient;
import com.quaronex.app.api.UserApi;
import com.quaronex.app.data.models.FacebookFriend;
import com.quaronex.app.util.Logger;

import java.util.List;

class LoginCallback implements FacebookCallback<LoginResult> {
    final FacebookOnboardingFragment fragment;

    LoginCallback(final FacebookOnboardingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(LoginResult loginResult) {
        Logger.info(FacebookOnboardingFragment.TAG, "KAI -- Facebook response received");

        fragment.progressDialog.show();

        final Request<List<FacebookFriend>> request = UserApi.constructFetchFacebookFriendsRequest(
                        loginResult.getAccessToken().getToken(), new FriendsResponseListener(this, loginResult),
                        new FriendsErrorListener(this));
        ApiHttpClient.getInstance().addToRequestQueue(request, FacebookOnboardingFragment.TAG);
    }

    @Override
    public void onCancel() {
        // Intentionally blank
    }

    @Override
    public void onError(FacebookException error) {
        Logger.logError(error);
    }
}
