/*
 * Starts Facebook login from the onboarding fragment with read permissions for the public profile
 * and the friends list, showing the spinner first. The result arrives through the fragment's
 * onActivityResult and LoginCallback.
 */
package com.quaronex.app.fragments;

import android.view.View;

import com.facebook.login.LoginManager;
import com.google.common.collect.ImmutableList;

class LoginClickListener implements View.OnClickListener {
    final FacebookOnboardingFragment fragment;

    LoginClickListener(final FacebookOnboardingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.progressDialog.show();
        LoginManager.getInstance().logInWithReadPermissions(fragment, ImmutableList.of("public_profile", "user_friends"));
    }
}
