package com.quaronex.app.fragments;

import android.view.View;

/**
 * Attached to the whole root view, so any tap a child view does not consume reaches it.
 */
class AdminClickListener implements View.OnClickListener {
    final GroupAdminFragment fragment;

    AdminClickListener(GroupAdminFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.dismiss();
    }
}
