/*
 * Forwards a tap on the next button to FacebookFriendsFragment.sendInvites, which chooses the
 * invite path.
 */
package com.quaronex.app.fragments;

import android.view.View;

class NextClickListener implements View.OnClickListener {
    
    final FacebookFriendsFragment fragment;

    NextClickListener(final FacebookFriendsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.sendInvites();
    }
}
