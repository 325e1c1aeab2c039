package com.quaronex.app.fragments;

import android.view.View;

/**
 * The close button acts like a back press, and nothing is saved.
 */
class CloseClickListener implements View.OnClickListener {
    final GroupAddMembersFragment fragment;

    CloseClickListener(GroupAddMembersFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.dispatchBackPressed();
    }
}
