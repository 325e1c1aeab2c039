/*
 * Closes the group admin dialog when the view it is attached to is tapped.
 */
package com.quaronex.app.fragments;

import android.view.View;

/**
 * Attached to the whole root view, so any tap a child view does not consume reaches it.
 */
class AdminDismissClickListener implements View.OnClickListener {
    final GroupAdminFragment fragment;

    AdminDismissClickListener(GroupAdminFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Any tap that reaches this view closes the whole fragment; there is no confirmation step.
        fragment.dismiss();
    }
}
