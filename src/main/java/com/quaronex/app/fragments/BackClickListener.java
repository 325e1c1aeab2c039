/*
 * Forwards a click on the friends-and-news back button to the fragment's dispatchBackPressed().
 */
package com.quaronex.app.fragments;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final FriendsAndNewsFragment fragment;

    BackClickListener(FriendsAndNewsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.dispatchBackPressed();
    }
}
