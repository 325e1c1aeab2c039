package com.quaronex.app.fragments;

import android.view.View;

/**
 * Forwards taps on the back button to the fragment's dispatchBackPressed.
 */
class BackClickListener implements View.OnClickListener {
    final FacebookFriendsFragment fragment;

    BackClickListener(final FacebookFriendsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.dispatchBackPressed();
    }
}
